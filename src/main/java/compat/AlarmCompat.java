package compat;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

public final class AlarmCompat {
    private AlarmCompat() {
    }

    /** Keeps read and write access to a picked tree after the app restarts. */
    public static void persistUriPermission(ContentResolver resolver, Uri uri) {
        resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
