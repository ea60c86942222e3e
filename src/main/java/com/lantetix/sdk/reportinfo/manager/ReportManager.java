/*
 * Keeps one instance for the latest app id; asking with another app id replaces it. Each
 * startReport starts a new thread that POSTs a form body of type, the URL-encoded appid and the
 * package name to the ad server's report path, then logs the response code. Failures are only
 * logged and never retried.
 */
package com.lantetix.sdk.reportinfo.manager;

import android.content.Context;
import android.util.Log;

import com.lantetix.sdk.service.SdkService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the SDK's reports of the app to the ad server, one thread a report.
 */
public class ReportManager {
    private static ReportManager instance;

    private final Context context;

    private final String appid;

    private ReportManager(Context context, String appid) {
        // This is already the application context, taken in getInstance, so the singleton does not
        // hold on to an activity.
        this.context = context;
        this.appid = appid;
    }

    public static synchronized ReportManager getInstance(Context context, String appid) {
        if (instance == null || !instance.appid.equals(appid))
            instance = new ReportManager(context.getApplicationContext(), appid);
        return instance;
    }

    public void startReport(final int type) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(SdkService.AD_SERVER + "report").openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    OutputStream out = conn.getOutputStream();
                    out.write(("type=" + type + "&appid=" + URLEncoder.encode(appid, "UTF-8") + "&package="
                            + URLEncoder.encode(context.getPackageName(), "UTF-8")).getBytes("UTF-8"));
                    out.close();
                    // Reading the response code waits for the server's answer before the
                    // connection is closed.
                    Log.d("com.lantetix.sdk", "report " + type + ": " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e("com.lantetix.sdk", "report " + type + " failed: " + e);
                }
            }
        }.start();
    }
}
