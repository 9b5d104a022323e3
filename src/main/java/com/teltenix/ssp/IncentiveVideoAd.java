package com.teltenix.ssp;

/**
 * 激励视频广告
 */
public class IncentiveVideoAd {
}
