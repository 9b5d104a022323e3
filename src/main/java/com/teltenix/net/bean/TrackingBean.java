package com.teltenix.net.bean;

public class TrackingBean {
    private int code;
    private String message;
    private boolean retryable;

    public TrackingBean(int code, String message) {
        this.code = code;
        this.message = message;
        this.retryable = true;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }
}
