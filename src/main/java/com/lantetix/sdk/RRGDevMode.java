package com.lantetix.sdk;

/**
 * 正常情况下请使用DEV_MODE_OFF.<br>
 * 当处于内部测试、外部测试期间，请使用DEV_MODE_ON.<br>
 */
public class RRGDevMode {
    /**
     * 关闭开发者模式<br>
     * 正式发布后使用该值.<br>
     */
    public static final Boolean DEV_MODE_OFF = false;

    /**
     * 开启开发者模式<br>
     * 调试、测试期间使用该值.<br>
     */
    public static final Boolean DEV_MODE_ON = true;
}
