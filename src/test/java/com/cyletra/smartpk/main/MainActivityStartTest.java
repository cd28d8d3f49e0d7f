/*
 * Checks that the package's launch intent resolves to MainActivity. It then checks that a start
 * with no game or server set up shows the title, the version text, the storage-permission status
 * and the portrait step texts.
 */
package com.cyletra.smartpk.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyletra.smartpk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void launcherStartShowsTheMainScreen() {
        // Resolving through the package manager checks the manifest's launcher entry, not just
        // that the class exists.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cyletra.smartpk");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("SmartPK", activity.getTitle().toString());
        assertEquals("Phiên bản: 1.0", ((TextView) activity.findViewById(R.id.textViewAppVersion)).getText().toString());
        assertEquals("Đang xin cấp quyền đọc ghi bộ nhớ trong", ((TextView) activity.findViewById(R.id.textViewMessage)).getText().toString());
        // In portrait, step1_text is hidden and step2_text is shown; MainScreenTest covers the
        // landscape layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.step1_text).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.step2_text).getVisibility());
    }
}
