package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.GoodsDetailActivity;
import com.elraren.longanshop.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailJobsTest {

    @BeforeClass
    public static void server() {
        startServer();
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().replace('\n', ' '));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static void print(String tag, android.app.Activity a) {
        List<String> t = new ArrayList<>();
        texts(a.getWindow().getDecorView(), t);
        System.out.println("== " + tag + " " + t + " toast=" + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void probe() {
        logInNewUser();
        MainActivity main = launchMain();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        GoodsDetailActivity detail = next(main);
        idleUntil(() -> true);
        print("detail", detail);
        ViewPager pager = detail.findViewById(R.id.view_pager);
        System.out.println("pages=" + (pager.getAdapter() == null ? -1 : pager.getAdapter().getCount()));
    }
}
