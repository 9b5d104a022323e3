package com.teltenix.model;

/**
 * 广告主头像信息(VAST的HeadInfo节点)
 */
public class HeadInfo {
    private boolean showHead;
    private String userAvater;
    private String userName;

    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }

    public void setUserAvater(String userAvater) {
        this.userAvater = userAvater;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
