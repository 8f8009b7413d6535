package com.velretia.stubserver;

/**
 * Part of the replacement server for running the app here: the video tab's list (section
 * "videos" of data.json, field names as the app's YXVideo).
 */
public class VideoRoutes implements Router.Routes {

    @Override
    public void register(Router router) {
        router.get("video/netease_list", VideoRoutes::list);
    }

    static Object list(Request request) {
        return Reply.ok().with("data", State.get().section("videos", Video[].class));
    }

    public static class Video {
        public String vid;
        public String videoName;
        public String typeName;
        public String origUrl;
        public String snapshotUrl;
    }
}
