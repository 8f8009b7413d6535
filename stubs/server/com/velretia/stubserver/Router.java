package com.velretia.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement server for running the app here: the routes of one host. A route is a
 * method and a path pattern below the host's base path, where {name} stands for one path segment
 * (e.g. "news/detail/{id}.json"). A route answers with an object that goes out as Gson JSON, a
 * Reply.Raw that goes out as it is, or a thrown Reply.Failure that goes out as {error, msg}.
 * A request that carries "sign" and "rqst" (the ciku API's TokenUtil) must be signed right.
 */
public class Router implements HttpHandler {
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** One area's endpoints (e.g. StartRoutes), registered on its host's router. */
    public interface Routes {
        void register(Router router);
    }

    private static final Gson gson = new Gson();
    private final String base;
    private final List<Entry> routes = new ArrayList<>();

    /** base: the path that every route of this host starts with, e.g. "/v2/". */
    public Router(String base) {
        this.base = base;
    }

    public Router add(Routes area) {
        area.register(this);
        return this;
    }

    public void get(String pattern, Route route) {
        add("GET", pattern, route);
    }

    public void post(String pattern, Route route) {
        add("POST", pattern, route);
    }

    private void add(String method, String pattern, Route route) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder(Pattern.quote(base));
        Matcher var = Pattern.compile("\\{(\\w+)\\}").matcher(pattern);
        int last = 0;
        while (var.find()) {
            regex.append(Pattern.quote(pattern.substring(last, var.start()))).append("([^/]+?)");
            names.add(var.group(1));
            last = var.end();
        }
        regex.append(Pattern.quote(pattern.substring(last)));
        routes.add(new Entry(method, Pattern.compile(regex.toString()), names, route));
    }

    private static class Entry {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Route route;

        Entry(String method, Pattern pattern, List<String> names, Route route) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.route = route;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        for (Entry entry : routes) {
            Matcher matcher = entry.pattern.matcher(path);
            if (entry.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                Request request = new Request(exchange, base);
                for (int i = 0; i < entry.names.size(); i++) {
                    request.vars.put(entry.names.get(i), matcher.group(i + 1));
                }
                reply(exchange, request, entry.route);
                return;
            }
        }
        StubServer.send(exchange, 404, "text/plain",
                ("no route " + exchange.getRequestMethod() + " " + path).getBytes(StandardCharsets.UTF_8));
    }

    private void reply(HttpExchange exchange, Request request, Route route) throws IOException {
        Object answer;
        try {
            checkSign(request);
            answer = route.answer(request);
        } catch (Reply.Failure failure) {
            answer = new Reply().with("error", failure.code).with("msg", failure.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StubServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer instanceof Reply.Raw) {
            StubServer.send(exchange, 200, ((Reply.Raw) answer).type, ((Reply.Raw) answer).bytes);
        } else {
            StubServer.send(exchange, 200, "application/json; charset=utf-8",
                    gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The MD5 of "key=value&" over the other parameters sorted by key, then "rqst=<rqst>". */
    private static void checkSign(Request request) {
        String sign = request.param("sign");
        if (sign == null) {
            return;
        }
        Map<String, String> params = new TreeMap<>(request.query);
        params.putAll(request.form);
        params.remove("sign");
        String rqst = params.remove("rqst");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("rqst=").append(rqst);
        if (!sign.equals(Request.md5(text.toString()))) {
            throw new Reply.Failure(-1, "签名错误");
        }
    }
}
