/*
 * Posts one image file to a picture-translation endpoint on a new thread and hands the raw
 * response text to a callback. Languages, modes and a signature travel as URL query parameters,
 * the image as a one-part multipart/form-data body. setConfig must come before trans, since post
 * reads every setting from that Config.
 */
package com.fenriza.homeworkmaster.translate;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Random;

/**
 * Client of the picture-translation API. The address is the system property
 * "pictranslate.url", by default the real service.
 */
public class PicTranslate {
    public static final String URL_PROPERTY = "pictranslate.url";
    private static final String DEFAULT_URL = "https://fanyi-api.baidu.com/api/trans/sdk/picture";
    private static final String CUID = "APICUID";
    private static final String MAC = "mac";
    private Config config;

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Posts the picture off the main thread; the callback gets the response body.
     */
    public void trans(final HttpStringCallback callback) {
        // A new thread per call; onSuccess and onFailure both run on it, so views must be touched
        // only after switching to the main thread. An exception thrown by onSuccess is also caught
        // and passed to onFailure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(post());
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }
        }).start();
    }

    private String post() throws Exception {
        byte[] image;
        // The whole file is read into memory, since its MD5 enters the signature before the body
        // is sent.
        try (InputStream in = new FileInputStream(config.picPath)) {
            image = read(in);
        }
        String salt = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
        // Hashes the image's MD5 hex rather than its bytes, joined with the id, salt, fixed cuid
        // and mac, and the secret key.
        String sign = md5((config.appId + md5(image) + salt + CUID + MAC + config.secretKey).getBytes("UTF-8"));
        String query = "from=" + config.from + "&to=" + config.to + "&appid=" + URLEncoder.encode(config.appId, "UTF-8")
                + "&salt=" + salt + "&cuid=" + CUID + "&mac=" + MAC + "&version=3&paste=" + config.paste
                + "&erase=" + config.erase + "&sign=" + sign;
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty(URL_PROPERTY, DEFAULT_URL) + "?" + query).openConnection();
        // The boundary is the salt digits after four dashes; the CRLFs below frame the multipart
        // part and its closing line.
        String boundary = "----" + salt;
        connection.setDoOutput(true);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"image.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            out.write(image);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(read(in), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    public static String md5(byte[] bytes) throws Exception {
        // The positive BigInteger drops leading zero bytes, so %032x pads them back: a digest
        // starting 0x0a would otherwise print only 31 digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
