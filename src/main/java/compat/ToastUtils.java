package compat;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ToastUtils {
    private ToastUtils() {
    }

    /** Shows msg and adds it to the log that the main screen shows. */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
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
