/*
 * Download and install stages of a conversion; ConversionTracker maps each to the [CLICK_STATUS]
 * code noted beside it.
 */
package com.teltenix.tracking;

public enum ConversionType {
    CONVERTION_TYPE_USER_CANCEL_DOWNLOAD/* 2 用户取消下载  */,
    CONVERTION_TYPE_USER_PAUSE_DOWNLOAD/* 6 用户暂停下载  */,
    CONVERTION_TYPE_DOWNLOAD_START /* 1 开始下载*/,
    CONVERTION_TYPE_DOWNLOAD_COMPLETE/* 3 下载完成*/,
    CONVERTION_TYPE_INSTALL_COMPLETE/* 5 安装完成*/,
    CONVERTION_TYPE_START_INSTALL/* 4 开始安装*/
}
