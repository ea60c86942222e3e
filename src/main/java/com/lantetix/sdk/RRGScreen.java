/*
 * Wraps an SdkService built from the activity, the app id and a devMode flag turned into the
 * string "true" or "false", and forwards destroy, state notices, activity binding and listener
 * setup to it. Building with a non-empty app id also starts crash monitoring, three report kinds
 * through ReportManager, and information gathering through GatherInfo. With a null or empty app id
 * only an error is logged, service stays null, and every later public call does nothing.
 */
package com.lantetix.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lantetix.sdk.crash.CrashMonitor;
import com.lantetix.sdk.reportinfo.gatherinfo.GatherInfo;
import com.lantetix.sdk.reportinfo.manager.ReportManager;
import com.lantetix.sdk.service.SdkService;

public class RRGScreen {
    private SdkService service;

    /**
     * 构造函数，初始化SDK.<br>
     * @param activity
     * @param appid
     * @param devMode
     * <ul>
     * <li>activity:当前的ACtivity</li>
     * <li>appID:传入AppID</li>
     * <li>devMode:是否开启开发模式</li>
     * </ul>
     */
    public RRGScreen(Activity activity, String appid, Boolean devMode) {
        // The three-argument form treats the bottom navigation bar as present.
        initialize(activity, appid, devMode, true);
    }

    /**
     * 构造函数，初始化SDK.<br>
     * @param activity
     * @param appid
     * @param devMode
     * @param isNavigationBar
     * <ul>
     * <li>activity:当前的ACtivity</li>
     * <li>appID:传入AppID</li>
     * <li>devMode:是否开启开发模式</li>
     * <li>isNavigationBar:底部三个键是否存在</li>
     * </ul>
     */
    public RRGScreen(Activity activity, String appid, Boolean devMode, boolean isNavigationBar) {
        initialize(activity, appid, devMode, isNavigationBar);
    }

    private void initialize(final Activity activity, final String appid,
                            final Boolean devMode, final boolean isNavigationBar) {
        // TextUtils.isEmpty treats null and "" alike, so either one skips all setup below.
        if (TextUtils.isEmpty(appid)) {
            Log.e("com.lantetix.sdk", "初始化失败，请检查传入参数是否正确！");
        } else {
            final String devModeString;
            // devMode is a boxed Boolean that is unboxed here, so passing null throws
            // NullPointerException.
            if (devMode) {
                devModeString = "true";
            } else {
                devModeString = "false";
            }
            service = new SdkService(activity, appid, devModeString);

            // 启动崩溃监控
            CrashMonitor.getInstance(activity).start();
            //开启各类行为报告
            ReportManager.getInstance(activity, appid).startReport(1);
            ReportManager.getInstance(activity, appid).startReport(3);
            ReportManager.getInstance(activity, appid).startReport(2);

            //开始搜集信息
            GatherInfo.getInstance(activity);
            // The navigation-bar flag is set between getInstance and startGather, so it is already
            // in place when gathering starts with the argument 0L.
            GatherInfo.setNavigationBar(isNavigationBar);
            GatherInfo.getInstance(activity).startGather(0L);
        }
    }

    /**
     * Each forwarding method checks service because it stays null after a failed initialization.
     */
    public void destroy() {
        if (service != null) {
            service.destroy();
        }
    }

    public void notifyState(int notifyState) {
        if (service != null) {
            service.notifyState(notifyState);
        }
    }

    public void bindActivity(Activity activity) {
        if (service != null) {
            service.bindActivity(activity);
        }
    }

    /**
     * 设置回调监听<br>
     * @param listener
     * <p>
     *     <ul> <li>{@link ScreenListener}
     */
    public void setListener(ScreenListener listener) {
        if (service != null) {
            service.setListener(listener);
        }
    }
}
