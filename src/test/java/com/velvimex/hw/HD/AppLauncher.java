package com.velvimex.hw.HD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velvimex.hw.HD.ui.mainview.MainViewActivity;
import com.velvimex.hw.HD.ui.setting.NewFeatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the app as the Android host would (run with
 * {@code mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false}): Robolectric creates
 * the manifest's application, then the launcher activity is built from the launch intent and every
 * activity a screen starts is followed, each saved as target/screens/NN-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppLauncher {

    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity;
            try {
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (Throwable e) {
                System.out.println("START STOPS as " + type.getSimpleName() + " opens: " + where(e));
                break;
            }
            run();
            save(activity);
            if (activity instanceof NewFeatureActivity) {
                // The what's-new pages wait for the user: turn to the last page and press Start.
                ViewPager pager = activity.findViewById(R.id.new_feature_pager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                run();
                save(activity);
                activity.findViewById(R.id.newfeature_start_button).performClick();
                run();
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        // Behind the login screen: log in through the app's LoginBusiness and open the screen that follows.
        Sessions.login(Sessions.MAIN);
        Activity main = Robolectric.buildActivity(MainViewActivity.class,
                new Intent(app, MainViewActivity.class)).setup().get();
        run();
        save(main);
    }

    /** The app's calls leading to the failure, outermost first, and what failed there. */
    private static String where(Throwable thrown) {
        Throwable failure = thrown;
        while (failure.getCause() != null && !(failure instanceof Error)) {
            failure = failure.getCause();
        }
        Throwable root = failure;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        StringBuilder calls = new StringBuilder();
        for (StackTraceElement element : failure.getStackTrace()) {
            if (element.getClassName().startsWith("com.velvimex") && !element.getClassName().equals(AppLauncher.class.getName())) {
                String call = element.getClassName().replaceAll(".*\\.", "") + "." + element.getMethodName();
                calls.insert(0, calls.length() == 0 ? call : call + " -> ");
            }
        }
        return calls + " fails with " + failure.getClass().getSimpleName()
                + (root == failure ? ": " + failure.getMessage() : ", caused by " + root + " at " + root.getStackTrace()[0]);
    }

    /** Lets the main looper run, delayed posts included, until the app's background tasks are done. */
    private static void run() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            if (pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private void save(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file);
    }
}
