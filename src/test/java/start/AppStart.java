/*
 * Runs as a single Robolectric test that walks the app's screens from the launcher intent. The
 * main loop opens a screen, advances the paused main looper, prints and pictures the screen, and
 * lets act press an agree button in any extra window. It then follows the next activity the
 * application started, and stops when none was started or after eight screens. show and collect
 * read every window root from WindowManagerGlobal, and the shot counter numbers the PNG files so
 * they sort in visiting order.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-ins, then the app as its manifest names it
 * (the Application, then the launcher activity) on Robolectric, and follows the screens it opens.
 * For each screen it prints the texts it shows and saves a picture under target/screens/.
 * Where a screen waits for the user it does what the README says (agrees to the consent dialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {
    /**
     * The path is relative to the working directory the test runs in.
     */
    private final File out = new File("target/screens");
    /**
     * The counter is incremented for each picture, so each file name is unique and follows the
     * visiting order.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // mkdirs also creates missing parent folders.
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's androidx.startup provider, which Robolectric doesn't start by itself
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.android.shenyin.androidx-startup");
        // The shenyin.server system property is printed as is, and shows as null when it is unset.
        System.out.println("== started " + app.getClass().getName() + " with " + System.getProperty("shenyin.server"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        // At most 8 screens are followed, so a chain of screens that keep opening one another
        // still ends.
        for (int step = 0; step < 8 && screen != null; step++) {
            // In PAUSED looper mode nothing posted runs until the looper is idled; 1500 ms of
            // looper time lets delayed work fire.
            idle(1500);
            show(screen);
            // When nothing was clicked, the screen gets another 500 ms so that work posted later
            // can still start an activity.
            if (!act(screen)) {
                idle(500);
            }
            show(screen);
            // getNextStartedActivity takes the oldest intent from the application's queue; null
            // means this screen started nothing.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                System.out.println("== " + name(screen) + " waits for the user" + (screen.isFinishing() ? " (finished)" : ""));
                break;
            }
            System.out.println("== " + name(screen) + " opens " + next.getComponent().getClassName() + " " + next.getExtras());
            screen = open(next);
        }
    }

    static {
        // StandIns.start runs once when the class loads, before the test method opens any screen.
        standin.StandIns.start();
    }

    /** What a user would do on a screen that waits: agree to a consent dialog. */
    private boolean act(Activity screen) {
        for (View root : roots()) {
            // The screen's own decor is skipped, so only other windows, such as dialogs, are
            // searched for the button.
            if (root == screen.getWindow().getDecorView()) {
                continue;
            }
            // The id named agree is looked up by name in the app's package, so this class needs no
            // compiled R class.
            View agree = root.findViewById(screen.getResources().getIdentifier("agree", "id", screen.getPackageName()));
            if (agree != null && agree.isShown()) {
                System.out.println("== agreeing on " + name(screen));
                agree.performClick();
                // 300 ms of looper time lets the click's effects run before the screen is shown
                // again.
                idle(300);
                return true;
            }
        }
        return false;
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, as a
        // launch would.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        System.out.println("== screen " + type.getName());
        return c.get();
    }

    private void idle(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String name(Activity a) {
        return a.getClass().getSimpleName();
    }

    /**
     * Collects every window root the window manager holds, including dialogs and floating windows,
     * in the order of its root names.
     */
    private static List<View> roots() {
        List<View> views = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String n : wm.getViewRootNames()) {
            View v = wm.getRootView(n);
            if (v != null) {
                views.add(v);
            }
        }
        return views;
    }

    /** Prints every shown text of the screen and its windows, and saves them as one picture. */
    private void show(Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        // A screen not yet laid out has width or height 0; using at least 1 keeps createBitmap
        // from rejecting the size.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps areas no view draws from being transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        StringBuilder texts = new StringBuilder();
        for (View root : roots()) {
            // Hidden windows are skipped, but the activity's decor is always drawn even when it is
            // not shown.
            if (!root.isShown() && root != decor) {
                continue;
            }
            collect(root, texts);
            canvas.save();
            if (root != decor) {
                // Robolectric lays no window out on the screen: place it by its gravity
                int g = root.getLayoutParams() instanceof WindowManager.LayoutParams
                        ? ((WindowManager.LayoutParams) root.getLayoutParams()).gravity : Gravity.CENTER;
                // Layout params that are not WindowManager.LayoutParams fall back to CENTER.
                // Example: gravity BOTTOM | CENTER_HORIZONTAL on a 1080 × 2160 canvas with a 1000
                // × 400 root is not LEFT, so x = (1080 − 1000) / 2 = 40, and it is BOTTOM, so y =
                // 2160 − 400 = 1760.
                int vertical = g & Gravity.VERTICAL_GRAVITY_MASK;
                float x = (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? 0 : (w - root.getWidth()) / 2f;
                float y = vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM ? h - root.getHeight() : (h - root.getHeight()) / 2f;
                canvas.translate(x, y);
            }
            root.draw(canvas);
            canvas.restore();
        }
        // The third picture, taken on MainActivity, is named 03-MainActivity.png.
        File png = new File(out, String.format("%02d-%s.png", ++shot, name(screen)));
        try (FileOutputStream f = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("-- " + name(screen) + " shows:" + texts + "\n   (picture: " + png + ")");
    }

    private static void collect(View v, StringBuilder texts) {
        // A hidden view is left out together with its whole subtree.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            // An empty EditText is reported by its hint in brackets, so empty input fields still
            // show what they ask for.
            if ((s == null || s.length() == 0) && v instanceof EditText) {
                s = "[" + t.getHint() + "]";
            }
            if (s != null && s.length() > 0) {
                // Line breaks become spaces, so each text stays on one printed line after its |
                // marker.
                texts.append("\n   | ").append(s.toString().replace("\n", " "));
            }
        }
        // Children are visited depth first in child order, so texts print in layout order.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
