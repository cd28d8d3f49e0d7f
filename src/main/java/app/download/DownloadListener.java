package app.download;

import java.io.ByteArrayOutputStream;

public interface DownloadListener {
    /** Gets the downloaded bytes, or null when the download failed. */
    void onDownloaded(ByteArrayOutputStream output);
}
