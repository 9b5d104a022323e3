/*
 * Read-only view of one ad: its click URL and whether the click leaves the app, its tags and
 * identifiers, the time it has left, and its error code and message.
 */
package com.teltenix.ads.api;

import androidx.annotation.Nullable;

public interface AdInfo {
    AwayAppType getAwayAppType();

    String getClickUrl();

    String getValuesTag();

    String getWidgetType();

    @Nullable
    String getUuid();


    @Nullable
    long getAdDurationRemain();

    int getErrorCode();
    String getErrorMsg();
}
