package com.elraren.longanshop.util;

import android.content.Context;
import android.content.Intent;

import com.elraren.longanshop.activities.AgentWebActivity;
import com.elraren.longanshop.activities.BannerActivity;
import com.elraren.longanshop.activities.GoodsDetailActivity;
import com.elraren.longanshop.activities.GoodsListActivity;
import com.elraren.longanshop.activities.ImageWatcherActivity;
import com.elraren.longanshop.activities.RegisterActivity;
import com.elraren.longanshop.activities.SearchActivity;
import com.elraren.longanshop.activities.VideoPlayActivity;
import com.elraren.longanshop.bean.GoodsDataBean;

/**
 * Opens the app's activities. Each method writes exactly the extras its target reads.
 */
public class ActivityNavigator {

    private static final ActivityNavigator INSTANCE = new ActivityNavigator();

    private ActivityNavigator() {
    }

    public static ActivityNavigator getInstance() {
        return INSTANCE;
    }

    /**
     * Either the bean or the id may be null; the detail screen loads whatever the other one lacks.
     */
    public void startGoodsDetailActivity(Context context, GoodsDataBean goodsData, String goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goods_data", goodsData);
        context.startActivity(intent);
    }

    public void startVideoPlayActivity(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("video_url", videoUrl);
        context.startActivity(intent);
    }

    /**
     * inviteCode is a scanned invitation code, or blank when the user only has to log in.
     */
    public void startRegisterActivity(Context context, String inviteCode) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("qr_code", inviteCode);
        context.startActivity(intent);
    }

    public void startAgentActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, AgentWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public void startBannerActivity(Context context, String title, String param, String image) {
        Intent intent = new Intent(context, BannerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("param", param);
        intent.putExtra("image", image);
        context.startActivity(intent);
    }

    /**
     * flag 1 opens the search page; flag 2 searches content at once.
     */
    public void startSearchActivity(Context context, int flag, String content) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    public void startGoodsListActivity(Context context, String id, String title) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * The images and start position travel through ImagePreviewManager, set by the caller before.
     */
    public void startImageWatcherActivity(Context context) {
        context.startActivity(new Intent(context, ImageWatcherActivity.class));
    }
}
