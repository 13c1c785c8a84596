/*
 * Holds the current role's profile for the whole process, created by whichever static method runs
 * first. The fields start with placeholder values. setRoleBase replaces them by overwriting five
 * base fields, and setGameInfo copies only the keys present in a JSON string. ChargerImpl and
 * ExtendImpl read the values back through getInstance when they build SDK calls. Access is not
 * synchronized.
 */
package com.belsanex.cn.ganga.jimuta.stub;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameInfo {
    /**
     * ExtendImpl.setData compares event strings against these names without regard to case.
     */
    public static final String EVENT_ROLE_CHANGED = "changeRoleName";
    public static final String EVENT_ROLE_LEVEL_CHANGED = "levelup";
    public static final String EVENT_CREATE_ROLE = "createrole";
    public static final String EVENT_ENTER_SERVER = "enterServer";
    private String roleId = "0";
    private String roleName = "001";
    private String roleLevel = "0";
    private String zoneId = "0";
    private String zoneName = "001";
    /**
     * These defaults are set when the instance is built and are in whole seconds; for example,
     * 12345678 ms gives "12345".
     */
    private String roleCreateTime = String.valueOf(System.currentTimeMillis()/1000);
    private String roleLevelUpdateTime = String.valueOf(System.currentTimeMillis()/1000);
    private String vip="0";
    private String balance = "0";
    private String partyName = "";
    
    private static GameInfo instance = null;

    /**
     * Null arguments are stored as given, so later SDK calls receive null for those fields.
     */
    public static void setRoleBase(String roleId, String roleName,
            String roleGrade, String zoneId, String zoneName) {
        if (instance == null) {
            instance = new GameInfo();
        }
        instance.roleId = roleId;
        instance.roleName = roleName;
        instance.roleLevel = roleGrade;
        instance.zoneId = zoneId;
        instance.zoneName = zoneName;
    }
    
    public static void setGameInfo(Object content) {
        if (instance == null) {
            instance = new GameInfo();
        }
        JSONObject json;
        try {
            // Content that is not a String throws ClassCastException, which is not caught here. A
            // string that fails to parse as JSON is logged and leaves every field unchanged.
            json = new JSONObject((String)content);
            if(json.has("roleId")){
                instance.roleId = json.getString("roleId");
            }
            if(json.has("roleName")){
                instance.roleName = json.getString("roleName");
            }
            if(json.has("roleLevel")){
                instance.roleLevel = json.getString("roleLevel");
            }
            if(json.has("zoneId")){
                instance.zoneId = json.getString("zoneId");
            }
            if(json.has("zoneName")){
                instance.zoneName = json.getString("zoneName");
            }
            // The JSON keys for the two times, roleCTime and roleLevelMTime, do not match the
            // field names.
            if(json.has("roleCTime")){
                instance.roleCreateTime = json.getString("roleCTime");
            }
            if(json.has("roleLevelMTime")){
                instance.roleLevelUpdateTime = json.getString("roleLevelMTime");
            }
            if(json.has("vip")){
                instance.vip = json.getString("vip");
            }
            if(json.has("balance")){
                instance.balance = json.getString("balance");
            }
            if(json.has("partyName")){
                instance.partyName = json.getString("partyName");
            }
        } catch (JSONException e) {
            Log.e("sfwarning", "gameInfo_error");
            e.printStackTrace();
        }
    }

    public static GameInfo getInstance() {
        if (instance == null) {
            instance = new GameInfo();
        }
        return instance;
    }

    private GameInfo() {
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleLevelUpdateTime() {
        return roleLevelUpdateTime;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getBalance() {
        return balance;
    }

    public String getVip() {
        return vip;
    }

    public String getPartyName() {
        return partyName;
    }
}
