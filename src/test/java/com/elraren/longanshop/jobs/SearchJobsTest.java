/*
 * Robolectric tests drive the search flow end to end against a local server that is started once
 * for the class. Each test opens the search page from the main screen, types or taps a keyword,
 * then uses idleUntil to run the main looper until the results fragment is on top and its adapter
 * holds goods. It then asserts on the adapter data, the history table and the intents the activity
 * started. Where an expected list comes from the server, it is fetched from the same endpoints the
 * app calls, so the assertions follow the server's data. The history database is the only state
 * kept across tests, and tests that count history rows clear it first.
 */
package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.idleUntil;
import static com.elraren.longanshop.JobTestSupport.launchMain;
import static com.elraren.longanshop.JobTestSupport.next;
import static com.elraren.longanshop.JobTestSupport.post;
import static com.elraren.longanshop.JobTestSupport.showsText;
import static com.elraren.longanshop.JobTestSupport.startServer;
import static com.elraren.longanshop.JobTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.JobTestSupport;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.GoodsDetailActivity;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.activities.SearchActivity;
import com.elraren.longanshop.activities.VideoPlayActivity;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.database.HistoryDao;
import com.elraren.longanshop.entity.HistoryEntity;
import com.elraren.longanshop.fragments.homepager.SearchFragment;
import com.elraren.longanshop.fragments.homepager.SearchListFragment;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.ClipboardUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 12: search with suggestions, hot words and history; the results page; the clipboard search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @BeforeClass
    public static void server() {
        // Every test needs this server, so it must be up before any activity is launched.
        startServer();
    }

    /**
     * Returns null when no toast has been shown; otherwise it reads the text from the toast's
     * tv_toast view, so it only works for toasts built with that layout.
     */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The search page, opened from the home screen's search box. */
    private static SearchActivity openSearch(MainActivity main) {
        // Flag 1 with an empty keyword opens the search page on its SearchFragment, the same as a
        // tap on the home search box; flag 2 is the clipboard search checked in
        // copiedTextOffersSearchOnResumeOnce.
        ActivityNavigator.getInstance().startSearchActivity(main, 1, "");
        return next(main);
    }

    private static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** Types a keyword on the search page and taps its search button: the results page opens. */
    private static SearchListFragment search(SearchActivity activity, String keyword) {
        // The query and search ids are looked up on whichever fragment is on top, so this works
        // from the search page and from a results page.
        Fragment page = top(activity);
        ((EditText) view(page, R.id.query)).setText(keyword);
        view(page, R.id.search).performClick();
        // It waits twice, first for the fragment swap and then for the first page to fill, so
        // callers must pass a keyword the server has goods for.
        idleUntil(() -> top(activity) instanceof SearchListFragment);
        SearchListFragment results = (SearchListFragment) top(activity);
        idleUntil(() -> goods(results).size() > 0);
        return results;
    }

    @SuppressWarnings("unchecked")
    private static List<GoodsDataBean> goods(SearchListFragment results) {
        // Reads the adapter's data rather than the bound rows, so it counts every loaded page,
        // including rows scrolled out of view.
        RecyclerView recycler = (RecyclerView) view(results, R.id.recycler);
        return ((BaseQuickAdapter<GoodsDataBean, ?>) recycler.getAdapter()).getData();
    }

    private static List<HistoryEntity> history() {
        // A fresh DAO reads the database as it stands; the tests treat index 0 as the newest
        // search.
        return new HistoryDao(RuntimeEnvironment.getApplication()).findAll();
    }

    @Test
    public void searchPageSuggestsShowsHotWordsAndKeepsHistory() {
        // Cleared so the single history chip expected below is the only one.
        new HistoryDao(RuntimeEnvironment.getApplication()).deleteAll();
        MainActivity main = launchMain();
        main.findViewById(R.id.tvSearch).performClick();
        SearchActivity activity = next(main);
        SearchFragment page = (SearchFragment) top(activity);
        ViewGroup hot = (ViewGroup) view(page, R.id.hot_search);
        idleUntil(() -> hot.getChildCount() > 0);
        // The hot words come from the same endpoint the page calls, so the chip count and the
        // first chip's text are compared with live data.
        JsonArray hotWords = post("goods/hotSearch").getAsJsonArray("list");
        assertEquals(hotWords.size(), hot.getChildCount());
        assertTrue(showsText(hot, hotWords.get(0).getAsString()));

        EditText query = (EditText) view(page, R.id.query);
        RecyclerView suggestions = (RecyclerView) view(page, R.id.recycler);
        // Typed fast: only the answer for the text as it stands is shown, once.
        query.setText("耳");
        query.setText("耳机");
        // It waits for exactly 3 rows and then idles another 500 ms to show that a late answer for
        // "耳" neither adds rows nor replaces them.
        idleUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getChildCount() == 3);
        JobTestSupport.idleFor(500);
        assertEquals(3, suggestions.getAdapter().getItemCount());
        assertTrue(showsText(suggestions, "真无线蓝牙耳机降噪长续航"));
        // Typing on asks again (here for a text nothing matches) while the rows stay shown; a tap
        // searches the row tapped.
        query.setText("耳机无此词");
        // Row 1 is the second suggestion; history must record this row's text, not the text that
        // was typed.
        suggestions.getChildAt(1).performClick();
        idleUntil(() -> top(activity) instanceof SearchListFragment);
        SearchListFragment results = (SearchListFragment) top(activity);
        idleUntil(() -> goods(results).size() == 1);
        assertEquals("真无线蓝牙耳机降噪长续航", goods(results).get(0).getTitle());
        assertEquals("真无线蓝牙耳机降噪长续航", history().get(0).getSearch_history());

        view(results, R.id.back).performClick();
        idleUntil(() -> top(activity) == page);
        ViewGroup historyChips = (ViewGroup) view(page, R.id.history_search);
        idleUntil(() -> historyChips.getChildCount() == 1);
        assertTrue(showsText(historyChips, "真无线蓝牙耳机降噪长续航"));

        // The chips disappear at once, but the database delete is only awaited afterwards.
        view(page, R.id.cancel_history).performClick();
        assertEquals(0, historyChips.getChildCount());
        // Idling also lets ButterKnife take clicks again (it debounces them until the next loop).
        idleUntil(() -> history().isEmpty());
    }

    @Test
    public void historyKeepsTheTwentyNewestSearches() {
        HistoryDao dao = new HistoryDao(RuntimeEnvironment.getApplication());
        dao.deleteAll();
        // Stores 旧词0 to 旧词24, with 旧词24 the newest.
        for (int i = 0; i < 25; i++) {
            dao.insert("旧词" + i);
        }
        SearchActivity activity = openSearch(launchMain());
        SearchListFragment results = search(activity, "口红");
        // Cap trace: 口红 plus the 19 newest old words (旧词24 down to 旧词6) makes 20 rows, so index 19
        // is 旧词6.
        assertEquals(20, history().size());
        assertEquals("口红", history().get(0).getSearch_history());
        assertEquals("旧词6", history().get(19).getSearch_history());

        // A new search from the results page keeps the same cap.
        ((EditText) view(results, R.id.query)).setText("面膜");
        view(results, R.id.search).performClick();
        // There is no idle between the click and this check, so the history row is written during
        // the click. Now 面膜, 口红 and 旧词24 down to 旧词7 make 20 rows.
        assertEquals(20, history().size());
        assertEquals("面膜", history().get(0).getSearch_history());
        assertEquals("旧词7", history().get(19).getSearch_history());
    }

    @Test
    public void resultsPageFiltersSortsPagesTogglesAndOpensGoods() {
        SearchActivity activity = openSearch(launchMain());
        SearchListFragment results = search(activity, "旗舰店");
        RecyclerView recycler = (RecyclerView) view(results, R.id.recycler);
        // The first page holds 10 goods; scrolling to the end loads page two, and the total of 15
        // shows the server has 15 matches.
        assertEquals(10, goods(results).size());
        recycler.scrollBy(0, 100000);
        idleUntil(() -> goods(results).size() == 15);

        View couponSwitch = view(results, R.id.switch_coupon);
        // The switch is marked pressed for the click, as it would be under a user's touch.
        couponSwitch.setPressed(true);
        couponSwitch.performClick();
        couponSwitch.setPressed(false);
        // Both conditions must hold, a refill of 10 and a coupon on row 1, so the check runs on
        // the filtered page and not on the old list.
        idleUntil(() -> goods(results).size() == 10 && goods(results).get(1).getCoupon_amount() > 0);
        for (GoodsDataBean bean : goods(results)) {
            assertTrue(bean.getCoupon_amount() > 0);
        }

        // One tap on price sorts by coupon_price from high to low, which the loop below checks
        // pair by pair.
        view(results, R.id.price).performClick();
        idleUntil(() -> goods(results).get(0).getTitle().equals("护肤套装水乳霜三件套"));
        List<GoodsDataBean> sorted = goods(results);
        for (int i = 1; i < sorted.size(); i++) {
            assertTrue(Double.parseDouble(sorted.get(i - 1).getCoupon_price()) >= Double.parseDouble(sorted.get(i).getCoupon_price()));
        }

        // Switching to the grid must keep the same data; scrolling to row 0 and waiting for
        // children makes sure row 0 is bound before it is clicked.
        view(results, R.id.switch_rv).performClick();
        recycler.scrollToPosition(0);
        idleUntil(() -> recycler.getChildCount() > 0);
        assertTrue(recycler.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(sorted, goods(results));

        recycler.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("护肤套装水乳霜三件套", ((GoodsDataBean) detail.getParcelableExtra("goods_data")).getTitle());

        view(results, R.id.back).performClick();
        idleUntil(() -> top(activity) instanceof SearchFragment);
        // The first 连衣裙 result has a video; a tap on its player view starts VideoPlayActivity with
        // that URL.
        SearchListFragment video = search(activity, "连衣裙");
        ((RecyclerView) view(video, R.id.recycler)).getChildAt(0).findViewById(R.id.player).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(goods(video).get(0).getVideo(), play.getStringExtra("video_url"));
    }

    private static List<String> titles(List<GoodsDataBean> goods) {
        List<String> titles = new ArrayList<>();
        for (GoodsDataBean bean : goods) titles.add(bean.getTitle());
        return titles;
    }

    /** The first page of the results for 旗舰店 in this order, as the server gives it. */
    private static List<String> firstPage(String sort) {
        List<String> titles = new ArrayList<>();
        for (JsonElement goods : JobTestSupport.postForList("goods/search", "para", "旗舰店", "page", "1",
                "pagesize", "10", "coupon", "0", "sort", sort)) {
            titles.add(goods.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    /** A new sort replaces a page still on its way; after it, the popup's checked order applies again. */
    @Test
    public void aSortReplacesALatePageAndTheComprehensiveOrderComesBack() {
        SearchActivity activity = openSearch(launchMain());
        SearchListFragment results = search(activity, "旗舰店");
        // With slow() in effect, requests lag, so the scroll is repeated on each idle until the
        // loading footer shows that page two is still on its way.
        JobTestSupport.slow();
        idleUntil(() -> {
            ((RecyclerView) view(results, R.id.recycler)).scrollBy(0, 100000);
            return showsText(results.getView(), "正在加载...");
        });
        shadowOf(Looper.getMainLooper()).idle();
        JobTestSupport.online();
        // The price tap comes while the slow page-two request is still pending; the list must end
        // up as the server's price-sorted first page.
        view(results, R.id.price).performClick();
        List<String> byPrice = firstPage("price_des");
        idleUntil(() -> titles(goods(results)).equals(byPrice));
        // It idles 1.5 s and checks again to prove the late page-two answer was not appended to
        // the new sort.
        JobTestSupport.idleFor(1500);
        assertEquals(byPrice, titles(goods(results)));

        view(results, R.id.comprehensive).performClick();
        ((RadioButton) activity.findViewById(R.id.comprehensive_sort)).performClick();
        List<String> comprehensive = firstPage("");
        idleUntil(() -> titles(goods(results)).equals(comprehensive));
    }

    @Test
    public void resultsPageRefusesBlankKeywordAndKeepsListWhenSortPopupIsDismissed() {
        SearchActivity activity = openSearch(launchMain());
        SearchListFragment results = search(activity, "口红");
        ((EditText) view(results, R.id.query)).setText("  ");
        view(results, R.id.search).performClick();
        assertEquals("请输入关键字", lastToast());
        assertEquals("丝绒哑光口红持久不易脱色", goods(results).get(0).getTitle());

        // The sort popup closed by a tap outside leaves the goods tappable.
        view(results, R.id.comprehensive).performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The popup is added as the last child of the content view; its child 0 is the area
        // outside the menu, and a tap there must detach the layer.
        ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(showsText(layer, "综合排序"));
        layer.getChildAt(0).performClick();
        idleUntil(() -> layer.getParent() == null);
        ((RecyclerView) view(results, R.id.recycler)).getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("丝绒哑光口红持久不易脱色", ((GoodsDataBean) detail.getParcelableExtra("goods_data")).getTitle());
    }

    @Test
    public void copiedTextOffersSearchOnResumeOnce() {
        // A copied text is offered in a dialog when the main screen resumes; the clipboard is
        // emptied (read back as null) so the offer is made only once.
        ClipboardUtils.copyText("耳机");
        MainActivity main = launchMain();
        View decor = main.getWindow().getDecorView();
        idleUntil(() -> showsText(decor, "耳机"));
        assertNull(ClipboardUtils.getClipboardText());
        ViewGroup content = main.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).findViewById(R.id.search).performClick();

        SearchActivity activity = next(main);
        // Flag 2 opens the results page directly, pre-filled with the copied text, and without the
        // cancel button.
        assertEquals(2, activity.getIntent().getIntExtra("flag", 0));
        SearchListFragment results = (SearchListFragment) top(activity);
        idleUntil(() -> goods(results).size() == 2);
        assertEquals("耳机", ((EditText) view(results, R.id.query)).getText().toString());
        assertFalse(showsText(activity.getWindow().getDecorView(), "取消"));
        // Back on a clipboard search closes the screen.
        view(results, R.id.back).performClick();
        assertTrue(activity.isFinishing());

        // Clipboard text of only spaces brings up no offer dialog.
        ClipboardUtils.copyText("   ");
        MainActivity again = launchMain();
        assertFalse(showsText(again.getWindow().getDecorView(), "取消"));
    }
}
