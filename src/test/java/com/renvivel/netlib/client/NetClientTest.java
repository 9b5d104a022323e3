package com.renvivel.netlib.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvivel.netlib.base.NetCallback;
import com.sun.net.httpserver.HttpServer;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.net.request.HttpRequest;
import com.teltenix.stub.AdPlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NetClientTest {
    private AdPlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdPlatformServer(AdPlatformServer.AD_FILES, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the callbacks come on the main thread). */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void adRequestReachesCallbackWithBeanOrVastText() throws Exception {
        final BootAdBean[] boot = new BootAdBean[1];
        final String[] vast = new String[1];
        HttpClient.execute(RuntimeEnvironment.getApplication(), new NetRequest(server.getBaseUrl() + "/json/app/boot"),
                new NetCallback<BootAdBean>() {
                    @Override
                    public void handleSuccess(BootAdBean data) {
                        boot[0] = data;
                    }
                });
        HttpClient.execute(RuntimeEnvironment.getApplication(), new NetRequest(server.getBaseUrl() + "/app/player"), new NetCallback<String>() {
            @Override
            public void handleSuccess(String data) {
                vast[0] = data;
            }
        });
        await(() -> boot[0] != null && vast[0] != null);

        assertEquals("1", boot[0].data.type);
        assertEquals(server.getBaseUrl() + "/creative/blank.png", boot[0].data.url);
        assertTrue(vast[0].contains("<VAST") && vast[0].contains(server.getBaseUrl() + "/creative/video5s.mp4"));
    }

    @Test
    public void failuresReachFailurePathWithHttpAndBizCodes() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/down", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.createContext("/biz", exchange -> {
            byte[] body = "{\"err_code\":5001,\"err_msg\":\"no ad\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String base = "http://127.0.0.1:" + failing.getAddress().getPort();
        final int[][] codes = new int[3][];
        String[] urls = {base + "/down", base + "/biz", "http://127.0.0.1:" + closedPort + "/json/app/boot"};
        for (int i = 0; i < urls.length; i++) {
            final int index = i;
            HttpClient.execute(null, new NetRequest(urls[i]), new NetCallback<BootAdBean>() {
                @Override
                public void handleFailure(int httpCode, int bizCode, String desc, Throwable throwable, String url) {
                    codes[index] = new int[]{httpCode, bizCode};
                }
            });
        }
        try {
            await(() -> codes[0] != null && codes[1] != null && codes[2] != null);
        } finally {
            failing.stop(0);
        }

        assertEquals(503, codes[0][0]);
        assertEquals(200, codes[1][0]);
        assertEquals(5001, codes[1][1]);
        assertEquals(0, codes[2][0]);
    }

    @Test
    public void trackingGetReachesServerLog() throws Exception {
        com.renvivel.netlib.http.HttpClient.send(new HttpRequest().setMethod(1).setUrl(server.getBaseUrl() + "/t/imp?ev=start"), null);
        await(() -> !server.getRequests().isEmpty());

        AdPlatformServer.LoggedRequest logged = server.getRequests().get(0);
        assertEquals("GET", logged.method);
        assertEquals("/t/imp", logged.path);
        assertEquals("start", logged.query.get("ev"));
    }
}
