package com.galmevex.authsdk.app.bean;

import java.io.Serializable;

/** One pay type from /pay-config: shown name, mark (zfb, wft-zfb, wft-wx, wsf-wx, wsf-wx-wap) and id. */
public class PayType implements Serializable {

    String name;
    String mark;
    String pid;

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }

    public String getPid() {
        return pid;
    }
}
