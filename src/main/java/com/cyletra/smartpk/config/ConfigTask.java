/*
 * Runs one of two background jobs, chosen by mode. Mode 0 downloads the text at a URL and then
 * builds an AppConfig for the UpdateCheckListener's SetupController. If that works and the target
 * URI is valid, it moves on to checkGameApp(true). Any other mode runs RootCheck.commands in a
 * "su" shell and passes the Boolean from RootCheck.evaluate to a SetupActionListener. In both
 * modes, target must hold the listener type that matches mode.
 */
package com.cyletra.smartpk.config;

import android.os.AsyncTask;

import app.autologin.OptionDialog;
import app.crc.CrcController;
import app.setup.SetupActionListener;
import app.setup.SetupController;
import app.setup.UpdateCheckListener;
import process.ShellHandle;
import shell.RootCheck;
import shell.ShellException;
import shell.ShellLauncher;
import shell.ShellSession;
import storage.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public final class ConfigTask extends AsyncTask {
    public final int mode;
    public final Object target;

    public ConfigTask(int mode, Object target) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onCancelled(Object result) {
        // In mode 1, a cancelled task tells the listener FALSE, the same as a denied root check.
        // AsyncTask's default onCancelled(Object) calls onCancelled(), but this branch skips
        // super, so the listener is notified once.
        switch (this.mode) {
            case 1: {
                SetupActionListener listener = (SetupActionListener)this.target;
                if (listener != null) {
                    listener.onPermissionResult(Boolean.FALSE);
                }
                return;
            }
            default:
                super.onCancelled(result);
                return;
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        try {
            switch (this.mode) {
                case 0: {
                    String[] urls = (String[]) params;
                    HttpURLConnection httpURLConnection = null;
                    InputStream inputStream = null;
                    ByteArrayOutputStream byteArrayOutputStream = null;
                    try {
                        // params[0] is the URL to fetch. Connect and read each time out after 30
                        // seconds.
                        httpURLConnection = (HttpURLConnection)new URL(urls[0]).openConnection();
                        httpURLConnection.setConnectTimeout(30000);
                        httpURLConnection.setReadTimeout(30000);
                        httpURLConnection.connect();
                        // Any status other than 200 returns null, which onPostExecute handles as a
                        // failed config load.
                        if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            httpURLConnection.disconnect();
                            return null;
                        }
                        inputStream = httpURLConnection.getInputStream();
                        byteArrayOutputStream = new ByteArrayOutputStream();
                        int contentLength = httpURLConnection.getContentLength();
                        byte[] buffer = new byte[4096];
                        long total = 0L;
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) break;
                            total += (long)read;
                            byteArrayOutputStream.write(buffer, 0, read);
                            // Progress is published only when the server sends a length. For
                            // example, 4096 bytes read of 8192 reports 50.
                            if (contentLength > 0) {
                                this.publishProgress(new Integer[]{(int)(100L * total / contentLength)});
                            }
                        }
                        byteArrayOutputStream.flush();
                    }
                    catch (Exception exception) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            }
                            catch (IOException iOException) {}
                        }
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                        return null;
                    }
                    catch (Throwable throwable) {
                        try {
                            if (byteArrayOutputStream != null) {
                                byteArrayOutputStream.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                        catch (IOException iOException) {}
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                        throw throwable;
                    }
                    try {
                        // ByteArrayOutputStream.close has no effect, so toString still returns the
                        // downloaded bytes after it, decoded with the platform default charset.
                        byteArrayOutputStream.close();
                        inputStream.close();
                    }
                    catch (IOException iOException) {}
                    httpURLConnection.disconnect();
                    return byteArrayOutputStream.toString();
                }
                default: {
                    String[] commands = RootCheck.commands;
                    // Starts the command list in a root shell. A ShellException leaves lines null.
                    ShellHandle shellHandle = ShellLauncher.prepare("su");
                    ArrayList lines = null;
                    try {
                        ShellSession session = shellHandle.open();
                        ArrayList output;
                        int exitCode;
                        try {
                            int[] result = new int[1];
                            output = new ArrayList<>();
                            // The CrcController callback collects output into output and writes
                            // the exit code into result[0], which is read after waitFor.
                            session.run(commands, new CrcController(result, output, 11));
                            session.waitFor();
                            exitCode = result[0];
                        }
                        catch (Throwable throwable) {
                            session.close();
                            throw throwable;
                        }
                        session.close();
                        // Chỉ dùng kết quả khi lệnh chạy xong với mã thoát hợp lệ
                        if (exitCode >= 0) {
                            lines = output;
                        }
                    }
                    catch (ShellException shellException) {}
                    // lines is null when the shell failed or the exit code was negative, and
                    // RootCheck.evaluate receives that null.
                    return RootCheck.evaluate(lines, true);
                }
            }
        }
        catch (Throwable throwable) {
            // sneakyThrow never returns. The throw keyword is there only so the compiler sees this
            // path as ending.
            throw ConfigTask.<RuntimeException>sneakyThrow(throwable);
        }
    }

    @Override
    public void onCancelled() {
        // This follows the same rule as onCancelled(Object): mode 1 reports FALSE, and other modes
        // use the default behaviour.
        switch (this.mode) {
            case 1: {
                SetupActionListener listener = (SetupActionListener)this.target;
                if (listener != null) {
                    listener.onPermissionResult(Boolean.FALSE);
                }
                return;
            }
            default:
                super.onCancelled();
                return;
        }
    }

    @Override
    public final void onPostExecute(Object object) {
        switch (this.mode) {
            case 0: {
                String json = (String)object;
                UpdateCheckListener updateCheckListener = (UpdateCheckListener)this.target;
                // Without a listener there is no controller to update, so the result is dropped.
                if (updateCheckListener == null) break;
                SetupController setupController = updateCheckListener.controller;
                // The panel is enabled again before parsing, so it is back on whether the load
                // succeeds or fails.
                setupController.ui.setPanelEnabled(true);
                try {
                    // A null download makes Gson return null, so build throws and control goes to
                    // the connect-error branch.
                    setupController.config = FileUtils.gson.fromJson(json, AppConfig.class);
                    setupController.config.build();
                    // An invalid target URI stops the flow with status 7 before any game check
                    // starts.
                    if (!setupController.isTargetUriValid()) {
                        setupController.showStatus(7);
                        break;
                    }
                    setupController.state.checkGameApp(true);
                }
                catch (Exception exception) {
                    // The checkingVersion flag is cleared so that a retry through the dialog's
                    // listener can run again.
                    setupController.checkingVersion = false;
                    try {
                        OptionDialog.showConnectError(new UpdateCheckListener(setupController));
                    }
                    catch (Exception exception2) {
                        // If the error dialog cannot be shown, the version check is retried
                        // directly.
                        setupController.checkAppVersion();
                    }
                }
                break;
            }
            default: {
                SetupActionListener listener = (SetupActionListener)this.target;
                if (listener == null) break;
                // Mode 1 returns the Boolean from RootCheck.evaluate, so this cast matches what
                // doInBackground produced.
                listener.onPermissionResult((Boolean)object);
            }
        }
    }

    @Override
    public void onPreExecute() {
        switch (this.mode) {
            case 1:
                break;
            default:
                super.onPreExecute();
                break;
        }
    }

    // Ném lại ngoại lệ mà không cần khai báo throws
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable propagate without a throws clause.
        throw (T) thrown;
    }
}
