/*
 * Runs a three-page introduction: a pager of full-screen images, a row of dots marking the current
 * page, and a title and summary set for each page. Skip and the next button, which shows only on
 * the last page, both store show_guide as false, start MainActivity and finish this screen.
 * onCreate wires the listeners and then builds the pages and dots, both counted from guideImages.
 */
package com.elraren.longanshop.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.SimpleViewPagerAdapter;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.widget.RoundButton;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;
    private RoundButton nextButton;
    private LinearLayout dotsLayout;
    private TextView titleView, summaryView;
    /**
     * Its length sets both the number of pages and the number of dots; onPageSelected has texts
     * only for positions 0 to 2.
     */
    private int[] guideImages = {R.drawable.guide_img_1, R.drawable.guide_img_2, R.drawable.guide_img_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        viewPager = findViewById(R.id.in_viewpager);
        nextButton = findViewById(R.id.bt_next);
        dotsLayout = findViewById(R.id.ll_dot);
        titleView = findViewById(R.id.title);
        summaryView = findViewById(R.id.summery);

        findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before leaving, and finish removes this screen so back does
                // not return to it.
                SpHelper.setBoolean("show_guide", false);
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpHelper.setBoolean("show_guide", false);
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs when the selected page changes, not for the page shown at start, so the
                // first dot is marked elsewhere.
                updateIndicator(position);
                switch (position) {
                    case 0:
                        titleView.setText("全网搜券");
                        summaryView.setText("网罗全网优惠券，帮您省更多");
                        break;
                    case 1:
                        titleView.setText("先领券，后买单");
                        summaryView.setText("买得多，花得少，还赚钱");
                        break;
                    case 2:
                        titleView.setText("立即下单");
                        summaryView.setText("无门槛优惠券，下单立减");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initPages();
        initIndicators();
    }

    private void initPages() {

        List<View> views = new ArrayList<>();
        // FILL_PARENT is the older name of MATCH_PARENT. One params object is shared by every page
        // image, and FIT_XY stretches each image to fill it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
        for (int i = 0; i < guideImages.length; i++) {
            ImageView iv = new ImageView(GuideActivity.this);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(guideImages[i]);
            views.add(iv);
        }
        SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
    }

    private void initIndicators() {
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first dot gets no margin and each later one a 30-pixel left gap, so the dots are
            // spaced with no leading space.
            if (i < 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(30, 0, 0, 0);
            }
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(R.drawable.guide_indicator_un_selected);
            dotsLayout.addView(imageView);
        }
        // Page 0 starts selected by hand, because the page listener is not called for the starting
        // page.
        dotsLayout.getChildAt(0).setBackgroundResource(R.drawable.guide_indicator_selected);
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < guideImages.length; i++) {
            if (i == position) {
                // Here i equals position, so this marks the selected dot.
                dotsLayout.getChildAt(position).setBackgroundResource(R.drawable.guide_indicator_selected);
            } else {
                dotsLayout.getChildAt(i).setBackgroundResource(R.drawable.guide_indicator_un_selected);
            }
        }

        // Next is shown only on the last page; with three images that is position 2. INVISIBLE
        // keeps its space in the layout, so nothing shifts.
        if (position == guideImages.length - 1) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

}
