/*
 * Holds the status fields shared by every response; subclasses add their own payload beside error
 * and msg.
 */
package com.velretia.tukumodel.net.response;

/**
 * 响应基类: error 0 为成功，其他为失败，msg 为提示信息
 */
public class BaseResp {
    private int error;
    private String msg;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
