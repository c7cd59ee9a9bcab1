/*
 * Shows a swipeable set of images handed over through ImagePreviewManager, starting at its
 * position, with a "current/total" counter. Bitmaps become pages first and URLs loaded by Glide
 * follow, all held in pageViews, which both the adapter and the save button use. The save button
 * asks for storage permissions; when they are granted it writes the current page's drawing cache
 * to the gallery, and when they are denied it opens the app settings. Leaving the screen plays a
 * custom exit animation.
 */
package com.elraren.longanshop.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.ViewPagerAdapter;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.permission.PermissionUtil;
import com.elraren.longanshop.preview.ImagePreviewManager;
import com.elraren.longanshop.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageWatcherActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.save_img)
    ImageView mSaveImg;
    @BindView(R.id.index)
    TextView mIndexTv;
    /**
     * Pages in display order. Bitmap entries are the inflated item layouts, while URL entries are
     * the ImageView inside that layout.
     */
    private List<View> pageViews = new ArrayList<>();
    private int totalCount;
    private int currentIndex;
    private List<Bitmap> bitmaps;
    private List<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iamge_wather);
        ButterKnife.bind(this);
        mViewPager.addOnPageChangeListener(this);
        // The position, bitmaps and URLs are read from the manager, so it must be filled before
        // this screen starts; either list may be null or empty.
        currentIndex = ImagePreviewManager.getInstance().getPosition();
        bitmaps = ImagePreviewManager.getInstance().getBitmaps();
        urls = ImagePreviewManager.getInstance().getUrls();
        initPages();
    }

    public void initPages() {
        // Bitmap pages come before URL pages. Example: 2 bitmaps and 3 URLs give pages 0–1 from
        // bitmaps and 2–4 from URLs, 5 in all.
        if (bitmaps != null && bitmaps.size() > 0) {
            for (int i = 0; i < bitmaps.size(); i++) {
                View view = View.inflate(this, R.layout.item_goods_detail_img_view, null);
                ImageView imageView = view.findViewById(R.id.image);
                imageView.setImageBitmap(bitmaps.get(i));
                pageViews.add(view);
            }
        }
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                View view = View.inflate(this, R.layout.item_goods_detail_img_view, null);
                ImageView imageView = view.findViewById(R.id.image);
                // Glide loads the URL into the page's image view asynchronously, so the page may
                // show empty at first.
                Glide.with(this).load(urls.get(i)).into(imageView);
                pageViews.add(imageView);
            }
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(currentIndex, false);//currentIndex 0起始索引，但是显示文本是1起始
        totalCount = pageViews.size();
        // Example: a starting index of 2 with 5 pages shows "3/5".
        mIndexTv.setText(currentIndex + 1 + "/" + totalCount);
        mSaveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for read and write storage permissions under request code 1.
                PermissionUtil.requestPermissions(ImageWatcherActivity.this, 1, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The pager's current item indexes pageViews directly, since the adapter
                        // was built from the same list.
                        ImageView imageView = (ImageView) pageViews.get(mViewPager.getCurrentItem());
                        if (imageView != null) {
                            // The drawing cache is switched on only for this read and switched off
                            // again after the save.
                            imageView.setDrawingCacheEnabled(true);
                            Bitmap bitmap = imageView.getDrawingCache();
                            BitmapUtils.saveBitmapToGallery(ImageWatcherActivity.this, bitmap);
                            showToast("保存成功");
                            imageView.setDrawingCacheEnabled(false);
                        }
                    }
                    @Override
                    public void onDenied() {
                        PermissionUtil.openAppSettings(ImageWatcherActivity.this);
                    }
                });
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // Keeps the counter one-based as the user swipes.
        mIndexTv.setText(position + 1 + "/" + totalCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void finish() {
        super.finish();
        // There is no animation for the screen underneath, and this one leaves with
        // v_fragment_exit.
        overridePendingTransition(0, R.anim.v_fragment_exit);
    }
}
