package app.update;

import android.content.Context;
import app.autologin.AutoLoginPanel;
import app.crc.CrcController;
import app.datafetch.InstallTask;
import app.download.DownloadTask;
import app.setup.SetupController;
import com.cyletra.smartpk.install.main.ResourceConfig;

import java.util.ArrayList;

/**
 * Đối tượng điều phối quy trình kiểm tra và tải xuống tài nguyên game.
 * 
 * Đóng vai trò là lớp xương sống cho các tác vụ bất đồng bộ (AsyncTask) liên quan 
 * đến việc xác thực phiên bản game, đối soát tệp tin qua mã băm MD5 và thực hiện 
 * việc tải lần lượt từng tệp tin.
 */
public final class UpdateController {
    /** Tham chiếu đến Controller quản lý toàn bộ quy trình cài đặt. */
    public SetupController host;
    /** Panel hiển thị tiến trình và trạng thái trên UI. */
    public AutoLoginPanel progress;
    /** Đường dẫn thư mục lưu trữ cục bộ. */
    public String localDir;
    /** Đường dẫn thư mục dữ liệu game, tham số thứ hai truyền cho tác vụ cài đặt. */
    public String dataPath;
    /** Danh sách các tệp tin cần thực hiện cập nhật hoặc tải mới. */
    public ArrayList pendingFiles;
    /** URL gốc của nguồn tài nguyên từ xa. */
    public String remoteBase;
    /** Cấu hình tài nguyên máy chủ. */
    public ResourceConfig config;
    /** Phiên bản game đang được cài đặt trên thiết bị, -1 nếu không đọc được. */
    public int installedVersion;

    /**
     * Bắt đầu quá trình kiểm tra tài nguyên.
     * 
     * @param autoDownload true nếu muốn tự động tải các tệp còn thiếu hoặc sai MD5 sau khi kiểm tra.
     */
    public final void checkResources(boolean autoDownload) {
        // The checker receives the auto-download flag. Unlike downloadFile, no local directory is
        // passed as the third argument.
        ResourceChecker checker = new ResourceChecker(this, autoDownload);
        DownloadTask task = new DownloadTask(checker);
        this.progress.setStatus("Đang kiểm tra");
        this.progress.setPanelEnabled(false);
        
        // Tải file resource.json từ máy chủ tài nguyên
        task.execute(new String[]{"resource.json", this.remoteBase + "resource.json", null});
    }

    /**
     * Thực hiện tải một tệp tin cụ thể từ danh sách chờ.
     * 
     * @param index Chỉ số của tệp tin trong danh sách pendingFiles.
     */
    public final void downloadFile(int index) {
        // An out-of-range index ends the run with status 2, the same status used for a null
        // download or a parse error.
        if (index < 0 || index >= this.pendingFiles.size()) {
            this.finish(2);
            return;
        }
        
        // Khởi tạo DialogPresenter làm Listener cho tác vụ AsyncTask
        DialogPresenter dialogPresenter = new DialogPresenter(this, index);
        DownloadTask task = new DownloadTask(dialogPresenter);
        // The list order is the download order. Each presenter starts the download for the next
        // index.
        String fileName = (String)this.pendingFiles.get(index);
        task.execute(new String[]{fileName, this.remoteBase + fileName, this.localDir});
    }

    /**
     * Kết thúc quá trình cập nhật và phản hồi trạng thái cho Controller chính.
     * 
     * @param status Mã trạng thái của tiến trình.
     */
    public final void finish(int status) {
        // Every exit path re-enables the panel and clears the checking flag, on success or
        // failure.
        this.pendingFiles.clear();
        this.progress.setPanelEnabled(true);
        this.host.checkingVersion = false;
        this.host.showStatus(status);
    }

    /**
     * Hoàn tất tải tài nguyên: xoá các tệp đánh dấu của game và chạy tác vụ cài đặt.
     */
    public final void startDownload() {
        // The two game marker files are deleted only when the target URI is valid.
        if (this.host.isTargetUriValid()) {
            CrcController.syncResources(this.host.activity, (String) this.host.dataStore.host);
        }
        
        // Khởi chạy tác vụ cài đặt bất đồng bộ
        ActionHandler actionHandler = new ActionHandler(this);
        InstallTask installTask = new InstallTask(actionHandler);
        installTask.execute(new String[]{this.localDir, this.dataPath});
    }

    /**
     * Hỏi quyền root (như lúc khởi động) rồi kiểm tra game.
     *
     * @param checkOnly true chỉ kiểm tra các tệp đã cài; false tải và cài đặt SmartPK.
     */
    public final void promptRootAccess(boolean checkOnly) {
        this.host.activity.runConfigTask();
        this.checkGameApp(checkOnly);
    }

    /**
     * Điểm vào để bắt đầu kiểm tra ứng dụng game.
     * 
     * @param forceUpdate true nếu muốn thực hiện cập nhật tự động khi phát hiện sai lệch.
     */
    public final void checkGameApp(boolean forceUpdate) {
        // remoteBase is set here, and checkResources and downloadFile build their URLs from it.
        this.remoteBase = this.host.config.getResourceUrl();
        this.progress.setPanelEnabled(false);
        this.progress.setStatus("Đang kiểm tra");
        
        Context context = ((SetupController)this.host.dataStore.data).activity;
        
        try {
            // Kiểm tra xem gói ứng dụng game có tồn tại trên thiết bị hay không
            context.getPackageManager().getApplicationInfo("com.vng.cyletra", 0);
        }
        catch (Exception e) {
            // Nếu không tìm thấy ứng dụng game
            this.finish(3);
            return;
        }
        
        CrcController crcController = this.host.dataStore;
        ResourceChecker resourceChecker = new ResourceChecker(this, forceUpdate);
        // The checker is wrapped in a CrcController with code 9, and that wrapper becomes the
        // task's listener. The task itself gets no arguments.
        CrcController checkCallback = new CrcController(crcController, resourceChecker, 9, false);
        
        InstallTask task = new InstallTask(checkCallback);
        task.execute(new String[0]);
    }
}
