package com.velretia.stubserver;

import java.util.List;
import java.util.function.Function;

/**
 * Part of the replacement server for running the app here: one page of a list, the way the app
 * pages: the items after the one whose id is bottomID (from the start for "0", null or an id not
 * in the list), and whether more follow.
 */
public class Page<T> {
    public final List<T> items;
    public final boolean hasMore;
    private final Function<T, String> id;

    public Page(List<T> all, Function<T, String> id, String bottomID, int size) {
        this.id = id;
        int start = 0;
        for (int i = 0; i < all.size(); i++) {
            if (id.apply(all.get(i)).equals(bottomID)) {
                start = i + 1;
            }
        }
        int end = Math.min(all.size(), start + size);
        items = all.subList(start, end);
        hasMore = end < all.size();
    }

    /** The bottomID of the next page. */
    public String lastId() {
        return items.isEmpty() ? "0" : id.apply(items.get(items.size() - 1));
    }
}
