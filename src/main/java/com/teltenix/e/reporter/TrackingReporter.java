/*
 * Turns ad lifecycle callbacks into HTTP tracking requests: each callback picks a URL list from
 * the ad's data, fills in macros with fillMacros, and sends each URL either directly through
 * HttpClient or through Tracker's expose, videoExpose or click calls after
 * HttpClient.appendCommonParams. For most AdInfo callbacks, the plain URL list goes out with a
 * failure callback that feeds reportErrors, and then a list keyed "1" is tried, with a list keyed
 * "3" as the fallback. Flags stored on AdInfo, such as auto-close, ended, finished, repeatable,
 * interactive and full-screen, make those callbacks report once per ad, except for the "mid"
 * placement. Boot-ad callbacks branch on the bean's sdk value instead, and the video-state, event,
 * progress and prepared callbacks build a report URL from the configured CDN base.
 */
package com.teltenix.e.reporter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.netlib.http.HttpClient;
import com.renvivel.netlib.base.NetCallback;
import com.teltenix.blur.RequestParams;
import com.teltenix.core.ConfigManager;
import com.teltenix.core.DeviceInfo;
import com.teltenix.tracking.ConversionTracker;
import com.teltenix.tracking.LandingReporter;
import com.teltenix.tracking.ReportParams2;
import com.teltenix.tracking.Tracker;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdMetadata;
import com.teltenix.model.AdResource;
import com.teltenix.model.MediaFile;
import com.teltenix.model.VideoClicks;
import com.teltenix.net.request.HttpRequest;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.net.bean.TrackingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the tracking, exposure, click and error reports of ads.
 */
public class TrackingReporter extends BaseAdListener<AdInfo> {

    /**
     * Held for the life of the reporter and passed to appendCommonParams, the conversion tracker
     * and the RequestParams query builders, so it must be set before any report is sent.
     */
    protected Context context;

    public TrackingReporter(Context context){
        this.context = context;
    }

    @Override
    public void onAdShown(final AdInfo adInfo, @NonNull ReportParams2 reportParams) {

        // The auto-close flag doubles as an already-reported marker: it is set further down, so a
        // second call for the same non-banner, non-mid ad stops here.
        if(adInfo == null || adInfo.isAutoClose() ){
            SourceKitLogger.d("ReporterBase","reportImpression error-----------------");
            return;
        }

        List<String> allEventUrls = adInfo.getAllEventUrls();

        if(allEventUrls != null && allEventUrls.size() > 0){
            for(String url : allEventUrls){

                // A null result from fillMacros skips the URL, so a template that cannot be filled
                // is dropped without sending or reporting an error.
                final String final_url = fillMacros(url,reportParams);
                if(final_url != null ){
                    // Fire-and-forget request using method 1; only the failure path does anything.
                    HttpClient.execute(new HttpRequest().setUrl(final_url).setMethod(1), new NetCallback(){

                                @Override
                                public void onSuccess(Object o) {
                                }

                                @Override
                                public void onFailure(int code, int errorCode, @Nullable String error, @Nullable Throwable throwable, String error_url) {
                                    // A failing status becomes an error code with a "700." prefix,
                                    // so a 404 on this URL is reported as "700.404" through the
                                    // ad's error URLs.
                                    if(code != 200){
                                        reportErrors(adInfo,"700."+code,final_url,error);
                                    }
                                }
                            }
                           );
                }
            }
        }

        // The flag is set before the exposure calls below, so it holds even if one of those calls
        // throws. The "banner" and "mid" placements never get the flag, so their impressions are
        // sent on every call.
        if(!"banner".equals(adInfo.getPlacement()) && !"mid".equals(adInfo.getPlacement())){
            adInfo.setAutoClose(true);
        }

        //exposure
        List<String> urls = adInfo.getEventUrls("1");
        // The "1" list takes precedence: when it has entries, the "3" list is not touched because
        // of the return at the end of this block.
        if(urls != null && !urls.isEmpty()){
            for(String url : urls) {
                Tracker.expose(HttpClient.appendCommonParams(fillMacros(url, reportParams),context), adInfo.isAutoPlay());
            }
            return;
        }

        urls = adInfo.getEventUrls("3");
        if(urls != null && !urls.isEmpty()){
            // With a view and a tracked flag, the "3" URLs go through videoExpose, which also
            // receives the view and the constant 1. Without a view, each URL is exposed plainly,
            // the same way as the "1" list.
            if(reportParams.getView()!=null) {
                for (String url : urls) {
                    url = HttpClient.appendCommonParams(fillMacros(url, reportParams),context);
                    if (reportParams.isTracked()) {
                        Tracker.videoExpose(url, reportParams.getView(), 1, adInfo.isAutoPlay());
                    } else {
                        Tracker.expose(url, adInfo.isAutoPlay());
                    }
                }
            }else{
                for(String url : urls) {
                    Tracker.expose(HttpClient.appendCommonParams(fillMacros(url, reportParams),context), adInfo.isAutoPlay());
                }
            }
            return;
        }

    }

    /**
     * Unlike the other callbacks, this one passes the raw "3" URL lists to Tracker.exposeList
     * without filling macros or appending common parameters. Nothing is sent when there is no
     * view, and there is no once-only flag here.
     */
    @Override
    public void onAdReady(AdInfo adInfo,ReportParams2 reportParams) {
        List<String> urls = adInfo.getEventUrls("3");
        if(urls != null && !urls.isEmpty() && reportParams.getView() != null){
            Tracker.exposeList(urls);
        }

        urls = adInfo.getCompleteUrls("3");
        if(urls != null && !urls.isEmpty() && reportParams.getView() != null){
            Tracker.exposeList(urls);
        }


        urls = adInfo.getFirstQuartileUrls("3");
        if(urls != null && !urls.isEmpty() && reportParams.getView() != null){
            Tracker.exposeList(urls);
        }

        urls = adInfo.getStartUrls("3");
        if(urls != null && !urls.isEmpty() && reportParams.getView() != null){
            Tracker.exposeList(urls);
        }

        urls = adInfo.getThirdQuartileUrls("3");
        if(urls != null && !urls.isEmpty() && reportParams.getView() != null){
            Tracker.exposeList(urls);
        }

        urls = adInfo.getMidpointUrls("3");
        if(urls != null && !urls.isEmpty() && reportParams.getView() != null){
            Tracker.exposeList(urls);
        }
    }

    @Override
    public void onAdError(final AdInfo adInfo, @NonNull ReportParams2 reportParams) {

        // The ended flag set at the end of this method prevents a repeat report for non-mid
        // placements.
        if(adInfo == null || adInfo.isEnded()){
            return;
        }

        // This callback reports the ad's midpoint URL lists; the unkeyed list goes out through
        // HttpClient, and failures are tagged with a "702." prefix.
        List<String> urls = adInfo.getMidpointUrls();

        if(urls != null && urls.size() > 0){
            for(String url : urls){
                final String final_url = fillMacros(url,reportParams);
                if(final_url != null ){
                    HttpClient.execute(new HttpRequest().setMethod(1).setUrl(final_url), new NetCallback(){
                        @Override
                        public void onSuccess(Object o) {
                        }

                        @Override
                        public void onFailure(int code, int errorCode, @Nullable String error, @Nullable Throwable throwable, String error_url) {
                            if(code != 200){
                                reportErrors(adInfo,"702."+code,final_url,error);
                            }
                        }
                    });
                }
            }


        }


        // The "1" midpoint URLs use plain expose. Only when that list is null or empty are the "3"
        // midpoint URLs sent through videoExpose with the view from the report params, which may
        // be null.
        urls = adInfo.getMidpointUrls("1");
        if(urls != null && urls.size() > 0){
            for(String url : urls) {
                Tracker.expose(HttpClient.appendCommonParams(fillMacros(url, reportParams),context), adInfo.isAutoPlay());
            }
        }else{
            urls = adInfo.getMidpointUrls("3");
            if(urls != null && !urls.isEmpty()){
                for(String url : urls) {
                    Tracker.videoExpose(HttpClient.appendCommonParams(fillMacros(url, reportParams),context), reportParams.getView(), 1, adInfo.isAutoPlay());
                }
            }
        }

        if(!"mid".equals(adInfo.getPlacement())){
            adInfo.setEnded(true);
        }

    }

    @Override
    public void onAdSkip(final AdInfo adInfo, @NonNull ReportParams2 reportParams) {
        // The finished flag, set at the end for non-mid placements, makes this a once-per-ad
        // report.
        if(adInfo == null || adInfo.isFinished()){
            return;
        }

        // A null unkeyed third-quartile list ends the call early, so in that case the "1" and "3"
        // lists below are not sent either, even if they have entries.
        if(adInfo.getThirdQuartileUrls() == null){
            SourceKitLogger.d("mgmisdkreport","reportThirdQuartileTracking error no url-----------------");

            return;
        }

        List<String> urls = adInfo.getThirdQuartileUrls();
        if(urls != null && urls.size() > 0){
                for(String url : urls){
                    final String final_url = fillMacros(url,reportParams);
                    if(final_url != null ){
                        HttpClient.execute(new HttpRequest().setMethod(1).setUrl(final_url), new NetCallback() {
                            @Override
                            public void onSuccess(Object o) {

                            }

                            @Override
                            public void onFailure(int code, int errorCode, @Nullable String error, @Nullable Throwable throwable, String error_url) {
                                if(code != 200){
                                    // Failures on third-quartile URLs are tagged "703.", for
                                    // example "703.500" for a server error.
                                    reportErrors(adInfo,"703."+code,final_url,error);
                                }
                            }
                        });
                    }
                }
        }

        // The "1" list wins over the "3" list, but unlike onAdShown there is no early return, so
        // the finished flag below is still set.
        urls = adInfo.getThirdQuartileUrls("1");
        if(urls != null && urls.size() > 0){
            for(String url : urls) {
                Tracker.expose(HttpClient.appendCommonParams(fillMacros(url, reportParams),context), adInfo.isAutoPlay());
            }
        }else{
            urls = adInfo.getThirdQuartileUrls("3");
            if(urls != null && !urls.isEmpty()){
                for(String url : urls) {
                    Tracker.videoExpose(HttpClient.appendCommonParams(fillMacros(url, reportParams),context), reportParams.getView(), 1, adInfo.isAutoPlay());
                }
            }
        }

        if(!"mid".equals(adInfo.getPlacement())){
            adInfo.setFinished(true);
        }

    }

    @Override
    public void onAdFinish(final AdInfo adInfo, @NonNull ReportParams2 reportParams) {
        // The repeatable flag is used as the sent marker for completion URLs; once it is set for a
        // non-mid ad, later calls do nothing.
        if(adInfo == null ||  adInfo.isRepeatable() ){
            return;
        }
        List<String> urls = adInfo.getCompleteUrls();
        if(urls != null && urls.size() > 0){
            for(String url : urls){
                final String final_url = fillMacros(url,reportParams);
                if(final_url != null ){
                    HttpClient.execute(new HttpRequest().setMethod(1).setUrl(final_url), new NetCallback() {
                        @Override
                        public void onSuccess(Object o) {
                        }

                        @Override
                        public void onFailure(int code, int errorCode, @Nullable String error, @Nullable Throwable throwable, String error_url) {
                            if(code != 200){
                                // Completion failures are tagged "707." plus the status code.
                                reportErrors(adInfo,"707."+code,final_url,error);
                            }
                        }
                    });
                }
            }

        }


        urls = adInfo.getCompleteUrls("1");
        if(urls != null && urls.size() > 0){
            for(String url : urls) {
                Tracker.expose(HttpClient.appendCommonParams(fillMacros(url, reportParams),context), adInfo.isAutoPlay());
            }
        }else{
            // In this fallback the "3" completion URLs go through plain expose, not videoExpose,
            // so no view is needed.
            urls = adInfo.getCompleteUrls("3");
            if(urls != null && !urls.isEmpty()){
                for(String url : urls) {
                    Tracker.expose(HttpClient.appendCommonParams(fillMacros(url, reportParams),context), adInfo.isAutoPlay());
                }
            }
        }

        if(!"mid".equals(adInfo.getPlacement())){
            adInfo.setRepeatable(true);
        }
    }

    /**
     * Reports video position
     *
     */
    @Override
    public void onAdStateChanged(int currentPosition,AdInfo adInfo, @NonNull ReportParams2 reportParams) {

        // Each tracking bean fires at most once: it is sent when the reported position reaches its
        // start position while still pending, and is then marked not pending. For a bean starting
        // at 15, positions 10 and 14 send nothing, 15 sends it, and a later 16 finds it no longer
        // pending.
        List<TrackingBean> trackingBeans = adInfo.getTrackingBeans(null);

        if(trackingBeans != null && trackingBeans.size() > 0){
            for(TrackingBean trackingBean :trackingBeans){
                if(trackingBean == null){
                    continue;
                }

                if(currentPosition >= trackingBean.getStartPosition() && trackingBean.isPending() ){
                    // Pending is cleared before macros are filled, so a bean whose URL cannot be
                    // filled is still treated as sent and is not retried.
                    trackingBean.setPending(false);

                    final String final_url = fillMacros(trackingBean.getUrl(),reportParams);
                    if(final_url != null ){
                        // Beans from the unkeyed list are sent with no callback, so their failures
                        // are not passed to reportErrors.
                        HttpClient.execute(new HttpRequest().setMethod(1).setUrl(final_url), null);
                    }
                }
            }
        }

        // The "1" and "3" bean lists are both checked on every call. Unlike the URL lists in other
        // callbacks, the "3" list is not only a fallback for an empty "1" list.
        trackingBeans = adInfo.getTrackingBeans("1");
        if(trackingBeans != null && !trackingBeans.isEmpty()){
            for(TrackingBean trackingBean : trackingBeans) {
                if (trackingBean != null) {
                    if (currentPosition >= trackingBean.getStartPosition() && trackingBean.isPending()) {
                        trackingBean.setPending(false);
                        String url = fillMacros(trackingBean.getUrl(), reportParams);
                        if (url != null) {

                            Tracker.expose(HttpClient.appendCommonParams(url,context), adInfo.isAutoPlay());
                        }
                    }
                }
            }
        }

        trackingBeans = adInfo.getTrackingBeans("3");
        if(trackingBeans != null && !trackingBeans.isEmpty()){
            for(TrackingBean trackingBean : trackingBeans) {
                if (trackingBean != null) {
                    if (currentPosition >= trackingBean.getStartPosition() && trackingBean.isPending()) {
                        trackingBean.setPending(false);
                        final String processedUrl = fillMacros(trackingBean.getUrl(), reportParams);
                        if (processedUrl != null) {
                            // The "3" beans go through videoExpose with the current view and the
                            // constant 1, the same arguments used for "3" URLs elsewhere.
                            Tracker.videoExpose(HttpClient.appendCommonParams(processedUrl,context), reportParams.getView(), 1, adInfo.isAutoPlay());
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onAdPause(final AdInfo adInfo, @NonNull ReportParams2 reportParams) {
        if(adInfo == null ){
            return;
        }
        // The URLs come from the first resource's extension; a missing resource, extension or
        // default tracker list ends the call with nothing sent.
        AdResource adResource = adInfo.getFirstResource();
        if(adResource == null) {return;}

        VideoClicks videoClicks = adResource.getExtension();
        if(videoClicks == null ) {
            return;
        }

        if(videoClicks.getDefaultTrackers() == null) {return;}

        List<String> urls = videoClicks.getDefaultTrackers();
        if(urls != null && urls.size() > 0){
            for(String url : urls){

                // Before each URL is sent, a download record pairing the click extra with the raw,
                // unfilled URL is stored in the ConversionTracker singleton, but only when both
                // strings are non-empty.
                if(!TextUtils.isEmpty(reportParams.getClickExtra()) && !TextUtils.isEmpty(url)){
                    ConversionTracker.getInstance().addDownloadRecord(context,reportParams.getClickExtra(),url);
                }

                final String final_url = fillMacros(url,reportParams);
                if(final_url != null ){
                    HttpClient.execute(new HttpRequest().setUrl(final_url).setMethod(1), new NetCallback(){

                        @Override
                        public void onSuccess(Object o) {
                        }

                        @Override
                        public void onFailure(int code, int errorCode, @Nullable String error, @Nullable Throwable throwable, String error_url) {
                            if(code != 200){
                                // Failures here use the "705." prefix, the same prefix used by
                                // onAdComplete.
                                reportErrors(adInfo,"705."+code,final_url,error);
                            }
                        }
                    }
                            );
                }
            }
        }

        // The keyed trackers are sent as clicks. The "1" list returns early so the "3" list is
        // used only when "1" is null or empty.
        List<String> trackers = videoClicks.getTrackers("1");
        if(trackers != null && !trackers.isEmpty()){
            for(String url : trackers) {

                if(!TextUtils.isEmpty(reportParams.getClickExtra()) && !TextUtils.isEmpty(url)){
                    ConversionTracker.getInstance().addDownloadRecord(context,reportParams.getClickExtra(),url);
                }
                // The filled URL is not checked for null here before it goes to
                // appendCommonParams, unlike the unkeyed loop above.
                url = fillMacros(url, reportParams);

                    Tracker.click(HttpClient.appendCommonParams(url,context), adInfo.isAutoPlay());

            }
            return;
        }

        trackers = videoClicks.getTrackers("3");
        if(trackers != null && !trackers.isEmpty()){
            for(String url : trackers) {

                if(!TextUtils.isEmpty(reportParams.getClickExtra()) && !TextUtils.isEmpty(url)){
                    ConversionTracker.getInstance().addDownloadRecord(context,reportParams.getClickExtra(),url);
                }

                url = fillMacros(url, reportParams);
                Tracker.click(HttpClient.appendCommonParams(url,context), adInfo.isAutoPlay());

            }
            return;
        }

    }

    /**
     * The params are annotated nullable, so fillMacros must accept a null second argument on this
     * path.
     */
    @Override
    public void onAdResume(final AdInfo adInfo,@Nullable ReportParams2 reportParams) {
        if(adInfo == null ){
            return;
        }

        // The close URL lists are read with a null key for the plain list, then "1", then "3".
        // There is no flag, so every call sends again.
        List<String> urls = adInfo.getCloseUrls(null);
        if(urls != null && urls.size() > 0){
            for(String url : urls){
                final String final_url = fillMacros(url,reportParams);
                if(final_url != null ){
                    HttpClient.execute(new HttpRequest().setMethod(1).setUrl(final_url), new NetCallback() {
                        @Override
                        public void onSuccess(Object o) {
                        }

                        @Override
                        public void onFailure(int code, int errorCode, @Nullable String error, @Nullable Throwable throwable, String error_url) {
                            if(code != 200){
                                // Close URL failures use the "706." prefix.
                                reportErrors(adInfo,"706."+code,final_url,error);
                            }
                        }
                    });
                }
            }


        }

        urls = adInfo.getCloseUrls("1");
        if(urls != null && urls.size() > 0){
            for(String url : urls) {
                url = HttpClient.appendCommonParams(fillMacros(url, reportParams),context);
                Tracker.expose(url, adInfo.isAutoPlay());
            }
            return;
        }

        // The "3" close URLs go through plain expose, so no view is involved.
        urls = adInfo.getCloseUrls("3");
        if(urls != null && !urls.isEmpty()) {
            for (String url : urls) {

                url = HttpClient.appendCommonParams(fillMacros(url, reportParams),context);
                Tracker.expose(url, adInfo.isAutoPlay());
            }
            return;
        }
    }

    @Override
    public void onAdClose(final AdInfo adInfo, @NonNull ReportParams2 reportParams) {
        // The interactive flag acts as the once-per-ad marker for first-quartile reporting and is
        // set at the end for non-mid placements.
        if(adInfo == null || adInfo.isInteractive()){
            return;
        }
        List<String> urls = adInfo.getFirstQuartileUrls();

        if(urls != null && urls.size() > 0){
            for(String url : urls){
                final String final_url = fillMacros(url,reportParams);
                if(final_url != null ){
                    HttpClient.execute(new HttpRequest().setMethod(1).setUrl(final_url), new NetCallback(){

                        @Override
                        public void onSuccess(Object o) {
                        }

                        @Override
                        public void onFailure(int code, int errorCode, @Nullable String error, @Nullable Throwable throwable, String error_url) {
                            if(code != 200){
                                // First-quartile failures use the "701." prefix, which onAdLoad
                                // also uses.
                                reportErrors(adInfo,"701."+code,final_url,error);
                            }
                        }
                    });
                }
            }

        }

        urls = adInfo.getFirstQuartileUrls("1");
        if(urls != null && urls.size() > 0){
            for(String url : urls) {
                Tracker.expose(HttpClient.appendCommonParams(fillMacros(url, reportParams),context), adInfo.isAutoPlay());
            }
        }else{
            // Fallback to the "3" first-quartile URLs through videoExpose, used only when the "1"
            // list is null or empty.
            urls = adInfo.getFirstQuartileUrls("3");
            if(urls != null && !urls.isEmpty()){
                for(String url : urls) {
                    Tracker.videoExpose(HttpClient.appendCommonParams(fillMacros(url, reportParams),context), reportParams.getView(), 1, adInfo.isAutoPlay());
                }
            }
        }

        if(!"mid".equals(adInfo.getPlacement())){
            adInfo.setInteractive(true);
        }
    }

    @Override
    public void onAdComplete(final AdInfo adInfo, @NonNull ReportParams2 reportParams ) {
        if(adInfo == null ){
            return;
        }

        // Same shape as onAdPause, but the trackers come from the first media file's extension
        // instead of the first resource.
        MediaFile  mediaFile = adInfo.getFirstMedia();
        if(mediaFile == null ) {return;}

        VideoClicks videoClicks = mediaFile.getExtension();
        if(videoClicks == null ) {
            return;
        }

        if(videoClicks.getDefaultTrackers() == null) {return;}

        List<String> urls = videoClicks.getDefaultTrackers();
        if(urls != null && urls.size() > 0){
            for(String url : urls){

                // Only this loop checks reportParams for null; the keyed loops below call
                // getClickExtra directly, so a null params object must not reach them.
                if(reportParams != null && !TextUtils.isEmpty(reportParams.getClickExtra()) && !TextUtils.isEmpty(url)){
                    ConversionTracker.getInstance().addDownloadRecord(context,reportParams.getClickExtra(),url);
                }

                final String final_url = fillMacros(url,reportParams);
                if(final_url != null ){
                    HttpClient.execute(new HttpRequest().setMethod(1).setUrl(final_url), new NetCallback(){

                        @Override
                        public void onSuccess(Object o) {
                        }

                        @Override
                        public void onFailure(int code, int errorCode, @Nullable String error, @Nullable Throwable throwable, String error_url) {
                            if(code != 200){
                                reportErrors(adInfo,"705."+code,final_url,error);
                            }
                        }
                    }
                            );
                }
            }
        }

        // Keyed click trackers: the "3" list is used only when "1" is null or empty. The return in
        // the fallback has no further effect because it is the method's last step.
        List<String> trackers = videoClicks.getTrackers("1");
        if(trackers != null && trackers.size() > 0){
            for(String url : trackers) {

                if(!TextUtils.isEmpty(reportParams.getClickExtra()) && !TextUtils.isEmpty(url)){
                    ConversionTracker.getInstance().addDownloadRecord(context,reportParams.getClickExtra(),url);
                }
                url = fillMacros(url, reportParams);
                    Tracker.click(HttpClient.appendCommonParams(url,context), adInfo.isAutoPlay());
            }
        }else{
            trackers = videoClicks.getTrackers("3");
            if(trackers!= null && !trackers.isEmpty()){
            for(String url : trackers) {

                if(!TextUtils.isEmpty(reportParams.getClickExtra()) && !TextUtils.isEmpty(url)){
                    ConversionTracker.getInstance().addDownloadRecord(context,reportParams.getClickExtra(),url);
                }
                url = fillMacros(url, reportParams);
                Tracker.click(HttpClient.appendCommonParams(url,context), adInfo.isAutoPlay());
            }
            return;
            }
        }

    }

    @Override
    public void onAdLoad(final AdInfo adInfo,ReportParams2 reportParams) {
        // The full-screen flag marks start URLs as already sent; it is set at the end except for
        // the "mid", "focus-head" and "banner" placements, which report on every call.
        if(adInfo == null || adInfo.isFullScreen()){
            return;
        }

        List<String> urls = adInfo.getStartUrls();
        if(urls != null && urls.size() > 0){
            for(String url : urls){
                final String final_url = fillMacros(url,reportParams);
                if(final_url != null ){
                    HttpClient.execute(new HttpRequest().setMethod(1).setUrl(final_url), new NetCallback() {
                        @Override
                        public void onSuccess(Object o) {
                        }

                        @Override
                        public void onFailure(int code, int errorCode, @Nullable String error, @Nullable Throwable throwable, String error_url) {
                            // Unlike the other callbacks, the tag here uses errorCode instead of
                            // the status code and is sent on every failure, so an errorCode of 3
                            // is reported as "701.3".
                            reportErrors(adInfo,"701."+errorCode,final_url,error);
                        }
                    }) ;
                }
            }


        }

        // The keyed list is chosen by Tracker.getVersion() rather than a fixed "1" or "3", and it
        // is always sent through plain expose.
        urls = adInfo.getStartUrls(Tracker.getVersion());
        if(urls != null && urls.size() > 0){
            for(String url : urls){
                Tracker.expose(HttpClient.appendCommonParams(fillMacros(url,reportParams),context),adInfo.isAutoPlay());
            }
        }

        if(!"mid".equals(adInfo.getPlacement()) && !"focus-head".equals(adInfo.getPlacement()) && !"banner".equals(adInfo.getPlacement())){
            adInfo.setFullScreen(true);
        }
    }

    @Override
    public void onBootAdReport(final BootAdBean bean, @NonNull ReportParams2 reportParams) {
        // The boot-ad click URLs are read from the bean's data; a null bean or data ends the call.
        // The sdk field picks how they are sent.
        if(bean == null || bean.data == null ){
            return;
        }
        List<String> urls = bean.data.click;
        // For sdk 3, clicks go through Tracker.click with the second argument fixed at false,
        // ignoring the bean's mk value.
        if(bean.data.sdk == 3){
            if(urls != null && urls.size() > 0){
                for(String url : urls){

                    // As in the other click paths, the raw URL is stored as a download record with
                    // the click extra before macros are filled.
                    if(!TextUtils.isEmpty(reportParams.getClickExtra()) && !TextUtils.isEmpty(url)){
                        ConversionTracker.getInstance().addDownloadRecord(context,reportParams.getClickExtra(),url);
                    }

                    final String final_url = fillMacros(url,reportParams);
                    if(final_url != null ){
                        Tracker.click(HttpClient.appendCommonParams(final_url,context),false);
                    }
                }}
        }else if(bean.data.sdk == 1){
            if(urls != null && urls.size() > 0){
                for(String url : urls) {

                    if(!TextUtils.isEmpty(reportParams.getClickExtra()) && !TextUtils.isEmpty(url)){
                        ConversionTracker.getInstance().addDownloadRecord(context,reportParams.getClickExtra(),url);
                    }

                    url = fillMacros(url, reportParams);
                    if (url != null) {

                        // For sdk 1, the second click argument is true only when mk equals 1.
                        Tracker.click(HttpClient.appendCommonParams(url,context), bean.data.mk == 1);
                    }
                }}
        }else{
            // Any other sdk value sends the filled URLs as plain HTTP requests with no callback
            // and no common parameters.
            if(urls != null && urls.size() > 0){
                for(String url : urls){

                    if(!TextUtils.isEmpty(reportParams.getClickExtra()) && !TextUtils.isEmpty(url)){
                        ConversionTracker.getInstance().addDownloadRecord(context,reportParams.getClickExtra(),url);
                    }

                    url = fillMacros(url,reportParams);
                    if(url != null ){
                        HttpClient.execute(new HttpRequest().setMethod(1).setUrl(url),null);
                    }
                }
            }
        }
    }

    /**
     * Reports that the ad was lost, filling the lost id, third party name and lost time
     * into the ad's lost url.
     */
    @Override
    public void onAdLost(AdInfo adInfo, int lostId, String tpn, long lostTime, ReportParams2 reportParams) {
        // The session id is used as a URL template here, so an empty or null value means there is
        // nothing to send.
        if(adInfo == null || adInfo.getSessionId() == null || TextUtils.isEmpty(adInfo.getSessionId())){
            SourceKitLogger.d("mgmi","report adlost but error");
            return;
        }
        // A null third-party name becomes an empty string, so the "[TPN]" placeholder is removed
        // instead of failing in replace.
        if(tpn == null){
            tpn = "";
        }
        // The three placeholders are replaced before fillMacros runs; with lostId 5 and lostTime
        // 1200, "[LOSTID]" becomes "5" and "[LOSTTIME]" becomes "1200".
        String url = fillMacros(adInfo.getSessionId().replace("[LOSTID]", String.valueOf(lostId)).replace("[TPN]", tpn)
                .replace("[LOSTTIME]", String.valueOf(lostTime)), reportParams);
        if(url != null ){
            HttpClient.execute(new HttpRequest().setMethod(1).setUrl(url),null);
        }
    }

    @Override
    public void onBootAdShown(BootAdBean bean, View view) {
        // The bean's hasExposed flag keeps impressions once-per-bean; it is set only after all
        // URLs have been handed off below.
        if(bean == null || bean.data == null || bean.data.hasExposed){
            SourceKitLogger.d("ReporterBase","reportImpression error-----------------");
            return;
        }

        // Impression URLs are used as stored, without fillMacros, and null entries are skipped.
        final List<String> urls = bean.data.impression;
        if(bean.data.sdk == 3){
            if(urls != null && urls.size() >0){
                for(String url :urls){
                    if(url != null ){
                        Tracker.expose(HttpClient.appendCommonParams(url,context), bean.data.mk == 1);
                    }
                }}
        }else if(bean.data.sdk == 1){
            if(urls != null && urls.size() > 0){
                for(String url :urls) {
                    if (url != null) {

                        Tracker.expose(HttpClient.appendCommonParams(url,context), bean.data.mk == 1);
                    }
                }}
        }else{
            if(urls != null && urls.size() >0){
                for(String url :urls){
                    if(url != null ){
                        // Non-1, non-3 sdk values send impressions directly, without Tracker and
                        // without common parameters.
                        HttpClient.execute(new HttpRequest().setMethod(1).setUrl(url),null);
                    }
                }
            }
        }


        // Set even when the URL list is null or empty, so a bean with no impression URLs is still
        // marked as shown.
        bean.data.hasExposed = true;
    }

    @Override
    public void onBootAdEnd(BootAdBean bean, ReportParams2 reportParams) {

        if(bean == null || bean.data == null ){
            return;
        }

        // Close URLs follow the same sdk branching as impressions, but they are filled with
        // fillMacros and there is no once-only flag.
        List<String> urls = bean.data.close;
        if(bean.data.sdk == 3){
            if(urls != null && urls.size() > 0){
                for(String u : urls){
                    String url = fillMacros(u,reportParams);
                    if(url != null ){
                        Tracker.expose(HttpClient.appendCommonParams(url,context), bean.data.mk == 1);
                    }
                }}
        }else if(bean.data.sdk == 1){
            if(urls != null && urls.size() > 0){
                for(String u : urls) {
                    String url = fillMacros(u, reportParams);
                    if (url != null) {

                        Tracker.expose(HttpClient.appendCommonParams(url,context), bean.data.mk == 1);
                    }
                }}
        }else{
            if(urls != null && urls.size() > 0){
                for(String u : urls) {
                    String url = fillMacros(u, reportParams);
                    if (url != null) {
                        HttpClient.execute(new HttpRequest().setMethod(1).setUrl(url), null);
                    }
                }
            }
        }
    }

    @Override
    public void onAdGroupLoaded(int type, AdMetadata item,ReportParams2 reportParams) {

        String url = null;

        if(item == null){
            return;
        }

        // Type 0 sends the image URL once per item, using the closeable flag as the sent marker;
        // types 1 and 2 send the link or button URL on every call; any other type leaves url null
        // and sends nothing.
        if(type == 0){
            if(item.getCloseable()) {
                return;
            }else{
                url = item.getImageUrl();
                // The flag is set before the request is made, so a null image URL still marks the
                // item as handled.
                item.setCloseable(true);
            }
        }else if(type ==1){
            url = item.getLinkUrl();
        }else if(type ==2){
            url = item.getButtonUrl();
        }

        if(url != null ){
            HttpClient.execute(new HttpRequest().setMethod(1).setUrl(url),null);
        }
    }

    /**
     * Sends each non-null URL as is, with no macro filling, common parameters or error reporting.
     */
    @Override
    public void onReportUrls(List<String> urls) {
        if(urls !=null && urls.size()>0) {
            for (String url : urls) {
                if (url != null) {

                    HttpClient.execute(new HttpRequest().setMethod(1).setUrl(url),null);
                }
            }
        }
    }

    @Override
    public void onReportUrl(String url) {
        if (url != null) {
            HttpClient.execute(new HttpRequest().setMethod(1).setUrl(url),null);
        }
    }

    @Override
    public void onAdProgress(AdInfo vastInfo,String url, int score) {
        // The report URL starts from the configured CDN base, then appendReportQuery adds the
        // query, and fixed "suuid", "z", "from" and "vid" parameters follow.
        final StringBuilder requestUrl = new StringBuilder();
        requestUrl.append(ConfigManager.getInstance().getCdnUrl());
        if(url == null){
            // A null URL is replaced with a fixed placeholder text so the query builder and
            // reportErrors always get a value.
            url = "unkown url";
        }
        // A zero score is passed as 0, 0; any other score is passed with -1 in the next argument.
        // Both calls use 3 and 4 for the two integer arguments after the URL.
        if(score == 0){
            RequestParams.appendReportQuery(requestUrl, 0, 0,  url, 3, 4,null,context);
        }else{
            RequestParams.appendReportQuery(requestUrl, score, -1,  url, 3, 4,null,context);

        }
        requestUrl.append("&suuid=");
        // A fresh value from DeviceInfo.generateUuid is appended on every report, so two reports
        // for the same ad do not share it.
        requestUrl.append(DeviceInfo.generateUuid());
        requestUrl.append("&z=");
        requestUrl.append("1");
        requestUrl.append("&from=");
        requestUrl.append(LandingReporter.getInstance().getSource());
        requestUrl.append("&vid=");
        requestUrl.append(DeviceInfo.getBlankValue());
        final String reportUrl = requestUrl.toString();

        HttpClient.execute(new HttpRequest().setMethod(1).setUrl(reportUrl),null);

        // A non-zero score is also sent through the ad's error URLs, with the score as the code
        // and an empty message; a score of 12 becomes error code "12".
        if (score != 0 && vastInfo != null) {
            reportErrors(vastInfo,String.valueOf(score),url,"");
        }

    }
    @Override
    public void onAdVideoState(AdInfo adInfo,int mode, int sourceFlag, boolean needFirstSecond) {

        MediaFile mediaFile = null;
        // The first non-null media file is the one reported. The loop requires adInfo and its
        // media list to be non-null, and an empty or null value on that file ends the call.
        for( MediaFile item : adInfo.getMediaFiles()) {
            if(item != null){
                mediaFile = item;
                break;
            }
        }

        if(mediaFile == null || mediaFile.getValue() == null || TextUtils.isEmpty(mediaFile.getValue()) ){
            return;
        }

        final StringBuilder requestUrl = new StringBuilder();
        requestUrl.append(ConfigManager.getInstance().getCdnUrl());
        if(sourceFlag == 0){
            RequestParams.appendReportQuery(requestUrl, 0, 0,  mediaFile.getValue(), 3, mode,null,context);
        }else if(sourceFlag == 2){
            String resId = "";
            // The resource id is the second element of UrlUtil.split's result, or empty when the
            // split gives fewer than two parts.
            String [] ary =UrlUtil.split(mediaFile.getValue());
            if(ary.length >= 2) {
                resId = ary[1];
            }
            RequestParams.appendReportQueryDirect(requestUrl, 0, 0,  "127.0.0.1", resId, 3, mode,null,context);
        }else if(sourceFlag == 3){
            String resId = "";
            String [] ary = UrlUtil.split(mediaFile.getValue());
            if(ary.length >= 2) {
                resId = ary[1];
            }
            RequestParams.appendReportQueryDirect(requestUrl, 0, 0,  "local_file", resId, 3, mode,null,context);
        }

                // "&type=3" is added only for the "front" placement with mode 4 and
                // needFirstSecond false; every other combination leaves the type out.
                if("front".equals(adInfo.getPlacement())){
                    if(mode == 4) {
                        if (!needFirstSecond) {
                            requestUrl.append("&type=");
                            requestUrl.append("3");
                        }
                    }
                }
        requestUrl.append("&suuid=");
        requestUrl.append(DeviceInfo.generateUuid());
        requestUrl.append("&z=");
        requestUrl.append("1");
        requestUrl.append("&from=");
        requestUrl.append(LandingReporter.getInstance().getSource());
        requestUrl.append("&vid=");
        requestUrl.append(DeviceInfo.getBlankValue());
        final String url =requestUrl.toString();

        HttpClient.execute(new HttpRequest().setMethod(1).setUrl(url),null);
    }

    @Override
    public void onAdEvent(AdInfo adInfo,String errorCode, int mode, int sourceFlag) {
        MediaFile mediaFile = null;
        for( MediaFile item : adInfo.getMediaFiles()) {
            if(item != null){
                mediaFile = item;
                break;
            }
        }

        if(mediaFile == null || mediaFile.getValue() == null || TextUtils.isEmpty(mediaFile.getValue()) ){
            return;
        }
        final StringBuilder requestUrl = new StringBuilder();
        requestUrl.append(ConfigManager.getInstance().getCdnUrl());
        if(sourceFlag == 0){
            // 300000 and -1 are passed to the query builder for every source flag in this method,
            // together with the caller's mode and error code.
            RequestParams.appendReportQuery(requestUrl, 300000, -1,  mediaFile.getValue(), 3, mode,errorCode,context);
            reportErrors(adInfo,"400",mediaFile.getValue(),errorCode);
        }else if(sourceFlag == 2){
            // For sourceFlag 2 the loopback address stands in as both the reported resource and
            // the error URL, and no resource id is split from the media value.
            RequestParams.appendReportQuery(requestUrl, 300000, -1, "127.0.0.1", 3, mode, errorCode, context);
            reportErrors(adInfo,"400","127.0.0.1",errorCode);
        }else if(sourceFlag == 3){
            String resId = "";
            String [] ary = UrlUtil.split(mediaFile.getValue());
            if(ary.length >= 2) {
                resId = ary[1];
            }
            // For sourceFlag 3 the resource id comes from the split media value, and "local_file"
            // is passed as the error URL.
            RequestParams.appendReportQueryDirect(requestUrl, 300000, -1,  "local_file", resId, 3, mode,errorCode,context);
            reportErrors(adInfo,"400","local_file",errorCode);
        }
        requestUrl.append("&suuid=");
        requestUrl.append(DeviceInfo.generateUuid());
        requestUrl.append("&z=");
        requestUrl.append("1");
        requestUrl.append("&from=");
        requestUrl.append(LandingReporter.getInstance().getSource());

        requestUrl.append("&vid=");
        requestUrl.append(DeviceInfo.getBlankValue());

        final String url =requestUrl.toString();

        HttpClient.execute(new HttpRequest().setMethod(1).setUrl(url),null);
    }


    @Override
    public void onAdPrepared(AdInfo adInfo) {

        MediaFile mediaFile = null;
        for( MediaFile item : adInfo.getMediaFiles()) {
            if(item != null){
                mediaFile = item;
                break;
            }
        }

        if(mediaFile == null || mediaFile.getValue() == null || TextUtils.isEmpty(mediaFile.getValue()) ){
            return;
        }
        final StringBuilder requestUrl = new StringBuilder();
        requestUrl.append(ConfigManager.getInstance().getCdnUrl());

        // The query builder gets fixed arguments 0, 0, 3 and 4, and "&type=4" is always appended,
        // giving this report a constant type.
        RequestParams.appendReportQuery(requestUrl, 0, 0,  mediaFile.getValue(), 3, 4,null,context);
        requestUrl.append("&type=");
        requestUrl.append("4");
        requestUrl.append("&suuid=");
        requestUrl.append(DeviceInfo.generateUuid());
        requestUrl.append("&z=");
        requestUrl.append("1");
        requestUrl.append("&from=");
        requestUrl.append(LandingReporter.getInstance().getSource());
        requestUrl.append("&vid=");
        requestUrl.append(DeviceInfo.getBlankValue());
        final String url =requestUrl.toString();

        HttpClient.execute(new HttpRequest().setMethod(1).setUrl(url),null);


    }


    /**
     * Fills the error code, message and url into the ad's error urls and sends them.
     */
    public void reportErrors(AdInfo adInfo ,String error_code,String error_url,String error_mes){

        if(adInfo == null){
            return;
        }


        // Nothing is sent unless the ad has at least one extra URL; each one is treated as an
        // error template.
        if(adInfo.getExtraUrls() != null && adInfo.getExtraUrls().size() > 0){

            List<String> extraUrls = adInfo.getExtraUrls();
            List<String> urls = new ArrayList<>();

            for(String temp : extraUrls){
                SourceKitLogger.d("mgmi", "reportbase reportErrors url=");
                // The error code is inserted as is, while the message and URL are encoded with
                // UrlUtil.encode; any null argument becomes the literal text "null". With code
                // "700.404", "[ERRORCODE]" becomes "700.404".
                urls.add(temp.replace("[ERRORCODE]",error_code == null ? "null" : error_code).
                        replace("[ERRORMSG]",error_mes == null ? "null" : UrlUtil.encode(error_mes)).
                        replace("[ERRORURL]",error_url == null ? "null" : UrlUtil.encode(error_url)));

            }
            if(urls != null && urls.size() > 0){
                for(String url : urls){
                    if(url != null ){
                        // Error URLs are sent without a callback, so a failure here does not
                        // trigger another error report.
                        HttpClient.execute(new HttpRequest().setMethod(1).setUrl(url),null);
                    }
                }
            }

        }

    }


}
