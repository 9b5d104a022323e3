package com.teltenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teltenix.net.bean.SdkConfigData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private Context context;
    private ConfigManager config;

    @Before
    public void start() {
        context = RuntimeEnvironment.getApplication();
        SdkConfigData settings = new SdkConfigData();
        settings.ad_host = "http://127.0.0.1:8080";
        settings.packages = Collections.singletonList(context.getPackageName());
        config = ConfigManager.getInstance();
        config.init(context, settings);
    }

    @Test
    public void platformConfigOverridesTheSettingsAndIsKeptAcrossLaunches() {
        SdkConfigData platform = new SdkConfigData();
        platform.ad_host = "http://127.0.0.1:9090";
        platform.cdn_url = "http://127.0.0.1:9090/stats";
        config.update(platform);
        config.init(context, new SdkConfigData());
        assertEquals("http://127.0.0.1:9090", config.getAdHost());
        assertEquals("http://127.0.0.1:9090/stats", config.getCdnUrl());
    }

    @Test
    public void blacklistsComeFromThePlatformConfig() {
        assertTrue(config.isNotBlacklisted());
        assertTrue(config.isPidAllowed("2001"));
        SdkConfigData platform = new SdkConfigData();
        platform.media_black = true;
        platform.pid_black = Collections.singletonList("2001");
        config.update(platform);
        assertFalse(config.isNotBlacklisted());
        assertFalse(config.isPidAllowed("2001"));
        assertTrue(config.isPidAllowed("2002"));
    }

    @Test
    public void packageListedOnlyInTheAppSettingsDoesNotPassTheLicenceCheck() {
        assertFalse(config.checkPackageValid(context, context.getPackageName()));
        config.update(new SdkConfigData());
        assertFalse(config.checkPackageValid(context, context.getPackageName()));
    }
}
