/*
 * Sends one text query to a translation HTTP endpoint as a signed GET and parses the whole reply
 * as JSON. Each call draws a fresh random salt, and the signature covers the app id, the raw
 * query, the salt and the secret key.
 */
package com.fenriza.homeworkmaster.tran;

import com.fenriza.homeworkmaster.translate.PicTranslate;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.Scanner;

/**
 * Client of the text-translation API. The address is the system property "transapi.url", by
 * default the real service.
 */
public class TransApi {
    public static final String URL_PROPERTY = "transapi.url";
    private static final String DEFAULT_URL = "https://fanyi-api.baidu.com/api/trans/vip/translate";
    private final String appid;
    private final String securityKey;

    public TransApi(String appid, String securityKey) {
        this.appid = appid;
        this.securityKey = securityKey;
    }

    /**
     * The answer's JSON, or null when the service cannot be reached.
     */
    public JSONObject getTransResult(String query, String from, String to) throws UnsupportedEncodingException {
        String salt = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
        try {
            // The unencoded query is signed while the URL carries it encoded; the MD5 comes as 32
            // lowercase hex digits.
            String sign = PicTranslate.md5((appid + query + salt + securityKey).getBytes("UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(URL_PROPERTY, DEFAULT_URL)
                    + "?q=" + URLEncoder.encode(query, "UTF-8") + "&from=" + from + "&to=" + to
                    + "&appid=" + URLEncoder.encode(appid, "UTF-8") + "&salt=" + salt + "&sign=" + sign).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter makes the whole stream one token; an empty body makes next()
                // throw, which ends in null below.
                return new JSONObject(scanner.useDelimiter("\\A").next());
            } finally {
                connection.disconnect();
            }
        } catch (UnsupportedEncodingException e) {
            // Encoding errors go to the caller; any other failure, such as a timeout, an HTTP
            // error status or invalid JSON, reaches the next catch and returns null.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
