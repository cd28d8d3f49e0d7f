/*
 * Runs one of three background jobs, chosen by the constructor used and kept in mode: mode 0
 * decrypts an AES/CBC archive named in DataFileNames and unzips its entries under a target
 * directory, mode 1 decrypts a tab-separated manifest and compares each listed file's MD5 with the
 * file under the target, and mode 2 works out the storage path to use. doInBackground returns
 * Integer 0 or 1 for modes 0 and 1 and a String or null for mode 2. onPostExecute casts the result
 * and state back by the same mode and reports to the UpdateController, sometimes starting a mode-1
 * task next.
 */
package app.datafetch;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;

import app.autologin.OptionDialog;
import app.crc.CrcController;
import app.crypto.HexUtils;
import app.filenames.DataFileNames;
import app.setup.SetupController;
import app.update.ActionHandler;
import app.update.CheckRequest;
import app.update.ResourceChecker;
import app.update.UpdateController;
import storage.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class InstallTask extends AsyncTask {
    // 0: unpack the data archive, 1: verify the unpacked files, 2: locate the game's files directory
    public final int mode;
    /**
     * Holds the constructor argument, an ActionHandler, CheckRequest or CrcController; each
     * constructor pairs it with its matching mode, so the casts in onPostExecute fit what is
     * stored here.
     */
    public final Object state;
    /**
     * Read from SetupController.instance when the task is built, not when it runs; it supplies the
     * activity, UI, preferences and target-URI check.
     */
    public final SetupController payload;

    public InstallTask(CrcController state) {
        mode = 2;
        this.state = state;
        payload = SetupController.instance;
    }

    public InstallTask(CheckRequest state) {
        mode = 1;
        this.state = state;
        payload = SetupController.instance;
    }

    public InstallTask(ActionHandler state) {
        mode = 0;
        this.state = state;
        payload = SetupController.instance;
    }

    /**
     * Returns false for null, for a leading slash or backslash, and for any segment equal to ".."
     * after splitting on either slash kind, so entries cannot climb out of the target directory.
     * For example "img/a.png" passes, "img/../../x" fails, and "..data/a" passes because its
     * segment is "..data".
     */
    private static boolean isRelativeEntryName(String name) {
        if (name == null || name.startsWith("/") || name.startsWith("\\")) {
            return false;
        }
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Without scoped storage the two parts are joined as a plain file path; with it, basePath is
     * taken as a document URI string and the relative path is appended with every slash written as
     * %2F, so "a/b.png" adds "%2Fa%2Fb.png". Any failure, such as a missing file, returns null.
     */
    public InputStream openEntryStream(String basePath, String relativePath) {
        InputStream input = null;
        try {
            if (!FileUtils.requiresScopedStorage()) {
                input = new FileInputStream(new File(basePath + "/" + relativePath));
            }
            else {
                Uri uri = Uri.parse(basePath + "%2F" + relativePath.replace("/", "%2F"));
                input = payload.activity.getContentResolver().openInputStream(uri);
            }
        }
        catch (Exception exception) {
        }
        return input;
    }

    @Override
    public Object doInBackground(Object[] args) {
        // For modes 0 and 1, 0 means success and 1 failure.
        int result = 0;
        switch (mode) {
            case 0:
                String sourcePath = ((String[]) args)[0];
                String targetPath = ((String[]) args)[1];
                // The bound of 1 means only the first row of DataFileNames.dataFileNames is used;
                // a result of 1 stops the loop, anything else is reset to 0.
                for (int manifestIndex = 0; manifestIndex < 1; manifestIndex++) {
                    String fileName = DataFileNames.dataFileNames[manifestIndex][0];
                    try {
                        SecretKeySpec keySpec = new SecretKeySpec(HexUtils.hexToBytes("0D98B6D15CFCE61594A937F1742D421F".toCharArray()), "AES");
                        IvParameterSpec ivSpec = new IvParameterSpec(HexUtils.hexToBytes("A109CFB10BD339C9F5DFF40C3DCF154C".toCharArray()));
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        // With PKCS5 padding a wrong key or damaged file usually makes doFinal
                        // throw, which the catch turns into result 1.
                        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                        // The encrypted bytes and the whole decrypted archive are both held in
                        // memory before unzipping starts.
                        byte[] decrypted = cipher.doFinal(FileUtils.readBytes(sourcePath, fileName));
                        byte[] buffer = new byte[524288];
                        ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(decrypted));
                        for (ZipEntry entry = zipStream.getNextEntry(); entry != null; entry = zipStream.getNextEntry()) {
                            // One unsafe name fails the whole install; entries already written
                            // stay on disk.
                            if (!isRelativeEntryName(entry.getName())) {
                                result = 1;
                                break;
                            }
                            FileOutputStream output = FileUtils.openOutputStream(payload.activity, targetPath, entry.getName());
                            if (output == null) {
                                result = 1;
                                break;
                            }
                            int bytesRead;
                            try {
                                // read returns -1 at the end of the current entry, so only that
                                // entry's bytes are copied.
                                while ((bytesRead = zipStream.read(buffer)) > 0) {
                                    output.write(buffer, 0, bytesRead);
                                }
                            } finally {
                                output.close();
                            }
                        }
                        // Also runs after either break, because break leaves only the entry loop.
                        zipStream.closeEntry();
                        zipStream.close();
                    }
                    catch (Exception ex) {
                        result = 1;
                    }
                    if (result == 1) break;
                    result = 0;
                }
                return result;
            case 1:
                sourcePath = ((String[]) args)[0];
                targetPath = ((String[]) args)[1];
                for (int manifestIndex = 0; manifestIndex < 1; manifestIndex++) {
                    // Column 1 of the same row names the encrypted manifest, read with the
                    // platform default charset.
                    String manifestName = DataFileNames.dataFileNames[manifestIndex][1];
                    try {
                        SecretKeySpec keySpec = new SecretKeySpec(HexUtils.hexToBytes("0D98B6D15CFCE61594A937F1742D421F".toCharArray()), "AES");
                        IvParameterSpec ivSpec = new IvParameterSpec(HexUtils.hexToBytes("A109CFB10BD339C9F5DFF40C3DCF154C".toCharArray()));
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                        byte[] decrypted = cipher.doFinal(FileUtils.readBytes(sourcePath, manifestName));
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(decrypted);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                            // Each line must be "relative path<TAB>hash"; a line without a tab,
                            // including an empty one, leaves parts with one element, so reading
                            // parts[1] throws and the catch records failure.
                            String[] parts = line.split("\t");
                            String actualChecksum = FileUtils.md5Hex(openEntryStream(targetPath, parts[0]));
                            // The first unreadable or mismatched file fails the check; equals is
                            // case-sensitive, so the manifest's hex must match the letter case of
                            // FileUtils.md5Hex.
                            if (actualChecksum == null || parts[1] == null || !actualChecksum.equals(parts[1])) {
                                result = 1;
                                break;
                            }
                        }
                    }
                    catch (Exception ex) {
                        result = 1;
                    }
                    if (result == 1) break;
                    result = 0;
                }
                return result;
            default:
                String storagePath = null;
                try {
                    if (FileUtils.requiresScopedStorage()) {
                        // Under scoped storage the path is a tree-document URI string: the fixed
                        // one when the stored target URI is valid, otherwise the stored URI
                        // converted.
                        storagePath = payload.isTargetUriValid()
                                ? "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra/document/primary%3AAndroid%2Fdata%2Fcom.vng.cyletra%2Ffiles"
                                : FileUtils.toTreeDocumentPath(payload.preferences.getTargetUri());
                    }
                    else {
                        // Derives the game's directory from this app's own directory. For example,
                        // ".../Android/data/com.cyletra.smartpk/files" becomes
                        // ".../Android/data/com.vng.cyletra/files". If getExternalFilesDir returns
                        // null, the exception is caught and the result stays null.
                        String filesPath = payload.activity.getExternalFilesDir(null).getAbsolutePath()
                                .replace("com.cyletra.smartpk", "com.vng.cyletra");
                        // The derived path is kept only if that directory exists; otherwise null
                        // is returned and reported as error 4.
                        if (new File(filesPath).exists()) {
                            storagePath = filesPath;
                        }
                    }
                }
                catch (Exception ex) {
                }
                return storagePath;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                Integer integer = (Integer) result;
                ActionHandler actionHandler = (ActionHandler) state;
                if (actionHandler != null) {
                    int errorCode = integer;
                    UpdateController controller = actionHandler.controller;
                    // A failed unpack ends the flow with code 2.
                    if (errorCode == 1) {
                        controller.finish(2);
                    } else {
                        if (controller.host.isTargetUriValid()) {
                            // After a good unpack with a valid target URI, files are verified with
                            // localDir as the manifest's source and dataPath as the checked
                            // directory, force false and code 0.
                            new InstallTask(new CheckRequest(controller, false, 0)).execute(new String[]{controller.localDir, controller.dataPath});
                        } else {
                            // Otherwise the flow ends with code 100 and a dialog passes the user's
                            // choice to a new ActionHandler for the same controller.
                            controller.finish(100);
                            String[] options = new String[]{"Tiếp tục (cách 1)", "Tiếp tục (cách 2)", "Tiếp tục (cách 3)", "Xem hướng dẫn"};
                            ActionHandler listener = new ActionHandler(controller);
                            Dialog dialog = new OptionDialog(SetupController.instance.activity, listener, options);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
                }
                break;
            case 1:
                integer = (Integer) result;
                CheckRequest checkRequest = (CheckRequest) state;
                if (checkRequest != null) {
                    int errorCode = integer;
                    UpdateController controller = checkRequest.state;
                    // force true hands over to checkResources(false) without calling finish; false
                    // finishes with the request's code.
                    boolean isFullCheck = checkRequest.force;
                    int exitCode = checkRequest.code;
                    if (errorCode == 0) {
                        if (isFullCheck) {
                            controller.checkResources(false);
                            return;
                        }
                        // Code 1 is reported as 0 and others pass through, so the code-0 request
                        // after an unpack finishes with 0; the -1 request from the mode-2 branch
                        // has force true and never gets here.
                        controller.finish(exitCode == 1 ? 0 : exitCode);
                    }
                    else {
                        controller.finish(7);
                    }
                }
                break;
            default:
                String path = (String) result;
                CrcController crcController = (CrcController) state;
                if (crcController != null) {
                    ((CrcController) crcController.host).host = path;
                    ResourceChecker resourceChecker = (ResourceChecker) crcController.data;
                    UpdateController controller = resourceChecker.state;
                    if (path == null) {
                        controller.finish(4);
                    }
                    else {
                        SetupController setup = controller.host;
                        // dataPath comes from setup.dataStore.host, not from the path this task
                        // returned.
                        controller.dataPath = (String) setup.dataStore.host;
                        if (resourceChecker.autoUpdate && setup.isTargetUriValid()) {
                            new InstallTask(new CheckRequest(controller, true, -1)).execute(new String[]{controller.localDir, controller.dataPath});
                        } else {
                            controller.checkResources(true);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onPreExecute() {
        // Only the unpack shows a status before it starts.
        switch (mode) {
            case 0:
                payload.ui.setStatus("Đang cài đặt");
                break;
        }
    }
}
