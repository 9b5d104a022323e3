/*
 * Stand-in for the ad platform's server (the SDK's adHost and liveHost), which can't be had here.
 * A JDK com.sun.net.httpserver server on 127.0.0.1 and a free port: it answers the SDK's ad paths
 * from the ad files beside this class (stubs/com/teltenix/stub; /app/player from player-<ptype>.xml where
 * one exists for the kind of ad the request names, /m/page from page-<aid>.xml where one exists for the
 * ad position it names), with "{{HOST}}" in them replaced by
 * its own address, serves the creatives those files name (and /creative/app.apk, the app file packed by
 * build-resources.sh), answers any other path (tracking pixels,
 * stats and conversion pixels) with 200 and an empty body, and logs every request.
 * Command line: java -cp target/classes com.teltenix.stub.AdPlatformServer [port] [ad files dir]
 */
package com.teltenix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AdPlatformServer {
    /** The ad files, relative to the project root. */
    public static final File AD_FILES = new File("stubs/com/teltenix/stub");

    /** Ad path -> ad file answering it. */
    private static final String[][] AD_PATHS = {
            {"/json/app/boot", "boot.json"},
            {"/app/player", "player.xml"},
            {"/app/live", "player.xml"},
            {"/off/player", "player.xml"},
            {"/app/reward", "reward.xml"},
            {"/m/page", "page.xml"},
            {"/player/loading", "loading.json"},
    };
    private static final Pattern VIDEO = Pattern.compile("/creative/video(\\d+)s\\.mp4");
    /** The kind of ad a player request names: "ptype" in its "p" parameter. */
    private static final Pattern PTYPE = Pattern.compile("\"ptype\"\\s*:\\s*\"(\\w+)\"");
    /** The ad position a page request names: the first of "aids" in its "m". */
    private static final Pattern AIDS = Pattern.compile("\"aids\"\\s*:\\s*\\[(\\d+)");

    /** One request as the server saw it. */
    public static final class LoggedRequest {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;

        LoggedRequest(String method, String path, Map<String, String> query, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
        }

        @Override
        public String toString() {
            return method + " " + path + " query=" + query + " form=" + form;
        }
    }

    private final File adFiles;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<LoggedRequest> requests = Collections.synchronizedList(new ArrayList<LoggedRequest>());
    private final byte[] png = blankPng(320, 180);
    private final byte[] h5Zip = h5Zip();

    /** Starts the server on 127.0.0.1 and the given port (0: a free one). */
    public AdPlatformServer(File adFiles, int port) throws IOException {
        this.adFiles = adFiles;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** @return http://127.0.0.1:port */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** @return a copy of the request log, oldest first */
    public List<LoggedRequest> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            form = decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        }
        LoggedRequest logged = new LoggedRequest(exchange.getRequestMethod(), path,
                decode(exchange.getRequestURI().getRawQuery()), form);
        requests.add(logged);
        System.out.println("[stand-in] " + logged);

        byte[] body = new byte[0];
        String type = "text/plain";
        Matcher video = VIDEO.matcher(path);
        if (video.matches()) {
            body = mp4(Integer.parseInt(video.group(1)));
            type = "video/mp4";
        } else if (path.equals("/creative/blank.png")) {
            body = png;
            type = "image/png";
        } else if (path.equals("/creative/h5.zip")) {
            body = h5Zip;
            type = "application/zip";
        } else if (path.equals("/creative/app.apk")) {
            body = readAll(AdPlatformServer.class.getResourceAsStream("app.apk"));
            type = "application/vnd.android.package-archive";
        } else if (path.equals("/landing.html")) {
            body = ("<html><head><title>Stand-in landing page</title></head><body><h1>Landing page</h1>"
                    + "<a href=\"/creative/app.apk\">Download the app</a></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        } else {
            for (String[] adPath : AD_PATHS) {
                if (!adPath[0].equals(path)) {
                    continue;
                }
                File file = new File(adFiles, adPath[1]);
                // a variant of the file for what the request names: page-<aid>.xml, player-<ptype>.xml
                Matcher variant = (adPath[1].equals("page.xml") ? AIDS : PTYPE).matcher(logged.query.toString() + logged.form);
                File named = variant.find() ? new File(adFiles, adPath[1].replace(".", "-" + variant.group(1) + ".")) : file;
                if (named.isFile()) {
                    file = named;
                }
                if (file.isFile()) {
                    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    body = text.replace("{{HOST}}", "127.0.0.1:" + server.getAddress().getPort())
                            .getBytes(StandardCharsets.UTF_8);
                    type = adPath[1].endsWith(".json") ? "application/json" : "text/xml";
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> decode(String encoded) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return values;
    }

    /** A grey RGB PNG of the given size. */
    private static byte[] blankPng(int width, int height) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            java.util.Arrays.fill(row, (byte) 0xE0);
            row[0] = 0; // filter: none
            for (int y = 0; y < height; y++) {
                zip.write(row);
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8 bit, RGB, deflate, no filter set, no interlace
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        pngChunk(png, "IHDR", header.toByteArray());
        pngChunk(png, "IDAT", raw.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** An mp4 of an ftyp and a moov whose mvhd gives the duration (timescale 1000) and whose trak's tkhd gives 1280x720. */
    private static byte[] mp4(int seconds) throws IOException {
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(mvhd);
        m.writeInt(0);              // version 0, flags
        m.writeInt(0);              // creation time
        m.writeInt(0);              // modification time
        m.writeInt(1000);           // timescale
        m.writeInt(seconds * 1000); // duration
        m.writeInt(0x00010000);     // rate 1.0
        m.writeShort(0x0100);       // volume 1.0
        m.write(new byte[10]);      // reserved
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : matrix) {
            m.writeInt(v);
        }
        m.write(new byte[24]);      // pre-defined
        m.writeInt(1);              // next track id
        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(tkhd);
        t.writeInt(3);              // version 0, flags: enabled, in movie
        t.writeInt(0);              // creation time
        t.writeInt(0);              // modification time
        t.writeInt(1);              // track id
        t.writeInt(0);              // reserved
        t.writeInt(seconds * 1000); // duration
        t.write(new byte[16]);      // reserved, layer, alternate group, volume, reserved
        for (int v : matrix) {
            t.writeInt(v);
        }
        t.writeInt(1280 << 16);     // width 16.16
        t.writeInt(720 << 16);      // height 16.16
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        byte[] ftyp = {'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'i', 's', 'o', '2', 'm', 'p', '4', '1'};
        out.writeInt(8 + ftyp.length);
        out.writeBytes("ftyp");
        out.write(ftyp);
        out.writeInt(8 + 8 + mvhd.size() + 8 + 8 + tkhd.size());
        out.writeBytes("moov");
        out.writeInt(8 + mvhd.size());
        out.writeBytes("mvhd");
        out.write(mvhd.toByteArray());
        out.writeInt(8 + 8 + tkhd.size());
        out.writeBytes("trak");
        out.writeInt(8 + tkhd.size());
        out.writeBytes("tkhd");
        out.write(tkhd.toByteArray());
        return file.toByteArray();
    }

    /** The H5 creative: a zip holding index.html. */
    private static byte[] h5Zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(("<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Stand-in H5 ad</title></head>"
                    + "<body style=\"margin:0;background:#e0e0e0\"><h1>H5 ad</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File adFiles = args.length > 1 ? new File(args[1]) : AD_FILES;
        AdPlatformServer server = new AdPlatformServer(adFiles, port);
        System.out.println("Stand-in ad platform at " + server.getBaseUrl() + " (ad files: " + adFiles.getAbsolutePath() + ")");
    }
}
