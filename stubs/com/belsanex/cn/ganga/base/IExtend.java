// Stand-in for the aggregator SDK's role-data interface of a channel adapter.
package com.belsanex.cn.ganga.base;

import android.content.Context;

public interface IExtend {
    void setRoleData(Context ctx, String roleId, String roleName, String roleGrade, String zoneId, String zoneName);

    void setData(Context ctx, String event, Object content);
}
