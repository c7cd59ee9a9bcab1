/*
 * Exercises the home tab, category pages, goods lists, the classification tab, column and banner
 * pages, messages and push links under Robolectric, against the server JobTestSupport starts once
 * per class. Each test sets its login state first, by clearing the token or logging in a new user,
 * then launches the main screen and waits with idleUntil for lists the server fills. Started
 * activities are recorded rather than run, so most checks read the next started intent and its
 * extras; a screen that must itself be tested is built by hand from that intent. Pushes are
 * simulated by broadcasting the notification-opened action.
 */
package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.failedRefresh;
import static com.elraren.longanshop.JobTestSupport.idleUntil;
import static com.elraren.longanshop.JobTestSupport.launchMain;
import static com.elraren.longanshop.JobTestSupport.showsText;
import static com.elraren.longanshop.JobTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draradex.banner.XBanner;
import com.elraren.longanshop.JobTestSupport;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.AgentWebActivity;
import com.elraren.longanshop.activities.BannerActivity;
import com.elraren.longanshop.activities.ColumnActivity;
import com.elraren.longanshop.activities.GoodsDetailActivity;
import com.elraren.longanshop.activities.GoodsListActivity;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.activities.RegisterActivity;
import com.elraren.longanshop.activities.TMallActivity;
import com.elraren.longanshop.activities.VideoPlayActivity;
import com.elraren.longanshop.adapter.FragmentListAdapter;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.fragments.HomeFragment;
import com.elraren.longanshop.fragments.homepager.MessageFragment;
import com.elraren.longanshop.fragments.me.MeFansFragment;
import com.elraren.longanshop.fragments.me.MeOrderFragment;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.SpHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 11: the home tab, its category pages and goods lists, the classification tab, columns,
 * messages, banner pages, push deep links and the device binding.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Once per class; every test here shares the same server.
     */
    @BeforeClass
    public static void startServer() {
        JobTestSupport.startServer();
    }

    /** The text of the app's last toast (ToastUtil shows it in its own view). */
    private static String lastToast() {
        // Null when no toast has been shown; otherwise the text comes from the tv_toast view of
        // the toast's own layout, so a toast without that view would throw.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** A tap; ButterKnife takes the next tap only once the main looper has run again. */
    private static void tap(View view) {
        view.performClick();
        // Running the main looper's queued work after the click lets a following tap be accepted,
        // as in the message test, which taps the same button twice.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int adapterPosition) {
        // A RecyclerView holds view holders only for rows that are laid out, so scrolling to the
        // position first lets rows beyond the first screenful appear.
        list.scrollToPosition(adapterPosition);
        idleUntil(() -> list.findViewHolderForAdapterPosition(adapterPosition) != null);
        return list.findViewHolderForAdapterPosition(adapterPosition);
    }

    @Test
    public void homeShowsCategoryTabsAndTheMoreGridJumpsToOne() {
        // An empty saved token makes the main screen run logged out.
        SpHelper.saveToken("");
        MainActivity main = launchMain();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slid_tab)).getChildAt(0);
        // Waits until all nine category tabs from the server have been added; the first and fourth
        // are checked below.
        idleUntil(() -> tabs.getChildCount() == 9);
        assertTrue(showsText(tabs.getChildAt(0), "精选"));
        assertTrue(showsText(tabs.getChildAt(3), "美妆"));

        // The more button opens the full category grid, whose rows follow the tab order, so grid
        // row 3 matches tab 3.
        main.findViewById(R.id.home_tab_more).performClick();
        RecyclerView grid = main.findViewById(R.id.rvPopClassify);
        assertTrue(showsText(row(grid, 0).itemView, "精选"));
        assertTrue(showsText(row(grid, 3).itemView, "美妆"));
        row(grid, 3).itemView.performClick();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Tapping grid row 3 must select page 3 of the home pager.
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void featuredPageShowsHeaderAndPagesRecommendedGoods() {
        SpHelper.saveToken("");
        MainActivity main = launchMain();
        XBanner banner = main.findViewById(R.id.banner);
        RecyclerView columns = main.findViewById(R.id.rvMainClassify);
        RecyclerView hot = main.findViewById(R.id.rvHotGoods);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // One wait covers all four lists: three upper banners, ten columns, ten hot goods, and a
        // header row plus ten goods in the main list.
        idleUntil(() -> banner.getRealCount() == 3 && columns.getAdapter().getItemCount() == 10
                && hot.getAdapter().getItemCount() == 10 && list.getAdapter().getItemCount() == 1 + 10);
        assertEquals(2, ((XBanner) main.findViewById(R.id.bannerSecond)).getRealCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toutiao_layout).getVisibility());
        assertTrue(showsText(row(columns, 4).itemView, "拼团"));
        // 天猫超市 needs a login; 新手教程 is a web page.
        row(columns, 2).itemView.performClick();
        // Column 2 needs a login, and with no token the tap goes to registration instead.
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Column 9 opens a web page, and its title extra names it.
        row(columns, 9).itemView.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(AgentWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新手教程", web.getStringExtra("title"));

        // A reload that fails keeps the goods; scrolling to the end then loads the second page
        // under the first.
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The failed reload runs on the featured page, page 0 of the pager's FragmentListAdapter.
        failedRefresh(((FragmentListAdapter) pager.getAdapter()).getItem(0).getView());
        // Scrolling far past the end reaches the last row and loads the next page; the count
        // becomes 1 + 20, the header and two pages of ten.
        list.scrollBy(0, 100000);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 + 20);
        // Adapter position 11 is the first goods of the second page: one header row plus ten goods
        // come before it.
        View item = row(list, 1 + 10).itemView;
        item.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        GoodsDataBean goods = detail.getParcelableExtra("goods_data");
        // The row's title may carry text before the goods title, so only its end is compared with
        // the parcelled goods.
        assertTrue(((TextView) item.findViewById(R.id.title)).getText().toString().endsWith(goods.getTitle()));
    }

    private static String titleOf(RecyclerView list, int adapterPosition) {
        return ((TextView) row(list, adapterPosition).itemView.findViewById(R.id.title)).getText().toString();
    }

    /** Taps outside an open popup layer (AnyLayer's background), which closes it. */
    private static void tapOutsidePopup(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        // The popup layer is the last child added to the content view, and its first child is the
        // background whose click closes it; 400 ms of looper time lets the delayed closing work
        // run.
        ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        layer.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void categoryPageShowsBannerSubCategoriesAndSortsItsGoods() {
        SpHelper.saveToken("");
        MainActivity main = launchMain();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slid_tab)).getChildAt(0);
        idleUntil(() -> tabs.getChildCount() == 9);
        // Opens category page 3; its fragment is then taken from the pager's adapter by index.
        tabs.getChildAt(3).performClick();
        ViewPager pager = main.findViewById(R.id.viewPager);
        View page = ((FragmentListAdapter) pager.getAdapter()).getItem(3).getView();
        RecyclerView goods = page.findViewById(R.id.recycler);
        // One header row plus four goods for this category.
        idleUntil(() -> goods.getAdapter().getItemCount() == 1 + 4);
        // The first title under the default order, kept to check that choosing comprehensive sort
        // again restores it.
        String comprehensiveFirst = titleOf(goods, 1);
        View header = row(goods, 0).itemView;
        // The header has its own sub-category list under the same id as the goods list, so the
        // lookup is made inside the header view.
        RecyclerView subCategories = header.findViewById(R.id.recycler);
        idleUntil(() -> subCategories.getAdapter().getItemCount() == 3);
        assertEquals(2, ((XBanner) header.findViewById(R.id.banner)).getRealCount());

        // Price sorts high to low, then low to high.
        header.findViewById(R.id.header_price).performClick();
        // Each tap on price flips its direction, so the two taps put different goods first.
        idleUntil(() -> titleOf(goods, 1).endsWith("护肤套装水乳霜三件套"));
        header.findViewById(R.id.header_price).performClick();
        idleUntil(() -> titleOf(goods, 1).endsWith("清洁泥膜收缩毛孔去黑头"));

        // The sort popup closed without a choice leaves the list as it was, and its goods open.
        header.findViewById(R.id.header_comprehensive).performClick();
        // The popup is closed without a choice, so the last price order stays and row 1 opens
        // goods 560013.
        tapOutsidePopup(main);
        row(goods, 1).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("560013", ((GoodsDataBean) detail.getParcelableExtra("goods_data")).getNum_iid());

        // After a price sort the popup's 综合排序 applies again.
        header.findViewById(R.id.header_comprehensive).performClick();
        ((RadioButton) main.findViewById(R.id.comprehensive_sort)).performClick();
        // Choosing comprehensive sort brings back the first title recorded before any price sort.
        idleUntil(() -> titleOf(goods, 1).equals(comprehensiveFirst));

        // A reload that fails keeps the sub-categories, and their taps.
        failedRefresh(page);
        // The sub-category rows still respond after the failed reload; row 0 starts the goods list
        // with id and title extras.
        row(subCategories, 0).itemView.performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("301", list.getStringExtra("id"));
        assertEquals("面膜", list.getStringExtra("title"));

        // Scrolled up, the list's sort bar stays pinned at the top.
        goods.smoothScrollBy(0, 2000);
        // Scrolling by 2000 px must make the page's own filter bar visible.
        idleUntil(() -> page.findViewById(R.id.filter).getVisibility() == View.VISIBLE);
    }

    @Test
    public void goodsListSortsSwitchesLayoutAndOpensGoods() {
        MainActivity main = launchMain();
        // As the sub-category grid of a category page opens it.
        ActivityNavigator.getInstance().startGoodsListActivity(main, "602", "耳机");
        // The navigator call above starts GoodsListActivity, and next returns it.
        GoodsListActivity activity = JobTestSupport.next(main);
        assertTrue(showsText(activity.findViewById(R.id.title), "耳机"));
        RecyclerView goods = activity.findViewById(R.id.recycler);
        // Opened by sales, high to low.
        idleUntil(() -> goods.getAdapter().getItemCount() == 2 && titleOf(goods, 0).endsWith("真无线蓝牙耳机降噪长续航"));

        // Each tap on price flips its direction.
        activity.findViewById(R.id.price).performClick();
        // Only two goods are listed, so each price tap moves the other one to the top.
        idleUntil(() -> titleOf(goods, 0).endsWith("头戴式游戏耳机带麦"));
        activity.findViewById(R.id.price).performClick();
        idleUntil(() -> titleOf(goods, 0).endsWith("真无线蓝牙耳机降噪长续航"));

        // The popup's promotion low-to-high sort.
        activity.findViewById(R.id.comprehensive).performClick();
        ((RadioButton) activity.findViewById(R.id.promote_low_high)).performClick();
        idleUntil(() -> titleOf(goods, 0).endsWith("头戴式游戏耳机带麦"));

        // The grid keeps the goods; a tap opens the detail, the play icon the video.
        activity.findViewById(R.id.switch_rv).performClick();
        // The switch swaps in a grid layout manager and keeps the order, so row 1 still holds the
        // second goods of the promotion order.
        assertTrue(goods.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(titleOf(goods, 1).endsWith("真无线蓝牙耳机降噪长续航"));
        row(goods, 0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Row 0 of the promotion order opens goods 560027.
        assertEquals("560027", ((GoodsDataBean) detail.getParcelableExtra("goods_data")).getNum_iid());
        // Row 1's player icon starts the video screen with a non-empty URL.
        row(goods, 1).itemView.findViewById(R.id.player).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("video_url").length() > 0);
    }

    @Test
    public void classificationTabShowsSubCategoriesThatOpenTheirGoods() {
        MainActivity main = launchMain();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(HomeFragment.TAB_CLASSIFICATION).performClick();
        RecyclerView entries = main.findViewById(R.id.entry_list);
        RecyclerView children = main.findViewById(R.id.entry_child_list);
        // Eight top-level entries, with the first entry's three sub-categories shown by default.
        idleUntil(() -> entries.getAdapter().getItemCount() == 8 && children.getAdapter().getItemCount() == 3);
        assertTrue(showsText(row(children, 0).itemView, "连衣裙"));

        // Tapping entry 5 replaces the child list; the wait polls until its row 2 shows the
        // expected label.
        row(entries, 5).itemView.performClick();
        idleUntil(() -> showsText(row(children, 2).itemView, "充电宝"));
        row(children, 2).itemView.performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("603", list.getStringExtra("id"));
        assertEquals("充电宝", list.getStringExtra("title"));
    }

    /** Opens the column page the main screen asked for, its link going the way the test's network goes. */
    private static ColumnActivity openColumn(MainActivity main) {
        // Reads the intent the main screen recorded rather than running it, passes its url extra
        // through JobTestSupport.proxied, then builds and sets up the column activity from that
        // intent by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        intent.putExtra("url", JobTestSupport.proxied(intent.getStringExtra("url")));
        return Robolectric.buildActivity(ColumnActivity.class, intent).setup().get();
    }

    @Test
    public void columnsListTheirGoodsAndGroupBuyOpensOnlyDealsInStock() {
        JobTestSupport.logInNewUser();
        MainActivity main = launchMain();
        RecyclerView columns = main.findViewById(R.id.rvMainClassify);
        // Logged in, so column 2 opens TMallActivity directly rather than registration.
        idleUntil(() -> columns.getAdapter().getItemCount() == 10);

        row(columns, 2).itemView.performClick();
        assertEquals(TMallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // "9块9包邮": goods of 9.9 yuan at most after the coupon.
        row(columns, 0).itemView.performClick();
        ColumnActivity column = openColumn(main);
        assertTrue(showsText(column.findViewById(R.id.title), "9块9包邮"));
        RecyclerView goods = column.findViewById(R.id.recycler);
        // This column lists seven goods.
        idleUntil(() -> goods.getAdapter().getItemCount() == 7);
        // A reload that fails keeps the goods shown, and their taps.
        failedRefresh(column.getWindow().getDecorView());
        row(goods, 0).itemView.performClick();
        GoodsDataBean first = shadowOf(column).getNextStartedActivity().getParcelableExtra("goods_data");
        // The parcelled goods' coupon price must be at most 9.9.
        assertTrue(Double.parseDouble(first.getCoupon_price()) <= 9.9);

        // "拼团": deals by sales, 15 a page; the fifth is sold out.
        row(columns, 4).itemView.performClick();
        ColumnActivity bulk = openColumn(main);
        RecyclerView deals = bulk.findViewById(R.id.recycler);
        // A first page of fifteen deals.
        idleUntil(() -> deals.getAdapter().getItemCount() == 15);
        failedRefresh(bulk.getWindow().getDecorView());
        // The fifth deal shows the sold-out label; tapping it shows a toast and starts no
        // activity.
        assertTrue(showsText(row(deals, 4).itemView, "已卖完"));
        row(deals, 4).itemView.performClick();
        assertEquals("卖完啦", lastToast());
        assertNull(shadowOf(bulk).getNextStartedActivity());
        row(deals, 0).itemView.performClick();
        // A deal in stock opens through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(bulk).getNextStartedActivity().getAction());
        deals.scrollBy(0, 100000);
        // Scrolling to the end loads a second page of fifteen, making thirty.
        idleUntil(() -> deals.getAdapter().getItemCount() == 30);

        // Closing a page leaves the main screen's reload in flight to finish.
        View featured = ((FragmentListAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(0).getView();
        // The slowed network keeps the featured page's reload unfinished while the column activity
        // is finished and destroyed.
        JobTestSupport.slow();
        ((RefreshLayout) featured.findViewById(R.id.refreshLayout)).autoRefresh();
        // Lets autoRefresh send its request before the network returns to normal speed.
        shadowOf(Looper.getMainLooper()).idle();
        JobTestSupport.online();
        bulk.finish();
        // Destroying the other activity must not cancel the main screen's request; the wait passes
        // once the refresh layout shows its done text.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(bulk);
        idleUntil(() -> showsText(featured, "刷新完成"));
    }

    @Test
    public void messagesNeedLoginAndShowTwoEmptyTabs() {
        SpHelper.saveToken("");
        MainActivity main = launchMain();
        // With no token, the message button goes to registration.
        tap(main.findViewById(R.id.message));
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        JobTestSupport.logInNewUser();
        // The same button, now logged in, opens the message fragment on top of the main screen.
        tap(main.findViewById(R.id.message));
        idleUntil(() -> top(main) instanceof MessageFragment);
        View screen = top(main).getView();
        assertTrue(showsText(screen, "收益消息"));
        assertTrue(showsText(screen, "其他消息"));
        // The first tab's empty-state text appears once its list request has returned nothing.
        idleUntil(() -> showsText(screen, "还没有收益消息呢！"));
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.segment_tab)).getChildAt(0)).getChildAt(1).performClick();
        // Clicking the second child of the segment tab's strip must switch the pager to page 1.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void bannerOfATopicOpensItsPagedGoods() {
        SpHelper.saveToken("");
        MainActivity main = launchMain();
        XBanner banner = main.findViewById(R.id.bannerSecond);
        // Waits for the two lower banners.
        idleUntil(() -> banner.getRealCount() == 2);
        // The first lower banner, "品牌特卖", is a topic (type 2).
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        BannerActivity page = JobTestSupport.next(main);
        assertTrue(showsText(page.findViewById(R.id.title), "品牌特卖"));
        RecyclerView goods = page.findViewById(R.id.recycler);
        // A header row plus ten goods; scrolling to the end must then load more.
        idleUntil(() -> goods.getAdapter().getItemCount() == 1 + 10);
        goods.scrollBy(0, 100000);
        idleUntil(() -> goods.getAdapter().getItemCount() > 1 + 10);
        row(goods, 1).itemView.performClick();
        assertEquals(1, ((GoodsDataBean) shadowOf(page).getNextStartedActivity().getParcelableExtra("goods_data")).getUser_type());
    }

    /**
     * A push notification opened by the user, broadcast as the JPush client sends it: the intent
     * that brings the main screen to the front.
     */
    private static Intent openPush(String extras) {
        // The broadcast is limited to the app's package and carries its package as a category, as
        // the push client sends it; the extras string goes in JPush's extra field.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(pkg).setPackage(pkg).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // Idling lets the receiver run and start the main screen, which the application shadow
        // records.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The notification reaches the main screen that is already open, as a new intent. */
    private static void openPush(MainActivity main, String extras) {
        // Delivered through onNewIntent, as for a main screen already open, then the looper runs
        // the work this posts.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, openPush(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushLinksOpenTheirScreensAndTheDeviceIsBound() {
        JobTestSupport.logInNewUser();
        // Cleared so the test can watch it become true once the device binding succeeds.
        SpHelper.setBoolean("bind_device_id", false);
        // With the app closed, the notification starts the main screen, which opens the goods.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, openPush("{\"goodsId\":\"560031\"}")).setup().get();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("560031", shadowOf(main).getNextStartedActivity().getStringExtra("goods_id"));
        // The binding request completes and stores the flag as true.
        idleUntil(() -> SpHelper.getBoolean("bind_device_id", false));

        // With the main screen open, it opens what the extras ask for.
        openPush(main, "{\"goodsId\":\"560010\"}");
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("560010", detail.getStringExtra("goods_id"));
        // Each extras key selects a screen: order, message and fans each put their own fragment on
        // top.
        openPush(main, "{\"order\":\"1\"}");
        idleUntil(() -> top(main) instanceof MeOrderFragment);
        openPush(main, "{\"message\":\"1\"}");
        idleUntil(() -> top(main) instanceof MessageFragment);
        openPush(main, "{\"fans\":\"1\"}");
        idleUntil(() -> top(main) instanceof MeFansFragment);
        // Bad extras bring only the main screen.
        openPush(main, "not json");
        // Invalid JSON starts no activity.
        assertNull(shadowOf(main).peekNextStartedActivity());
        // Messages without a token: registration instead
        SpHelper.saveToken("");
        // Without a token the message push goes to registration, and the fans fragment stays on
        // top.
        openPush(main, "{\"message\":\"1\"}");
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        idleUntil(() -> top(main) instanceof MeFansFragment);
    }
}
