/*
 * Reads, writes and deletes files below a base folder. Below API 30 it uses plain java.io paths;
 * from API 30 on it uses document URIs built by child(), which appends a relative path to the base
 * document URI as %2F-joined segments. It also computes MD5 hex digests and finds a package's
 * process line through the shared su shell. The Context-taking helpers fail soft and return null
 * or false instead of throwing, while readBytes lets exceptions through.
 */
package storage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;

import shell.Shell;

/**
 * File access of the app. A base folder is a file path, or under scoped storage a document URI
 * that relative paths are appended to encoded, as InstallTask.openEntryStream does.
 */
public final class FileUtils {
    public static final Gson gson = new Gson();

    private FileUtils() {
    }

    /**
     * True from API 30 on. From there the Context-taking helpers below go through document URIs
     * instead of File paths; requiresDocumentTree uses the same bound.
     */
    public static boolean requiresScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean requiresDocumentTree() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** The lines of a file, or null when it can't be read. */
    public static ArrayList readLines(String path) {
        // Any failure, a missing file included, becomes null; the private readLines closes the
        // stream.
        try {
            return readLines(new FileInputStream(path));
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] readBytes(String dir, String name) throws Exception {
        // Unlike the other readers this one throws, and it always uses a plain path, even under
        // scoped storage.
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    /** The lower-case hex MD5 of the stream, which is closed; null on any failure. */
    public static String md5Hex(InputStream input) {
        // Try-with-resources on the argument closes the caller's stream on success and on failure
        // alike.
        try (InputStream in = input) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[65536];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte gives two lower-case digits, high nibble first; for example 0x0f
                // becomes "0f". A 16-byte MD5 digest therefore yields 32 characters.
                hex.append(Character.forDigit((b & 0xf0) >> 4, 16));
                hex.append(Character.forDigit(b & 0x0f, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** ".../tree/X" becomes ".../tree/X/document/X", the document URI of the tree's root. */
    public static String toTreeDocumentPath(String treeUri) {
        String id = treeUri.substring(treeUri.indexOf("/tree/") + 6);
        return treeUri + "/document/" + id;
    }

    public static String readFirstLine(Context context, String base, String relativePath) {
        ArrayList lines = readLines(context, base, relativePath);
        // Null both when the file can't be read and when it has no lines.
        return lines == null || lines.isEmpty() ? null : (String) lines.get(0);
    }

    /** The lines of the game's stamp Res/VLTKMCRC: epoch seconds, then interval seconds. */
    public static ArrayList readResourceLines(Context context, String base) {
        return readLines(context, base, "Res/VLTKMCRC");
    }

    public static boolean writeText(Context context, String base, String relativePath, String text) {
        try (FileOutputStream output = openOutputStream(context, base, relativePath)) {
            output.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteFile(Context context, String base, String relativePath) {
        try {
            // Below API 30 base is a file path; from API 30 it must be a document URI that child()
            // can append to.
            if (!requiresScopedStorage()) {
                return new File(base, relativePath).delete();
            }
            return DocumentsContract.deleteDocument(context.getContentResolver(), child(base, relativePath));
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens a file for writing from its start, creating its folders; null on failure. */
    public static FileOutputStream openOutputStream(Context context, String base, String relativePath) {
        try {
            if (!requiresScopedStorage()) {
                File file = new File(base, relativePath);
                // Creates any missing parent folders first, so deep relative paths such as
                // "Res/Data/skill.txt" can be written into an empty base.
                file.getParentFile().mkdirs();
                return new FileOutputStream(file);
            }
            ContentResolver resolver = context.getContentResolver();
            // Every segment but the last is a folder. For "Res/Data/skill.txt" the loop ensures
            // "Res" and then "Res/Data" exist, each one inside the folder before it, and only then
            // opens the file.
            String[] parts = relativePath.split("/");
            String folder = base;
            for (int i = 0; i < parts.length - 1; i++) {
                Uri uri = child(folder, parts[i]);
                // A folder is created only when the query finds no document at its computed URI; a
                // null from createDocument makes the whole call return null.
                if (!exists(resolver, uri)
                        && DocumentsContract.createDocument(resolver, Uri.parse(folder), DocumentsContract.Document.MIME_TYPE_DIR, parts[i]) == null) {
                    return null;
                }
                // The next level is addressed through the computed URI, not through the URI that
                // createDocument returned.
                folder = uri.toString();
            }
            // Mode "wt" truncates, so writing shorter text leaves no tail of the old content.
            ParcelFileDescriptor descriptor = resolver.openFileDescriptor(child(base, relativePath), "wt");
            // Closing this stream also closes the descriptor.
            return new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);
        } catch (Exception e) {
            return null;
        }
    }

    /** The ps -A line of the game's process, read through su, or null when it does not run. */
    public static String findAppProcess() {
        ArrayList<String> lines = new ArrayList<>();
        Shell.defaultShell.execute("ps -A", lines, null, false);
        for (String line : lines) {
            // Matches the last column, which is the process name, with a leading space, so a
            // longer name that merely ends in the same characters does not match. An empty ps
            // result gives null.
            if (line.trim().endsWith(" com.vng.cyletra")) {
                return line;
            }
        }
        return null;
    }

    private static ArrayList readLines(Context context, String base, String relativePath) {
        try {
            if (!requiresScopedStorage()) {
                return readLines(new FileInputStream(new File(base, relativePath)));
            }
            return readLines(context.getContentResolver().openInputStream(child(base, relativePath)));
        } catch (Exception e) {
            return null;
        }
    }

    private static ArrayList readLines(InputStream input) throws Exception {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            // Line breaks are stripped; a final newline does not add an empty last line.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static Uri child(String base, String relativePath) {
        // Example: base ".../document/primary%3AX" with "Res/info.ini" gives
        // ".../document/primary%3AX%2FRes%2Finfo.ini". Only "/" is encoded; every other character
        // passes through as given.
        return Uri.parse(base + "%2F" + relativePath.replace("/", "%2F"));
    }

    private static boolean exists(ContentResolver resolver, Uri uri) {
        // Only a returned row counts as existing; an exception from query reaches the caller, and
        // in openOutputStream that becomes null.
        try (Cursor cursor = resolver.query(uri, new String[] { DocumentsContract.Document.COLUMN_DOCUMENT_ID }, null, null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }
}
