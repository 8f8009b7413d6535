/*
 * Keeps one lazily created cascade LiteOrm for yxnews_ciku.db and reads Class rows from it as a
 * flattened one-level tree. queryClass calls getLiteOrm first so the static field is set before it
 * is read directly.
 */
package com.velretia.model.ciku.db;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.velretia.model.ciku.entity.Class;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DBHelper {
    private static LiteOrm liteOrm;

    public static LiteOrm getLiteOrm(Context context) {
        if (liteOrm == null) {
            DataBaseConfig config = new DataBaseConfig(context, "yxnews_ciku.db");
            liteOrm = LiteOrm.newCascadeInstance(config);
        }
        return liteOrm;
    }

    public static List<Class> queryClass(Context context, int channelId, String isLife) {
        DBHelper.getLiteOrm(context);
        ArrayList<Class> list = DBHelper.liteOrm.query(
                new QueryBuilder<>(Class.class).where(
                        "ChannelID = ? and islife = ? and ParentID = ?", new Object[]{channelId, isLife, 0}));

        Collections.sort(list, new Comparator<Class>() {
            @Override
            public int compare(Class class1, Class class2) {
                return class1.getClassID() - class2.getClassID();
            }
        });

        ArrayList<Class> list2 = DBHelper.liteOrm.query(
                new QueryBuilder<>(Class.class).where(
                        "ChannelID = ? and islife = ? and ParentID > ?", new Object[]{channelId, isLife, 0}));

        // Collections.sort is stable, so children of one parent keep the order the query returned
        // them in.
        Collections.sort(list2, new Comparator<Class>() {
            @Override
            public int compare(Class class1, Class class2) {
                return class1.getParentID() - class2.getParentID();
            }
        });

        // With no parents the children have nowhere to go and an empty list is returned. With no
        // children the sorted parents are returned unchanged.
        if (list2 == null || list2.isEmpty() || list.isEmpty()) {
            return list;
        }
        // insert each child class right after its parent
        int pos = 0;
        // i only counts parents, while pos tracks the current parent as the list grows. For
        // parents 1 and 2, children a and b under 1 and c under 2: at pos 0, a and b go to
        // positions 1 and 2, pos++ lands on 3 (parent 2), and c goes to 4, giving 1,a,b,2,c.
        // Children whose parent is not among the matched parents, or is itself a child, are never
        // inserted.
        for (int i = 0, size = list.size(); i < size; i++, pos++) {
            int id1 = list.get(pos).getClassID();
            for (int j = 0; j < list2.size(); j++) {
                int id2 = list2.get(j).getParentID();
                if (id1 == id2) {
                    list.add(++pos, list2.get(j));
                }
            }
        }
        return list;
    }
}
