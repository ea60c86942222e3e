/*
 * Shows an ad wall screen and loads its ads. onCreate builds a WallLayout, initViews stores the
 * activity in the static instance field, and startIfConnected starts a background load thread only
 * while the static hasStarted flag is false. fetchAdList asks the server for one page of ads,
 * parses each entry, skips ads already in wallInfoList, and sets each ad's install status. It also
 * stores the ads that have a loadable banner image in SdkConfig.wallInfos. refreshAdViews rebuilds
 * the banner strip from that list and starts an animation cycle thread when there are at least two
 * banners. Server errors reach the UI as message 5 or 6, posted to the handler of the static
 * instance.
 */
package com.dranero.escore.ninewall;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.cache.AdCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.data.CachedAd;
import com.dranero.escore.sdk.net.HttpRequest;
import com.dranero.escore.sdk.util.AppInstallUtil;
import com.dranero.escore.sdk.util.BitmapUtil;
import com.dranero.escore.sdk.util.DeviceInfoUtil;
import com.dranero.escore.sdk.util.DisplayUtil;
import com.dranero.escore.sdk.util.NetworkUtil;
import com.dranero.escore.sdk.util.Util;
import com.dranero.escore.sdk.widget.AppInfo;
import com.dranero.escore.sdk.widget.WallGeneralInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowWallNineActivity extends Activity {
    List adBuffer;
    /**
     * Cleared in refreshAdViews and onDestroy, and set to true only when a cycle thread is
     * started.
     */
    boolean cycling;
    int cycleIndex;
    List<AnimationSet> enterAnimations;
    List<AnimationSet> exitAnimations;
    public Handler messageHandler;
    static int pageIndex = 1;
    private Thread cycleThread;
    /**
     * The most recently built activity. fetchAdList posts its error messages through this field's
     * handler.
     */
    public static ShowWallNineActivity instance;
    private Thread loadThread;
    WallRequest pendingRequest;
    WallContentView contentView;
    /**
     * Static, so it outlives a single activity. Once set, later activities do not start another
     * load thread.
     */
    static boolean hasStarted;
    WallLayout wallView;
    /**
     * Static. parseWallInfo uses it to drop ads whose id is already in it, and initViews recreates
     * it empty each time an activity is built.
     */
    public static List<AppInfo> wallInfoList;

    /**
     * The handler is created before onCreate runs, so it is ready by the time initViews publishes
     * this activity as instance.
     */
    public ShowWallNineActivity()
    {
        pendingRequest = null;
        enterAnimations = null;
        exitAnimations = null;
        adBuffer = null;
        cycleIndex = 0;
        messageHandler = new WallMessageHandler(this);
    }

    /**
     * Every key is required. A missing or mistyped field throws, the error is logged, and null is
     * returned, so the caller skips that entry. For page types 0 to 2, an ad whose id is already
     * in wallInfoList is also discarded and SdkConfig.resultSize is decremented. For example, a
     * resultSize of 30 with two repeated ids drops to 28. wallInfoList must therefore exist before
     * this runs; otherwise the lookup throws and the entry is discarded.
     */
    private static AppInfo parseWallInfo( JSONObject wallInfo, int flag)
    {
        AppInfo appInfo = null;
        try
        {
            appInfo = new AppInfo();
            appInfo.id = wallInfo.getInt("id");
            appInfo.advId = wallInfo.getInt("adv_id");
            appInfo.resourceSize = wallInfo.getInt("resourceSize");
            appInfo.title = wallInfo.getString("title");
            appInfo.resourceUrl = wallInfo.getString("resourceUrl");
            appInfo.fileName = wallInfo.getString("fileName");
            appInfo.packageName = wallInfo.getString("packageName");
            appInfo.pageType = wallInfo.getInt("page_type");
            appInfo.interval = wallInfo.getInt("interval");
            appInfo.adImageUrl = wallInfo.getString("adimage_url");
            appInfo.adImageWidth = wallInfo.getInt("adimage_width");
            appInfo.adImageHeight = wallInfo.getInt("adimage_height");
            appInfo.adUrl = wallInfo.getString("ad_url");
            appInfo.adType = wallInfo.getInt("ad_type");
            JSONObject generalJson = wallInfo.getJSONObject("general");
            appInfo.general = new WallGeneralInfo();
            appInfo.general.wallIconUrl = generalJson.getString("wall_icon_Url");
            appInfo.general.wallLeftFirst = generalJson.getString("wall_left_first");
            appInfo.general.wallLeftSecond = generalJson.getString("wall_left_second");
            appInfo.general.wallLeftThird = generalJson.getString("wall_left_third");
            appInfo.general.wallRight = generalJson.getString("wall_right");
            appInfo.general.wallDesc = generalJson.getString("wall_desc");

            if ((flag == 0) || (flag == 1) || (flag == 2)){
                Iterator<AppInfo> iterator = wallInfoList.iterator();
                while (iterator.hasNext()) {
                    AppInfo cachedAd = iterator.next();
                    if (appInfo.id == cachedAd.id) {
                        SdkConfig.resultSize--;
                        appInfo = null;
                        break;
                    }
                }
            }
        }
        catch (Exception err) {
            LogUtil.error("[ERR]", "json2WallInfo: " + err);
            appInfo = null;
        }

        return appInfo;
    }

    /**
     * Returns null without any request when the network is down. It also returns null when the
     * HTTP call gives no bytes, on any error status, and on any exception. A list comes back only
     * when the status is ok and adList has at least one entry.
     */
    public static List<AppInfo> fetchAdList(Context context, int pageNo, int pageType, int imageType)
    {
        if (!DisplayUtil.isNetworkAvailable(context)){
            return null;
        }

        // The query sends the device sid and uuid, the page number, a fixed page size of 10, and
        // the page and image types.
        byte[] bytes = HttpRequest.request(context, "https://sdk.offerwall.example/EScore_Service/visit/page_adlistE.do",
            "sid=" + DeviceInfoUtil.getSid(context)
            + "&uuid=" + DeviceInfoUtil.getUuid(context) + "&pageNo=" + pageNo
            + "&pageSize=10" + "&page_type=" + pageType + "&image_type=" + imageType);

        if (bytes == null)
            return null;
        try
        {
            JSONObject json = Util.parseJson(bytes);
            LogUtil.debug("[SDK]", "adListFromServer returnJson: " + json.toString());
            String status = json.getString("status");
            JSONObject data = json.getJSONObject("data");
            if (data != null) {
                String code;
                if (status.equalsIgnoreCase("ok")) {
                    List<AppInfo> ads = new ArrayList<AppInfo>();
                    List<AppInfo> bufferedList = new ArrayList<AppInfo>();
                    if ((pageType == 0) || (pageType == 1) || (pageType == 2)) {
                        JSONObject wallPage = data.getJSONObject("wallPage");
                        // The totals are copied only while resultSize is still 0, which normally
                        // means the first page. Later pages keep those totals.
                        if (SdkConfig.resultSize == 0) {
                            SdkConfig.resultSize = wallPage.getInt("resultSize");
                            SdkConfig.pageCount = wallPage.getInt("pageCount");
                        }
                    }
                    JSONArray adList = data.getJSONArray("adList");
                    if ((adList != null) && (adList.length() > 0)) {
                        for (int i = 0; i < adList.length(); i++) {
                            JSONObject adJson = adList.getJSONObject(i);
                            AppInfo appInfo = parseWallInfo(adJson, pageType);
                            if (appInfo == null) {
                                continue;
                            }
                            // An installed package gets status 3. Otherwise, a status still at 0
                            // is taken from the cached entry with the same ad id, so a status
                            // recorded earlier for that id carries over.
                            if (AppInstallUtil.isInstalled(context, appInfo.packageName)) {
                                appInfo.installStatus = 3;
                            }
                            if (appInfo.installStatus == 0){
                                CachedAd cachedAd = AdCache.appInfoCache.get(String.valueOf(appInfo.id));
                                if (cachedAd != null) {
                                    appInfo.installStatus = cachedAd.info.installStatus;
                                }
                            }
                            // only ads with a loadable banner image go into the cycling banner list
                            if (((pageType == 0) || (pageType == 1) || (pageType == 2))
                                && (appInfo.adImageUrl != null) && !appInfo.adImageUrl.trim().equals("")
                                && (BitmapUtil.loadBitmap(context, appInfo.adImageUrl, null) != null)) {
                                bufferedList.add(appInfo);
                            }
                            ads.add(appInfo);
                        }

                        // Network info is loaded only for wall page types, and only while
                        // SdkConfig.networkInfoLoaded is false.
                        if (((pageType == 0) || (pageType == 1) || (pageType == 2)) && !SdkConfig.networkInfoLoaded) {
                            SdkConfig.networkInfo = NetworkUtil.getInfo(context);
                        }
                        // Replaced on every successful page. For page types other than 0 to 2 it
                        // becomes an empty list, since only wall pages fill bufferedList.
                        SdkConfig.wallInfos = bufferedList;
                        return ads;
                    }
                }
                else if (status.equalsIgnoreCase("error")) {
                    // Error codes that start with 1 are posted as message 6. Code 5002 is not
                    // posted at all, and any other code is posted as message 5. Each message
                    // carries the server's text and is sent only if an instance exists. An empty
                    // code makes substring throw, which leads to the catch and the default-error
                    // path below.
                    code = data.getString("code");
                    String errMsg = data.getString("message");
                    if ((pageType == 0) || (pageType == 1) || (pageType == 2)) {
                        if ((code != null) && (code.substring(0, 1).equals("1"))) {
                            if (instance != null)
                            {
                                Message message = Message.obtain();
                                message.what = 6;
                                Bundle bundle = new Bundle();
                                bundle.putString("message", errMsg);
                                message.setData(bundle);
                                instance.messageHandler.sendMessage(message);
                            }
                        }
                        else if (((code == null) || !code.equals("5002")) && (instance != null)) {
                            Message msg = Message.obtain();
                            msg.what = 5;
                            Bundle bundle = new Bundle();
                            bundle.putString("message", errMsg);
                            msg.setData(bundle);
                            instance.messageHandler.sendMessage(msg);
                        }
                    }
                    return null;
                }
            }
        } catch (Exception err) {
            LogUtil.error("[ERR]", "adListFromServer: " + err);
        }
        // Reached after an exception, after an ok response whose adList is empty, or after a
        // status that is neither ok nor error. For wall page types the default error text is
        // posted as message 5.
        if (((pageType == 0) || (pageType == 1) || (pageType == 2)) && (instance != null)) {
            Message message = Message.obtain();
            message.what = 5;
            Bundle bundle = new Bundle();
            bundle.putString("message", SdkConfig.defaultError.message);
            message.setData(bundle);
            instance.messageHandler.sendMessage(message);
        }
        return null;
    }

    /**
     * Builds four enter sets and four exit sets in matching positions: fade, slide up, slide left
     * and zoom. Each one runs for 2500 ms.
     */
    private void initAnimations(Context context)
    {
        enterAnimations = new ArrayList<AnimationSet>();
        enterAnimations.add(createFadeIn(context));
        enterAnimations.add(createSlideUpIn(context));
        enterAnimations.add(createSlideLeftIn(context));
        enterAnimations.add(createZoomIn(context));
        exitAnimations = new ArrayList<AnimationSet>();
        exitAnimations.add(createFadeOut(context));
        exitAnimations.add(createSlideUpOut(context));
        exitAnimations.add(createSlideLeftOut(context));
        exitAnimations.add(createZoomOut(context));
    }

    private AnimationSet createFadeIn(Context context)
    {
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0F, 1.0F);
        alphaAnim.setDuration(2500L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnim);
        return animationSet;
    }

    private AnimationSet createSlideUpIn(Context context)
    {
        // Moves up into place from 1 dp below its resting position.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, DisplayUtil.dpToPx(context, 1.0F), 0.0F);
        translateAnimation.setDuration(2500L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    private AnimationSet createSlideLeftIn(Context context)
    {
        // Starts a full SdkConfig.screenWidth to the right and slides in to its resting position.
        TranslateAnimation translateAnimation = new TranslateAnimation(SdkConfig.screenWidth, 0.0F, 0.0F, 0.0F);
        translateAnimation.setDuration(2500L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    private AnimationSet createZoomIn(Context context)
    {
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0F, 1.0F);
        alphaAnim.setDuration(2500L);
        // This constructor takes its pivot as absolute coordinates, so the view shrinks from
        // double size toward a point 0.5 from its top-left corner while fading in.
        ScaleAnimation scaleAnimation = new ScaleAnimation(2.0F, 1.0F, 2.0F, 1.0F, 0.5F, 0.5F);
        scaleAnimation.setDuration(2500L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }

    private AnimationSet createFadeOut(Context context)
    {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(2500L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    private AnimationSet createSlideUpOut(Context context)
    {
        // Mirrors the slide-up entry by moving 1 dp upward as it leaves.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -DisplayUtil.dpToPx(context, 1.0F));
        translateAnimation.setDuration(2500L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    private AnimationSet createSlideLeftOut(Context context)
    {
        // Leaves by one full screen width to the left.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, -SdkConfig.screenWidth, 0.0F, 0.0F);
        translateAnimation.setDuration(2500L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    private AnimationSet createZoomOut(Context context)
    {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(2500L);
        // Shrinks to nothing toward the top-left corner (pivot 0, 0) while fading out.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F);
        scaleAnimation.setDuration(2500L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }

    /**
     * Sets the static instance first so fetchAdList can post errors to this activity. wallInfoList
     * and adBuffer are recreated empty, which discards the ads tracked by any earlier activity.
     * This must run before startIfConnected.
     */
    private void initViews()
    {
        instance = this;
        contentView = new WallContentView(this);
        wallInfoList = new LinkedList<AppInfo>();
        adBuffer = new LinkedList();
        wallView.rootContainer.addView(contentView);
    }

    /**
     * With no network, the activity shows a long toast and closes itself. hasStarted is set before
     * the thread starts, so an activity created later does not start a second load.
     */
    private void startIfConnected()
    {
        if (DisplayUtil.isNetworkAvailable(this))
        {
            contentView.bringToFront();
            if (!hasStarted)
            {
                hasStarted = true;
                startLoadThread();
            }
        }
        else
        {
            Toast.makeText(this, "当前网络不可用, 请检查网络!", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    final void startLoadThread()
    {
        loadThread = new Thread(new LoadRunnable(this));
        loadThread.start();
    }

    /**
     * Touches views, so it must run on the main thread. It clears cycling and interrupts any
     * running cycle thread before rebuilding, so an old cycler is not left running on the rebuilt
     * container.
     */
    final void refreshAdViews()
    {
        cycleIndex = 0;
        cycling = false;

        if ((cycleThread != null) && (cycleThread.isAlive()))
        {
            cycleThread.interrupt();
        }
        cycleThread = null;
        initAnimations(getApplicationContext());
        wallView.adContainer.removeAllViews();
        // Adds one full-width, 126 dp tall image for each banner, and each image opens its own ad
        // when clicked.
        for (int i = 0; i < SdkConfig.wallInfos.size(); i++)
        {
            AppInfo appInfo = SdkConfig.wallInfos.get(i);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(SdkConfig.screenWidth, DisplayUtil.dpToPx(this, 126.0F)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(BitmapUtil.loadBitmap(instance, appInfo.adImageUrl, null));
            imageView.setOnClickListener(new AdClickListener(this, appInfo));
            wallView.adContainer.addView(imageView);
        }
        // Keeps only the last five banners. For example, with 8 children, removeViews(0, 3) drops
        // the first three.
        if (wallView.adContainer.getChildCount() > 5)
        {
            wallView.adContainer.removeViews(0, wallView.adContainer.getChildCount() - 5);
        }
        // Cycling depends on the size of wallInfos, not on how many images remain, and needs at
        // least two entries.
        if (SdkConfig.wallInfos.size() > 1)
        {
            cycling = true;
            cycleThread = new Thread(new CycleRunnable(this));
            cycleThread.start();
        }
    }

    /**
     * StrictMode is turned on before super.onCreate, and only when the first three characters of
     * the release string parse above 2.3. For example, "4.4.2" gives 4.4 and turns it on. "2.3.7"
     * gives 2.3f, which is slightly below 2.3D, so it stays off. "10" makes substring(0, 3) throw,
     * which leaves the version at 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        float version = 0.0f;
        try
        {
            version = Float.valueOf(String.valueOf(Build.VERSION.RELEASE).substring(0, 3).trim());
        }
        catch (Exception e)
        {
            // unparsable release string: version stays 0
        }
        if (version > 2.3D)
        {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().build());
        }
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try
        {
            // Any failure while building the layout or starting the load finishes the activity.
            wallView = new WallLayout(this, 2);
            wallView.setGravity(Gravity.CENTER_HORIZONTAL);
            setContentView(wallView);
            initViews();
            startIfConnected();
        }
        catch (Exception err)
        {
            finish();
            LogUtil.error("[ERR]", "onCreate: " + err);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Interrupts the load thread and clears cycling before interrupting the cycler.
        if ((loadThread != null) && (loadThread.isAlive()))
        {
            loadThread.interrupt();
        }
        cycling = false;
        if ((cycleThread != null) && (cycleThread.isAlive()))
        {
            cycleThread.interrupt();
        }
        // Drops the layout's listener references along with the layout itself.
        wallView.touchListener = null;
        wallView.callback = null;
        wallView = null;
        // Cleared only if the field still points to this activity, so a newer activity that has
        // since taken its place keeps receiving messages.
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

}
