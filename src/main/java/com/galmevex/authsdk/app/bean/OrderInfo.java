/*
 * A serializable order whose fields (amount, product, role, server and the game's order id
 * cpOrder) are plain strings, set and read through accessors with no checks; the amount is text,
 * not a number.
 */
package com.galmevex.authsdk.app.bean;

import java.io.Serializable;

/** The game's order that the pay screen charges. */
public class OrderInfo implements Serializable {

    /**
     * Package-private, so subclasses in other packages, such as OrderDetail, reach these only
     * through the accessors.
     */
    String amount;
    String productName;
    String role;
    String roleId;
    String cpOrder;
    String serverId;
    String serverName;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
