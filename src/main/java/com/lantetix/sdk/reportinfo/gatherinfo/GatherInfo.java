package com.lantetix.sdk.reportinfo.gatherinfo;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Gathers the device's facts (model, system, screen) once the delay given has passed.
 */
public class GatherInfo {
    private static GatherInfo instance;

    /** Whether the device has the bottom navigation bar, which takes part of the screen. */
    private static boolean navigationBar = true;

    private final Context context;

    /** What was gathered, or null before. */
    public String info;

    private GatherInfo(Context context) {
        this.context = context;
    }

    public static synchronized GatherInfo getInstance(Context context) {
        if (instance == null) instance = new GatherInfo(context.getApplicationContext());
        return instance;
    }

    public static void setNavigationBar(boolean present) {
        navigationBar = present;
    }

    public void startGather(long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics d = context.getResources().getDisplayMetrics();
                info = "model=" + Build.MODEL + "&sdk=" + Build.VERSION.SDK_INT + "&screen=" + d.widthPixels + "x"
                        + d.heightPixels + "&navigationBar=" + navigationBar;
                Log.d("com.lantetix.sdk", "gathered " + info);
            }
        }, delay);
    }
}
