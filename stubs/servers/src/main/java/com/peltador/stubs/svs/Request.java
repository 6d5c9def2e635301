/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;

import java.util.List;

/** One request as a handler sees it: app, group, code and typed access to the parameters. */
public class Request {

    public final String app;
    public final String group;
    public final int code;
    public final List<ParamEntity> params;

    Request(MessageEntity msg) {
        this.app = msg.getAppName();
        this.group = msg.getGroupName();
        this.code = msg.getBizCode();
        this.params = msg.getParams();
    }

    public int size() {
        return params.size();
    }

    /** Parameter i as bytes; null when it is null or absent. */
    public byte[] bytes(int i) {
        return i < params.size() ? params.get(i).getBytes() : null;
    }

    /** Parameter i as text; null when it is null or absent. */
    public String str(int i) {
        return i < params.size() ? params.get(i).getString() : null;
    }

    public int integer(int i) {
        return params.get(i).getInt();
    }

    public boolean bool(int i) {
        return params.get(i).getBoolean();
    }

    /** True when the request goes to the timestamp group. */
    public boolean isTss() {
        return "tss".equals(group);
    }
}
