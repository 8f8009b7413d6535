package com.velretia.stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server for running the app here: the mine tab's points, daily sign-in
 * and unread message count (section "mine" of data.json).
 */
public class MineRoutes implements Router.Routes {

    @Override
    public void register(Router router) {
        router.get("own/own_integral", MineRoutes::integral);
        router.get("own/user_sign", MineRoutes::sign);
        router.get("msg/check", MineRoutes::unread);
    }

    static Data data() {
        return State.get().section("mine", Data.class);
    }

    static Object integral(Request request) {
        String userId = request.userId();
        Data data = data();
        boolean signed = LocalDate.now().toString().equals(data.signed.get(userId));
        return Reply.ok().with("data", new Reply().with("integral", data.points.getOrDefault(userId, 0))
                .with("is_sign", signed ? 1 : 0));
    }

    /** Once a day: signPoints to the user's points. */
    static Object sign(Request request) {
        String userId = request.userId();
        Data data = data();
        String today = LocalDate.now().toString();
        if (today.equals(data.signed.get(userId))) {
            throw new Reply.Failure(1, "今天已经签过到了");
        }
        data.signed.put(userId, today);
        data.points.merge(userId, data.signPoints, Integer::sum);
        return Reply.ok().with("msg", "签到成功，积分+" + data.signPoints)
                .with("tommorow_point", String.valueOf(data.signPoints));
    }

    /** The user's unread messages counted by type. */
    static Object unread(Request request) {
        String userId = request.userId();
        Map<String, Integer> counts = new HashMap<>();
        int total = 0;
        for (Message message : data().messages) {
            if (message.userId.equals(userId) && !message.read) {
                counts.merge(message.type, 1, Integer::sum);
                total++;
            }
        }
        return Reply.ok().with("unread", new Reply().with("comment", counts.getOrDefault("comment", 0))
                .with("mine", counts.getOrDefault("mine", 0))
                .with("system", counts.getOrDefault("system", 0))
                .with("total", total));
    }

    public static class Data {
        public int signPoints;
        /** User id to points. */
        public Map<String, Integer> points = new HashMap<>();
        /** User id to the day (yyyy-MM-dd) of the last sign-in. */
        public Map<String, String> signed = new HashMap<>();
        public List<Message> messages = new ArrayList<>();
    }

    public static class Message {
        public String id;
        public String userId;
        /** "comment", "mine" or "system". */
        public String type;
        public boolean read;
    }
}
