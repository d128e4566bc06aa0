/*
 * Runs the app under Robolectric from its launcher activity through sign-in, saving PNG snapshots
 * along the way. The test resolves the launch intent, builds that activity, snapshots it, fills
 * the two login fields and clicks the button. It then polls the main looper until the login
 * activity records a started activity. start(Intent) turns an intent's component into an activity
 * taken through setup(), and save renders an activity's decor view at a fixed size into
 * target/screens.
 */
package example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.dorrevio.xwassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its users do, with Robolectric as its host: the manifest's launcher activity, talking to
 * the stand-in backend that is already running (README). It writes what the screen shows to target/screens/login.png,
 * then signs in with the seeded account (-Dphone, -Dpassword) and writes the main screen to main.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package's launcher intent carries an explicit component, which start(Intent) needs
        // to find the activity class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity login = start(launch);
        save(login, "login.png");

        ((EditText) login.findViewById(R.id.phoneNum)).setText(System.getProperty("phone", "13800000001"));
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", "123456"));
        // The two system properties, when set, replace the default phone and password texts before
        // the click.
        login.findViewById(R.id.login_but).performClick();
        Intent next = null;
        // Polls at most 500 times about 20 ms apart, so roughly ten seconds plus looper time. Each
        // pass runs the work queued on the main looper, and the sleep lets background threads
        // progress between passes. Each pass then asks whether the login activity asked to start
        // another one.
        for (int i = 0; i < 500 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(login).getNextStartedActivity();
            Thread.sleep(20);
        }
        // With nothing started, the login screen is saved again over the first snapshot so the
        // file shows the state it reached. The test then returns without failing.
        if (next == null) {
            System.out.println("Still on the login screen: is the stand-in server running? See target/screens/login.png");
            save(login, "login.png");
            return;
        }
        // Robolectric only records the started intent and does not launch it, so it is built here
        // the same way as the first screen.
        Activity main = start(next);
        // A fixed 100 passes, about two seconds, give the main screen time to fill in before its
        // snapshot. Nothing ends this loop early.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        save(main, "main.png");
    }

    /**
     * An intent without a component throws NullPointerException. An unknown class throws
     * ClassNotFoundException, and a class that is not an Activity throws ClassCastException from
     * asSubclass.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 720 x 1280 pixels is 360 x 640 dp at the configured xhdpi density of 2 pixels per dp.
        // Measuring and laying out by hand fixes the picture's size.
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs creates target/screens on first
        // use, and a file of the same name is overwritten.
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
