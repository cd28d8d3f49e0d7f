/*
 * Receives the downloaded resource.json and decides whether the local data files need an update.
 * It parses the JSON into a ResourceConfig and reads the installed game version from
 * "Res/GameVersion". When the target URI is valid, it stops on an unreadable, older or newer
 * version. It then MD5-checks each name in DataFileNames row 0 and records mismatches in the
 * shared pendingFiles list. Depending on autoUpdate, it either reports the result through finish
 * or starts the download chain.
 */
package app.update;

import app.crc.CrcController;
import app.download.DownloadListener;
import app.filenames.DataFileNames;
import app.setup.SetupController;
import com.cyletra.smartpk.install.main.ResourceConfig;
import storage.FileUtils;
import ui.MessageHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public final class ResourceChecker implements DownloadListener {
    public final UpdateController state;
    public final boolean autoUpdate;

    public ResourceChecker(UpdateController updateController, boolean autoUpdate) {
        this.state = updateController;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onDownloaded(ByteArrayOutputStream output) {
        // The list is replaced before anything else so that every finish call below clears a fresh
        // list, including the null-output path.
        this.state.pendingFiles = new ArrayList();
        if (output == null) {
            this.state.finish(2);
            return;
        }
        UpdateController updateController = this.state;
        updateController.config = null;
        try {
            updateController.config = FileUtils.gson.fromJson(output.toString(), ResourceConfig.class);
            this.state.config.build();
            CrcController crcController = this.state.host.dataStore;
            // An unreadable or non-numeric version file leaves -1, which becomes status 4 when the
            // target URI is valid.
            int version = -1;
            try {
                String versionText = FileUtils.readFirstLine(((SetupController) crcController.data).activity, (String) crcController.host, "Res/GameVersion");
                version = Integer.parseInt(versionText);
            } catch (Exception exception) {
                // Giữ -1 khi không đọc được phiên bản game
            }
            this.state.installedVersion = version;
            // Versions are compared only for a valid target URI. For example, installed 10 against
            // config 12 gives status 5, and 13 against 12 gives status 6.
            if (this.state.host.isTargetUriValid()) {
                version = this.state.installedVersion;
                if (version == -1) {
                    this.state.finish(4);
                    return;
                }
                if (version < this.state.config.getGameVersion()) {
                    this.state.finish(5);
                    return;
                }
                if (this.state.installedVersion > this.state.config.getGameVersion()) {
                    this.state.finish(6);
                    return;
                }
            } else {
                // Without a valid target URI, the version check is skipped and only the supported
                // version is shown, and the MD5 check still runs.
                MessageHelper.showMessage(this.state.host.activity, "Phiên bản Game được hỗ trợ Auto: " + this.state.config.getGameVersion());
            }
        } catch (Exception exception) {
            this.state.finish(2);
            return;
        }
        int fileIndex = 0;
        while (fileIndex < DataFileNames.dataFileNames[0].length) {
            String fileName = DataFileNames.dataFileNames[0][fileIndex];
            String filePath = this.state.localDir + "/" + fileName;
            String localMd5 = null;
            try {
                // A missing or unreadable file leaves localMd5 null, so that file is always
                // queued.
                localMd5 = FileUtils.md5Hex(new FileInputStream(new File(filePath)));
            } catch (Exception exception) {
                // Tệp chưa có hoặc không đọc được: sẽ được tải lại
            }
            String expectedMd5 = this.state.config.getMD5(fileName);
            // When the config has no MD5 for a name, an existing local file is kept.
            if (localMd5 == null || expectedMd5 != null && !localMd5.equals(expectedMd5)) {
                this.state.pendingFiles.add(fileName);
            }
            ++fileIndex;
        }
        // Without auto-update, this only reports the result: 0 when nothing is pending, 1 when
        // some files are.
        if (!this.autoUpdate) {
            if (this.state.pendingFiles.size() == 0) {
                this.state.finish(0);
            } else {
                this.state.finish(1);
            }
        } else if (this.state.pendingFiles.size() == 0) {
            // With auto-update and nothing pending, the install step runs at once. Otherwise
            // downloadFile(0) starts the chain that DialogPresenter continues.
            this.state.startDownload();
        } else {
            this.state.downloadFile(0);
        }
    }
}
