/*
 * Forwards log messages and setup to the shared LogHelper instance, but only while the static flag
 * is on.
 */
package co.calvoto.visionHome.util;

import co.calvoto.visionHome.core.LogHelper;

public class LogWrapper {
    /**
     * Starts false, so v and create do nothing until it is set true.
     */
    public static boolean LOGGER_ENABLE_LOG = false;

    public static void v(Object msg) {
        if(LOGGER_ENABLE_LOG)
            LogHelper.INSTANCE.saveLog(msg);
    }

    public static void create() {
        if(LOGGER_ENABLE_LOG)
            LogHelper.INSTANCE.configuration();
    }
}
