package com.velretia.stubserver;

/**
 * Part of the replacement server for running the app here: the mine tab's points and daily sign-in
 * (the user's integral, earned through PointsRoutes).
 */
public class MineRoutes implements Router.Routes {

    @Override
    public void register(Router router) {
        router.get("own/own_integral", MineRoutes::integral);
        router.get("own/user_sign", MineRoutes::sign);
    }

    static Object integral(Request request) {
        String userId = request.userId();
        boolean signed = PointsRoutes.data().today(userId).containsKey("user_sign");
        return Reply.ok().with("data", new Reply().with("integral", Users.get().byId(userId).integral)
                .with("is_sign", signed ? 1 : 0));
    }

    /** Once a day: the sign-in task's points to the user's integral. */
    static Object sign(Request request) {
        int added = PointsRoutes.earn(request.userId(), "user_sign");
        if (added == 0) {
            throw new Reply.Failure(1, "今天已经签过到了");
        }
        return Reply.ok().with("msg", "签到成功，积分+" + added)
                .with("tommorow_point", String.valueOf(added));
    }
}
