/*
 * Builds the parameter maps and query strings that the ad SDK sends to its servers. Each public
 * builder (play, VOD, live, post, get) returns a map whose "p", "v", "s" and "id" entries hold
 * JSON text. That JSON is put together by private helpers from a device block, a user block, a
 * position block and an ad-info block, drawn from AdParams and the DeviceInfo, MgmiSdk,
 * ConfigManager, IpdxManager and MGTVAdFactory singletons. The class keeps no state between calls,
 * so every result is built fresh. JSON errors are printed and swallowed, which leaves a partly
 * filled object instead of throwing; the two report methods append a fixed query string to the
 * caller's URL builder.
 */
package com.teltenix.blur;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renvivel.mgutil.XxteaCipher;
import com.renvivel.mgutil.TimeUtils;
import com.renvivel.mgutil.OdinUtil;
import com.renvivel.mgutil.UrlUtil;
import com.teltenix.ads.api.adview.AdTimeEntry;
import com.teltenix.core.ActivityTracker;
import com.teltenix.core.ConfigManager;
import com.teltenix.core.DeviceInfo;
import com.teltenix.core.MgmiSdk;
import com.teltenix.params.AdParams;
import com.teltenix.model.AdSlotInfo;
import com.teltenix.ssp.MGTVAdFactory;
import com.teltenix.thirdparty.IpdxManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    private static final String TAG = RequestParams.class.getName();

    /**
     * Returns 0 when MGTVAdFactory allows RC and 1 otherwise; this is the "icf" value that every
     * builder of a "p" object adds.
     */
    private static int getRcFlag() {
        return MGTVAdFactory.getInstance().isAllowedRC() ? 0 : 1;
    }

    /**
     * The play request passes the slot's time offset as position "p", its duration as "p_refer"
     * and its priority as "allowad" into buildPlayAdParams. "v" is the channel JSON, or the raw
     * source URL when one is set. "s" comes from buildAdInfo, so a time entry's lmid can replace
     * the download URL as "pid". "id" wraps the slot label, e.g. label "x" gives {"id":"x"}.
     */
    public static Map<String, String> buildPlayRequest(Context context, AdSlotInfo adSlotInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("p", buildPlayAdParams(context, adSlotInfo.getSource(), adSlotInfo.getTimeEntry(), adSlotInfo.getTimeOffset(),
                adSlotInfo.getDuration(), adSlotInfo.getPriority()));
        params.put("v", buildChannelJson(adSlotInfo.getSource()));
        params.put("s", buildAdInfo(adSlotInfo.getSource(), adSlotInfo.getTimeEntry()));
        JSONObject j = new JSONObject();
        // If put throws here, the catch drops the error and the map simply has no "id" entry.
        try {
            j.put("id", adSlotInfo.getLabel());
            params.put("id", j.toString());
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * Same fields as buildBasicAdInfo, except that "pid" prefers the time entry's non-empty lmid
     * and falls back to the download URL. With a null entry the result is identical to
     * buildBasicAdInfo.
     */
    private static String buildAdInfo(AdParams params, AdTimeEntry at) {
        JSONObject j = new JSONObject();
        try {
            j.put("mid", params.getAdId());

            if (null != at && !TextUtils.isEmpty(at.getLmid())) {
                j.put("pid", at.getLmid());
            } else {
            	j.put("pid", params.getDownloadUrl());
            }
            j.put("cnt", params.getVersion());
            j.put("nid", params.getTrace());
            j.put("npos", params.getSequence());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    /**
     * The VOD request has the same shape as the play request, but "p" comes from
     * buildRewardAdParams, whose position type defaults to "reward" when there is no time entry.
     * Its "s" never looks at the time entry.
     */
    public static Map<String, String> buildVodRequest(Context context, AdSlotInfo adSlotInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("p", buildRewardAdParams(context, adSlotInfo.getSource(), adSlotInfo.getTimeEntry(), adSlotInfo.getTimeOffset(),
                adSlotInfo.getDuration(), adSlotInfo.getPriority()));
        params.put("v", buildChannelJson(adSlotInfo.getSource()));
        params.put("s", buildBasicAdInfo(adSlotInfo.getSource()));
        JSONObject j = new JSONObject();
        try {
            j.put("id", adSlotInfo.getLabel());
            params.put("id", j.toString());
        } catch (Exception e) {
        }
        return params;
    }

    public static Map<String, String> buildLiveRequest(Context context, AdSlotInfo adSlotInfo) {
        Map<String, String> params = new HashMap<>();
        // refer is passed as -1, which is the value buildAdPosition checks for to leave "p_refer"
        // out of live requests.
        params.put("p", buildPlayAdParams(context, adSlotInfo.getSource(),
                adSlotInfo.getTimeEntry(), adSlotInfo.getTimeOffset(), -1,
                adSlotInfo.getPriority()));
        // The live channel layout drops "channellive" and "vip" compared with buildChannelJson.
        params.put("v", buildLiveChannelJson(adSlotInfo.getSource()));
        params.put("s", buildBasicAdInfo(adSlotInfo.getSource()));
        JSONObject j = new JSONObject();
        try {
            j.put("id", adSlotInfo.getLabel());
            params.put("id", j.toString());
        } catch (Exception e) {}
        // "id" is written again after the try, so the map always has an "id" key; if the put above
        // had failed, its value would be "{}".
        params.put("id", j.toString());
        return params;
    }

    /**
     * Wraps a single ad index in an array with an empty "pu", e.g. aid 7 gives
     * {"aids":[7],"pu":""}.
     */
    private static JSONObject buildAidsObject(int aid) {
        JSONObject jAids = new JSONObject();
        try {
            JSONArray jAidsArray = new JSONArray();
            jAidsArray.put(aid);
            jAids.put("aids", jAidsArray);
            jAids.put("pu", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jAids;
    }

    /**
     * Builds a "post" operation. "p" carries the device, user, cid and aids blocks plus SDK flags
     * and IPDX data. "v" nests the video fields under "v", "s" is the basic ad info, and
     * "_type_object" lists "p,v".
     */
    public static Map<String, String> buildPostParams(Context context, AdParams params, String id) {
        Map<String, String> posts = new HashMap<>();
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("_v", DeviceInfo.getSdkAgent());

            jsonP.put("c", buildDeviceInfo(context));
            jsonP.put("oversea", DeviceInfo.getViewMode());
            jsonP.put("region", MgmiSdk.getInstance().getSdkFlag());
            jsonP.put("sdkversion", MgmiSdk.getInstance().getVersion());
            jsonP.put("iplay", 18);
            jsonP.put("parameter", 4095);
            jsonP.put("ch", DeviceInfo.getProductName()); // 传来源,跟播放接口相同

            jsonP.put("u", buildUserInfo(params));
            // "d" holds only the cid taken from getExtra, and "m" holds the params' index as the
            // single entry in "aids".
            jsonP.put("d", buildCidInfo(params));
            jsonP.put("m", buildAidsObject(params.getIndex()));

            jsonP.put("rdc", params.getCover());
            jsonP.put("rch", params.getIconUrl());
            jsonP.put("from", params.getMediaType()); // 添加媒体类型
            // "source" is added only when ConfigManager has a non-empty extraId; unlike the play
            // builders, there is no fallback to the subtitle.
            if (!TextUtils.isEmpty(ConfigManager.getInstance().extraId)) {
                jsonP.put("source", ConfigManager.getInstance().extraId);
            }
            try {
                // 添加IPDX
                JSONObject jsonIPDX = new JSONObject();
                // Each IPDX field falls back to "" (or 0 for dx_exp) while IpdxManager has no
                // data, so the ipdx object always has all four keys.
                jsonIPDX.put("dx_ip", IpdxManager.getInstance(context).ipdxData == null ? "" : IpdxManager.getInstance(context).ipdxData.ip);
                jsonIPDX.put("dx_geo", IpdxManager.getInstance(context).ipdxData == null ? "" : IpdxManager.getInstance(context).ipdxData.geocode);
                jsonIPDX.put("dx_id", IpdxManager.getInstance(context).ipdxData == null ? "" : IpdxManager.getInstance(context).ipdxData.id);
                jsonIPDX.put("dx_exp", IpdxManager.getInstance(context).ipdxData == null ? 0 : IpdxManager.getInstance(context).ipdxData.exptime);
                jsonP.put("ipdx", jsonIPDX);
                jsonP.put("icf", getRcFlag());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonV = new JSONObject();
        try {
            // Maps getVideoId to "id", getOffset to "hid" and getTotal to "channel_id", giving
            // e.g. {"v":{"id":..,"hid":..,"channel_id":..}}.
            JSONObject jChannel = new JSONObject();
            jChannel.put("id", params.getVideoId());
            jChannel.put("hid", params.getOffset());
            jChannel.put("channel_id", params.getTotal());
            jsonV.put("v", jChannel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        posts.put("p", jsonP.toString());
        posts.put("v", jsonV.toString());
        posts.put("s", buildBasicAdInfo(params));
        JSONObject j = new JSONObject();
        try {
            j.put("id", id);
            posts.put("id", j.toString());
        } catch (Exception e) {
        }
        // As in buildLiveRequest, "id" is rewritten after the try, so it is present even when the
        // put failed.
        posts.put("id", j.toString());
        // "_op" marks this map as a post; the get builders set "get" and list only "p" in
        // "_type_object".
        posts.put("_op", "post");
        posts.put("_type_object", "p,v");
        return posts;
    }

    /**
     * Maps getAdId to "mid", getDownloadUrl to "pid", getVersion to "cnt", getTrace to "nid" and
     * getSequence to "npos". It supplies "s" for the VOD, live, post and get requests.
     */
    private static String buildBasicAdInfo(AdParams params) {
        JSONObject j = new JSONObject();
        try {
            j.put("mid", params.getAdId());
            j.put("pid", params.getDownloadUrl());
            j.put("cnt", params.getVersion());
            j.put("nid", params.getTrace());
            j.put("npos", params.getSequence());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    private static String buildChannelJson(AdParams params) {
    	// A non-empty source URL is returned verbatim in place of any JSON, so the "v" entry is
    	// then whatever string it holds.
    	if (params.getSourceUrl() != null && !params.getSourceUrl().isEmpty()) {
    		return params.getSourceUrl();
    	}
        JSONObject jv = new JSONObject();
        JSONObject jchannel = new JSONObject();
        try {
            // Otherwise seven fields are nested under "v". channel_id comes from getTotal, hid
            // from getOffset, vip from getFlag, ispay from getPriority and ispreview from
            // getInterval.
            jv.put("channellive", params.getMode());
            jv.put("id", params.getVideoId());
            jv.put("channel_id", params.getTotal());
            jv.put("hid", params.getOffset());
            jv.put("vip", params.getFlag());
            jv.put("ispay", params.getPriority());
            jv.put("ispreview", params.getInterval());
            jchannel.put("v", jv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jchannel.toString();
    }

    private static String buildLiveChannelJson(AdParams params) {
    	// Same source-URL shortcut as buildChannelJson; the JSON fallback has five fields and
    	// omits channellive and vip.
    	if (params.getSourceUrl() != null && !params.getSourceUrl().isEmpty()) {
            return params.getSourceUrl();
        }
        JSONObject jv = new JSONObject();
        JSONObject jchannel = new JSONObject();
        try {
            jv.put("id", params.getVideoId());
            jv.put("channel_id", params.getTotal());
            jv.put("hid", params.getOffset());
            jv.put("ispay", params.getPriority());
            jv.put("ispreview", params.getInterval());
            jchannel.put("v", jv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jchannel.toString();
    }

    /**
     * Assembles the "p" JSON string for play and live requests. p, refer and allowad pass straight
     * into the "m" block, with vip_report fixed at 1. Around it go the device block "c", the user
     * block "u", SDK and region flags, the play fields and IPDX data.
     */
    private static String buildPlayAdParams(Context context, AdParams adParams, AdTimeEntry timeEntry, int p, int refer, int allowad) {
        JSONObject j = new JSONObject();
        try {
            j.put("c", buildDeviceInfo(context));
            j.put("m", buildAdPosition(context, p, refer, allowad, 1, timeEntry));
            j.put("u", buildUserInfo(adParams));
            j.put("oversea", DeviceInfo.getViewMode());
            j.put("region", MgmiSdk.getInstance().getSdkFlag());
            j.put("parameter", 4095);
            // float_ex is 5 when ConfigManager reports the new feature enabled, and 4 otherwise.
            if (ConfigManager.getInstance().isNewFeatureEnabled()) {
                j.put("float_ex", 5);
            } else {
                j.put("float_ex", 4);
            }
            j.put("sdkversion", MgmiSdk.getInstance().getVersion());
            j.put("ch", DeviceInfo.getProductName());
            j.put("from", adParams.getMediaType()); // 添加媒体类型
            // "source" takes ConfigManager's extraId first and the params' subtitle second; when
            // both are empty the key is left out.
            if (!TextUtils.isEmpty(ConfigManager.getInstance().extraId)) {
                j.put("source", ConfigManager.getInstance().extraId);
            } else if (!TextUtils.isEmpty(adParams.getSubtitle())) {
                j.put("source", adParams.getSubtitle());
            }
            j.put("fpn", DeviceInfo.getAppId());
            j.put("rdc", adParams.getCover());
            j.put("rch", adParams.getIconUrl());
            // As in buildPostParams, a missing IPDX record still yields all four keys with empty
            // or zero values.
            try {
                // 添加IPDX
                JSONObject jsonIPDX = new JSONObject();
                jsonIPDX.put("dx_ip", IpdxManager.getInstance(context).ipdxData == null ? "" : IpdxManager.getInstance(context).ipdxData.ip);
                jsonIPDX.put("dx_geo", IpdxManager.getInstance(context).ipdxData == null ? "" : IpdxManager.getInstance(context).ipdxData.geocode);
                jsonIPDX.put("dx_id", IpdxManager.getInstance(context).ipdxData == null ? "" : IpdxManager.getInstance(context).ipdxData.id);
                jsonIPDX.put("dx_exp", IpdxManager.getInstance(context).ipdxData == null ? 0 : IpdxManager.getInstance(context).ipdxData.exptime);
                j.put("ipdx", jsonIPDX);
                j.put("icf", getRcFlag());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return j.toString();
    }

    /**
     * Same fields and order as buildPlayAdParams, except that "m" comes from buildRewardPosition,
     * which needs no context and never adds "ac_id".
     */
    private static String buildRewardAdParams(Context context, AdParams adParams, AdTimeEntry timeEntry, int p, int refer, int allowad) {
        JSONObject j = new JSONObject();
        try {
            j.put("c", buildDeviceInfo(context));
            j.put("m", buildRewardPosition(p, refer, allowad, 1, timeEntry));
            j.put("u", buildUserInfo(adParams));
            j.put("oversea", DeviceInfo.getViewMode());
            j.put("region", MgmiSdk.getInstance().getSdkFlag());
            j.put("parameter", 4095);
            if (ConfigManager.getInstance().isNewFeatureEnabled()) {
                j.put("float_ex", 5);
            } else {
                j.put("float_ex", 4);
            }
            j.put("sdkversion", MgmiSdk.getInstance().getVersion());
            j.put("ch", DeviceInfo.getProductName());
            j.put("from", adParams.getMediaType()); // 添加媒体类型
            if (!TextUtils.isEmpty(ConfigManager.getInstance().extraId)) {
                j.put("source", ConfigManager.getInstance().extraId);
            } else if (!TextUtils.isEmpty(adParams.getSubtitle())) {
                j.put("source", adParams.getSubtitle());
            }
            j.put("fpn", DeviceInfo.getAppId());
            j.put("rdc", adParams.getCover());
            j.put("rch", adParams.getIconUrl());
            try {
                // 添加IPDX
                JSONObject jsonIPDX = new JSONObject();
                jsonIPDX.put("dx_ip", IpdxManager.getInstance(context).ipdxData == null ? "" : IpdxManager.getInstance(context).ipdxData.ip);
                jsonIPDX.put("dx_geo", IpdxManager.getInstance(context).ipdxData == null ? "" : IpdxManager.getInstance(context).ipdxData.geocode);
                jsonIPDX.put("dx_id", IpdxManager.getInstance(context).ipdxData == null ? "" : IpdxManager.getInstance(context).ipdxData.id);
                jsonIPDX.put("dx_exp", IpdxManager.getInstance(context).ipdxData == null ? 0 : IpdxManager.getInstance(context).ipdxData.exptime);
                j.put("ipdx", jsonIPDX);
                j.put("icf", getRcFlag());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    /**
     * Builds the "m" position block. "p" is always present, "p_refer" only when refer is not -1,
     * then "ptype", "allowad", "vip_report" and, when a resumed activity is known, "ac_id". Type
     * codes map to types as follows: null entry gives "front", 1 "float", 0 "mid", 3 "progress", 2
     * "pause", 11 "backend" and 4 "focus". Any other type leaves "ptype" and "id" unset.
     */
    private static JSONObject buildAdPosition(Context context, int p, int refer, int allowad, int vipReport, AdTimeEntry timeEntry) {
        JSONObject jsonM = new JSONObject();
        try {
            jsonM.put("p", p);
            if (refer != -1) {
                jsonM.put("p_refer", refer);
            }
            if (timeEntry == null) {
                jsonM.put("ptype", "front");
            } else {
                if (timeEntry.getType() == 1) {
                    jsonM.put("ptype", "float");
                    jsonM.put("id", timeEntry.getAdid());
                    // "trigger_time" is sent only for float entries marked fixed; non-fixed float
                    // entries carry just ptype and id.
                    if (timeEntry.getFixed()) {
                        jsonM.put("trigger_time", timeEntry.getTime());
                    }
                } else if (timeEntry.getType() == 0) {
                    jsonM.put("ptype", "mid");
                    jsonM.put("id", timeEntry.getAdid());
                } else if (timeEntry.getType() == 3) {
                    jsonM.put("ptype", "progress");
                    jsonM.put("id", timeEntry.getAdid());
                } else if (timeEntry.getType() == 2) {
                    jsonM.put("ptype", "pause");
                    jsonM.put("id", timeEntry.getAdid());
                } else if (timeEntry.getType() == 11) {
                    jsonM.put("ptype", "backend");
                    jsonM.put("id", timeEntry.getAdid());
                } else if (timeEntry.getType() == 4) {
                    jsonM.put("ptype", "focus");
                    jsonM.put("id", timeEntry.getAdid());
                }
                // "trans_mid" is added for any non-null entry with a non-empty mid, whatever its
                // type code, including unrecognised ones.
                if (!TextUtils.isEmpty(timeEntry.getMid())) {
                    jsonM.put("trans_mid", timeEntry.getMid());
                }
            }

            jsonM.put("allowad", allowad);
            jsonM.put("vip_report", vipReport);

            // encrypted class name of the resumed activity
            if (ActivityTracker.getInstance() != null) {
                WeakReference<Activity> activity = ActivityTracker.getInstance().getResumedActivity();
                // Each link is checked because there may be no resumed activity, the weak
                // reference may already be cleared, or the component name may be null; in each of
                // these cases "ac_id" is simply omitted.
                if (activity != null && activity.get() != null && activity.get().getComponentName() != null) {
                    String mc = activity.get().getComponentName().getClassName();
                    if (mc != null) {
                        String encryptStr = XxteaCipher.encryptToString(mc, "ENCRYPTION_KEY_PLACEHOLDER");
                        jsonM.put("ac_id", encryptStr);
                    }
                }
            }
        } catch (Throwable e) {
            // Catching Throwable means a failure in the tracker or the cipher still returns the
            // fields set before it, instead of propagating.
            e.printStackTrace();
        }
        return jsonM;
    }

    /**
     * Reward variant of buildAdPosition: a null entry gives ptype "reward", and only type codes 1,
     * 0, 3 and 2 are mapped. It never adds "trans_mid" or "ac_id".
     */
    private static JSONObject buildRewardPosition(int p, int refer, int allowad, int vipReport, AdTimeEntry timeEntry) {
        JSONObject jsonM = new JSONObject();
        try {
            jsonM.put("p", p);
            if (refer != -1) {
                jsonM.put("p_refer", refer);
            }
            if (timeEntry == null) {
                jsonM.put("ptype", "reward");
            } else {
                if (timeEntry.getType() == 1) {
                    jsonM.put("ptype", "float");
                    jsonM.put("id", timeEntry.getAdid());
                    if (timeEntry.getFixed()) {
                        jsonM.put("trigger_time", timeEntry.getTime());
                    }
                } else if (timeEntry.getType() == 0) {
                    jsonM.put("ptype", "mid");
                    jsonM.put("id", timeEntry.getAdid());
                } else if (timeEntry.getType() == 3) {
                    jsonM.put("ptype", "progress");
                    jsonM.put("id", timeEntry.getAdid());
                } else if (timeEntry.getType() == 2) {
                    jsonM.put("ptype", "pause");
                    jsonM.put("id", timeEntry.getAdid());
                }
            }
            jsonM.put("allowad", allowad);
            jsonM.put("vip_report", vipReport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonM;
    }

    /**
     * Maps getStatus to "isContinue" and getTitle to "passport", and adds the ad uuid from
     * DeviceInfo.
     */
    private static JSONObject buildUserInfo(AdParams params) {
        JSONObject jUser = new JSONObject();
        try {
            jUser.put("isContinue", params.getStatus());
            jUser.put("passport", params.getTitle());
            jUser.put("uuid", DeviceInfo.getAdUuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jUser;
    }

    /**
     * Same as buildUserInfo plus "vip", which is 1 only when DeviceInfo.isDebug() is true and 0
     * otherwise.
     */
    private static JSONObject buildVipUserInfo(AdParams params) {
        JSONObject jUser = new JSONObject();
        try {
            jUser.put("vip", DeviceInfo.isDebug() ? 1 : 0);
            jUser.put("isContinue", params.getStatus());
            jUser.put("passport", params.getTitle());
            jUser.put("uuid", DeviceInfo.getAdUuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jUser;
    }

    private static JSONObject buildCidInfo(AdParams params) {
        JSONObject jCid = new JSONObject();
        try {
            jCid.put("cid", params.getExtra());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jCid;
    }

    /**
     * Collects the "c" device block from DeviceInfo, MGTVAdFactory and OdinUtil. Because "ts" is
     * the current time in milliseconds, two calls never need to give equal objects.
     */
    private static JSONObject buildDeviceInfo(Context context) {
        JSONObject jT = new JSONObject();
        try {
            jT.put("type", DeviceInfo.getNetworkTypeCode(context));
            jT.put("os", DeviceInfo.getBrand());
            jT.put("version", DeviceInfo.getSdkAgent());
            jT.put("mn", DeviceInfo.getSystemName());
            jT.put("rs", DeviceInfo.getDeviceKey(context));

            jT.put("lmac", DeviceInfo.getMacAddress(context));
            jT.put("muid", DeviceInfo.getImei(context));
            jT.put("lanid", DeviceInfo.getAndroidId(context));

            jT.put("net", DeviceInfo.getNetType(context));

            jT.put("ua", DeviceInfo.getUserAgent());
            jT.put("mlct", DeviceInfo.getEncryptedOaid(context));
            jT.put("ts", System.currentTimeMillis());
            jT.put("openudid", DeviceInfo.getEmptyToken());
            jT.put("did", MGTVAdFactory.getInstance().getDid());
            jT.put("oaid", MGTVAdFactory.getInstance().getOaid());
            jT.put("sid", DeviceInfo.getFallbackValue());
            jT.put("odin", OdinUtil.getOdin(context));
            jT.put("lt", DeviceInfo.getAdSpaceType(context));
            jT.put("dpi", DeviceInfo.getConnectionType(context));
            jT.put("brand", DeviceInfo.getBuildInfo());
            // five characters: first three are mcc, last two the operator code
            String androidVersion = DeviceInfo.getAndroidVersion(context);
            // Only a five-character value is split, e.g. "46001" gives mcc "460" and operator
            // "01"; any other length, or an empty value, leaves both keys out.
            if (!TextUtils.isEmpty(androidVersion) && androidVersion.length() == 5) {
                jT.put("operator", androidVersion.substring(3, 5));
                jT.put("mcc", androidVersion.substring(0, 3));
            }
            jT.put("aaid", MGTVAdFactory.getInstance().getGaid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jT;
    }

    /**
     * Gives {"p":timeout,"aid":aid,"pu":pu,"init":isInit}; note that the timeout is sent under the
     * key "p".
     */
    private static JSONObject buildAidInfo(int timeout, int aid, String pu, int isInit) {
        JSONObject jT = new JSONObject();
        try {
            jT.put("p", timeout);
            jT.put("aid", aid);
            jT.put("pu", pu);
            jT.put("init", isInit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jT;
    }

    /**
     * Same four fields as buildAidInfo plus a fixed "ptype" of "loading".
     */
    private static JSONObject buildLoadingInfo(int timeout, int aid, String pu, int isInit) {
        JSONObject jT = new JSONObject();
        try {
            jT.put("p", timeout);
            jT.put("aid", aid);
            jT.put("pu", pu);
            jT.put("init", isInit);
            jT.put("ptype", "loading");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jT;
    }

    /**
     * Builds a "get" operation. "p" holds the aid info, with pu "" and init 0, the vip user block
     * and the device block; "v" is an empty string and "s" is the basic ad info. An "id" entry is
     * added only for a non-empty id.
     */
    public static Map<String, String> buildGetParams(Context context, AdParams params, String id) {
        Map<String, String> posts = new HashMap<>();
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("_v", DeviceInfo.getSdkAgent());
            jsonP.put("oversea", DeviceInfo.getViewMode());
            jsonP.put("region", MgmiSdk.getInstance().getSdkFlag());
            jsonP.put("sdkversion", MgmiSdk.getInstance().getVersion());
            jsonP.put("iplay", 18);
            jsonP.put("parameter", 4095);
            jsonP.put("ch", DeviceInfo.getProductName()); // 传来源,跟播放接口相同

            jsonP.put("m", buildAidInfo(params.getTimeout(), params.getIndex(), "", 0));
            // The user block is built from a fresh AdParams carrying only the index, so isContinue
            // and passport come from AdParams defaults and not from the caller's params.
            jsonP.put("u", buildVipUserInfo(new AdParams().setIndex(params.getIndex())));
            jsonP.put("c", buildDeviceInfo(context));


            jsonP.put("rdc", params.getCover());
            jsonP.put("rch", params.getIconUrl());
            jsonP.put("icf", getRcFlag());
            if (!TextUtils.isEmpty(ConfigManager.getInstance().extraId)) {
                jsonP.put("source", ConfigManager.getInstance().extraId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        posts.put("p", jsonP.toString());
        posts.put("v", "");
        posts.put("s", buildBasicAdInfo(params));
        // With a null or empty id no "id" key is written at all, unlike the post builder, which
        // always writes one.
        if(!TextUtils.isEmpty(id)){
            JSONObject j = new JSONObject();
            try {
                j.put("id", id);
                posts.put("id", j.toString());
            } catch (Exception e) {
            }
            posts.put("id", j.toString());
        }
        posts.put("_op", "get");
        posts.put("_type_object", "p");
        return posts;
    }

    /**
     * Same as buildGetParams except that "m" comes from buildLoadingInfo (ptype "loading"), and
     * neither "iplay" nor "source" is added.
     */
    public static Map<String, String> buildGetParamsSimple(Context context, AdParams params, String id) {
        Map<String, String> posts = new HashMap<>();
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("_v", DeviceInfo.getSdkAgent());
            jsonP.put("oversea", DeviceInfo.getViewMode());
            jsonP.put("region", MgmiSdk.getInstance().getSdkFlag());
            jsonP.put("sdkversion", MgmiSdk.getInstance().getVersion());
            jsonP.put("parameter", 4095);
            jsonP.put("ch", DeviceInfo.getProductName()); // 传来源,跟播放接口相同

            jsonP.put("m", buildLoadingInfo(params.getTimeout(), params.getIndex(), "", 0));
            jsonP.put("u", buildVipUserInfo(new AdParams().setIndex(params.getIndex())));
            jsonP.put("c", buildDeviceInfo(context));


            jsonP.put("rdc", params.getCover());
            jsonP.put("rch", params.getIconUrl());
            jsonP.put("icf", getRcFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        posts.put("p", jsonP.toString());
        posts.put("v", "");
        posts.put("s", buildBasicAdInfo(params));
        if(!TextUtils.isEmpty(id)){
            JSONObject j = new JSONObject();
            try {
                j.put("id", id);
                posts.put("id", j.toString());
            } catch (Exception e) {
            }
            posts.put("id", j.toString());
        }
        posts.put("_op", "get");
        posts.put("_type_object", "p");
        return posts;
    }

    /**
     * Appends a report query starting with "?", so the builder must not already hold a query
     * string. It returns the same builder; a null builder is returned as null with nothing
     * appended.
     */
    public static StringBuilder appendReportQuery(StringBuilder urls, int impErrCode, int dataSize, String dns, int flag, int errorCode,
                                                  String errMessage, Context context) {
        String errMessageUnEncode = UrlUtil.encode(errMessage);
        String host = "";
        String location = "";
        // The parts of dns are split with UrlUtil.splitDns. Two or more parts give host and
        // location, e.g. ["a","b"] gives h=a and l=b; one part gives host only; none leaves both
        // empty.
        String[] dnsArr = UrlUtil.splitDns(dns);
        if (dnsArr.length >= 2) { // host和location
            host = dnsArr[0];
            location = dnsArr[1];
        } else if (dnsArr.length >= 1) { // 仅仅是host
            host = dnsArr[0];
        }
        if(urls != null) {
            // impErrCode is sent twice, as "e" and "c", and the encoded message twice, as "msg"
            // and "d"; "pt" is always 0. Values such as uuid, did, net and osv are appended
            // without encoding.
            urls.append("?e=").append(impErrCode)
                    .append("&f=").append(dataSize)
                    .append("&h=").append(UrlUtil.encode(host))
                    .append("&s=").append(flag)
                    .append("&l=").append(UrlUtil.encode(location))
                    .append("&t=").append(errorCode)
                    .append("&m=").append(UrlUtil.encode(DeviceInfo.getMacAddress(context)))
                    .append("&mf=").append(UrlUtil.encode(DeviceInfo.getBuildInfo()))
                    .append("&mod=").append(UrlUtil.encode(DeviceInfo.getSystemName()))
                    .append("&net=").append(DeviceInfo.getNetType(context))
                    .append("&sv=").append(UrlUtil.encode(DeviceInfo.getBrand()))
                    .append("&v=").append(UrlUtil.encode(DeviceInfo.getSdkAgent()))
                    .append("&msg=").append(errMessageUnEncode)
                    .append("&uuid=").append(DeviceInfo.getAdUuid())
                    .append("&osv=").append(MgmiSdk.getInstance().getSdkFlag())
                    .append("&sdkver=").append(UrlUtil.encode(MgmiSdk.getInstance().getVersion()))
                    .append("&did=").append(DeviceInfo.getDeviceIdRaw(context))
                    .append("&aver=").append(UrlUtil.encode(DeviceInfo.getSdkAgent()))
                    .append("&sver=").append(UrlUtil.encode("aphone-" + DeviceInfo.getBrand()))
                    .append("&ch=").append(UrlUtil.encode(DeviceInfo.getProductName()))
                    .append("&time=").append(TimeUtils.formatNow(TimeUtils.DEFAULT_FORMAT))
                    .append("&c=").append(impErrCode)
                    .append("&d=").append(errMessageUnEncode)
                    .append("&pt=").append(0);
        }
        return urls;
    }

    // 不区分dns，直接上报
    public static StringBuilder appendReportQueryDirect(StringBuilder urls, int impErrCode, int dataSize, String host, String location, int flag, int errorCode,
                                                  String errMessage, Context context) {
        // Builds the same query as appendReportQuery, but takes host and location directly from
        // the arguments rather than splitting a dns string; both are still URL-encoded.
        String errMessageUnEncode = UrlUtil.encode(errMessage);
        if(urls != null) {
            urls.append("?e=").append(impErrCode)
                    .append("&f=").append(dataSize)
                    .append("&h=").append(UrlUtil.encode(host))
                    .append("&s=").append(flag)
                    .append("&l=").append(UrlUtil.encode(location))
                    .append("&t=").append(errorCode)
                    .append("&m=").append(UrlUtil.encode(DeviceInfo.getMacAddress(context)))
                    .append("&mf=").append(UrlUtil.encode(DeviceInfo.getBuildInfo()))
                    .append("&mod=").append(UrlUtil.encode(DeviceInfo.getSystemName()))
                    .append("&net=").append(DeviceInfo.getNetType(context))
                    .append("&sv=").append(UrlUtil.encode(DeviceInfo.getBrand()))
                    .append("&v=").append(UrlUtil.encode(DeviceInfo.getSdkAgent()))
                    .append("&msg=").append(errMessageUnEncode)
                    .append("&uuid=").append(DeviceInfo.getAdUuid())
                    .append("&osv=").append(MgmiSdk.getInstance().getSdkFlag())
                    .append("&sdkver=").append(UrlUtil.encode(MgmiSdk.getInstance().getVersion()))
                    .append("&did=").append(DeviceInfo.getDeviceIdRaw(context))
                    .append("&aver=").append(UrlUtil.encode(DeviceInfo.getSdkAgent()))
                    .append("&sver=").append(UrlUtil.encode("aphone-" + DeviceInfo.getBrand()))
                    .append("&ch=").append(UrlUtil.encode(DeviceInfo.getProductName()))
                    .append("&time=").append(TimeUtils.formatNow(TimeUtils.DEFAULT_FORMAT))
                    .append("&c=").append(impErrCode)
                    .append("&d=").append(errMessageUnEncode)
                    .append("&pt=").append(0);
        }
        return urls;
    }
}
