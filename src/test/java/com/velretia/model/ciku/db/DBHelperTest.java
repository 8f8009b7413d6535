/*
 * Checks two things about classes saved through DBHelper's LiteOrm. queryClass returns only one
 * channel's classes, with each child right after its parent. Querying leaves the stored rows in
 * place.
 */
package com.velretia.model.ciku.db;

import android.app.Application;

import com.velretia.model.ciku.entity.Class;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBHelperTest {

    private static Class item(int classId, int channelId, int parentId, int isLife) {
        Class item = new Class();
        item.setClassID(classId);
        item.setChannelID(channelId);
        item.setParentID(parentId);
        item.setIslife(isLife);
        return item;
    }

    @Test
    public void savedClassesComeBackByChannelWithChildrenAfterTheirParent() {
        Application context = RuntimeEnvironment.getApplication();
        // saved in the order the settings response gives them; other channel and web rows are left out
        DBHelper.getLiteOrm(context).save(Arrays.asList(item(2, 7, 0, 1), item(21, 7, 2, 1),
                item(1, 7, 0, 1), item(11, 7, 1, 1), item(3, 8, 0, 1), item(4, 7, 0, 0)));

        List<Class> list = DBHelper.queryClass(context, 7, "1");

        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).getClassID();
        }
        // Rows 3 (channel 8) and 4 (isLife 0) are dropped. Parents come in id order 1 then 2,
        // although 2 was saved first, and each is followed by its child.
        assertEquals("[1, 11, 2, 21]", Arrays.toString(ids));
        // All six rows are still stored, so the query only reads.
        assertEquals(6, DBHelper.getLiteOrm(context).queryCount(Class.class));
    }
}
