package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.idleUntil;
import static com.elraren.longanshop.JobTestSupport.launchMain;
import static com.elraren.longanshop.JobTestSupport.logInNewUser;
import static com.elraren.longanshop.JobTestSupport.next;
import static com.elraren.longanshop.JobTestSupport.showsText;
import static com.elraren.longanshop.JobTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elraren.longanshop.JobTestSupport;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.AuthorizationActivity;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.fragments.HomeFragment;
import com.elraren.longanshop.fragments.TabGroupFragment;
import com.elraren.longanshop.fragments.group.GroupHotFragment;
import com.elraren.longanshop.util.ClipboardUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The 桂圈 tab (hot articles, promo material, share reports), the Tmall pages and the Taobao
 * authorization.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    @BeforeClass
    public static void startServer() {
        JobTestSupport.startServer();
    }

    private static Fragment page(MainActivity main, int index) {
        TabGroupFragment tab = (TabGroupFragment) main.findFragment(TabGroupFragment.class);
        ViewPager pager = tab.getView().findViewById(R.id.viewPager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > index);
        pager.setCurrentItem(index);
        return tab.getChildFragmentManager().getFragments().get(index);
    }

    private static View row(Fragment page, int position) {
        RecyclerView recycler = page.getView().findViewById(R.id.recycler);
        idleUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void hotArticleCopyAndShare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        logInNewUser();
        MainActivity main = launchMain();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(HomeFragment.TAB_GROUP).performClick();
        Fragment hot = page(main, 0);
        assertTrue(hot instanceof GroupHotFragment);
        View row = row(hot, 0);
        row.findViewById(R.id.copy).performClick();
        assertEquals("补水面膜20片只要39.9，囤起来！", ClipboardUtils.getClipboardText().toString());

        row.findViewById(R.id.share).performClick();
        // The user has not authorized Taobao yet: the authorization dialog
        idleUntil(() -> main.findViewById(R.id.btn_ok) != null);
        main.findViewById(R.id.btn_ok).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        AuthorizationActivity auth = next(main);
        System.out.println("AUTH url " + auth.getIntent().getStringExtra("url"));
    }
}
