package com.teltenix.net.bean;

import com.renvivel.netlib.json.JsonModel;
import com.teltenix.model.WebviewResourceBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * SDK配置：应用启动时给出的设置(地址、开关)，以及平台在开机广告接口返回的config。
 * 媒体黑名单、广告位黑名单、注册包名和H5资源只取平台下发的配置。
 */
public class SdkConfigData implements JsonModel, Serializable {
    public String ad_host;
    public String live_host;
    public String cdn_url;
    public String crash_url;
    public String cxid;
    public String extra_id;
    public Boolean sdk_enabled;
    public Boolean new_feature;
    public Boolean ad_cache;
    public Boolean test_mode;
    public Boolean ipdx;
    public String ipdx_url;
    public List<String> ipdx_err_urls;
    public Integer ipdx_safer_duration;
    public Boolean media_black;
    public List<String> pid_black;
    public List<String> packages;
    public Map<String, List<WebviewResourceBean>> h5_resources;
}
