package com.velretia.news.util;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SerializeUtilTest {

    /** The selected channel ids survive the trip through preferences as MainActivity keeps them. */
    @Test
    public void selectedChannelsRoundTripThroughPreferences() {
        int[] channels = {3, 1, 255, 1024};
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("yxnews_sp_selected_channels", Context.MODE_PRIVATE);
        sp.edit().putString("channels", SerializeUtil.encode(channels)).commit();

        Object back = SerializeUtil.decode(sp.getString("channels", null));

        assertArrayEquals(channels, (int[]) back);
    }
}
