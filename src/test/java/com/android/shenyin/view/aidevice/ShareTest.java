/*
 * Robolectric tests that open ShareActivity with a "type" extra and local or cloud records, press
 * share, and check what the system share sheet receives. shared() takes the next started activity,
 * expects a chooser wrapping a send intent whose stream URI has the app's file-provider authority,
 * and, for a zip, reads the entries through the content resolver. Local records use WAV files
 * written by Screens. Cloud records are created through the backend's upload calls after signing
 * in. Before each test the record store is emptied and FileProvider's static cache is cleared by
 * reflection.
 */
package com.android.shenyin.view.aidevice;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.android.shenyin.R;
import com.android.shenyin.ble.DeviceTestSupport;
import com.android.shenyin.entity.SyRecordBean;
import com.android.shenyin.http.entity.VocieRecordList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;


import static com.android.shenyin.ble.DeviceTestSupport.signedIn;
import static com.android.shenyin.view.aidevice.Screens.await;
import static com.android.shenyin.view.aidevice.Screens.click;
import static com.android.shenyin.view.aidevice.Screens.cloudRecord;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sharing and exporting records: the zip handed to the system share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Before
    public void clearRecords() throws Exception {
        Screens.clearRecords();
        // the file provider keeps its roots for the process, and each test's app has its own folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        DeviceTestSupport.tearDown();
    }

    /** What the share sheet is handed: the file's MIME type and, for a zip, its entries' names and sizes. */
    static List<String> shared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each call consumes one recorded start, so every share press needs its own call to
        // shared().
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.playboy.fileProvider", uri.getAuthority());
        List<String> out = new ArrayList<>();
        // The list's first item is the MIME type; each zip entry follows as "name size".
        out.add(send.getType());
        if (send.getType().equals("application/zip")) {
            try (InputStream in = app.getContentResolver().openInputStream(uri); ZipInputStream zip = new ZipInputStream(in)) {
                for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                    // readAllBytes reads the current entry to its end, so the length is the
                    // entry's uncompressed size.
                    out.add(e.getName() + " " + zip.readAllBytes().length);
                }
            }
        }
        return out;
    }

    @Test
    public void localAndCloudRecordsAreZippedAndHandedToTheShareSheet() throws Exception {
        // WAVs of 1000 and 500 ms are 44+32000 = 32044 and 44+16000 = 16044 bytes, the sizes
        // expected in the zip.
        SyRecordBean one = Screens.addRecord(0, "one", 1000);
        one.setPath(Screens.wav("one.wav", 1000));
        SyRecordBean two = Screens.addRecord(2, "two", 2000);
        two.setPath(Screens.wav("two.wav", 500));
        Application app = RuntimeEnvironment.getApplication();

        // Type 0 with one local record shares the WAV itself, not a zip.
        Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("type", 0).putExtra("localData", one)).setup();
        click(R.id.btn_share);
        assertEquals(List.of("audio/x-wav"), shared());

        ArrayList<SyRecordBean> both = new ArrayList<>(List.of(one, two));
        // Type 2 with a list zips the files, with entries in list order named after the files.
        Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("type", 2).putExtra("localDataList", both)).setup();
        click(R.id.btn_share);
        assertEquals(List.of("application/zip", "one.wav 32044", "two.wav 16044"), shared());

        // cloud records: exported, their PDF and WAV downloaded
        signedIn();
        // Each call runs the full upload sequence and returns the newest cloud record, which is
        // the one just made.
        VocieRecordList.ListBean first = cloudRecord("first", "present", "大家好");
        VocieRecordList.ListBean second = cloudRecord("second", "phone", "喂");

        ShareActivity single = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("type", 1).putExtra("serviceData", first)).setup().get();
        // The share is pressed only once the audio has been downloaded and the loading dialog is
        // gone.
        await(() -> single.audioPath != null && !single.loadingDialog.isAdded());
        // PDF is chosen before sharing, so the sheet receives application/pdf.
        click(R.id.btn_share_pdf);
        click(R.id.btn_share);
        assertEquals(List.of("application/pdf"), shared());

        ArrayList<VocieRecordList.ListBean> cloud = new ArrayList<>(List.of(second, first));
        ShareActivity all = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("type", 3).putExtra("serviceDataList", cloud)).setup().get();
        // Waits until both records' audio has been downloaded.
        await(() -> all.audioFiles.size() == 2 && !all.loadingDialog.isAdded());
        click(R.id.btn_share_all);
        click(R.id.btn_share);
        // The entry name ends with second's update time, with its space and colons each turned
        // into "-", then ".zip".
        String pair = "-" + second.getUpdateTime().replace(" ", "-").replace(":", "-") + ".zip";
        List<String> zip = shared();
        assertEquals("application/zip", zip.get(0));
        // The entries follow the list's order; first's time suffix is not rebuilt, so only its
        // prefix is checked.
        assertEquals(true, zip.get(1).startsWith("second" + pair + " ") && zip.get(2).startsWith("first-"));
    }
}
