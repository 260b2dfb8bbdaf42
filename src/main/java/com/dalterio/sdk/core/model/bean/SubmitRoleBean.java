/*
 * Read-only view over the role map the game passes in. Each getter looks up one fixed,
 * case-sensitive key and returns null when that key is missing. The map is not copied, so later
 * changes to it show through every getter.
 */
package com.dalterio.sdk.core.model.bean;

import java.util.HashMap;

/**
 * One role report, read from the game's role map (keys roleId, roleName, roleLevel, serverId,
 * serverName, vip, partyName, balance, extra).
 */
public class SubmitRoleBean {
    private final HashMap<String, String> role;

    /**
     * A null map is accepted here, and every getter then throws NullPointerException.
     */
    public SubmitRoleBean(HashMap<String, String> role) {
        this.role = role;
    }

    public String getRoleId() {
        return role.get("roleId");
    }

    public String getRoleName() {
        return role.get("roleName");
    }

    public String getRoleLevel() {
        return role.get("roleLevel");
    }

    public String getServerId() {
        return role.get("serverId");
    }

    public String getServerName() {
        return role.get("serverName");
    }

    public String getVip() {
        return role.get("vip");
    }

    public String getPartyName() {
        return role.get("partyName");
    }

    public String getBalance() {
        return role.get("balance");
    }

    public String getExtra() {
        return role.get("extra");
    }
}
