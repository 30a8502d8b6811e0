package com.cyvebex.server;

import com.a.a.a.Tool;
import com.a.a.b.Security;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's servers (not part of this build), on 127.0.0.1; start() points the
 * system property sdk.host at it. It serves the promotion API (act 98 answers the push list that
 * setPushList gives, acts 101, 102 and 103 are recorded in stats as "act topackname"), the
 * promotion page, and the pay gateway's verify (act 102), which checks a purchase's signature
 * against its signed data. Requests and answers use the SDK's encoding (Tool.getStringForEncrypt).
 */
public class SdkServer {
    private static SdkServer sServer;

    public final List<String> stats = Collections.synchronizedList(new ArrayList<String>());
    private volatile JSONObject mPushData = null;

    public static synchronized SdkServer start() throws IOException {
        if (sServer == null) {
            sServer = new SdkServer();
        }
        return sServer;
    }

    private SdkServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/popularize/api.php", new Handler() {
            @Override
            String answer(Map<String, String> query) throws Exception {
                return Tool.getStringForEncrypt(promotion(query).toString());
            }
        });
        server.createContext("/popularize/page.php", new Handler() {
            @Override
            String answer(Map<String, String> query) {
                return "<html><body><h1>" + query.get("to") + "</h1></body></html>";
            }
        });
        server.createContext("/sdkaccount/wwwsdk/gateway.php", new Handler() {
            @Override
            String answer(Map<String, String> query) throws Exception {
                JSONObject data = new JSONObject(Tool.getStringForDecode(query.get("data")));
                boolean valid = Tool.getStringForDecode(query.get("act")).equals("102")
                        && Security.verifyPurchase(data.getString("signedData"), data.getString("signature"));
                return Tool.getStringForEncrypt(new JSONObject().put("data", valid).toString());
            }
        });
        server.start();
        System.setProperty("sdk.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** The apps to promote and their weights; null answers act 98 with status 0. */
    public void setPushList(JSONArray pushlist, JSONArray weight) throws Exception {
        mPushData = pushlist == null ? null : new JSONObject().put("pushlist", pushlist).put("weight", weight);
    }

    private JSONObject promotion(Map<String, String> query) throws Exception {
        String act = query.get("act");
        String data = query.get("data");
        if (!act.matches("\\d+")) {
            act = Tool.getStringForDecode(act);
            data = Tool.getStringForDecode(data);
        }
        if (act.equals("98")) {
            JSONObject pushData = mPushData;
            return pushData == null ? new JSONObject().put("status", 0)
                    : new JSONObject().put("status", 1).put("data", pushData);
        }
        stats.add(act + " " + new JSONObject(data).optString("topackname"));
        return new JSONObject().put("status", 1);
    }

    private abstract static class Handler implements HttpHandler {
        abstract String answer(Map<String, String> query) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> query = new HashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            byte[] body;
            int status = 200;
            try {
                body = answer(query).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                body = e.toString().getBytes(StandardCharsets.UTF_8);
                status = 400;
            }
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
