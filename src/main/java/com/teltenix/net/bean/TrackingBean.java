/*
 * Keeps a fixed code and message with a mutable flag: getStartPosition returns the code, getUrl
 * the message, and isPending and setPending read and write the flag.
 */
package com.teltenix.net.bean;

public class TrackingBean {
    private int code;
    private String message;
    private boolean retryable;

    public TrackingBean(int code, String message) {
        this.code = code;
        this.message = message;
        // New beans start with the flag true until setPending(false) clears it.
        this.retryable = true;
    }

    public int getStartPosition() {
        return code;
    }

    public String getUrl() {
        return message;
    }

    public boolean isPending() {
        return retryable;
    }

    public void setPending(boolean retryable) {
        this.retryable = retryable;
    }
}
