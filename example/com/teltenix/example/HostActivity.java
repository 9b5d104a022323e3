package com.teltenix.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The example's host app: one Activity, its views made in code: a launch view for the splash ad, a player
 * area (the content's view with the ad container over it) and a slot for the banner.
 */
public class HostActivity extends Activity {
    FrameLayout launchView;
    FrameLayout playerArea;
    View contentView;
    FrameLayout bannerSlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        launchView = new FrameLayout(this);
        playerArea = new FrameLayout(this);
        contentView = new View(this);
        playerArea.addView(contentView);
        bannerSlot = new FrameLayout(this);
        page.addView(launchView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        page.addView(playerArea, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 180 * 2));
        page.addView(bannerSlot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(page);
    }
}
