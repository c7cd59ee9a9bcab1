package com.elraren.longanshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.elraren.longanshop.activities.GuideActivity;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.activities.RegisterActivity;
import com.elraren.longanshop.activities.SplashActivity;
import com.elraren.longanshop.fragments.HomeFragment;
import com.elraren.longanshop.util.SpHelper;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: splash, guide and main screen, and the login gate of the 收藏 and 我的 tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs once for the class, before any activity is built.
     */
    @BeforeClass
    public static void startServer() {
        apiserver.ShopApiServer.start(8765);
    }

    /**
     * Advances the paused main looper by 500 ms, running the posts and delayed posts due in that
     * time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void firstLaunchShowsGuideThenMain() {
        // As on a fresh install (SpHelper keeps its preferences across tests in one JVM).
        SpHelper.setBoolean("show_guide", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts its next activity during setup, so the intent is recorded without
        // idling.
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.skip).performClick();
        Intent main = shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default passed is true, so reading false means the skip click wrote it.
        assertFalse(SpHelper.getBoolean("show_guide", true));

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        // The home fragment exists only once the looper has run the main screen's pending work.
        assertNotNull(mainActivity.findFragment(HomeFragment.class));
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        SpHelper.setBoolean("show_guide", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void collectionAndMeTabsOpenRegisterWithoutToken() {
        // An empty token counts as logged out; it is reset here because SpHelper keeps values
        // across tests in one JVM.
        SpHelper.saveToken("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewGroup bottomBar = main.findViewById(R.id.bottom_bar);
        // The tab constants are used as child positions in the bottom bar.
        for (int tab : new int[]{HomeFragment.TAB_COLLECTION, HomeFragment.TAB_ME}) {
            bottomBar.getChildAt(tab).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // start its own click caused.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
