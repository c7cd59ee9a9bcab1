package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.idleUntil;
import static com.elraren.longanshop.JobTestSupport.launchMain;
import static com.elraren.longanshop.JobTestSupport.logInNewUser;
import static com.elraren.longanshop.JobTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elraren.longanshop.JobTestSupport;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.fragments.HomeFragment;
import com.elraren.longanshop.fragments.TabMeFragment;
import com.elraren.longanshop.fragments.me.MeOrderFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Orders, coupon records and the footprint list, from the app's start as a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MeOrdersJobsTest {

    @BeforeClass
    public static void startServer() {
        JobTestSupport.startServer();
    }

    private static TabMeFragment openMeTab(MainActivity main) {
        ViewGroup bottomBar = main.findViewById(R.id.bottom_bar);
        bottomBar.getChildAt(HomeFragment.TAB_ME).performClick();
        return main.findFragment(TabMeFragment.class);
    }

    @Test
    public void explore() {
        logInNewUser();
        MainActivity main = launchMain();
        TabMeFragment me = openMeTab(main);
        me.getView().findViewById(R.id.me_order).performClick();
        idleUntil(() -> top(main) instanceof MeOrderFragment);
        MeOrderFragment orders = (MeOrderFragment) top(main);
        ViewPager pager = orders.getView().findViewById(R.id.view_pager);
        for (int tab = 0; tab < 4; tab++) {
            pager.setCurrentItem(tab);
            JobTestSupport.idleUntil(() -> true);
            try { Thread.sleep(1500); } catch (InterruptedException e) { }
            JobTestSupport.idleUntil(() -> true);
            for (Fragment f : orders.getChildFragmentManager().getFragments()) {
                RecyclerView rv = f.getView() == null ? null : f.getView().findViewById(R.id.recycler);
                System.out.println("TAB " + tab + " " + f.getClass().getSimpleName() + " rows="
                        + (rv == null ? -1 : ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getData().size()));
            }
        }
    }
}
