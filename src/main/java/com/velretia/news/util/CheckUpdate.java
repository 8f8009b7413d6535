/*
 * Builds and shows the dialog that offers a newer version of the app. Callers fill in the version
 * text, the notes and the download address through the setters, then call showUpdate. The dialog
 * cannot be dismissed with Back or an outside touch, so one of its two buttons must be pressed.
 * Update opens the address with ACTION_VIEW; Cancel calls cancelUpdate, but only when the Context
 * given to the constructor implements OnCancelUpdate.
 */
package com.velretia.news.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * The update prompt: shows the new version and its notes; "更新" opens the download address,
 * "取消" hands back to a screen that is an OnCancelUpdate (the splash screen).
 */
public class CheckUpdate {

    /**
     * Implemented by the Context passed in, so that it can carry on after the user declines.
     */
    public interface OnCancelUpdate {
        void cancelUpdate();
    }

    private Context context;
    private String updateContent;
    private String updateUrl;
    private String newVersionStr;

    public CheckUpdate(Context context) {
        this.context = context;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setNewVersionStr(String newVersionStr) {
        this.newVersionStr = newVersionStr;
    }

    /**
     * Reads this app's own package info; the app's own package is always installed, so the lookup
     * failure is rethrown unchecked rather than declared.
     */
    public PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void showUpdate() {
        // The setters must run first; an unset version shows as "vnull" in the title.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 v" + newVersionStr)
                .setMessage(updateContent)
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any other Context makes Cancel only close the dialog.
                        if (context instanceof OnCancelUpdate) {
                            ((OnCancelUpdate) context).cancelUpdate();
                        }
                    }
                })
                .show();
    }
}
