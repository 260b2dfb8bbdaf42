/*
 * Carries one payment order as plain strings: the amount, the caller's and the server's order
 * numbers, a description, two extension values, and the role and server the purchase is for.
 * copyToAFromB overwrites every field of one instance with another's values, and toString prints
 * all eleven fields for logging.
 */
package com.dalterio.sdk.core.model.bean;

public class PayInfoBean {
    /**
     * The amount is kept as text, and this class never parses or range-checks it.
     */
    private String money;//金额
    private String order_no;//自己的订单号
    /**
     * order_no holds the caller's order number and order_no_m the server's.
     * SdkHelper.showPayDialog passes order_no_m to the pay dialog, which returns it on success and
     * removes it from OrderStore on failure or cancel.
     */
    private String order_no_m;//服务器订单号
    private String order_name;// 订单说明
    private String order_ext;// 扩展字段
    private String order_ext_m;// 扩展字段

    private String role_id;// 角色id
    private String role_name;// 角色名
    private String role_level;//角色等级
    private String server_id;// 服务区id
    private String server_name;// 服区名

    /**
     * Copies all eleven fields from b into a, so a's earlier values are lost. A null argument
     * throws a NullPointerException at the first getter or setter call. Strings are immutable, so
     * sharing the references is enough to make a copy that changes to b cannot affect.
     */
    public static void copyToAFromB(PayInfoBean a,PayInfoBean b){
        a.setMoney(b.getMoney());
        a.setOrder_no(b.getOrder_no());
        a.setOrder_ext_m(b.getOrder_ext_m());
        a.setOrder_name(b.getOrder_name());

        a.setOrder_ext(b.getOrder_ext());
        a.setOrder_no_m(b.getOrder_no_m());

        a.setRole_id(b.getRole_id());
        a.setRole_level(b.getRole_level());
        a.setRole_name(b.getRole_name());

        a.setServer_id(b.getServer_id());
        a.setServer_name(b.getServer_name());
    }
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getOrder_ext() {
        return order_ext;
    }

    public void setOrder_ext(String order_ext) {
        this.order_ext = order_ext;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getOrder_no_m() {
        return order_no_m;
    }

    public void setOrder_no_m(String order_no_m) {
        this.order_no_m = order_no_m;
    }

    public String getOrder_ext_m() {
        return order_ext_m;
    }

    public void setOrder_ext_m(String order_ext_m) {
        this.order_ext_m = order_ext_m;
    }

    /**
     * Every field is printed, and fields that were never set appear as null.
     */
    @Override
    public String toString() {
        return "PayInfoBean [money=" + money + ", order_no=" + order_no + ", order_no_m="
                + order_no_m + ", order_name=" + order_name + ", order_ext=" + order_ext
                + ", order_ext_m=" + order_ext_m + ", role_id=" + role_id + ", role_name="
                + role_name + ", role_level=" + role_level + ", server_id=" + server_id
                + ", server_name=" + server_name + "]";
    }

}
