package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import testing.Api;

/**
 * Starts the app in Robolectric, its host (see README): the API server stand-in, the app pointed
 * at it, the manifest's launcher activity; prints the screen's visible views with their texts and
 * writes a PNG of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Api.start runs before the activity is built, so the request queue and API address are
        // already in place when the activity first runs.
        System.out.println("API server stand-in: " + Api.start().url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name from the launcher intent's component, so the test needs no
        // compile-time reference to it. A package without a launcher activity gives a null intent
        // here, and the test fails with an exception.
        Class<? extends Activity> launched = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through its start-up lifecycle, and visible attaches its
        // window, which gives the decor view a laid-out size.
        Activity activity = Robolectric.buildActivity(launched, launcher).setup().visible().get();
        // Idling runs the work already posted to the main looper, such as callbacks from the
        // activity's first requests, before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Launched " + launched.getName() + " (" + activity.getTitle() + "):");
        print(screen, 1);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the working directory. The target directory
        // must already exist, or opening the stream fails.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Prints a visible view and then, recursively, its children, indented two spaces per level. A
     * view that is not VISIBLE is skipped together with its whole subtree, even if some children
     * are visible.
     */
    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only positive ids are looked up by name; NO_ID, which is -1, and other non-positive ids
        // print no id at all.
        String id = view.getId() != View.NO_ID && view.getId() > 0 ? " #" + resourceName(view) : "";
        System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), depth + 1);
        }
    }

    /**
     * Falls back to the raw number when the id has no resource entry. getResourceEntryName throws
     * Resources.NotFoundException in that case, which is a RuntimeException.
     */
    private static String resourceName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            return String.valueOf(view.getId());
        }
    }
}
