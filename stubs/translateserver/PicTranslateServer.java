// Stand-in for the picture-translation server, which cannot be reached from here: a small HTTP
// server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that checks the request's sign and
// answers error_code "0" with data.pasteImg = the picture it received, or error_code 54001 for a
// wrong sign. Machine translation itself is not rebuilt. Point the app at it with the system
// property "pictranslate.url" (see PicTranslate).
package translateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class PicTranslateServer {
    private final String appId;
    private final String secretKey;
    private final HttpServer server;
    /** The query fields of the last request. */
    public volatile Map<String, String> lastParams;

    public PicTranslateServer(String appId, String secretKey) throws IOException {
        this.appId = appId;
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/trans/sdk/picture", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /** Starts serving and returns the address to set as "pictranslate.url". */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/trans/sdk/picture";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        lastParams = params;
        byte[] image = imagePart(exchange);
        String json;
        if (image != null && appId.equals(params.get("appid")) && md5((appId + md5(image) + params.get("salt")
                + params.get("cuid") + params.get("mac") + secretKey).getBytes(StandardCharsets.UTF_8)).equals(params.get("sign"))) {
            json = "{\"error_code\":\"0\",\"error_msg\":\"success\",\"data\":{\"from\":\"" + params.get("from")
                    + "\",\"to\":\"" + params.get("to") + "\",\"pasteImg\":\"" + Base64.getEncoder().encodeToString(image) + "\"}}";
        } else {
            json = "{\"error_code\":\"54001\",\"error_msg\":\"Invalid Sign\"}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The bytes of the multipart body's single file part, or null. */
    private static byte[] imagePart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n");
        int end = body.lastIndexOf(boundary);
        return start < 0 || end < start ? null : body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
