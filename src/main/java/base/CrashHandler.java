package base;

import android.content.Context;
import android.util.Log;

import compat.ToastUtils;

/** Code 1: writes an uncaught crash to the log that the main screen shows, then hands it on. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final int code;
    public final Context context;
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler(int code, Context context) {
        this.code = code;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ToastUtils.writeLog(context, "Lỗi: " + Log.getStackTraceString(throwable));
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
