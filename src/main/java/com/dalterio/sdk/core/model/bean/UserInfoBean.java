/*
 * Mutable holder for one saved account in the form UserAccountManager stores it. uname is the key
 * for replacing and deleting entries, and visitor marks the entries that removeVisitorAccount may
 * drop by vname.
 */
package com.dalterio.sdk.core.model.bean;

public class UserInfoBean {
    private String uname;// 用户名
    private String vname;// 显示名
    private String pwd;// 密码
    private boolean visitor;// 是否游客

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }
}
