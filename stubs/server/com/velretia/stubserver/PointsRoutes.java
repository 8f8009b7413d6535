package com.velretia.stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server for running the app here: points (the task center and the points
 * that tasks add, kept as the users' integral) and the gift shop where they are spent, with each
 * user's exchange record. Data: section "points" of data.json.
 */
public class PointsRoutes implements Router.Routes {

    @Override
    public void register(Router router) {
        router.get("own/task_center", PointsRoutes::taskCenter);
        router.post("integral/add_user_integral", PointsRoutes::addIntegral);
        router.get("shop/gift_list", PointsRoutes::giftList);
        router.get("shop/gift_detail", PointsRoutes::giftDetail);
        router.post("shop/gift_exchange", PointsRoutes::exchange);
        router.post("own/exchange_record", PointsRoutes::exchangeRecord);
    }

    public static Data data() {
        return State.get().section("points", Data.class);
    }

    /** Each task: the points earned today (daily_value) out of the most it gives a day. */
    static Object taskCenter(Request request) {
        Map<String, Integer> today = data().today(request.userId());
        List<Reply> list = new ArrayList<>();
        for (Task task : data().tasks) {
            list.add(new Reply().with("operation_en", task.operation_en)
                    .with("daily_value", today.getOrDefault(task.operation_en, 0))
                    .with("max_value", task.max_value));
        }
        return Reply.ok().with("data", list);
    }

    static Object addIntegral(Request request) {
        int added = earn(request.userId(), request.param("type"));
        if (added == 0) {
            throw new Reply.Failure(-1, "今日该任务积分已满");
        }
        return Reply.ok().with("msg", "积分+" + added);
    }

    /**
     * One action of a task by the user: its points go to the user's integral, as far as the
     * task's daily most allows. Returns the points added.
     */
    public static int earn(String userId, String operation) {
        Task task = null;
        for (Task each : data().tasks) {
            if (each.operation_en.equals(operation)) {
                task = each;
            }
        }
        if (task == null) {
            throw new Reply.Failure(-1, "任务不存在");
        }
        Map<String, Integer> today = data().today(userId);
        int earned = today.getOrDefault(operation, 0);
        int added = Math.min(task.value, task.max_value - earned);
        if (added <= 0) {
            return 0;
        }
        today.put(operation, earned + added);
        Users.get().byId(userId).integral += added;
        return added;
    }

    static Object giftList(Request request) {
        return Reply.ok().with("list", data().gifts);
    }

    static Object giftDetail(Request request) {
        return Reply.ok().with("data", data().gift(request.param("gift_id")));
    }

    /** The gift's cost comes off the user's points and one off its amount; the exchange is recorded. */
    static Object exchange(Request request) {
        Users.User user = Users.get().byId(request.userId());
        Gift gift = data().gift(request.param("giftid"));
        int cost = Integer.parseInt(gift.cost);
        if (Integer.parseInt(gift.amount) <= 0) {
            throw new Reply.Failure(-1, "礼品已兑完");
        }
        if (user.integral < cost) {
            throw new Reply.Failure(-1, "积分不足");
        }
        user.integral -= cost;
        gift.amount = String.valueOf(Integer.parseInt(gift.amount) - 1);
        Exchange exchange = new Exchange();
        exchange.title = gift.title;
        exchange.cost = gift.cost;
        exchange.apply_time = System.currentTimeMillis() / 1000;
        exchange.default_pic_url = gift.pic_url;
        exchange.name = request.param("name");
        exchange.mobile = request.param("mobile");
        exchange.address = request.param("address");
        data().exchanges.computeIfAbsent(user.id, id -> new ArrayList<>()).add(0, exchange);
        return Reply.ok().with("msg", "兑换成功");
    }

    /** The user's exchanges, newest first, and what they cost in all. */
    static Object exchangeRecord(Request request) {
        List<Exchange> list = data().exchanges.getOrDefault(request.userId(), new ArrayList<>());
        int total = 0;
        for (Exchange exchange : list) {
            total += Integer.parseInt(exchange.cost);
        }
        return Reply.ok().with("data", new Reply().with("toltal_cost", total).with("list", list));
    }

    public static class Data {
        public List<Task> tasks;
        public List<Gift> gifts;
        /** User id to day (yyyy-MM-dd) to task to the points earned. */
        public Map<String, Map<String, Map<String, Integer>>> earned = new HashMap<>();
        /** User id to exchanges, newest first. */
        public Map<String, List<Exchange>> exchanges = new HashMap<>();

        Map<String, Integer> today(String userId) {
            return earned.computeIfAbsent(userId, id -> new HashMap<>())
                    .computeIfAbsent(LocalDate.now().toString(), day -> new HashMap<>());
        }

        Gift gift(String id) {
            for (Gift gift : gifts) {
                if (gift.id.equals(id)) {
                    return gift;
                }
            }
            throw new Reply.Failure(-1, "礼品不存在");
        }
    }

    public static class Task {
        public String operation_en;
        /** Points of one action. */
        public int value;
        /** The most the task gives a day. */
        public int max_value;
    }

    /** The app's Gift. */
    public static class Gift {
        public String id;
        public String title;
        public String cost;
        public String amount;
        public String pic_url;
        public String intro;
        public String rules;
    }

    /** The app's Record2, with the contact it was sent to. */
    public static class Exchange {
        public String title;
        public String cost;
        public long apply_time;
        public String default_pic_url;
        public String name;
        public String mobile;
        public String address;
    }
}
