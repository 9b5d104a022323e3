/*
 * Turns a VAST-style ad XML string into an AdResponse using a namespace-aware pull parser. parse()
 * checks the input and builds the parser, parseDocument() loops over events, parseElement()
 * handles each start tag and endElement() each end tag. The object being filled for each open
 * context (ad, companion, native block, vote, e-commerce block, float, options list, button, head
 * info) is kept in a field, and a child tag's data goes to whichever of these is set when the tag
 * is reached. Start tags such as Ad, Companion, Native, Vote or ECommerce create these objects and
 * attach them to their parent, and several end tags clear them, so document order decides where
 * each value lands. Elements that carry text are read by advancing the parser one event inside the
 * handler and taking its text.
 */
package com.teltenix.g.vast;

import android.text.TextUtils;

import com.renvivel.dynamicview.BubbleItem;
import com.renvivel.dynamicview.ContentInfo;
import com.renvivel.mgutil.NumberUtils;
import com.renvivel.mgutil.UrlUtil;
import com.teltenix.ads.api.adview.AdTimeEntry;
import com.teltenix.model.AdGroup;
import com.teltenix.model.AdGroup2;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdInfoBasic;
import com.teltenix.model.AdInfoExtra;
import com.teltenix.model.AdMetadata;
import com.teltenix.model.AdPercentItem;
import com.teltenix.model.AdResource;
import com.teltenix.model.AdResponse;
import com.teltenix.model.AdTag;
import com.teltenix.model.AdTrackInfo;
import com.teltenix.model.DynamicAdInfo;
import com.teltenix.model.HeadInfo;
import com.teltenix.model.MediaFile;
import com.teltenix.model.VideoClicks;
import com.teltenix.model.ViewCollector;
import com.teltenix.net.bean.TrackingBean;

import java.io.StringReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * vast协议解析类
 */
public final class VastParser {
    /**
     * Response under construction; parseDocument() replaces it, and document-level values such as
     * skip rules, timeouts and time entries are written straight into it.
     */
    private AdResponse document;
    /**
     * Ad whose child tags are being read; it is set by an Ad start tag whose type matches a known
     * placement and cleared at every Ad end tag, and most handlers drop their data while it is
     * null.
     */
    private AdInfo currentAd;
    /**
     * Same object as currentAd when the placement is mid, focus or backend; it is cleared with
     * currentAd at the Ad end tag.
     */
    private AdInfoBasic currentMidRoll;
    /**
     * Same object as currentAd for a float placement, but it is cleared only at an Extensions end
     * tag, so Position, RollTime, Options, Option, Message, ECommerce and Vote handlers still
     * reach it after its Ad closes.
     */
    private DynamicAdInfo currentFloat;
    /**
     * Holds the banner placement while its attributes are set; no end tag clears it.
     */
    private AdInfoExtra bannerAd;
    /**
     * Native block, from a Native tag or from a poster, vote_native, thumbnail_pic or zip_online
     * Companion; it outranks button companions and the ad for tracking and several text fields,
     * and only a Companion end tag clears it.
     */
    private AdTrackInfo nativeAd;
    /**
     * Open Button tag; Title writes to it only when no e-commerce block, vote or native block is
     * open.
     */
    private AdTag button;
    /**
     * Vote filled between a Vote or VoteNative start tag and its end tag; Color, Icon, Banner and
     * Title write to it and VoteOption adds options to it.
     */
    private AdGroup2 vote;
    /**
     * E-commerce block open between ECommerce start and end tags; for Desc, Title and ButtonTitle
     * it outranks every other target.
     */
    private ContentInfo eCommerce;
    /**
     * Vote option open between VoteOption tags; Image, Counter, VoteUri and Content fill it.
     */
    private AdPercentItem currentVoteOption;
    /**
     * Options list of the open float; Message items go into it while it is set, and to the float
     * itself otherwise.
     */
    private ViewCollector options;
    /**
     * Head info created by a HeadInfo tag and filled by the flag, head_url and user_name handlers;
     * no end tag clears it.
     */
    private HeadInfo headInfo;
    /**
     * Click object created by NonLinearAds or VideoClicks; ClickThrough, ClickTracking, NonLinear
     * and MediaFile link to or fill the one created last, and the Ad end tag clears it.
     */
    private VideoClicks nonLinearAds;
    /**
     * Resource created by the latest NonLinear tag; StaticResource fills it when no companion or
     * native block is open.
     */
    private AdResource nonLinear;
    /**
     * Companion of type preview being filled; a Companion or PrevAd end tag clears it.
     */
    private AdMetadata previewCompanion;
    /**
     * Preview companions of the current Ad; the list is created by the first preview Companion and
     * set to null at the Ad end tag, so the next Ad gets a new list.
     */
    private List<AdMetadata> previewCompanions;
    /**
     * Companion of type button or interact being filled; Tracking, Duration, StaticResource and
     * CompanionClickThrough write to it until the Companion end tag.
     */
    private AdMetadata buttonCompanion;
    /**
     * Button and interact companions of the current Ad; like the preview list, it is created on
     * first use and dropped at the Ad end tag.
     */
    private List<AdMetadata> buttonCompanions;
    /**
     * Exception caught by the latest failed parse(); a later successful parse leaves it unchanged.
     */
    private Throwable parseError;


    /**
     * vast协议对象
     */
    public AdResponse getAdResponse() {
        // Null until a parse() call passes the input check; after a caught exception it holds the
        // partly filled response.
        return document;
    }

    /**
     * 解析vast协议，返回结果码
     */
    public int parse(String vastString) {
        // Only document is reset here; the context fields keep whatever an earlier call left in
        // them.
        document = null;
        // The check is a case-sensitive substring test: text that contains only Vast is rejected
        // with 103000, while any text containing VAST or vast goes to the XML parser even if it is
        // not XML.
        if (!TextUtils.isEmpty(vastString) && (vastString.indexOf("VAST") >= 0 ||
                vastString.indexOf("vast") >= 0)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespaces on, getName() returns the local name, so the tag comparisons in
                // parseElement match whatever prefix a tag carries.
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(vastString));
                document = parseDocument(parser);
                // Reached only when the whole document was read without an exception.
                return 100000;
            } catch (Exception e) {
                // Any parser or handler exception ends the parse; parseDocument has already stored
                // its new response in document, so getAdResponse() then returns what was filled in
                // before the failure.
                parseError = e;
                return 104000;
            }
        }
        // Empty input, or input without either marker, never reaches the parser and leaves
        // document null.
        return 103000;
    }

    private AdResponse parseDocument(XmlPullParser parser) throws Exception {
        // Assigned to the field, not only returned, because parseElement writes document-level
        // values straight into it while parsing.
        document = new AdResponse();
        // 解析Ad节点下的内容
        int eventType;
        // Events other than start and end tags, such as text, are skipped here; handlers that need
        // an element's text fetch it with their own parser.next(), which takes that event out of
        // this loop.
        while (XmlPullParser.END_DOCUMENT != (eventType=parser.next())) {
            if (eventType == XmlPullParser.START_TAG) {
                parseElement(parser.getName(), parser);
            } else if (eventType == XmlPullParser.END_TAG) {
                // Every end tag that reaches this loop goes to endElement, which clears the
                // context fields for the tags it knows and ignores the rest; an end tag already
                // consumed by a handler's own next() never arrives here.
                endElement(parser.getName());
            }
        }
        return document;
    }

    /**
     * Handles one start tag by its local name: it creates a context object and attaches it to the
     * enclosing one, stores attributes, or advances one event to read the element's text and
     * routes it to the innermost open target that applies. Because text is taken with next()
     * followed by getText(), an element holding text directly yields that text, while for an empty
     * element the call lands on its end tag instead.
     */
    private void parseElement(String name, XmlPullParser parser) throws Exception {
        if ("Ad".equals(name)) {
            // Depth counts from 1 at the root element, so this branch takes Ad elements three
            // levels below the root; these only add time entries and never set currentAd.
            if (parser.getDepth() == 4) { // 第4层为Ad节点的属性
                String lm = parser.getAttributeValue(null, "type");
                String t = parser.getAttributeValue(null, "t");
                String type = parser.getAttributeValue(null, "id");
                String threshold = parser.getAttributeValue(null, "fixed");
                String maxCount = parser.getAttributeValue(null, "cls_req");
                String arraySize = parser.getAttributeValue(null, "req");
                String lmid = parser.getAttributeValue(null, "lmid");
                String mid = parser.getAttributeValue(null, "mid");
                // The type attribute chooses the first AdTimeEntry argument: float 1, mid 0,
                // backend 11, pause 2, progress 3, focus 4, and any other value adds nothing. The
                // other three arguments come from the t, id and req attributes in that order, each
                // entry is added only when lmid is non-empty, and only float also stores fixed and
                // cls_req.
                if ("float".equals(lm)) {
                    AdTimeEntry entry = new AdTimeEntry(1, NumberUtils.parseInt
							(t), NumberUtils.parseInt(type), NumberUtils.parseInt(arraySize));
                    entry.setLmid(lmid);
                    entry.setMid(mid);
                    if(!TextUtils.isEmpty(lmid)){
                        document.addTimeEntry(entry.setFixed
								(NumberUtils.parseInt(threshold))
                                .setMcls_req(NumberUtils.parseInt
								(maxCount)));
                    }
                } else if ("mid".equals(lm)) {
                    AdTimeEntry entry = new AdTimeEntry(0, NumberUtils.parseInt
							(t), NumberUtils.parseInt(type),
							NumberUtils.parseInt(arraySize));
                    entry.setLmid(lmid);
                    entry.setMid(mid);
                    if(!TextUtils.isEmpty(lmid)){
                        document.addTimeEntry(entry);
                    }
                } else if ("backend".equals(lm)) {
                    AdTimeEntry entry = new AdTimeEntry(11, NumberUtils.parseInt
                            (t), NumberUtils.parseInt(type),
                            NumberUtils.parseInt(arraySize));
                    entry.setLmid(lmid);
                    entry.setMid(mid);
                    if(!TextUtils.isEmpty(lmid)){
                        document.addTimeEntry(entry);
                    }
                } else if ("pause".equals(lm)) {
                    AdTimeEntry entry = new AdTimeEntry(2, NumberUtils.parseInt
							(t), NumberUtils.parseInt(type),
							NumberUtils.parseInt(arraySize));
                    entry.setLmid(lmid);
                    entry.setMid(mid);
                    if(!TextUtils.isEmpty(lmid)){
                        document.addTimeEntry(entry);
                    }
                } else if ("progress".equals(lm)) {
                    AdTimeEntry entry = new AdTimeEntry(3,
							NumberUtils.parseInt(t), NumberUtils.parseInt(type),
							NumberUtils.parseInt(arraySize));
                    entry.setLmid(lmid);
                    entry.setMid(mid);
                    if(!TextUtils.isEmpty(lmid)){
                        document.addTimeEntry(entry);
                    }
                } else if ("focus".equals(lm)){
                    AdTimeEntry entry = new AdTimeEntry(4,
                            NumberUtils.parseInt(t), NumberUtils.parseInt(type),
                            NumberUtils.parseInt(arraySize));
                    entry.setLmid(lmid);
                    entry.setMid(mid);
                    if(!TextUtils.isEmpty(lmid)){
                        document.addTimeEntry(entry);
                    }
                }
            } else {
                // 其它层级的Ad节点：解析广告位属性
                String type = parser.getAttributeValue(null, "type");
                String repeatCount = parser.getAttributeValue(null, "skip");
                String layoutType = parser.getAttributeValue(null, "hideLog");
                // Only the value 1 turns autoPlay or canSkip on further down; any other mk or
                // self_render value, or the default -1, leaves it off.
                int autoPlay = NumberUtils.parseIntOrDefault(parser.getAttributeValue(null, "mk"), -1);
                int canSkip = NumberUtils.parseIntOrDefault(parser.getAttributeValue(null, "self_render"), -1);
                // These four placements become plain AdInfo objects added with addAdInfo; below,
                // mid, focus and backend use AdInfoBasic, float DynamicAdInfo and banner
                // AdInfoExtra, each added through its own method.
                if ("front".equals(type) || "pause".equals(type)
                        || "progress".equals(type) || "reward".equals(type)) {
                    currentAd = new AdInfo();
                    currentAd.setPlacement(type);
                    int newTimer = NumberUtils.parseInt(repeatCount);
                    // The skip attribute becomes the repeat count, with anything at or below zero
                    // clamped to 0, so skip="-2" stores 0 and skip="3" stores 3.
                    if (newTimer <= 0) {
                        newTimer = 0;
                    }
                    currentAd.setRepeatCount(newTimer);
                    String expire = parser.getAttributeValue(null, "expire");
			        // A missing or empty expire leaves the timestamp untouched; an unparsable one
			        // such as "12a" stores 0, and "3600" stores 3600.
			        if (!TextUtils.isEmpty(expire)) {
                        try {
                            currentAd.setTimestamp(Long.parseLong(expire));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            currentAd.setTimestamp(0L);
                        }
                    }
                    document.addAdInfo(currentAd);
                    // Only front placements switch looping on for the whole response, and no
                    // branch turns it off again.
                    if ("front".equals(type)) {
                        document.setLoop(true);
                    }
                } else if ("mid".equals(type)|| "focus".equals(type) || "backend".equals(type)) {
                    currentAd = new AdInfoBasic();
                    currentAd.setPlacement(type);
                    // currentAd and currentMidRoll point at the same object, so later handlers
                    // that write through currentAd also fill this entry.
                    currentMidRoll = (AdInfoBasic) currentAd;
                    // The t attribute is kept unparsed as the tag name.
                    String timeLabel = parser.getAttributeValue(null, "t");
                    currentMidRoll.setTagName(timeLabel);
                    int newTimer = NumberUtils.parseInt(repeatCount);
                    if (newTimer <= 0) {
                        newTimer = 0;
                    }
                    currentMidRoll.setRepeatCount(newTimer);
                    document.addBasicAdInfo(currentMidRoll);
                } else if ("float".equals(type)) {
                    currentAd = new DynamicAdInfo();
                    currentAd.setPlacement(type);
                    // The float is also kept in currentFloat, which outlives the Ad end tag until
                    // Extensions closes, so float-only children still have a target.
                    currentFloat = (DynamicAdInfo) currentAd;
                    String timeLabel = parser.getAttributeValue(null, "t");
                    currentFloat.setTagName(timeLabel);
                    String format = parser.getAttributeValue(null, "adstyle");
                    // adstyle, joinMethod and fixed are parsed as ints, while interact is stored
                    // as raw text.
                    currentFloat.setSequence(NumberUtils.parseInt(format));
                    String widthBounds = parser.getAttributeValue(null, "interact");
                    currentFloat.setTrackImpressions(widthBounds);
                    String text = parser.getAttributeValue(null, "joinMethod");
                    currentFloat.setMaxTextLines(NumberUtils.parseInt(text));
                    String layout = parser.getAttributeValue(null, "fixed");
                    currentFloat.setLayoutMode(NumberUtils.parseInt(layout));
                    document.addDynamicAd(currentFloat);
                } else if ("banner".equals(type)) {
                    currentAd = new AdInfoExtra();
                    currentAd.setPlacement(type);
                    // flow_wifi_state is stored as the version only after the banner is
                    // registered; clk_area becomes the selected index, id the ad format, and
                    // bgColor goes through UrlUtil.parseColor before being stored.
                    String flowType = parser.getAttributeValue(null, "flow_wifi_state");
                    parser.getAttributeValue(null, "roll_time");
                    String selected = parser.getAttributeValue(null, "clk_area");
                    currentAd.setSelectedIndex(NumberUtils.parseInt(selected));
                    bannerAd = (AdInfoExtra) currentAd;
                    bannerAd.setAdFormat(parser.getAttributeValue(null, "id"));
                    String bgColor = parser.getAttributeValue(null, "bgColor");
                    bannerAd.setAlpha(UrlUtil.parseColor(bgColor));
                    document.addExtendedAd(bannerAd);
                    currentAd.setVersion(NumberUtils.parseInt(flowType));
                }
                // Shared by all placements above; if the type matched none of them, currentAd
                // keeps its earlier value, which is null unless an Ad opened earlier has not yet
                // closed, and that object receives these values.
                if (currentAd != null) {
                    // The hideLog attribute is parsed into the layout type.
                    currentAd.setLayoutType(NumberUtils.parseInt((layoutType)));
                    currentAd.setCanSkip(canSkip == 1);
                    currentAd.setAutoPlay(autoPlay == 1);
                }
            }

        } else if ("Impression".equals(name)) {
            // The sdk attribute and the element text are passed together to addEventUrl; outside
            // an ad the text is still consumed and then dropped.
            String cday = parser.getAttributeValue(null, "sdk");
            String creator = null;
            parser.next();
            creator = parser.getText();
            if (currentAd != null)
                currentAd.addEventUrl(cday, creator);
        } else if ("NonLinearAds".equals(name)) {
            // A new click object that later NonLinear tags link to; it is not attached to the ad
            // directly.
            nonLinearAds = new VideoClicks();
        } else if ("VoteOption".equals(name)) {
            // The option is attached as soon as it is created, so values read later by Image,
            // Counter, VoteUri and Content still reach the vote; with no open vote it is filled
            // but left unattached.
            currentVoteOption = new AdPercentItem();
            if(vote != null)
                vote.addSection(currentVoteOption);
        } else if ("VASTAdTagURI".equals(name)) {
            String id = null;
            parser.next();
            id = parser.getText();
            if (currentAd != null && !TextUtils.isEmpty(id)) {
                if (id.contains("sdk://gdt")) {
                    currentAd.setAdProvider("gdt");
                    String splitText = id.substring(id.indexOf("=") + 1);
                    currentAd.setClickLabel(splitText);
                } else {
                    currentAd.setAdProvider("google");
                    currentAd.setClickLabel(id);
                }
            }
        } else if ("NonLinear".equals(name)) {
            // The resource is attached before its size is read and is linked to the latest
            // NonLinearAds or VideoClicks object, which is null if neither came earlier in this
            // Ad.
            nonLinear = new AdResource();
            nonLinear.setExtension(nonLinearAds);
            if (currentAd != null)
                currentAd.addResource(nonLinear);
            int width = NumberUtils.parseInt(parser.getAttributeValue(null, "width"));
            int height = NumberUtils.parseInt(parser.getAttributeValue(null, "height"));
            // A missing or unreadable wratio gives 0.0.
            float wratio = NumberUtils.parseFloatOrDefault(parser.getAttributeValue(null, "wratio"), 0.0F);
            int strict = NumberUtils.parseInt(parser.getAttributeValue(null, "strict"));
            nonLinear.setWidth(width);
            nonLinear.setHeight(height);
            nonLinear.setWidthRatio(wratio);
            nonLinear.setSizeMode(strict);
            // Width and height are also copied into the ad's pause and buffer counts, so
            // width="320" height="50" sets them to 320 and 50.
            if (currentAd != null) {
                currentAd.setPauseCount(width);
                currentAd.setBufferCount(height);
            }
        } else if ("Tracking".equals(name)) {
            // The event attribute selects a branch below; an event name matched by none of them
            // consumes nothing, and the main loop skips its text.
            String event = parser.getAttributeValue(null, "event");
            String splitProgress = parser.getAttributeValue(null, "sdk");
            // A skip event stores a TrackingBean built from the skip attribute number and the URL
            // text, keyed by the sdk attribute.
            if ("skip".equals(event)) {
                String splitText = parser.getAttributeValue(null, "skip");
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (currentAd != null) {
                    TrackingBean trackingBean = new TrackingBean(NumberUtils.parseInt(splitText), creator);
                    if (trackingBean != null)
                        currentAd.addTrackingBean(splitProgress, trackingBean);
                }
            } else if ("click".equals(event)) {
                // click, convert, start and close go to the first open target among the native
                // block, the button companion and the ad. On a button companion both click and
                // convert set the link URL, so whichever comes later wins.
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (nativeAd != null) {
                    nativeAd.addTracking("click", creator);
                } else if (buttonCompanion != null) {
                    buttonCompanion.setLinkUrl(creator);
                } else if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "click", creator);
            } else if ("convert".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (nativeAd != null) {
                    nativeAd.addTracking("convert", creator);
                } else if (buttonCompanion != null) {
                    buttonCompanion.setLinkUrl(creator);
                } else if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "convert", creator);
            } else if ("start".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (nativeAd != null) {
                    nativeAd.addTracking("start", creator);
                } else if (buttonCompanion != null) {
                    // On a button companion a start URL is stored as its image URL, not as an
                    // event URL.
                    buttonCompanion.setImageUrl(creator);
                } else if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "start", creator);
            } else if ("favor".equals(event)) {
                // favor is kept only for a native block; outside one the text is consumed and then
                // dropped.
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (nativeAd != null) {
                    nativeAd.addTracking("favor", creator);
                }
            } else if ("firstQuartile".equals(event)) {
                // This event and every one below except close go only to the ad, keyed by the sdk
                // attribute and the event name, even inside a native block or companion.
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "firstQuartile", creator);
            } else if ("midpoint".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "midpoint", creator);
            } else if ("thirdQuartile".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "thirdQuartile", creator);
            } else if ("complete".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "complete", creator);
            } else if ("err".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "err", creator);
            } else if ("view".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "view", creator);
            } else if ("fb".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "fb", creator);
            } else if ("full".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "full", creator);
            } else if ("mute".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "mute", creator);
            } else if ("unmute".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "unmute", creator);
            } else if ("landClose".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "landClose", creator);
            } else if ("landClick".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "landClick", creator);
            } else if ("close".equals(event)) {
                String creator = null;
                parser.next();
                creator = parser.getText();
                if (nativeAd != null) {
                    nativeAd.addTracking("close", creator);
                } else if (buttonCompanion != null) {
                    // On a button companion a close URL is stored as its button URL.
                    buttonCompanion.setButtonUrl(creator);
                } else if (currentAd != null)
                    currentAd.addEventUrl(splitProgress, "close", creator);
            }
        } else if ("VideoClicks".equals(name)) {
            // Replaces the click object and makes it the ad's template, so later ClickThrough,
            // ClickTracking and MediaFile data for this Ad goes to it.
            nonLinearAds = new VideoClicks();
            if (currentAd != null) {
                currentAd.setTemplate(nonLinearAds);
            }
        } else if ("ClickThrough".equals(name) || "NonLinearClickThrough".equals(name)) {
            // A missing external attribute is stored as "0" and a missing confirm is parsed from
            // "0", so both fall back to zero values.
            String external = parser.getAttributeValue(null, "external");
            if (nonLinearAds != null)
                nonLinearAds.setClickTracking(external != null ? external : "0");
            String confirm = parser.getAttributeValue(null, "confirm");
            if (nonLinearAds != null)
                nonLinearAds.setClickArea(NumberUtils.parseInt
						(confirm != null ? confirm : "0"));
            String creator = null;
            // The action attribute goes both to the ad's click target and to the click object's
            // style; the element text then becomes the click-through URL.
            String action = parser.getAttributeValue(null, "action");
            if (currentAd != null)
                currentAd.setClickTarget(action);
            if (nonLinearAds != null)
                nonLinearAds.setStyle(action);
            parser.next();
            creator = parser.getText();
            if (nonLinearAds != null)
                nonLinearAds.setClickThrough(creator);
        } else if ("ClickTracking".equals(name) || "NonLinearClickTracking".equals(name)) {
            // Each click-tracking URL is added under its sdk attribute; with no click object open
            // it is dropped.
            String splitProgress = parser.getAttributeValue(null, "sdk");
            String creator = null;
            parser.next();
            creator = parser.getText();
            if (nonLinearAds != null)
                nonLinearAds.addTracker(splitProgress, creator);
        } else if ("Duration".equals(name)) {
            parser.next();
            parser.getDepth();
            String creator = parser.getText();
            if (!TextUtils.isEmpty(creator)) {
                int newTimer = 0;
                // Only an HH:MM:SS value with exactly three parts is used: "00:01:30" gives 0*3600
                // + 1*60 + 30 = 90 seconds, while "90" or "01:30" is ignored.
                String[] times = creator.split(":");
                if (times.length == 3) {
                    try {
                        newTimer = NumberUtils.parseInt(times[0]) * 3600 + NumberUtils
						.parseInt(times[1]) * 60 + NumberUtils.parseInt(times[2]);
                    } catch (Exception e) {
                        // 格式错误时按0处理
                    }
                    // Inside a button companion the seconds become its repeat count; otherwise
                    // they become the ad's report delay, which MediaFile reads.
                    if (buttonCompanion != null) {
                        buttonCompanion.setRepeatCount(newTimer);
                    } else if (currentAd != null)
                        currentAd.setReportDelay(newTimer);
                }
            }

        } else if ("MediaFile".equals(name) && currentAd != null) {
            MediaFile file = new MediaFile();
            // The sequence number copies the ad's report delay, so Duration must come before
            // MediaFile: Duration 00:00:15 followed by a MediaFile gives 15, while the reverse
            // order gives whatever delay the ad already held.
            file.setSequenceNumber(currentAd.getReportDelay());
            file.setExtension(nonLinearAds);
            // Points the ad's template at the latest click object, which may be null or may be a
            // NonLinearAds object rather than the one from VideoClicks.
            currentAd.setTemplate(nonLinearAds);
            file.setDelivery(parser.getAttributeValue(null, "delivery"));
            file.setType(parser.getAttributeValue(null, "type"));
            // Width and height pass through parseInt before BigInteger, so they are limited to int
            // range.
            file.setWidth(BigInteger.valueOf(NumberUtils.parseInt
					(parser.getAttributeValue(null, "width"))));
            file.setHeight(BigInteger.valueOf(NumberUtils.parseInt
					(parser.getAttributeValue(null, "height"))));
            // The element text is stored as the media file's value.
            parser.next();
            file.setValue(parser.getText());

            currentAd.addMediaFile(file);
        } else if ("StaticResource".equals(name)) {
            String creativeType = parser.getAttributeValue(null, "creativeType");
            String openWay = parser.getAttributeValue(null, "open_way");
            parser.getDepth();
            // Reward ads take the element text as their backup URL before the routing below.
            if (currentAd != null && currentAd.getPlacement().equals
					("reward")) {
                parser.next();
                String content = parser.getText();
                currentAd.setBackupUrl(content);
            }
            // The first open target wins: preview companion, then button companion, then native
            // block, then the latest NonLinear resource.
            if (previewCompanion != null) {
                // For a companion, creativeType goes into the poster URL and the text into the
                // title.
                previewCompanion.setPosterUrl(creativeType);
                parser.next();
                String shortTitle = parser.getText();
                previewCompanion.setTitle(shortTitle);
            } else if (buttonCompanion != null) {
                buttonCompanion.setPosterUrl(creativeType);
                parser.next();
                String shortTitle = parser.getText();
                buttonCompanion.setTitle(shortTitle);
            } else if (nativeAd != null) {
                // cWidth and cHeight become the native block's start and end times; creativeType
                // becomes its label and open_way its rank.
                int timeSt = NumberUtils.parseInt(parser.getAttributeValue(null, "cWidth"));
                int timeEnd = NumberUtils.parseInt(parser.getAttributeValue(null, "cHeight"));
                parser.next();
                String link = parser.getText();
                // The native block's impression URL holds the Companion type, so a zip_online
                // block stores the text as its online URL, implant_img as its ping URL, and any
                // other type, thumbnail_pic for instance, as its main URL.
                if ("zip_online".equals(nativeAd.getImpressionUrl())) {
                    nativeAd.setOnlineUrl(link);
                } else if ("implant_img".equals(nativeAd.getImpressionUrl())) {
                    nativeAd.setPingUrl(link);
                } else {
                    nativeAd.setUrl(link);
                }
                nativeAd.setTimeStart(timeSt);
                nativeAd.setTimeEnd(timeEnd);
                nativeAd.setLabel(creativeType);
                nativeAd.setRank(NumberUtils.parseInt(openWay));
            } else {
                // With nothing else open, creativeType, style and cid fill the NonLinear
                // resource's MIME type, style and deeplink, and the text becomes its URL; the text
                // is consumed even when no resource exists.
                if (nonLinear != null)
                    nonLinear.setMimeType(creativeType);
				String style = parser.getAttributeValue(null, "style");
                if (nonLinear != null)
                    nonLinear.setStyle(style);
				String cid = parser.getAttributeValue(null, "cid");
                if (nonLinear != null)
                    nonLinear.setDeeplink(cid);
				parser.next();
                String link = parser.getText();
                if (nonLinear != null)
                    nonLinear.setUrl(link);
            }
        } else if ("Desc".equals(name)) {
            parser.next();
			String desc = parser.getText();
			// Desc goes to the e-commerce block first, then to the native block as its creative
			// id, then to the ad as its ad tag.
			if (eCommerce != null)
			    eCommerce.setIconUrl(desc);
			else if (nativeAd != null)
			    nativeAd.setCreativeId(desc);
            else if (currentAd != null)
                currentAd.setAdTag(desc);
        }  else if ("Type".equals(name)) {
            parser.next();
            String type = parser.getText();
            // Type, CurrentPrice and HistoryPrice fill only the e-commerce block; outside one
            // their text is read and dropped.
            if (eCommerce != null)
                eCommerce.setType(NumberUtils.parseInt(type));
        } else if ("CurrentPrice".equals(name)) {
            parser.next();
            String currentPrice = parser.getText();
            if(eCommerce != null)
                eCommerce.setLabel(currentPrice);
        } else if ("Color".equals(name)) {
            parser.next();
            String color = parser.getText();
            // Color, Icon and Banner fill the open vote's start, target and source tags.
            if(vote != null)
                vote.setStartTag(color);
        } else if ("Image".equals(name)) {
            parser.next();
            String imageUrl = parser.getText();
            if(currentVoteOption != null)
                currentVoteOption.setContent(imageUrl);
        } else if ("Counter".equals(name)) {
            parser.next();
            String voteCount = parser.getText();
            // The default weight 1 is used when the count cannot be parsed as a number.
            if(currentVoteOption !=null)
                currentVoteOption.setWeight(NumberUtils.parseIntOrDefault(voteCount, 1));
        } else if ("VoteUri".equals(name)) {
            parser.next();
            String voteUrl = parser.getText();
            if (currentVoteOption != null) {
                currentVoteOption.setImageUrl(voteUrl);
            }
        } else if ("Icon".equals(name)) {
            parser.next();
            String voteTag = parser.getText();
            if(vote != null)
                vote.setTargetTag(voteTag);
        }  else if ("ButtonTitle".equals(name)) {
            parser.next();
            String text = parser.getText();
			// ButtonTitle becomes the e-commerce block's colour when one is open, otherwise the
			// native block's landing URL; with neither open it is dropped.
			if (eCommerce != null)
			    eCommerce.setColor(text);
			else if (nativeAd != null)
			    nativeAd.setLandingUrl(text);
        } else if ("MainImage".equals(name)) {
            parser.next();
            String text = parser.getText();
            // MainImage and SubImage fill only a native block, as its URL and click URL.
            if (nativeAd != null) {
                nativeAd.setUrl(text);
            }
        } else if ("SubImage".equals(name)) {
            parser.next();
            String text = parser.getText();
            if (nativeAd != null) {
                nativeAd.setClickUrl(text);
            }
        } else if ("Advertiser".equals(name)) {
            parser.next();
            String text = parser.getText();
            // Advertiser text becomes the ad's campaign id.
            if (currentAd != null)
                currentAd.setCampaignId(text);
        } else if ("Banner".equals(name)) {
            parser.next();
            String text = parser.getText();
            if(vote != null)
                vote.setSourceTag(text);
        } else if ("HistoryPrice".equals(name)) {
            parser.next();
            String text = parser.getText();
            if(eCommerce != null)
                eCommerce.setImageUrl(text);
		} else if ("Content".equals(name)) {
            parser.next();
            String text = parser.getText();
			if (currentVoteOption != null)
			    currentVoteOption.setTitle(text);
		} else if ("Button".equals(name)) {
            // A Button nested inside an open one reuses the existing tag instead of replacing it;
            // the Button end tag clears it.
            if (button == null) {
                button = new AdTag();
                if (currentAd != null)
                    currentAd.setButtonTag(button);
            }
		} else if ("Title".equals(name)) {
            parser.next();
            String text = parser.getText();
			// Title goes to the first open target in the order e-commerce block, vote, native
			// block, button, ad, and only that one receives it.
			if (eCommerce != null)
			    eCommerce.setTitle(text);
			else if (vote != null)
			    vote.setGroupName(text);
            else if (nativeAd != null)
                nativeAd.setAdId(text);
			else if (button != null)
			    button.setTagText(text);
            else if (currentAd != null)
                currentAd.setLandingUrl(text);
        } else if ("Error".equals(name)) {
            parser.next();
            String text = parser.getText();
            // Error, Trace and AdLost texts go to the ad's extra URLs, play URLs and session id.
            if (currentAd != null)
                currentAd.addExtraUrl(text);
        } else if ("Trace".equals(name)) {
            parser.next();
            String text = parser.getText();
            if (currentAd != null)
                currentAd.addPlayUrl(text);
        } else if ("AdLost".equals(name)) {
            parser.next();
            String text = parser.getText();
            if (currentAd != null)
                currentAd.setSessionId(text);
        } else if ("CreativeNetTimeout".equals(name)) {
            parser.next();
            String sumTime = parser.getText();
			// CreativeNetTimeout, MidRollPreTime, PauseRollTime and VipNoAd set response-wide
			// numbers whether or not an ad is open.
			document.setDuration(NumberUtils.parseInt(sumTime));
        } else if ("MidRollPreTime".equals(name)) {
            parser.next();
            String sumPlay = parser.getText();
			document.setPlayCount(NumberUtils.parseInt(sumPlay));
        } else if ("PauseRollTime".equals(name)) {
            parser.next();
            String firstTime = parser.getText();
            document.setFirstAdProgress(NumberUtils.parseInt(firstTime));
        } else if ("VipNoAd".equals(name)) {
            parser.next();
            String vipAd = parser.getText();
            document.setPriority(NumberUtils.parseInt(vipAd));
        } else if ("Position".equals(name)) {
            // 解析浮层属性
            String close = parser.getAttributeValue(null, "close");
            String rLeft = parser.getAttributeValue(null, "rleft");
            String rRight = parser.getAttributeValue(null, "rright");
            String rTop = parser.getAttributeValue(null, "rtop");
            String rBottom = parser.getAttributeValue(null, "rbottom");
            // Without an open float these attributes are read and ignored; rleft, rright, rtop and
            // rbottom go to width ratio, height ratio, offset Y and offset X in that order.
            if (currentFloat != null) {
                currentFloat.setCloseSize(NumberUtils.parseInt(close));
                currentFloat.setWidthRatio(NumberUtils.parseFloat(rLeft));
                currentFloat.setHeightRatio(NumberUtils.parseFloat(rRight));
                currentFloat.setOffsetY(NumberUtils.parseFloat(rTop));
                currentFloat.setOffsetX(NumberUtils.parseFloat(rBottom));
            }
        } else if ("RollTime".equals(name)) {
            // 解析浮层小悬浮类型
            if (currentFloat != null) {
                // The text is read only when a float is open, so outside one it stays for the main
                // loop to skip.
                parser.next();
                String micro = parser.getText();
                currentFloat.setViewType(NumberUtils.parseInt(micro));
            }
        } else if ("Skippbility".equals(name)) {
            // Both skip attributes are stored on the response; the next() that follows consumes
            // one event, so a child start tag placed right after this tag, with no text between,
            // is never handled.
            String adSkip = parser.getAttributeValue(null, "skip");
            document.setSkip(NumberUtils.parseInt(adSkip));
            String skipAfter = parser.getAttributeValue(null, "skipafter");
            document.setSkipAfter(NumberUtils.parseInt(skipAfter));
            parser.next();
        } else if ("Companion".equals(name)) {
            parseCompanion(parser);
        } else if ("ECommerce".equals(name)) {
            // The block is attached to the open float when created, and Desc, Title, Type,
            // CurrentPrice, HistoryPrice and ButtonTitle fill it until the ECommerce end tag.
            eCommerce = new ContentInfo();
            if (currentFloat != null)
                currentFloat.setLayoutConfig(eCommerce);
        } else if ("Vote".equals(name) || "VoteNative".equals(name)) {
            parseVote(parser);
        } else if ("Native".equals(name)) {
            // A block opened by Native is not cleared by its own end tag; it stays the target for
            // tracking and text until a Companion end tag, even for tags after Native closes.
            nativeAd = new AdTrackInfo();
            if (currentAd != null) {
                currentAd.setLabelInfo(nativeAd);
            }
        } else if ("CompanionClickThrough".equals(name)) {
            // For a native block the text becomes its video URL and external its source type; for
            // a button companion external is kept as text in its play URL and the text becomes its
            // deeplink.
            String external = parser.getAttributeValue(null, "external");
            parser.next();
            String clickUrl = parser.getText();
            if (nativeAd != null) {
                nativeAd.setVideoUrl(clickUrl);
                nativeAd.setSourceType(NumberUtils.parseInt(external));
            } else if (buttonCompanion != null) {
                buttonCompanion.setPlayUrl(external);
                buttonCompanion.setDeeplink(clickUrl);
            }
        } else if ("Options".equals(name)) {
            // The list takes its header and footer from the name and avatar attributes and is
            // attached to the open float; the Options end tag clears it.
            options = new ViewCollector();
            String text1 = parser.getAttributeValue(null, "name");
            options.setHeaderText(text1);
            String text2 = parser.getAttributeValue(null, "avatar");
            options.setFooterText(text2);
            if (currentFloat != null)
                currentFloat.setTextBuilder(options);
        } else if ("Option".equals(name)) {
            // Each Option appends its content attribute to the float's text.
            if (currentFloat != null) {
                String creator = parser.getAttributeValue(null, "content");
                currentFloat.appendText(creator);
            }
        } else if ("Message".equals(name)) {
            String date = parser.getAttributeValue(null, "type");
            // The type attribute goes to the BubbleItem constructor; name, avatar and the element
            // text become its title, icon and body.
            BubbleItem model = new BubbleItem(date);
            String text1 = parser.getAttributeValue(null, "name");
            model.setTitle(text1);
            String text2 = parser.getAttributeValue(null, "avatar");
            model.setIconUrl(text2);
            parser.next();
            model.setBody(parser.getText());
            // Messages inside Options join that list; others go directly into the float's config
            // entries.
            if (options != null)
                options.addView(model);
            else if (currentFloat != null)
                currentFloat.addConfigEntry(model);
        } else if ("HeadInfo".equals(name)) {
            parseHeadInfo();
        } else if ("flag".equals(name)) {
            parser.next();
            String  showHead = parser.getText();
            // Only "1", in any letter case, turns the head on; any other text turns it off.
            if (headInfo != null)
                headInfo.setShowHead("1".equalsIgnoreCase(showHead));
        } else if ("head_url".equals(name)) {
            if (headInfo != null) {
                parser.next();
                String creator = parser.getText();
                // Null or empty text is stored as an empty string.
                headInfo.setUserAvater(TextUtils.isEmpty(creator) ? "" : creator);
            }
        } else if ("user_name".equals(name)) {
            if (headInfo != null) {
                parser.next();
                String text1 = parser.getText();
                headInfo.setUserName(TextUtils.isEmpty(text1) ? "" : text1);
            }

        } else if ("InteractJsonM".equals(name)) {
            parser.next();
            if (currentAd != null) {
                String title = parser.getText();
                // The text becomes the ad's close text; the parser advances even when no ad is
                // open.
                currentAd.setCloseText(title);
            }
        } else if ("ErrorCode".equals(name)) {
            parser.next();
            // ErrorCode and ErrorMsg are stored on the response as its max limit and request URL.
            document.setMaxLimit(NumberUtils.parseInt(parser.getText()));
        } else if ("ErrorMsg".equals(name)) {
            parser.next();
            document.setRequestUrl(parser.getText());
        }
    }

    /**
     * Creates the head info that the flag, head_url and user_name handlers fill and attaches it to
     * the current ad, if any; since it is never cleared, later head fields outside any ad still
     * land in it.
     */
    private void parseHeadInfo() {
        headInfo = new HeadInfo();
        if(currentAd != null)
            currentAd.setHeadInfo(headInfo);
    }

    /**
     * Chooses what a Companion opens from its type attribute; a missing or unknown type changes
     * nothing, and the Companion end tag later clears the button, preview and native targets.
     */
    private void parseCompanion(XmlPullParser parser) {
        String type = parser.getAttributeValue(null, "type");
        if (type != null && !TextUtils.isEmpty(type)&& type.equals("preview")) {
            // The list is created once per Ad, because the Ad end tag nulls it, and is attached
            // only if an ad is open at that moment; later preview companions join the same list.
            if (previewCompanions == null) {
                previewCompanions = new ArrayList<AdMetadata>();
                if (currentAd != null) {
                    currentAd.setMetadataList(previewCompanions);
                }
            }
            previewCompanion = new AdMetadata();
            previewCompanions.add(previewCompanion);
            String id = parser.getAttributeValue(null, "id");
            String adSlotId = parser.getAttributeValue(null, "adSlotId");
            String assetWidth = parser.getAttributeValue(null, "assetWidth");
            String assetHeight = parser.getAttributeValue(null, "assetHeight");
            String width = parser.getAttributeValue(null, "width");
            String height = parser.getAttributeValue(null, "height");
            String time = parser.getAttributeValue(null, "t");
            // Each preview attribute is passed through UrlUtil.toSafeString before it is stored.
            previewCompanion.setDescription(type);
            previewCompanion.setLinkUrl(UrlUtil.toSafeString(id));
            previewCompanion.setButtonUrl(UrlUtil.toSafeString(adSlotId));
            previewCompanion.setDeeplink(UrlUtil.toSafeString(assetWidth));
            previewCompanion.setPlayUrl(UrlUtil.toSafeString(assetHeight));
            previewCompanion.setPosterUrl(UrlUtil.toSafeString(time));
            previewCompanion.setDescription(UrlUtil.toSafeString(width));
            previewCompanion.setTitle(UrlUtil.toSafeString(height));
		} else if (type != null && !TextUtils.isEmpty(type)&& type.equals("poster")) {
            // poster and vote_native open a new native block, attached as the ad's label info and
            // config entry, with showStyle as the config's loop count and a total of 1 for poster
            // and 3 for vote_native. The block is created even without an ad, so tracking and text
            // still have a target.
            nativeAd = new AdTrackInfo();
            if (currentAd != null) {
                currentAd.setLabelInfo(nativeAd);
                currentAd.addConfigEntry(nativeAd);
				String showStyle = parser.getAttributeValue(null, "showStyle");
				currentAd.getConfig().setLoopCount(NumberUtils.parseInt(showStyle));
				currentAd.getConfig().setTotal(1);
            }
        } else if (type != null && !TextUtils.isEmpty(type)&& type.equals("multi_poster")) {
            if (currentAd != null) {
                // multi_poster replaces the ad's config with a new AdGroup, with total 2, instead
                // of adding a native block.
                currentAd.setConfig(new AdGroup());
                String showStyle = parser.getAttributeValue(null, "showStyle");
                currentAd.getConfig().setLoopCount(NumberUtils.parseInt(showStyle));
                currentAd.getConfig().setTotal(2);
            }
        } else if (type != null && !TextUtils.isEmpty(type)&&
                (type.equals("button") || type.equals("interact"))) {
            // Like the preview list, this list is made once per Ad and attached only if an ad is
            // open when it is created.
            if (buttonCompanions == null) {
                buttonCompanions = new ArrayList<AdMetadata>();
                if (currentAd != null) {
                    currentAd.setBannerList(buttonCompanions);
                }
            }
            buttonCompanion = new AdMetadata();
            buttonCompanions.add(buttonCompanion);
            String id = parser.getAttributeValue(null, "id");
            String adSlotId = parser.getAttributeValue(null, "adSlotId");
            String width = parser.getAttributeValue(null, "width");
            String height = parser.getAttributeValue(null, "height");
            String time = parser.getAttributeValue(null, "t");
            buttonCompanion.setDescription(type);
            // id, adSlotId, t, width and height are parsed as ints into layer, style, volume,
            // width and height.
            buttonCompanion.setLayer(NumberUtils.parseInt(id));
            buttonCompanion.setStyle(NumberUtils.parseInt(adSlotId));
            buttonCompanion.setVolume(NumberUtils.parseInt(time));
            buttonCompanion.setWidth(NumberUtils.parseInt(width));
            buttonCompanion.setHeight(NumberUtils.parseInt(height));
        } else if (type != null && !TextUtils.isEmpty(type) && type.equals("vote_native")) {
            nativeAd = new AdTrackInfo();
            if (currentAd != null) {
                currentAd.setLabelInfo(nativeAd);
                currentAd.addConfigEntry(nativeAd);
                String showStyle = parser.getAttributeValue(null, "showStyle");
                currentAd.getConfig().setLoopCount(NumberUtils.parseInt(showStyle));
                currentAd.getConfig().setTotal(3);
            }
        } else if (type != null && !TextUtils.isEmpty(type) && type.equals("thumbnail_pic")) {
            nativeAd = new AdTrackInfo();
            // thumbnail_pic and zip_online store the type as the impression URL, which
            // StaticResource checks to decide where the resource URL goes.
            nativeAd.setImpressionUrl(type);
            if (currentAd != null)
                currentAd.setLabelInfo(nativeAd);
        } else if (type != null && !TextUtils.isEmpty(type) && type.equals("float_native")) {
            // float_native 不做处理
        } else if ("zip_online".equals(type)) {
            nativeAd = new AdTrackInfo();
            nativeAd.setImpressionUrl(type);
            if (currentAd != null)
                currentAd.setLabelInfo(nativeAd);
        }
    }
    /**
     * Attaches a new vote to the open native block, or failing that to the open float; with
     * neither open the vote is still filled but stays unattached.
     */
    private void parseVote(XmlPullParser parser) {
        vote = new AdGroup2();
        if (nativeAd != null)
            nativeAd.setAdInfo(vote);
        else if(currentFloat != null)
            currentFloat.setAdGroup(vote);
    }

    /**
     * Clears context fields at matching end tags, so later sibling tags fall back to the next
     * target in each handler's order.
     */
    private void endElement(String localName) {
        if ("Ad".equals(localName)) {
            // Ending an Ad drops the per-ad context and both companion lists, so the next Ad
            // starts new ones; the float, native block, head info, vote and button targets are
            // left as they are.
            currentAd = null;
            currentMidRoll = null;
            nonLinearAds = null;
            nonLinear = null;
            previewCompanions = null;
            buttonCompanions = null;
        } else if ("Companion".equals(localName)) {
            // A Companion end clears all three companion-level targets together, including a
            // native block opened by a Native tag.
            buttonCompanion = null;
            previewCompanion = null;
            nativeAd = null;
        } else if ("PrevAd".equals(localName)) {
            // PrevAd ends only the preview companion.
            previewCompanion = null;
        } else if ("Button".equals(localName)) {
            button = null;
        } else if ("Extensions".equals(localName)) {
            // The float stays current until Extensions closes, not until its Ad does.
            currentFloat = null;
        } else if ("Options".equals(localName)) {
			options = null;
        } else if ("Vote".equals(localName) || "VoteNative".equals(localName)) {
            vote = null;
        } else if ("VoteOption".equals(localName)) {
            currentVoteOption = null;
        } else if ("ECommerce".equals(localName)) {
            eCommerce = null;
        }
    }

}
