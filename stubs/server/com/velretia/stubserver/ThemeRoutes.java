package com.velretia.stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the replacement server for running the app here: the interaction tab's topics (section
 * "themes" of data.json, field names as the app's Theme).
 */
public class ThemeRoutes implements Router.Routes {

    @Override
    public void register(Router router) {
        router.get("hd/{typeId}/0.json", ThemeRoutes::list);
    }

    /** The topics of typeId, or all of them for "0". */
    static Object list(Request request) {
        String typeId = request.var("typeId");
        List<Theme> themes = new ArrayList<>();
        for (Theme theme : State.get().section("themes", Theme[].class)) {
            if (typeId.equals("0") || typeId.equals(theme.type)) {
                themes.add(theme);
            }
        }
        return Reply.ok().with("data", themes);
    }

    public static class Theme {
        public String id;
        public String title;
        public String img_url;
        public String join_count;
        /** "1" a topic (话题). */
        public String type;
    }
}
