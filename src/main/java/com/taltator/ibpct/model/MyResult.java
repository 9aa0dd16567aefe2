package com.taltator.ibpct.model;

/**
 * The cloud service's answer: {code, msg, data}. code 0 is success, 15 a session that has expired.
 */
public class MyResult<T> {
    private int code;
    private String msg;
    private T data;

    public MyResult(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MyResult{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
