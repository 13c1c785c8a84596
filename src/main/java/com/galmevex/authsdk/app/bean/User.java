package com.galmevex.authsdk.app.bean;

import java.io.Serializable;

/** A saved account: name and password, as the login screen fills them in again. */
public class User implements Serializable {

    String account;
    String pwd;

    public User(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
