package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK (com.umeng.message, not served here; the push service is not
 * rebuilt). register answers, on the main thread, with a device token derived from the package
 * name; no pushes arrive.
 */
public class PushAgent {
    private final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    /**
     * Returns a new agent on every call in this stub, unlike Umeng's PushAgent, which hands out
     * one shared instance.
     */
    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(final IUmengRegisterCallback callback) {
        final String deviceToken = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }
}
