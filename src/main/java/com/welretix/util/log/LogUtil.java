/*
 * Wraps android.util.Log. Calls are forwarded only while the shared enabled flag is true, and each
 * method returns Log's result, or 0 when disabled.
 */
package com.welretix.util.log;

import android.util.Log;

public class LogUtil {
    /**
     * Being protected, the flag can be switched by subclasses and by code in the same package,
     * which turns every method here into a no-op.
     */
    protected static boolean enabled = true;
    
	public static int verbose(String tag, String msg) {
		int result = 0;
		if (enabled) {
			result = Log.v(tag, msg);
		}
		return result;
	}

	public static int debug(String tag, String msg) {
		int result = 0;
		if (enabled) {
			result = Log.d(tag, msg);
		}
		return result;
	}

	public static int debugWithThrowable(String tag, String msg, Throwable throwable) {
		int result = 0;
		if (enabled) {
			result = Log.d(tag, msg, throwable);
		}
		return result;
	}

	public static int warn(String tag, String msg) {
		int result = 0;
		if (enabled) {
			result = Log.w(tag, msg);
		}
		return result;
	}
	
	public static int errorWithThrowable(String tag, String msg, Throwable throwable) {
		int result = 0;
		if (enabled) {
			result = Log.e(tag, msg, throwable);
		}
		return result;
	}
	
}
