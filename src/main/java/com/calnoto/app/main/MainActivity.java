/*
 * Builds a ResourceInstaller on create, asks for external storage write permission, and starts the
 * installer on resume. The listener does nothing, so the permission result never gates the
 * installer. onCreate must build the installer before onResume uses it.
 */
package com.calnoto.app.main;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.cyletra.smartpk.R;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
  private ResourceInstaller installer;

  /**
   * Both callbacks are empty, so a grant and a denial lead to the same flow.
   */
  private PermissionListener permissionListener = new PermissionListener() {
    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onPermissionDenied(ArrayList<String> list) {
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    installer = new ResourceInstaller(this);

    // The listener, the Vietnamese message and the permission list are set before check() runs the
    // request.
    new TedPermission(this).setPermissionListener(permissionListener)
        .a("Nếu bạn không CHO PHÉP thì việc cài đặt SmartPK sẽ không thể hoàn tất!\n\nVui lòng vào [SETTING] > [Quyền truy cập ứng dụng] và bật quyền truy cập [Bộ nhớ].")
        .setPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE})
        .check();
  }

  @Override
  public void onResume() {
    super.onResume();
    // This runs on every resume, so start() is called again whenever isStarted() still reports
    // false.
    if (!installer.isStarted()) {
      installer.start();
    }
  }
}
