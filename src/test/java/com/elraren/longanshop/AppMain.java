package com.elraren.longanshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.elraren.longanshop.activities.GuideActivity;

/**
 * Starts the app as a program: the shop API stand-in, then the launcher activity under
 * Robolectric. It follows the app to the screen it reaches (on a first launch the guide, skipped as
 * the user would, then the main screen), waits for the server's answers, prints each screen's class
 * and the texts it shows, and saves the last screen to target/app.png.
 * Not matched by surefire's default includes, so plain `mvn test` skips it.
 *   mvn -q test-compile exec:java          (runs main below)
 *   mvn -q test -Dtest=AppMain             (same, through surefire)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppMain {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppMain.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println(r.wasSuccessful() ? "app ran OK" : "app FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void runLauncherActivity() throws Exception {
        apiserver.ShopApiServer.start(8765);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        String name = found.get(0).activityInfo.name;
        System.out.println("launcher activity: " + name);
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), launch).setup().get();
        settle(activity);

        // Follow each activity the current one starts; on the guide, tap skip as the user would.
        for (int step = 0; step < 10; step++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null && activity instanceof GuideActivity) {
                printScreen(activity);
                activity.findViewById(R.id.skip).performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) break;
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
            settle(activity);
        }
        printScreen(activity);

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target", "app.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * Runs the main looper until the screen's texts have stayed the same for a second (the
     * server's answers have arrived and been shown), at most for 15 seconds.
     */
    private static void settle(Activity activity) throws InterruptedException {
        String last = null;
        int unchanged = 0;
        for (int round = 0; round < 150 && unchanged < 10; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            String now = String.join("|", visibleTexts(activity.getWindow().getDecorView()));
            unchanged = now.equals(last) ? unchanged + 1 : 0;
            last = now;
        }
    }

    private static void printScreen(Activity activity) {
        StringBuilder fragments = new StringBuilder();
        if (activity instanceof FragmentActivity) {
            visibleFragments(((FragmentActivity) activity).getSupportFragmentManager(), fragments);
        }
        System.out.println("screen: " + activity.getClass().getName() + (fragments.length() > 0 ? " showing" + fragments : ""));
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    private static void visibleFragments(FragmentManager manager, StringBuilder out) {
        for (Fragment f : manager.getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden() && f.getView() != null && f.getView().isShown()
                    && f.getView().getGlobalVisibleRect(new Rect())) {
                out.append(' ').append(f.getClass().getSimpleName());
                visibleFragments(f.getChildFragmentManager(), out);
            }
        }
    }

    private static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ').trim();
            if (!text.isEmpty()) texts.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
