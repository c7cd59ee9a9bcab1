package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.idleUntil;
import static com.elraren.longanshop.JobTestSupport.launchMain;
import static com.elraren.longanshop.JobTestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elraren.longanshop.JobTestSupport;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.util.SpHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 11: the home tab, its category pages and goods lists, the classification tab, columns,
 * messages, banner pages, push deep links and the device binding.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @BeforeClass
    public static void startServer() {
        JobTestSupport.startServer();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int adapterPosition) {
        idleUntil(() -> list.findViewHolderForAdapterPosition(adapterPosition) != null);
        return list.findViewHolderForAdapterPosition(adapterPosition);
    }

    @Test
    public void homeShowsCategoryTabsAndTheMoreGridJumpsToOne() {
        SpHelper.saveToken("");
        MainActivity main = launchMain();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slid_tab)).getChildAt(0);
        idleUntil(() -> tabs.getChildCount() == 9);
        assertTrue(showsText(tabs.getChildAt(0), "精选"));
        assertTrue(showsText(tabs.getChildAt(3), "美妆"));

        main.findViewById(R.id.home_tab_more).performClick();
        RecyclerView grid = main.findViewById(R.id.rvPopClassify);
        assertTrue(showsText(row(grid, 0).itemView, "精选"));
        assertTrue(showsText(row(grid, 3).itemView, "美妆"));
        row(grid, 3).itemView.performClick();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getCurrentItem());
    }
}
