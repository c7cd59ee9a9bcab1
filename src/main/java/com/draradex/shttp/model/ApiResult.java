package com.draradex.shttp.model;

/**
 * The server's envelope: {@code {"code": int, "msg": String, "data": T}}. Code {@link #SUCCESS}
 * means the call worked and {@code data} holds its result; any other code is an error described by
 * {@code msg}.
 */
public class ApiResult<T> {

    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public ApiResult<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public ApiResult<T> setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public T getData() {
        return data;
    }

    public boolean isOk() {
        return code == SUCCESS;
    }
}
