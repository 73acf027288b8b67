// Stand-in for the XUpdate library's error type (not served): a code and a message.
package com.xuexiang.xupdate.entity;

public class UpdateError {
    public static final class ERROR {
        public static final int CHECK_NO_NEW_VERSION = 2004;
    }

    private final int code;
    private final String message;

    public UpdateError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "更新出错[" + code + "]：" + message;
    }
}
