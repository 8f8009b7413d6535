package com.velretia.stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the replacement server for running the app here: the interaction tab's topic list (the
 * topics of TopicData, as the app's Theme).
 */
public class ThemeRoutes implements Router.Routes {

    @Override
    public void register(Router router) {
        router.get("hd/{typeId}/0.json", ThemeRoutes::list);
    }

    /** The topics of typeId, or all of them for "0". */
    static Object list(Request request) {
        String typeId = request.var("typeId");
        List<Reply> themes = new ArrayList<>();
        for (TopicData.Topic topic : TopicData.get().list) {
            if (typeId.equals("0") || typeId.equals(topic.typeId)) {
                themes.add(TopicData.theme(topic));
            }
        }
        return Reply.ok().with("data", themes);
    }
}
