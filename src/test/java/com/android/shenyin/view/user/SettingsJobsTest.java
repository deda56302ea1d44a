/*
 * Runs the device manual lookup and the home background picker under Robolectric against a
 * signed-in account. The manual test narrows the list with a search, then follows the tapped item
 * to the PDF screen's Intent and checks the downloaded file it names. The background test checks
 * what the picker stores. It then checks that MainActivity's home fragment draws its text in a
 * brightness far from the picture's, using luma for both colours.
 */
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

import com.android.shenyin.MainActivity;
import com.android.shenyin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

import app.home.HomeFragment;
import util.AppStorageManager;

/** Settings: the device manuals (search, download, PDF viewer) and the home background. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void deviceInstructions_searchThenTheManualIsDownloadedForPdfActivity() {
        signedIn();
        DeviceInstructionsActivity a = Robolectric.buildActivity(DeviceInstructionsActivity.class).setup().get();
        AbsListView list = a.findViewById(R.id.device_list);
        // The unfiltered list holds four devices, and the search text "pro" must narrow it to one.
        waitFor(() -> list.getAdapter().getCount() == 4);
        ((EditText) a.findViewById(R.id.edSeach)).setText("pro");
        // This advances the main looper's clock by 800 ms so that work the screen posts with a
        // delay after the text change can run before the count is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The PDF screen's Intent is read only after the tap, and its path extra must already name
        // a non-empty file, so the download finishes before that start.
        Intent pdf = nextStarted(a);
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(new File(pdf.getStringExtra("path")).getName().startsWith("Playboy_Pro_"));
        assertTrue(new File(pdf.getStringExtra("path")).length() > 0);
        // pdfium is native code, so the page itself is not drawn under Robolectric
        Robolectric.buildActivity(PdfActivity.class, pdf).setup();
    }

    @Test
    public void homeBackground_theChosenOneIsStored() throws Exception {
        signedIn();
        SetHomeBgActivity a = Robolectric.buildActivity(SetHomeBgActivity.class).setup().get();
        AbsListView grid = a.findViewById(R.id.grid_bg);
        // Position 1 is the one picked, so the wait asks for more than one item.
        waitFor(() -> grid.getAdapter().getCount() > 1);
        grid.performItemClick(null, 1, 1);
        assertEquals(a.list.get(1).getId(), AppStorageManager.getInstance().getHomeBg().getId());
        // The choice is stored and the screen is finishing right after the click, with no wait, so
        // both happen synchronously within the click.
        assertTrue(a.isFinishing());

        // Home writes the user's name over it in a colour that reads on it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment of MainActivity is cast to HomeFragment, and the colour of its
        // emptyText is the one compared.
        int text = ((HomeFragment) main.getSupportFragmentManager().getFragments().get(0)).binding.emptyText.getCurrentTextColor();
        // The background picture is fetched from its URL, and its top-left pixel stands for the
        // colour of the whole picture.
        int bg = ImageIO.read(new URL(a.list.get(1).getBgPath())).getRGB(0, 0);
        assertTrue(Math.abs(luma(text) - luma(bg)) > 128);
    }

    /**
     * Brightness on a 0–255 scale: red (bits 16–23), green (8–15) and blue (0–7) are weighted 299,
     * 587 and 114 per thousand, and alpha is ignored. For example, white gives
     * (255×299+255×587+255×114)/1000 = 255 and pure red gives 76, so the test's difference of more
     * than 128 needs roughly a light colour against a dark one.
     */
    private static int luma(int rgb) {
        return ((rgb >> 16 & 0xFF) * 299 + (rgb >> 8 & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000;
    }
}
