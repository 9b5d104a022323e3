package com.teltenix.proxy.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.teltenix.proxy.AdProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdProxyImplTest {
    private static final byte[] MEDIA = "not really an mp4".getBytes();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String mediaUrl;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.mp4", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, MEDIA.length);
                OutputStream out = exchange.getResponseBody();
                out.write(MEDIA);
                out.close();
            }
        });
        server.start();
        mediaUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.mp4";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private AdProxy newProxy() {
        AdProxyImpl.ProxyConfig config = new AdProxyImpl.ProxyConfig();
        config.url = new File(folder.getRoot(), "proxy/ad").getAbsolutePath();
        AdProxy proxy = new AdProxyImpl(RuntimeEnvironment.getApplication(), config);
        proxy.process();
        return proxy;
    }

    private String waitForLocalFile(AdProxy proxy) throws InterruptedException {
        for (int i = 0; i < 100 && proxy.getProxyUrl(mediaUrl, true).equals(mediaUrl); i++) {
            Thread.sleep(50);
        }
        return proxy.getProxyUrl(mediaUrl, true);
    }

    @Test
    public void prefetchedMediaIsPlayedFromTheCacheFolder() throws Exception {
        AdProxy proxy = newProxy();
        assertEquals(mediaUrl, proxy.getProxyUrl(mediaUrl, true));
        assertEquals(0, proxy.getStatus());

        proxy.prefetch(Collections.singletonList(mediaUrl), new AdProxy.ProxyCallback() {
        });
        String local = waitForLocalFile(proxy);

        assertEquals(3, proxy.getStatus());
        assertArrayEquals(MEDIA, Files.readAllBytes(new File(local).toPath()));
        assertEquals(mediaUrl, proxy.getProxyUrl(mediaUrl, false));
        assertEquals(0, proxy.getStatus());
        proxy.reset();
    }

    @Test
    public void cachedMediaOutlivesTheProxyThatFetchedIt() throws Exception {
        AdProxy first = newProxy();
        first.prefetch(Collections.singletonList(mediaUrl), new AdProxy.ProxyCallback() {
        });
        String local = waitForLocalFile(first);
        first.reset();
        server.stop(0);

        AdProxy second = newProxy();
        assertEquals(local, second.getProxyUrl(mediaUrl, true));
        assertEquals(3, second.getStatus());
    }
}
