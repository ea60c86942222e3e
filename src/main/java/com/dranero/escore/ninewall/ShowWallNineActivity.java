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
    boolean cycling;
    int cycleIndex;
    List enterAnimations;
    List exitAnimations;
    public Handler messageHandler;
    static int pageIndex = 1;
    private Thread cycleThread;
    public static ShowWallNineActivity instance;
    private Thread loadThread;
    WallRequest pendingRequest;
    WallContentView contentView;
    static boolean hasStarted;
    WallLayout wallView;
    public static List wallInfoList;

    public ShowWallNineActivity()
    {
        pendingRequest = null;
        enterAnimations = null;
        exitAnimations = null;
        adBuffer = null;
        cycleIndex = 0;
        messageHandler = new WallMessageHandler(this);
    }

    private static AppInfo parseWallInfo( JSONObject wallInfo, int flag)
    {
        AppInfo localWallInfo = null;
        try
        {
            localWallInfo = new AppInfo();
            localWallInfo.id=(wallInfo.getInt("id"));
            localWallInfo.advId=(wallInfo.getInt("adv_id"));
            localWallInfo.resourceSize=(wallInfo.getInt("resourceSize"));
            localWallInfo.title=(wallInfo.getString("title"));
            localWallInfo.resourceUrl=(wallInfo.getString("resourceUrl"));
            localWallInfo.fileName=(wallInfo.getString("fileName"));
            localWallInfo.packageName=(wallInfo.getString("packageName"));
            localWallInfo.pageType=(wallInfo.getInt("page_type"));
            localWallInfo.interval=(wallInfo.getInt("interval"));
            localWallInfo.adImageUrl=(wallInfo.getString("adimage_url"));
            localWallInfo.adImageWidth=(wallInfo.getInt("adimage_width"));
            localWallInfo.adImageHeight=(wallInfo.getInt("adimage_height"));
            localWallInfo.adUrl=(wallInfo.getString("ad_url"));
            localWallInfo.adType=(wallInfo.getInt("ad_type"));
            JSONObject generalJson = wallInfo.getJSONObject("general");
            localWallInfo.general = new WallGeneralInfo();
            localWallInfo.general.wallIconUrl=(generalJson.getString("wall_icon_Url"));
            localWallInfo.general.wallLeftFirst=(generalJson.getString("wall_left_first"));
            localWallInfo.general.wallLeftSecond=(generalJson.getString("wall_left_second"));
            localWallInfo.general.wallLeftThird=(generalJson.getString("wall_left_third"));
            localWallInfo.general.wallRight=(generalJson.getString("wall_right"));
            localWallInfo.general.wallDesc=(generalJson.getString("wall_desc"));

            if ((flag == 0) || (flag == 1) || (flag == 2)){
                Iterator iterator1 = wallInfoList.iterator();
                while (iterator1.hasNext()) {
                    AppInfo cachedAd = (AppInfo) iterator1.next();
                    if (localWallInfo.id == cachedAd.id) {
                        SdkConfig.resultSize = (SdkConfig.resultSize - 1);
                        localWallInfo = null;
                        break;
                    }
                }
            }
        }
        catch (Exception err) {
            LogUtil.error("[ERR]", "json2WallInfo: " + err);
            localWallInfo = null;
        }

        return localWallInfo;
    }

    public static List fetchAdList( Context context, int pageNo, int pageType, int imageType)
    {
        if (!DisplayUtil.isNetworkAvailable(context)){
            return null;
        }

        byte[] bytes = HttpRequest.request(context, "https://sdk.offerwall.example/EScore_Service/visit/page_adlistE.do",
            "sid=" + DeviceInfoUtil.getSid(context)
            + "&uuid=" + DeviceInfoUtil.getUuid(context) + "&pageNo=" + pageNo
            + "&pageSize=10" + "&page_type=" + pageType + "&image_type=" + imageType);

        if (bytes == null)
            return null;
        try
        {
            JSONObject mJSONObject = Util.parseJson(bytes);
            LogUtil.debug("[SDK]", "adListFromServer returnJson: " + mJSONObject.toString());
            String status = mJSONObject.getString("status");
            JSONObject data = mJSONObject.getJSONObject("data");
            if (data != null) {
                String code;
                if (status.equalsIgnoreCase("ok")) {
                    List wallInfoList = new ArrayList<AppInfo>();
                    List<AppInfo> bufferedList = new ArrayList<AppInfo>();
                    if ((pageType == 0) || (pageType == 1) || (pageType == 2)) {
                        JSONObject wallPage = data.getJSONObject("wallPage");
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
                            if (AppInstallUtil.isInstalled(context, appInfo.packageName)) {
                                appInfo.installStatus = 3;
                            }
                            if (appInfo.installStatus == 0){
                                CachedAd cachedAd = (CachedAd) AdCache.appInfoCache.get(String.valueOf(appInfo.id));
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
                            wallInfoList.add(appInfo);
                        }

                        if (((pageType == 0) || (pageType == 1) || (pageType == 2)) && !SdkConfig.networkInfoLoaded) {
                            SdkConfig.networkInfo = NetworkUtil.getInfo(context);
                        }
                        SdkConfig.wallInfos = bufferedList;
                        return wallInfoList;
                    }
                }
                else if (status.equalsIgnoreCase("error")) {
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
        if (((pageType == 0) || (pageType == 1) || (pageType == 2)) && (instance != null)) {
            Message localMessage = Message.obtain();
            localMessage.what = 5;
            Bundle localBundle = new Bundle();
            localBundle.putString("message", SdkConfig.defaultError.message);
            localMessage.setData(localBundle);
            instance.messageHandler.sendMessage(localMessage);
        }
        return null;
    }

    private void initAnimations(Context context)
    {
        enterAnimations = new ArrayList();
        enterAnimations.add(createFadeIn(context));
        enterAnimations.add(createSlideUpIn(context));
        enterAnimations.add(createSlideLeftIn(context));
        enterAnimations.add(createZoomIn(context));
        exitAnimations = new ArrayList();
        exitAnimations.add(createFadeOut(context));
        exitAnimations.add(createSlideUpOut(context));
        exitAnimations.add(createSlideLeftOut(context));
        exitAnimations.add(createZoomOut(context));
    }

    private AnimationSet createFadeIn(Context context)
    {
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0F, 1.0F);
        alphaAnim.setDuration(2500L);
        AnimationSet localAnimationSet = new AnimationSet(true);
        localAnimationSet.addAnimation(alphaAnim);
        return localAnimationSet;
    }

    private AnimationSet createSlideUpIn(Context paramContext)
    {
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, DisplayUtil.dpToPx(paramContext, 1.0F), 0.0F);
        localTranslateAnimation.setDuration(2500L);
        AnimationSet localAnimationSet = new AnimationSet(true);
        localAnimationSet.addAnimation(localTranslateAnimation);
        return localAnimationSet;
    }

    private AnimationSet createSlideLeftIn(Context paramContext)
    {
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(SdkConfig.screenWidth, 0.0F, 0.0F, 0.0F);
        localTranslateAnimation.setDuration(2500L);
        AnimationSet localAnimationSet = new AnimationSet(true);
        localAnimationSet.addAnimation(localTranslateAnimation);
        return localAnimationSet;
    }

    private AnimationSet createZoomIn(Context paramContext)
    {
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0F, 1.0F);
        alphaAnim.setDuration(2500L);
        ScaleAnimation okjhasd = new ScaleAnimation(2.0F, 1.0F, 2.0F, 1.0F, 0.5F, 0.5F);
        okjhasd.setDuration(2500L);
        AnimationSet okjhasjnd = new AnimationSet(true);
        okjhasjnd.addAnimation(alphaAnim);
        okjhasjnd.addAnimation(okjhasd);
        return okjhasjnd;
    }

    private AnimationSet createFadeOut(Context context)
    {
        AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        localAlphaAnimation.setDuration(2500L);
        AnimationSet localAnimationSet = new AnimationSet(true);
        localAnimationSet.addAnimation(localAlphaAnimation);
        return localAnimationSet;
    }

    private AnimationSet createSlideUpOut(Context paramContext)
    {
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -DisplayUtil.dpToPx(paramContext, 1.0F));
        localTranslateAnimation.setDuration(2500L);
        AnimationSet localAnimationSet = new AnimationSet(true);
        localAnimationSet.addAnimation(localTranslateAnimation);
        return localAnimationSet;
    }

    private AnimationSet createSlideLeftOut(Context paramContext)
    {
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, -SdkConfig.screenWidth, 0.0F, 0.0F);
        localTranslateAnimation.setDuration(2500L);
        AnimationSet localAnimationSet = new AnimationSet(true);
        localAnimationSet.addAnimation(localTranslateAnimation);
        return localAnimationSet;
    }

    private AnimationSet createZoomOut(Context context)
    {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(2500L);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F);
        scaleAnimation.setDuration(2500L);
        AnimationSet asdfhsdhf = new AnimationSet(true);
        asdfhsdhf.addAnimation(alphaAnimation);
        asdfhsdhf.addAnimation(scaleAnimation);
        return asdfhsdhf;
    }

    private void initViews()
    {
        instance = this;
        contentView = new WallContentView(this);
        wallInfoList = new LinkedList();
        adBuffer = new LinkedList();
        wallView.rootContainer.addView(contentView);
    }

    private void startIfConnected()
    {
        if (DisplayUtil.isNetworkAvailable(this))
        {
            contentView.bringToFront();
            if (hasStarted == false)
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
        for (int localIterator = 0; localIterator < SdkConfig.wallInfos.size(); localIterator++)
        {
            AppInfo localAppInfo = (AppInfo)SdkConfig.wallInfos.get(localIterator);
            ImageView localImageView = new ImageView(this);
            localImageView.setLayoutParams(new LinearLayout.LayoutParams(SdkConfig.screenWidth, DisplayUtil.dpToPx(this, 126.0F)));
            localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            localImageView.setImageDrawable(BitmapUtil.loadBitmap(instance, localAppInfo.adImageUrl, null));
            localImageView.setOnClickListener(new AdClickListener(this, localAppInfo));
            wallView.adContainer.addView(localImageView);
        }
        if (wallView.adContainer.getChildCount() > 5)
        {
            wallView.adContainer.removeViews(0, -5 + wallView.adContainer.getChildCount());
        }
        if (SdkConfig.wallInfos.size() > 1)
        {
            cycling = true;
            cycleThread = new Thread(new CycleRunnable(this));
            cycleThread.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        float f = 0.0f;
        try
        {
            f = Float.valueOf(String.valueOf(Build.VERSION.RELEASE).substring(0, 3).trim());
        }
        catch (Exception localException)
        {
            // unparsable release string: version stays 0
        }
        if (f > 2.3D)
        {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().build());
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try
        {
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
        if ((loadThread != null) && (loadThread.isAlive()))
        {
            loadThread.interrupt();
        }
        cycling = false;
        if ((cycleThread != null) && (cycleThread.isAlive()))
        {
            cycleThread.interrupt();
        }
        wallView.touchListener = null;
        wallView.callback = null;
        wallView = null;
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

}
