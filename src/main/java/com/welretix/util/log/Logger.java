/*
 * Caches one Logger per tag. For a non-blank name, the Logger gets a LogFileWriter under the Log
 * directory, and logException forwards throwables to it. enabled is checked at construction and
 * again on each call, so a Logger created while disabled never gets a writer, even if logging is
 * turned on later.
 */
package com.welretix.util.log;

import com.welretix.text.StringUtils;
import com.welretix.texttospeech.MyApplication;

import java.util.Hashtable;

public class Logger {
    public static boolean enabled = true;

    /**
     * MyApplication.getInstance() runs when this class initializes, at the first use of Logger.
     */
    public final static String packageName = MyApplication.getInstance().getPackageName();

    private String tag;

    private LogFileWriter fileLogger;

    private Logger(String logTag, String logFileName) {
        this.tag = logTag;
        logFileName = StringUtils.trimToEmpty(logFileName);
        if (StringUtils.isNotBlank(logFileName)) {
            if (enabled) {
                fileLogger = new LogFileWriter("Log", logFileName);
            }
        }
    }

    private static Hashtable<String, Logger> loggers = new Hashtable<String, Logger>();

    /**
     * get and put are separate synchronized Hashtable calls, so two threads can each build a
     * Logger for the same tag, and the later put replaces the earlier one. A null tag makes
     * Hashtable throw NullPointerException.
     */
    private static Logger obtainLogger(String logTag, String logFileName) {
        Logger logger = loggers.get(logTag);
        if (logger == null) {
            logger = new Logger(logTag, logFileName);
            loggers.put(logTag, logger);
        }
        return logger;
    }

    public static Logger getLogger(String logTag) {
        // The tag also serves as the file name, so every tag gets its own log file.
        return Logger.obtainLogger(logTag, logTag);
    }

    public void logException(Throwable throwable) {
        if (enabled && fileLogger != null && throwable != null) {
            fileLogger.writeThrowable(throwable);
        }
    }
}
