package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.idleUntil;
import static com.elraren.longanshop.JobTestSupport.launchMain;
import static com.elraren.longanshop.JobTestSupport.logInNewUser;
import static com.elraren.longanshop.JobTestSupport.post;
import static com.elraren.longanshop.JobTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draradex.banner.XBanner;
import com.elraren.longanshop.JobTestSupport;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.fragments.HomeFragment;
import com.elraren.longanshop.fragments.TabMeFragment;
import com.elraren.longanshop.util.ClipboardUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Me tab and the profile and settings screens, from the app's start as a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MeProfileJobsTest {

    @BeforeClass
    public static void startServer() {
        JobTestSupport.startServer();
    }

    /** Logs a new user in, starts the app and opens the 我的 tab; returns the tab's view. */
    private static TabMeFragment openMeTab(MainActivity main) {
        ViewGroup bottomBar = main.findViewById(R.id.bottom_bar);
        bottomBar.getChildAt(HomeFragment.TAB_ME).performClick();
        TabMeFragment me = main.findFragment(TabMeFragment.class);
        idleUntil(() -> text(me, R.id.invite_code).length() > 0);
        return me;
    }

    /** Posts to the API stand-in as the logged-in user (its token as a parameter). */
    private static com.google.gson.JsonObject asUser(String path, String... keyValues) {
        String[] kv = java.util.Arrays.copyOf(keyValues, keyValues.length + 2);
        kv[keyValues.length] = "token";
        kv[keyValues.length + 1] = com.elraren.longanshop.util.SpHelper.getToken();
        return post(path, kv);
    }

    private static String text(android.support.v4.app.Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsUserBannersAndToolsAndCopiesInviteCode() {
        String phone = logInNewUser();
        MainActivity main = launchMain();
        TabMeFragment me = openMeTab(main);

        String iCode = asUser("getDetail").get("i_code").getAsString();
        assertEquals(iCode, text(me, R.id.invite_code));
        assertEquals("超级会员", text(me, R.id.user_level));
        RecyclerView grid = me.getView().findViewById(R.id.recyclerView);
        idleUntil(() -> grid.getAdapter().getItemCount() == 8
                && ((XBanner) me.getView().findViewById(R.id.banner)).getRealCount() > 0
                && ((XBanner) me.getView().findViewById(R.id.down_banner)).getRealCount() > 0);

        me.getView().findViewById(R.id.copy_invite_code).performClick();
        assertEquals(iCode, ClipboardUtils.getClipboardText().toString());
    }
}
