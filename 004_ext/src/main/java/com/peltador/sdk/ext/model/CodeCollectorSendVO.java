/*
 * Holds a collector's own code in f and its consumer entries in d, and renders both as JSON-shaped
 * text.
 */
package com.peltador.sdk.ext.model;

import java.util.List;

/**
 * 描述：A盒发送给B端的数据载体对象
 */

public class CodeCollectorSendVO {
    //A盒本身的城市码
    private String f;

    //	消费者城市码集合，一定是json数组格式
    private List<CodeConsumerVO> d;

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public List<CodeConsumerVO> getD() {
        return d;
    }

    public void setD(List<CodeConsumerVO> d) {
        this.d = d;
    }

    @Override
    public String toString() {
        // A null f prints as "null" in quotes and a null d as bare null; d's text comes from
        // List.toString, giving [x, y] from each element's own toString.
        return "{" +
                "\"f\":" + "\"" + f + '"' +
                ",\"d\":" + d +
                '}';
    }
}
