package com.velretia.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server for running the app here: each user's messages (replies to
 * their comments, notices about them, system notices), paged, with what was read and the unread
 * counts. Data: section "messages" of data.json.
 */
public class MessageRoutes implements Router.Routes {

    @Override
    public void register(Router router) {
        router.post("msg/comment", request -> page(request, "comment"));
        router.post("msg/mine", request -> page(request, "mine"));
        router.post("msg/system", request -> page(request, "system"));
        router.post("msg/read", MessageRoutes::read);
        router.get("msg/check", MessageRoutes::check);
    }

    public static Data data() {
        return State.get().section("messages", Data.class);
    }

    /** The page after bottomID of one kind of the user's messages, newest first. */
    static Object page(Request request, String kind) {
        String count = request.param("count");
        Page<Message> page = new Page<>(data().of(request.userId(), kind), message -> message.id,
                request.param("bottomID"), count == null ? data().pageSize : Integer.parseInt(count));
        List<Message> list = page.items;
        return Reply.ok().with("firstkey", list.isEmpty() ? "" : list.get(0).id)
                .with("hasMore", page.hasMore ? 1 : 0)
                .with("lastkey", page.lastId())
                .with("list", list);
    }

    /** ids: the message ids read, comma separated. */
    static Object read(Request request) {
        List<String> ids = Arrays.asList(request.param("ids").split(","));
        for (List<Message> list : data().users.getOrDefault(request.userId(), new HashMap<>()).values()) {
            for (Message message : list) {
                if (ids.contains(message.id)) {
                    message.read = 1;
                }
            }
        }
        return Reply.ok();
    }

    static Object check(Request request) {
        String userId = request.userId();
        int comment = unread(userId, "comment");
        int mine = unread(userId, "mine");
        int system = unread(userId, "system");
        return Reply.ok().with("unread", new Reply().with("comment", comment).with("mine", mine)
                .with("system", system).with("total", comment + mine + system));
    }

    private static int unread(String userId, String kind) {
        int count = 0;
        for (Message message : data().of(userId, kind)) {
            count += message.read == 0 ? 1 : 0;
        }
        return count;
    }

    public static class Data {
        public int pageSize;
        /** User id to kind (comment, mine, system) to messages, newest first. */
        public Map<String, Map<String, List<Message>>> users = new HashMap<>();

        List<Message> of(String userId, String kind) {
            return users.computeIfAbsent(userId, id -> new HashMap<>()).computeIfAbsent(kind, k -> new ArrayList<>());
        }
    }

    /** The app's MsgComment (time in milliseconds). */
    public static class Message {
        public String id;
        public int read;
        public long time;
        public int type;
        public int mod;
        public JsonObject fromUser;
        public JsonObject data;
    }
}
