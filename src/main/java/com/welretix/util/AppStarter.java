package com.welretix.util;

import android.os.Handler;
import android.os.Looper;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.config.ConfigCache;
import com.welretix.util.log.Logger;

/**
 * App start work done first in MyApplication.onCreate: the crash logger and the config refresh.
 */
public class AppStarter implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_TAG = "crash";

    private static AppStarter instance;

    private Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Lazy singleton; synchronized so two threads cannot create two instances.
     */
    public static synchronized AppStarter getInstance() {
        if (instance == null) {
            instance = new AppStarter();
        }
        return instance;
    }

    /**
     * Installs this as the default uncaught-exception handler (once) and posts the config refresh
     * to the main looper, so it runs after MyApplication.onCreate has set up UserInfo and
     * DeviceInfo, which the request reads.
     */
    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would make this handler its own previous handler, and a
        // crash would recurse.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        new Handler(Looper.getMainLooper()).post(new ConfigRefreshTask());
    }

    /**
     * Writes the throwable to the crash log, then hands it to the handler that was installed
     * before.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A failure while logging is caught, so the crash still reaches the previous handler.
        try {
            Logger.getLogger(CRASH_TAG).logException(throwable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // With no previous handler the throwable ends here, after logging.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    private static class ConfigRefreshTask implements Runnable {
        @Override
        public void run() {
            ConfigCache.getInstance(MyApplication.getInstance()).refresh();
        }
    }
}
