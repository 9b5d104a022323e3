/*
 * Describes a creative asset by URL, MIME type, size, aspect ratio, click URL (exposed as style),
 * deeplink, size-mode priority and extension. isImage classifies the asset the first time it is
 * asked, judging by the URL first and then the MIME type. It caches the code in resourceType,
 * whose value -100 means not yet classified.
 */
package com.teltenix.model;

import android.text.TextUtils;

import com.renvivel.mgutil.UrlUtil;

public class AdResource {

    private String mimeType;

    private String url;

    private String clickUrl;

    private String deeplink;

    private VideoClicks extension;

    private float aspectRatio;

    private int width;

    private int height;

    private int priority = 0;

    // 资源类型：-100 尚未判断，100 压缩包，101 图片，102 视频，103 json，-200 无法识别
    private int resourceType = -100;

    /**
     * URL checks run in the order zip, image, video, json. Only an unmatched URL consults
     * mimeType, so a ".png" URL gives 101 even when mimeType starts with "video". An empty url
     * leaves -100, so the next isImage call tries again. Once a code is set it is never
     * recomputed, even if setUrl or setMimeType run later.
     */
    private void classifyResourceType() {
        if(!TextUtils.isEmpty(url)){
            if (url.endsWith(".zip")){
                resourceType = 100;
            }else if (UrlUtil.isImageUrl(url)){
                resourceType = 101;
            }else if (UrlUtil.isVideoUrl(url)){
                resourceType = 102;
            }else if (url.endsWith(".json")) {
                resourceType = 103;
            }else {
                if (!TextUtils.isEmpty(mimeType)){
                    if (mimeType.equals("file/h5_zip")){
                        resourceType = 100;
                    }else if (mimeType.startsWith("image")){
                        resourceType = 101;
                    }else if (mimeType.startsWith("video")){
                        resourceType = 102;
                    }else if (mimeType.equals("ai_implant")
                            || mimeType.equals("ai_follow")){
                        resourceType = 103;
                    }else {
                        resourceType = -200;
                    }
                }else {
                    resourceType = -200;
                }
            }
        }
    }

    public boolean isImage(){
        if (resourceType == -100){
            classifyResourceType();
        }
        if (resourceType == 101){
            return true;
        }
        return false;
    }


    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }


    public void setExtension(VideoClicks extension) {
        this.extension = extension;
    }

    public void setWidthRatio(float ratio) {
        this.aspectRatio = ratio;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public int getHeight() {
        return this.height;
    }

    /**
     * The value goes into clickUrl, which getStyle returns.
     */
    public void setStyle(String url) {
        this.clickUrl = url;
    }

    /**
     * The value goes into priority, which defaults to 0 and is returned by getSizeMode.
     */
    public void setSizeMode(int priority) {
        this.priority = priority;
    }

    public float getWidthRatio() {
        return aspectRatio;
    }

    public void setDeeplink(String url) {
        this.deeplink = url;
    }

    public int getSizeMode() {
        return priority;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUrl() {
        return url;
    }

    public VideoClicks getExtension() {
        return extension;
    }


    public String getStyle() {
        return clickUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
