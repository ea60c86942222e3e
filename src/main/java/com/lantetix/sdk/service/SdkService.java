/*
 * Two steps meet on the main thread in either order: notifyState(0) loads an ad's JSON on a new
 * thread and posts it back, and bindActivity marks the target activity. Whichever comes second
 * calls show, which lays a dimmed full-screen overlay over the activity, holding a white card with
 * the ad's title, text and a close button. Tapping the card opens the ad's click address, if it
 * has one, and tells the listener. The close button removes the overlay with destroy and tells the
 * listener. A failed load reaches the listener only through onAdFailed.
 */
package com.lantetix.sdk.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantetix.sdk.ScreenListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Loads an interstitial ad from the ad server and shows it over the activity it is bound to.
 */
public class SdkService {
    /** The ad server. */
    public static final String AD_SERVER = "http://ad.lantetix.example/";

    private static final String TAG = "com.lantetix.sdk";

    private final String appid;

    private final String devMode;

    /**
     * Posts the loaded ad, or the failure, back to the main thread, where ad, bound and the views
     * are used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Activity activity;

    /**
     * Only bindActivity sets this; the activity given to the constructor alone does not let a
     * loaded ad show.
     */
    private boolean bound = false;

    private ScreenListener listener;

    /** The ad loaded: title, text and click address. */
    private JSONObject ad;

    private View adView;

    public SdkService(Activity activity, String appid, String devMode) {
        this.activity = activity;
        this.appid = appid;
        this.devMode = devMode;
    }

    public void setListener(ScreenListener listener) {
        this.listener = listener;
    }

    /** 0 loads an ad; other states are only logged. */
    public void notifyState(int state) {
        Log.d(TAG, "notifyState " + state);
        if (state == 0) new Thread() {
            @Override
            public void run() {
                load();
            }
        }.start();
    }

    private void load() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(AD_SERVER + "ad?appid="
                    + URLEncoder.encode(appid, "UTF-8") + "&dev=" + devMode).openConnection();
            // Any status but 200 takes the failure path, so the listener hears of it.
            if (conn.getResponseCode() != 200) throw new Exception("ad server answered " + conn.getResponseCode());
            InputStream in = conn.getInputStream();
            final JSONObject loaded = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            in.close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ad = loaded;
                    // If bindActivity already ran, the ad shows now; otherwise bindActivity shows
                    // it later.
                    if (bound) show();
                }
            });
        } catch (final Exception e) {
            Log.e(TAG, "ad not loaded: " + e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdFailed(e.toString());
                }
            });
        }
    }

    /** The ad shows over this activity as soon as it is loaded. */
    public void bindActivity(Activity activity) {
        // This replaces the constructor's activity, so later overlays and click intents use this
        // one.
        this.activity = activity;
        bound = true;
        if (ad != null) show();
    }

    private void show() {
        // Only one overlay shows at a time: a second load or bind while one is up does nothing,
        // and a finishing activity gets none.
        if (adView != null || activity.isFinishing()) return;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        // The padding is in pixels, not dp.
        box.setPadding(24, 24, 24, 24);
        TextView title = new TextView(activity);
        title.setText(ad.optString("title"));
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        box.addView(title);
        TextView text = new TextView(activity);
        text.setText(ad.optString("text"));
        text.setTextColor(Color.DKGRAY);
        box.addView(text);
        Button close = new Button(activity);
        close.setText("关闭");
        box.addView(close);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optString gives "" when click is absent, so the length check skips starting an
                // activity.
                String click = ad.optString("click");
                if (click.length() > 0)
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(click)));
                if (listener != null) listener.onAdClick();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // destroy clears adView, so a later show can add the overlay again.
                destroy();
                if (listener != null) listener.onAdClose();
            }
        });
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x99000000);
        // the dim area takes the taps around the card, so none reach the game below
        overlay.setClickable(true);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        adView = overlay;
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes down the ad shown, if any. */
    public void destroy() {
        if (adView != null && adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        adView = null;
    }
}
