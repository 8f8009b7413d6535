package com.velretia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for WeChat's sign-in web API (api.weixin.qq.com, not rebuilt), answering as WeChat does
 * for a user who agrees: sns/oauth2/access_token gives an open id derived from the app id and code
 * and a token that belongs to it; sns/userinfo gives that open id's profile, or errcode 40001 for a
 * token of another open id. Register with StubServer.host("api.weixin.qq.com", new WeChatHost()).
 */
public class WeChatHost implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        String path = exchange.getRequestURI().getPath();
        String body;
        // Unlike WeChat, which takes each code only once and checks the app's secret, this stub
        // ignores secret and grant_type and gives the same open id and token for the same appid
        // and code every time.
        if (path.equals("/sns/oauth2/access_token") && query.containsKey("code")) {
            String openid = hash(query.get("appid") + ":" + query.get("code"));
            body = "{\"access_token\":\"" + hash(openid) + "\",\"expires_in\":7200,\"openid\":\"" + openid
                    + "\",\"scope\":\"snsapi_userinfo\"}";
        } else if (path.equals("/sns/userinfo") && hash(query.get("openid")).equals(query.get("access_token"))) {
            String openid = query.get("openid");
            body = "{\"openid\":\"" + openid + "\",\"nickname\":\"wx_" + openid.substring(0, 8)
                    + "\",\"headimgurl\":\"http://wx.qlogo.cn/mmopen/" + openid + "/0\"}";
        } else {
            body = "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}";
        }
        StubServer.send(exchange, 200, "application/json", body.getBytes("UTF-8"));
    }

    private static String hash(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}
