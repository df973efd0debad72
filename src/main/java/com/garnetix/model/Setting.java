/*
 * Holds one settings row as strings. RestfulWebHelper reads serverName, userId and password to
 * build request URLs, parses pageSize as the download page length and uses userDef1 as a time-zone
 * ID. After a successful sync it writes the new last-sync time back into this object and stores
 * it. The screens look up the row whose type column is "Server".
 */
package com.garnetix.model;

import java.io.Serializable;

public class Setting implements Serializable {

    /**
     * The server row is the one whose type is "Server", as the tests set it with setSettingType.
     */
    private String settingType;
    private String serverName;
    private String userId;
    private String password;
    /**
     * Kept as text; the sync falls back to its default page size when this is null, not a number,
     * or not above zero.
     */
    private String pageSize;
    private String lastSyncDateTime;
    private String userDef1;
    private String userDef2;

    public Setting () {
        super();
    }

    public String getSettingType() {
        return settingType;
    }

    public void setSettingType(String settingType) {
        this.settingType = settingType;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getLastSyncDateTime() {
        return lastSyncDateTime;
    }

    public void setLastSyncDateTime(String lastSyncDateTime) {
        this.lastSyncDateTime = lastSyncDateTime;
    }

    public String getUserDef1() {
        return userDef1;
    }

    public void setUserDef1(String userDef1) {
        this.userDef1 = userDef1;
    }

    public String getUserDef2() {
        return userDef2;
    }

    public void setUserDef2(String userDef2) {
        this.userDef2 = userDef2;
    }

    @Override
    public String toString() {
        // Lists every field except password.
        return "Setting{" +
                "settingType='" + settingType + '\'' +
                ", serverName='" + serverName + '\'' +
                ", userId='" + userId + '\'' +
                ", pageSize='" + pageSize + '\'' +
                ", lastSyncDateTime='" + lastSyncDateTime + '\'' +
                ", userDef1='" + userDef1 + '\'' +
                ", userDef2='" + userDef2 + '\'' +
                '}';
    }

}
