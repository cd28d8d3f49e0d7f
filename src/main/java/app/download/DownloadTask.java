/*
 * Downloads one URL off the main thread into memory and can also save a copy to a file. It then
 * hands the bytes, or null, to a DownloadListener on the main thread. doInBackground does all the
 * HTTP and file work and turns every exception into null. onPostExecute only casts the result and
 * forwards it.
 */
package app.download;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Arguments {name, url, folder or null}: downloads url, saves it as folder/name when a folder is
 * given, and hands the bytes, or null on any failure, to the listener.
 */
public final class DownloadTask extends AsyncTask {
    public final DownloadListener listener;

    public DownloadTask(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public Object doInBackground(Object[] params) {
        String[] args = (String[]) params;
        try {
            // args[1] is the URL; a malformed one throws and, like every failure below, ends as a
            // null result.
            HttpURLConnection connection = (HttpURLConnection) new URL(args[1]).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            try {
                // Any final status other than 200 counts as failure, and the body is not read.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                try (InputStream input = connection.getInputStream()) {
                    byte[] buffer = new byte[65536];
                    for (int read = input.read(buffer); read != -1; read = input.read(buffer)) {
                        output.write(buffer, 0, read);
                    }
                }
                // The file is written only after the whole body is in memory, so a failed read
                // leaves no file. A failed file write returns null even though the bytes were
                // read.
                if (args[2] != null) {
                    try (FileOutputStream file = new FileOutputStream(new File(args[2], args[0]))) {
                        output.writeTo(file);
                    }
                }
                return output;
            } finally {
                // Runs on every path once the connection is open, including the early null return
                // for a bad status.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        listener.onDownloaded((ByteArrayOutputStream) result);
    }
}
