package com.android.shenyin.view.user;

import static com.android.shenyin.ShellTestSupport.nextStarted;
import static com.android.shenyin.ShellTestSupport.signedIn;
import static com.android.shenyin.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;

import com.android.shenyin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import util.AppStorageManager;

/** Settings: the device manuals (search, download, PDF viewer) and the home background. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void deviceInstructions_searchThenTheManualIsDownloadedForPdfActivity() {
        signedIn();
        DeviceInstructionsActivity a = Robolectric.buildActivity(DeviceInstructionsActivity.class).setup().get();
        AbsListView list = a.findViewById(R.id.device_list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        ((EditText) a.findViewById(R.id.edSeach)).setText("pro");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent pdf = nextStarted(a);
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(new File(pdf.getStringExtra("path")).getName().startsWith("Playboy_Pro_"));
        assertTrue(new File(pdf.getStringExtra("path")).length() > 0);
        // pdfium is native code, so the page itself is not drawn under Robolectric
        Robolectric.buildActivity(PdfActivity.class, pdf).setup();
    }

    @Test
    public void homeBackground_theChosenOneIsStored() {
        signedIn();
        SetHomeBgActivity a = Robolectric.buildActivity(SetHomeBgActivity.class).setup().get();
        AbsListView grid = a.findViewById(R.id.grid_bg);
        waitFor(() -> grid.getAdapter().getCount() > 1);
        grid.performItemClick(null, 1, 1);
        assertEquals(a.list.get(1).getId(), AppStorageManager.getInstance().getHomeBg().getId());
        assertTrue(a.isFinishing());
    }
}
