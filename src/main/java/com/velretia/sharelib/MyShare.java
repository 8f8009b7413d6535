/*
 * Shows a bottom sheet of share buttons over a given view. Each of the four platform buttons is
 * tied to its SharePlatform by position in two parallel arrays. A tap closes the popup and passes
 * the same title, text, link, image and QQ listener to a new CustomShare. The cancel button only
 * closes the popup.
 */
package com.velretia.sharelib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.tauth.IUiListener;

/**
 * 分享面板: a popup at the bottom of the screen with one button per platform and a cancel button.
 */
public class MyShare {
    private final Context context;
    /**
     * Set by showPop and read by its click handlers when they close the panel.
     */
    private PopupWindow popupWindow;

    public MyShare(Context context) {
        this.context = context;
    }

    /**
     * Shows the panel over parent; a platform button closes it and shares the link there, with the
     * listener getting the QQ result.
     */
    public void showPop(View parent, final Activity activity, final String title, final String content,
                        final String url, final String imgUrl, final IUiListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        // Passing true for focusable lets Back close the popup; together with the background set
        // below, an outside touch closes it too.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);

        // ids and platforms must keep the same length and order, because the i-th button shares to
        // the i-th platform.
        int[] ids = {R.id.text_share_wechat, R.id.text_share_moments, R.id.text_share_qq, R.id.text_share_sina};
        SharePlatform[] platforms = {SharePlatform.WXCHAT, SharePlatform.WXCHAT_FRIDEND, SharePlatform.QQ, SharePlatform.SINA};
        for (int i = 0; i < ids.length; i++) {
            final SharePlatform platform = platforms[i];
            view.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed before sharing starts, so the platform's own screen opens over a
                    // clear view.
                    popupWindow.dismiss();
                    new CustomShare().share(platform, activity, title, content, url, imgUrl, listener);
                }
            });
        }
        view.findViewById(R.id.text_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
