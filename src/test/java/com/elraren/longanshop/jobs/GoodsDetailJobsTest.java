/*
 * Robolectric tests that go from the home page's recommended goods to the goods detail screen and
 * the screens it leads to, against a server started once for the class. Helpers search the
 * fragment tree for the home page, choose the first goods that has a video, and open its detail,
 * waiting for the "guess you like" list. Tests then cover media pages and refreshing, favourites
 * and the collection tab, a coupon that first needs authorization, the footprint history, the
 * image viewer, the video player and the share poster. Taps go through tap, which idles the main
 * looper, or press for check boxes. Tests that need an account call logInNewUser themselves, since
 * no per-test reset runs here.
 */
package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.AuthorizationActivity;
import com.elraren.longanshop.activities.GoodsDetailActivity;
import com.elraren.longanshop.activities.ImageWatcherActivity;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.activities.VideoPlayActivity;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.database.FootprintDao;
import com.elraren.longanshop.entity.FootprintEntity;
import com.elraren.longanshop.fragments.HomeFragment;
import com.elraren.longanshop.fragments.TabCollectionFragment;
import com.elraren.longanshop.fragments.goods.GoodsDetailShareFragment;
import com.elraren.longanshop.fragments.homepager.HomeMainFineFragment;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.SpHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Goods detail (GoodsDetailActivity with GoodsDetailFragment), favourites and the 收藏 tab, the
 * coupon, the footprint, the image viewer, the video player and the share poster, each reached
 * from the home page's goods list as the user reaches them, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailJobsTest {

    @BeforeClass
    public static void server() {
        startServer();
    }

    /** A tap; ButterKnife takes the next tap only once the main looper has run again. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a check box: the app's listeners act only on a box the finger presses. */
    private static void press(CheckBox box) {
        box.setPressed(true);
        box.performClick();
        // Clearing the pressed state afterwards keeps later changes the app makes to the box
        // itself from being taken as presses.
        box.setPressed(false);
    }

    /** The row of a list at an adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling alone does not bind the row; the view holder exists only after a layout pass,
        // so it is polled for.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The home page's 精选 page, the first tab of the home tab. */
    private static Fragment homePage(FragmentManager manager) {
        // Depth-first over the fragment tree. Only added fragments are searched through their
        // child managers, and a match must already have a view. The method returns null until the
        // page is created, which videoGoodsRow polls for.
        for (Fragment f : manager.getFragments()) {
            if (f instanceof HomeMainFineFragment && f.getView() != null) return f;
            Fragment found = f.isAdded() ? homePage(f.getChildFragmentManager()) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The row (header at 0) of the first recommended goods on the home page that has a video. */
    private static View videoGoodsRow(MainActivity main) {
        idleUntil(() -> homePage(main.getSupportFragmentManager()) != null);
        RecyclerView list = homePage(main.getSupportFragmentManager()).getView().findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() > 1);
        List<?> goods = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        int index = 0;
        while (((GoodsDataBean) goods.get(index)).getVideo().isEmpty()) index++;
        // Adapter position 0 is the header, so goods at index 2 sits in row 3.
        return row(list, index + 1);
    }

    /** Taps that goods on the home page and waits for its detail and "guess you like". */
    private static GoodsDetailActivity openVideoGoods(MainActivity main) {
        videoGoodsRow(main).performClick();
        GoodsDetailActivity detail = next(main);
        RecyclerView list = detail.findViewById(R.id.recycler);
        // Counts greater than one, because the header alone makes the count one.
        idleUntil(() -> list.getAdapter().getItemCount() > 1);
        return detail;
    }

    /** The user authorizes Taobao on the page the server's 406 names. */
    private static void authorizeTaobao() {
        // Completes the authorization the way a user would, by requesting the server's authorize
        // page for the current token outside the app. The response is closed by the try block, and
        // an IOException fails the test as an AssertionError.
        String url = BASE + "taobao/authorize?token=" + SpHelper.getToken();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void detailShowsMediaPricesGuessListAndDescriptionAndRefreshes() {
        logInNewUser();
        GoodsDetailActivity detail = openVideoGoods(launchMain());
        View root = detail.getWindow().getDecorView();
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // The video page and the three images.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(((TextView) detail.findViewById(R.id.zk_final_price)).getText().toString().startsWith("天猫价：￥"));
        assertTrue(((TextView) detail.findViewById(R.id.coupon_amount)).getText().toString().endsWith("元优惠券"));
        View bottomBar = (View) detail.findViewById(R.id.share).getParent();
        assertEquals("领券购买", ((TextView) bottomBar.findViewById(R.id.coupons_record)).getText().toString());
        pager.setCurrentItem(2);
        // Page 2 of the pager is the second image, because page 0 is the video, so the caption
        // counts 2 of 3.
        assertTrue(showsText(root, "图片   2/3"));

        RecyclerView list = detail.findViewById(R.id.recycler);
        int firstPage = list.getAdapter().getItemCount();
        RefreshLayout refresh = detail.findViewById(R.id.refreshLayout);
        // A reload that fails keeps the guessed goods, and their taps.
        failedRefresh(root);
        row(list, 1).performClick();
        assertEquals(GoodsDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Scrolling to the end loads the next page.
        idleUntil(() -> {
            if (list.getAdapter().getItemCount() > firstPage) return true;
            list.scrollBy(0, 10000);
            return false;
        });
        Object media = pager.getAdapter();
        refresh.autoRefresh();
        // After a refresh the list is back to its first-page size and the pager has a new adapter,
        // compared by identity with the old one.
        idleUntil(() -> list.getAdapter().getItemCount() == firstPage && pager.getAdapter() != media);
        // The reloaded detail replaces the media pages instead of adding them again.
        assertEquals(4, pager.getAdapter().getCount());

        // Scrolls back to the header row so the show_describe box is bound and can be pressed.
        row(list, 0);
        press(detail.findViewById(R.id.show_describe));
        LinearLayout describe = detail.findViewById(R.id.describe_ll);
        idleUntil(() -> describe.getChildCount() > 0);
        assertEquals(View.VISIBLE, describe.getVisibility());
    }

    /** Goods the server no longer has: its answer shows, and the empty page still takes a long press. */
    @Test
    public void goodsNoLongerListedSaysSo() {
        MainActivity main = launchMain();
        // Opens the detail directly for an id the server does not have; the long press afterwards
        // must not fail on the empty page.
        ActivityNavigator.getInstance().startGoodsDetailActivity(main, null, "999999");
        GoodsDetailActivity detail = next(main);
        idleUntil(() -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.title).performLongClick();
    }

    @Test
    public void favouriteShowsInCollectionTabAndUnfavouriteRemovesIt() {
        logInNewUser();
        MainActivity main = launchMain();
        GoodsDetailActivity detail = openVideoGoods(main);
        CheckBox actionBarBox = detail.findViewById(R.id.action_bar).findViewById(R.id.collection);
        press(actionBarBox);
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The box in the list header must mirror the action bar box once the favourite is saved.
        CheckBox headerBox = detail.findViewById(R.id.recycler).findViewById(R.id.collection);
        assertTrue(headerBox.isChecked());
        detail.finish();

        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(HomeFragment.TAB_COLLECTION).performClick();
        TabCollectionFragment tab = main.findFragment(HomeFragment.class).findChildFragment(TabCollectionFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.recycler);
        // A fresh user has nothing else saved, so exactly one entry is expected.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        row(list, 0).performClick();
        GoodsDetailActivity again = next(main);
        CheckBox box = again.findViewById(R.id.recycler).findViewById(R.id.collection);
        idleUntil(box::isChecked);
        press(box);
        idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        again.finish();
        // Back on the tab (switched away and back), the list is reloaded.
        ViewGroup bottomBar = main.findViewById(R.id.bottom_bar);
        bottomBar.getChildAt(HomeFragment.TAB_HOME).performClick();
        // Switching to another tab and back makes the collection tab reload, and the unfavourited
        // goods is gone.
        bottomBar.getChildAt(HomeFragment.TAB_COLLECTION).performClick();
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }

    @Test
    public void couponNeedsTaobaoAuthorizationThenOpensTheTradePage() {
        logInNewUser();
        GoodsDetailActivity detail = openVideoGoods(launchMain());
        // 406: the authorization dialog, the Taobao sign-in, then the page the server named
        tap(detail.findViewById(R.id.coupons_record));
        idleUntil(() -> detail.findViewById(R.id.btn_ok) != null);
        detail.findViewById(R.id.btn_ok).performClick();
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent auth = shadowOf(detail).getNextStartedActivity();
        assertEquals(AuthorizationActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(auth.getStringExtra("url").startsWith(BASE + "taobao/authorize"));
        authorizeTaobao();
        // After authorizing, the same tap opens the trade page through an ACTION_VIEW intent
        // instead.
        tap(detail.findViewById(R.id.coupons_record));
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent trade = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trade.getAction());
        assertTrue(trade.getDataString(), trade.getDataString().startsWith(BASE + "web/coupon?num_iid="));
    }

    @Test
    public void footprintRecordsTheGoodsFirstAndKeepsThirty() {
        logInNewUser();
        FootprintDao dao = new FootprintDao(RuntimeEnvironment.getApplication());
        dao.deleteAll();
        // Fills the history with 30 entries, ids 90000 to 900029, the first inserted being 90000.
        for (int i = 0; i < 30; i++) {
            FootprintEntity seen = new FootprintEntity();
            seen.setNum_iid("9000" + i);
            seen.setTitle("看过的商品" + i);
            dao.insert(seen);
        }
        openVideoGoods(launchMain());
        // The newest entry sits at index 0; once it is no longer a seeded id the visit is
        // recorded, the size stays 30 and 90000 is dropped.
        idleUntil(() -> !dao.findAll().get(0).getNum_iid().startsWith("9000"));
        assertEquals(30, dao.findAll().size());
        // The oldest one made way.
        assertNull(dao.findByNumIid("90000"));
    }

    @Test
    public void imageViewerSwipesAndSavesToTheGallery() {
        logInNewUser();
        GoodsDetailActivity detail = openVideoGoods(launchMain());
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // Swipes to page 2, the second image, and taps it.
        pager.setCurrentItem(2, false);
        View[] image = new View[1];
        idleUntil(() -> {
            // The shown page is the one at the pager's scroll position.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (!pager.isLayoutRequested() && pager.getChildAt(i).getLeft() == pager.getScrollX()) image[0] = pager.getChildAt(i);
            }
            return image[0] != null;
        });
        image[0].performClick();
        ImageWatcherActivity watcher = next(detail);
        TextView index = watcher.findViewById(R.id.index);
        assertEquals("2/3", index.getText().toString());
        ((ViewPager) watcher.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        // Storage permissions are granted first; the saved image must be inserted into the
        // external images table and not deleted afterwards.
        grantStorage();
        watcher.findViewById(R.id.save_img).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The picture went into the gallery and was kept there.
        ShadowContentResolver resolver = shadowOf(watcher.getContentResolver());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertTrue(resolver.getDeletedUris().isEmpty());
    }

    @Test
    public void videoPlaysPausesTurnsFullScreenAndShowsItsError() throws Exception {
        MainActivity main = launchMain();
        // The player in the home row opens VideoPlayActivity directly, without logging in or
        // opening the detail.
        videoGoodsRow(main).findViewById(R.id.player).performClick();
        VideoPlayActivity video = next(main);
        // The system starts the activity in the orientation its manifest entry asks for.
        video.setRequestedOrientation(video.getPackageManager()
                .getActivityInfo(video.getComponentName(), 0).screenOrientation);
        VideoView view = video.findViewById(R.id.video_view);
        assertTrue(shadowOf(view).getVideoURIString().endsWith(".mp4"));
        // Calls the prepared listener by hand, since the shadow never prepares the video; playback
        // then starts.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertTrue(view.isPlaying());
        View back = video.findViewById(R.id.back_layout);
        assertEquals(View.VISIBLE, back.getVisibility());

        tap(video.findViewById(R.id.play));
        assertFalse(view.isPlaying());
        tap(video.findViewById(R.id.play));
        assertTrue(view.isPlaying());
        // Full screen asks for landscape. The first back press only returns to portrait and keeps
        // the activity open; a second back press, after the error, finishes it.
        tap(video.findViewById(R.id.fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        tap(video.findViewById(R.id.back));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        assertFalse(video.isFinishing());

        // Sends an error with what 1 and extra 0 through the registered listener, which shows the
        // error view.
        shadowOf(view).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.VISIBLE, video.findViewById(R.id.error).getVisibility());
        // The way back stays on screen.
        assertEquals(View.VISIBLE, back.getVisibility());
        tap(video.findViewById(R.id.back));
        assertTrue(video.isFinishing());
    }

    @Test
    public void sharePosterCopiesTextShowsRulesAndShares() {
        logInNewUser();
        // Authorizing before opening the detail lets the share screen load without the 406 dialog.
        authorizeTaobao();
        GoodsDetailActivity detail = openVideoGoods(launchMain());
        tap(detail.findViewById(R.id.share));
        idleUntil(() -> top(detail) instanceof GoodsDetailShareFragment);
        View root = top(detail).getView();
        ImageView poster = root.findViewById(R.id.goods_main_img);
        idleUntil(() -> poster.getDrawable() instanceof BitmapDrawable);
        String pwd = ((TextView) root.findViewById(R.id.tbk_pwd)).getText().toString();
        // The share text must have one or more word characters between the two ￥ signs.
        assertTrue(pwd, pwd.matches("复制这条信息￥\\w+￥，打开【手机淘宝】即可查看"));

        tap(root.findViewById(R.id.copy));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text ends with the shown text and also contains the fixed download line.
        assertTrue(copied, copied.endsWith(pwd) && copied.contains("【下载桂圆易购再省】"));

        tap(root.findViewById(R.id.rules));
        idleUntil(() -> detail.findViewById(R.id.ok) != null);
        tap(detail.findViewById(R.id.ok));
        // The rules dialog's ok button closes it, shown by ok no longer being found in the
        // detail's views.
        idleUntil(() -> detail.findViewById(R.id.ok) == null);

        grantStorage();
        // Storage is granted before sharing; the share dialog's we_chat button completes the share
        // with a success toast.
        tap(root.findViewById(R.id.share));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.we_chat));
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
