/*
 * Whether clicking an ad takes the user out of the app.
 */
package com.teltenix.ads.api;

public enum AwayAppType {
    AWAY_APP_TYPE_YES,  //离开app
    AWAY_APP_TYPE_NO,  //不离开app
}
