/*
 * Keeps GameInfo current from the game's role calls and reports role events to JmtFuseSdk.
 * setRoleData only stores the base fields. setData matches the event name without regard to case.
 * For a rename or level-up it first merges the JSON content into GameInfo and then calls
 * updateRole. Role creation and server entry are reported with the fields already held.
 */
package com.belsanex.cn.ganga.jimuta.stub;

import android.content.Context;

import com.galmevex.fusesdk.JmtFuseSdk;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.jimuta.config.GameConfig;

public final class ExtendImpl implements IExtend {

    @Override
    public void setRoleData(Context ctx, String roleId, String roleName,
            String roleGrade, String zoneId, String zoneName) {
        // This only stores the values; nothing goes to the SDK until a matching setData event
        // arrives.
        GameInfo.setRoleBase(roleId, roleName, roleGrade, zoneId, zoneName);
    }

    @Override
    public void setData(Context ctx, String event, Object content) {
        // A null event throws before any check is made. The four event names differ even when case
        // is ignored, so at most one branch runs.
        if (event.equalsIgnoreCase(GameInfo.EVENT_ROLE_CHANGED) || event.equalsIgnoreCase(GameInfo.EVENT_ROLE_LEVEL_CHANGED) ) {
            // content must be a JSON string, because setGameInfo casts it to String. Long.valueOf
            // below throws if the stored level-update time is not numeric.
            GameInfo.setGameInfo(content);
            JmtFuseSdk.getInstance().updateRole(
                    ctx,
                    GameInfo.getInstance().getZoneId(),
                    GameInfo.getInstance().getZoneName(),
                    GameInfo.getInstance().getRoleId(),
                    GameInfo.getInstance().getRoleName(),
                    GameInfo.getInstance().getRoleLevel(),
                    GameInfo.getInstance().getPartyName(),
                    GameConfig.getInstance().gameName,
                    "",
                    GameInfo.getInstance().getVip(),
                    GameInfo.getInstance().getBalance(),
                    Long.valueOf(GameInfo.getInstance().getRoleLevelUpdateTime()));
        }
        
        if (event.equalsIgnoreCase(GameInfo.EVENT_CREATE_ROLE) ) {
            // This branch does not merge content, so GameInfo must already hold the role from
            // setRoleData or an earlier change event. The time sent is roleCreateTime.
            JmtFuseSdk.getInstance().createRole(
                    ctx,
                    GameInfo.getInstance().getZoneId(),
                    GameInfo.getInstance().getZoneName(),
                    GameInfo.getInstance().getRoleId(),
                    GameInfo.getInstance().getRoleName(),
                    GameInfo.getInstance().getRoleLevel(),
                    GameInfo.getInstance().getPartyName(),
                    GameConfig.getInstance().gameName,
                    "",
                    GameInfo.getInstance().getVip(),
                    GameInfo.getInstance().getBalance(),
                    Long.valueOf(GameInfo.getInstance().getRoleCreateTime()));
        }
        
        if (event.equalsIgnoreCase(GameInfo.EVENT_ENTER_SERVER) ) {
            // Unlike the other two calls, this one sends the current time in milliseconds, while
            // the stored times default to seconds.
            JmtFuseSdk.getInstance().enterGame(
                    ctx,
                    GameInfo.getInstance().getZoneId(),
                    GameInfo.getInstance().getZoneName(),
                    GameInfo.getInstance().getRoleId(),
                    GameInfo.getInstance().getRoleName(),
                    GameInfo.getInstance().getRoleLevel(),
                    GameInfo.getInstance().getPartyName(),
                    GameConfig.getInstance().gameName,
                    "",
                    GameInfo.getInstance().getVip(),
                    GameInfo.getInstance().getBalance(),
                    System.currentTimeMillis());
        }
    }

}
