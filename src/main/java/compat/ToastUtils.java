package compat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ui.MessageHelper;

public final class ToastUtils {
    private ToastUtils() {
    }

    /** Shows msg (from any thread, on the main one) and adds it to the log that the main screen shows. */
    public static void showToast(Context context, String msg) {
        new Handler(Looper.getMainLooper()).post(() -> MessageHelper.showMessage(context, msg));
        writeLog(context, msg);
    }

    /** Appends a dated line to VLTKMCRCLog.txt in the app's external files folder. */
    public static void writeLog(Context context, String msg) {
        String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), "VLTKMCRCLog.txt"), true)) {
            writer.write(date + " " + msg + "\n");
        } catch (IOException ignored) {
        }
    }
}
