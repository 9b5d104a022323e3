/*
 * Default bridge targets that ImgoAdWebView calls for page requests; each method is a no-op or
 * returns a fixed string, so subclasses override only what they need.
 */
package com.renvivel.brower;

import androidx.annotation.Nullable;

/**
 * Js 交互回调
 */
public
class JsBridgeCallback {

    /**
     * 打开原生页面
     */
    public void onJumpPage(@Nullable String param, String response) {
    }

    /**
     * ad检测上报
     */
    public void onAdMonitor(@Nullable String param, String rawPointInfo) {
    }

    /**
     * webview 调用原生
     * 获取资源文件路径
     */
    public String getMediaUrl(String param) {
        // The getMediaUrl handler sends this value back to the page unchanged, so the default
        // answer is an empty string.
        return "";
    }

    /**
     * webview 调用原生接口<br/>
     * 读取平台插件配置
     */
    public String getPluginConfig() {
        return "";
    }

    /**
     * 读取根目录路径
     */
    public String getBaseFolder() {
        return "";
    }

    /**
     * 获取尺寸
     * @return "*"分隔
     */
    public String getSize() {
        // Width and height joined by "*", so the default reports 100 by 100.
        return "100*100";
    }

    /**
     * H5 open link to browser
     */
    public void openBrowser(String url) {

    }

    /**
     * 关闭H5页面
     */
    public void closeWebView() {
    }

    /**
     * 获取平台分享项
     */
    public void showShareMenus(String param) {
    }

    /**
     * 分享到各个平台
     */
    public void shareTo(String param) {
    }

    /**
     * 获取各个分支
     */
    public String getBranchInfo() {
        return "";
    }

    /**
     * 切换分支
     */
    public void switchBranch(@Nullable String param) {
    }

    /**
     * 切换因子
     */
    public void changeFactor(@Nullable String param) {
    }

    /**
     * 视频实时信息
     */
    public String getVideoInfo(){return "";}

    /**
     * 获取用户信息
     */
    public String getUserInfo(){
        return "";
    }

    /**
     * 获取系数值
     */
    public String getFactorInfo(){
        return "";
    }

    /**
     * webview 调用原生接口<br/>
     * feedback Result
     */
    public void feedbackResult(String param){
    }

    /**
     * 播放下一个
     */
    public void playNext(String param){

    }

    /**
     * Called by the showLogin handler just before it stores the page's responder.
     */
    public void showLogin() {

    }

    public String pointQuery(String param){
        // Whatever is returned goes straight to the pointQuery handler's responder.
        return "";
    }

    /**
     * 权限检测
     */
    public void checkAuth(String param){
    }
}
