package com.velretia.stubserver;

import java.io.IOException;

/**
 * Part of the replacement server for running the app here: starts it and says which handler
 * stands for which host. Each area's routes are added to its host's router here.
 */
public class Hosts {
    private static boolean started;

    /** Starts the server once (JVM proxy setting included) with every host's handler. */
    public static synchronized void start() throws IOException {
        StubServer.start();
        if (started) {
            return;
        }
        StubServer.host("test-api.example", new Router("/v2/")
                .add(new StartRoutes())
                .add(new AccountRoutes())
                .add(new TopicRoutes())
                .add(new VideoRoutes())
                .add(new ThemeRoutes())
                .add(new MineRoutes())
                .add(new ReadingRoutes())
                .add(new PointsRoutes())
                .add(new CashRoutes())
                .add(new MessageRoutes()));
        StubServer.host("test-newsapi.example", new Router("/").add(StartRoutes::agreementHost));
        StubServer.host("ciku-api.example", new Router("/").add(new CikuRoutes()));
        StubServer.host("api.m.sm.cn", new Router("/").add(CikuRoutes::keywordService));
        StubServer.host("wordlist.example", new Router("/").add(CikuRoutes::wordList));
        StubServer.host("tuku-api.example", new Router("/")
                .add(new TukuRoutes()));
        StubServer.host("api.weixin.qq.com", new WeChatHost());
        for (String host : State.get().section("imageHosts", String[].class)) {
            StubServer.host(host, Images::serve);
        }
        started = true;
    }
}
