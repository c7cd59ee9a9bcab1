/*
 * Drives the app under Robolectric through the order lists, coupon records, footprint list and
 * token expiry of the 我的 tab, and checks each screen against what the test server returns for the
 * same user. Server helpers post forms with the saved token (data) or fetch raw page text over
 * OkHttp (page). Screen helpers find views, child fragments and adapter rows and poll with
 * idleUntil until the UI catches up. Each test calls logInNewUser before launchMain, so SpHelper
 * holds a token that both the app and the data calls use.
 */
package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.BASE;
import static com.elraren.longanshop.JobTestSupport.failedRefresh;
import static com.elraren.longanshop.JobTestSupport.idleUntil;
import static com.elraren.longanshop.JobTestSupport.launchMain;
import static com.elraren.longanshop.JobTestSupport.logInNewUser;
import static com.elraren.longanshop.JobTestSupport.next;
import static com.elraren.longanshop.JobTestSupport.offline;
import static com.elraren.longanshop.JobTestSupport.online;
import static com.elraren.longanshop.JobTestSupport.showsText;
import static com.elraren.longanshop.JobTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.JobTestSupport;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.AuthorizationActivity;
import com.elraren.longanshop.activities.GoodsDetailActivity;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.activities.RegisterActivity;
import com.elraren.longanshop.bean.CouponsDetailBean;
import com.elraren.longanshop.bean.OrderBean;
import com.elraren.longanshop.database.FootprintDao;
import com.elraren.longanshop.entity.FootprintEntity;
import com.elraren.longanshop.fragments.HomeFragment;
import com.elraren.longanshop.fragments.TabMeFragment;
import com.elraren.longanshop.fragments.me.MeAllOrderFragment;
import com.elraren.longanshop.fragments.me.MeCouponsDetailsFragment;
import com.elraren.longanshop.fragments.me.MeCouponsFragment;
import com.elraren.longanshop.fragments.me.MeExpireOrderFragment;
import com.elraren.longanshop.fragments.me.MeFootprintFragment;
import com.elraren.longanshop.fragments.me.MeOrderFragment;
import com.elraren.longanshop.fragments.me.MePaidOrderFragment;
import com.elraren.longanshop.fragments.me.MeSettledOrderFragment;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.ClipboardUtils;
import com.elraren.longanshop.util.SpHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Orders, coupon records and the footprint list, from the app's start as a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MeOrdersJobsTest {

    /**
     * ORDER_TABS, ORDER_PATHS and ORDER_FRAGMENTS are parallel arrays: index tab of each names the
     * tab label, the server path and the list fragment class for the same tab, so they must keep
     * the same order and length.
     */
    private static final String[] ORDER_TABS = {"全部", "已付款", "已结算", "已失效"};
    private static final String[] ORDER_PATHS = {"orders/getAllOrder", "orders/getPaidOrder",
            "orders/getSettledOrder", "orders/getExpiredOrder"};
    private static final Class<?>[] ORDER_FRAGMENTS = {MeAllOrderFragment.class, MePaidOrderFragment.class,
            MeSettledOrderFragment.class, MeExpireOrderFragment.class};

    /**
     * Runs once before any test of the class, so every test shares one server and the users it has
     * seeded.
     */
    @BeforeClass
    public static void startServer() {
        JobTestSupport.startServer();
    }

    // ---- the server, as the logged-in user

    /** Posts a form to the API stand-in with the user's token and returns the answer's data. */
    private static JsonElement data(String path, String... keyValues) {
        // The token goes in first, so every call is made as the user last stored by SpHelper;
        // calling this before a login sends whatever token is saved.
        FormBody.Builder form = new FormBody.Builder().add("token", SpHelper.getToken());
        // keyValues is read as key, value pairs; an odd count makes keyValues[i + 1] run past the
        // end and throw.
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        JsonObject envelope = new JsonParser().parse(page(new Request.Builder().url(BASE + path)
                .post(form.build()).build())).getAsJsonObject();
        // The message carries the path and the whole parsed envelope, so a non-200 answer shows
        // the server's reply in the failure.
        assertEquals(path + ": " + envelope, 200, envelope.get("code").getAsInt());
        // Returns the raw data element, which callers treat as an object or as an array depending
        // on the path.
        return envelope.get("data");
    }

    /** Opens a page of the API stand-in (the Taobao authorization of a 406 answer, a purchase). */
    private static String page(String url) {
        return page(new Request.Builder().url(url).build());
    }

    private static String page(Request request) {
        // try-with-resources closes the response and its body once the text is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            // The checked IOException becomes an AssertionError, so callers need no throws clause
            // and a network failure fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Collects one string field from each element of a JSON array, in order; the cast fails if
     * list is not an array, and a missing field throws. Two objects with trade_id "a" and "b" give
     * ["a", "b"].
     */
    private static List<String> field(JsonElement list, String name) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : (JsonArray) list) out.add(e.getAsJsonObject().get(name).getAsString());
        return out;
    }

    /**
     * Asks for ten orders per page, the same page size the list uses, so server page 1 lines up
     * with the first screenful; the month is zero-padded, so month 3 goes out as yue "03" and
     * month 11 as "11".
     */
    private static List<String> serverOrders(int tab, YearMonth month, int page) {
        return field(data(ORDER_PATHS[tab], "page_no", String.valueOf(page), "page_size", "10",
                "nian", String.valueOf(month.getYear()), "yue", String.format("%02d", month.getMonthValue())), "trade_id");
    }

    /** Authorizes Taobao as the page of a 406 answer does when AuthorizationActivity opens it. */
    private static void authorize(String url) {
        // Fetching the authorization page itself is what authorizes; the check only requires that
        // the returned page contains 授权成功.
        assertTrue(page(url).contains("授权成功"));
    }

    // ---- the screens

    private static TabMeFragment openMeTab(MainActivity main) {
        // The bottom bar's children are the tabs, and HomeFragment.TAB_ME is the index of the 我的
        // tab among them.
        ViewGroup bottomBar = main.findViewById(R.id.bottom_bar);
        bottomBar.getChildAt(HomeFragment.TAB_ME).performClick();
        TabMeFragment me = main.findFragment(HomeFragment.class).findChildFragment(TabMeFragment.class);
        // The fragment already exists before the tap; it is only shown, so the wait is on its
        // hidden flag rather than on its creation.
        idleUntil(() -> !me.isHidden());
        return me;
    }

    /** The visible view under root with exactly this text. */
    private static View viewWithText(View root, String text) {
        // Depth-first and pre-order: a ViewGroup is never returned itself, only the first TextView
        // below it for which showsText holds; null if none matches.
        if (showsText(root, text) && root instanceof TextView) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tapText(View root, String text) {
        View view = viewWithText(root, text);
        // The text doubles as the assertion message, so a missing label names itself in the
        // failure.
        assertNotNull(text, view);
        view.performClick();
    }

    private static Fragment child(Fragment parent, Class<?> cls) {
        // Matches the exact class, not subclasses, and skips null entries that the fragment
        // manager's list may hold.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f != null && f.getClass() == cls) return f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static RecyclerView recycler(Fragment f) {
        return f.getView().findViewById(R.id.recycler);
    }

    private static List<?> rows(Fragment f) {
        // Returns null while the fragment or its view does not exist yet, so polling lambdas can
        // call it before the list is created; the adapter must be a BaseQuickAdapter.
        return f == null || f.getView() == null ? null
                : ((BaseQuickAdapter<?, ?>) recycler(f).getAdapter()).getData();
    }

    /** The row view at this position, once the list has laid it out. */
    private static View row(Fragment f, int position) {
        RecyclerView recycler = recycler(f);
        // A RecyclerView only has view holders for laid-out positions, so this waits until the
        // position is bound before reading its itemView.
        idleUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> tradeIds(Fragment f) {
        List<String> ids = new ArrayList<>();
        // An absent list reads as empty, which lets waits compare against an expected list without
        // a null check.
        if (rows(f) != null) for (Object o : rows(f)) ids.add(((OrderBean) o).getTrade_id());
        return ids;
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static MeOrderFragment openOrders(MainActivity main) {
        // The orders screen opens from the me_order view of the 我的 tab and is pushed on top of the
        // main activity's fragments.
        openMeTab(main).getView().findViewById(R.id.me_order).performClick();
        idleUntil(() -> top(main) instanceof MeOrderFragment);
        return (MeOrderFragment) top(main);
    }

    /** Taps 选择月份 and picks this month in the year-and-month picker. */
    private static void pickMonth(MeOrderFragment orders, YearMonth month) {
        // Tapping select_date opens an AlertDialog whose content holds two NumberPickers; the
        // first picker found depth-first is assumed to sit with its sibling under one parent, year
        // at child 0 and month at child 1.
        orders.getView().findViewById(R.id.select_date).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((NumberPicker) find(dialog.getWindow().getDecorView(), NumberPicker.class)).getParent();
        NumberPicker year = (NumberPicker) content.getChildAt(0);
        NumberPicker monthPicker = (NumberPicker) content.getChildAt(1);
        year.setValue(month.getYear());
        // The month range follows the year, as when the user turns the year wheel.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 0, month.getYear());
        // Set after the listener runs, so NumberPicker's clamping of setValue uses the month range
        // of the chosen year rather than that of the year shown before.
        monthPicker.setValue(month.getMonthValue());
        // The positive button is what applies the choice; the list reloads only after it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Same depth-first, pre-order walk as viewWithText, but matching by type; returns the root
     * itself when it already matches.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- job 1: orders

    @Test
    public void ordersShowEachTabPagedAndThePickedMonthAndCopyTheNumber() {
        // The login must come first: data reads its token from SpHelper, and the purchases below
        // are made for this user.
        logInNewUser();
        // Ten purchases today through the user's coupon links, so this month has a second page.
        String iCode = data("getDetail").getAsJsonObject().get("i_code").getAsString();
        // One purchase per recommended goods, each tagged with the user's i_code as pid; each page
        // must answer 下单成功.
        for (String numIid : field(data("goods/recommend", "page_no", "1"), "num_iid")) {
            String bought = page(BASE + "web/buy?num_iid=" + numIid + "&pid=" + iCode);
            assertTrue(bought, bought.contains("下单成功"));
        }
        // Launched after the purchases so the first load of the lists already includes them.
        MainActivity main = launchMain();
        MeOrderFragment orders = openOrders(main);

        YearMonth now = YearMonth.now();
        // For each tab: tap its label, find its list fragment, and compare the list with the
        // server's first page for the current month.
        for (int tab = 0; tab < ORDER_TABS.length; tab++) {
            tapText(orders.getView(), ORDER_TABS[tab]);
            Fragment list = child(orders, ORDER_FRAGMENTS[tab]);
            List<String> expected = serverOrders(tab, now, 1);
            // When the server has nothing for a tab the wait ends at once, and the assertion then
            // requires the list to be empty too.
            idleUntil(() -> !tradeIds(list).isEmpty() || expected.isEmpty());
            assertEquals(ORDER_TABS[tab], expected, tradeIds(list));
        }

        tapText(orders.getView(), ORDER_TABS[0]);
        Fragment all = child(orders, MeAllOrderFragment.class);
        // The expected list after paging is page 1 followed by page 2, in server order.
        List<String> both = new ArrayList<>(serverOrders(0, now, 1));
        both.addAll(serverOrders(0, now, 2));
        // A scroll far past the content reaches the bottom, which makes the list ask for the next
        // page and append it.
        recycler(all).scrollBy(0, 100000);
        idleUntil(() -> tradeIds(all).equals(both));

        YearMonth previous = now.minusMonths(1);
        List<String> expected = serverOrders(0, previous, 1);
        // The previous month must hold orders, or the month pick below would prove nothing.
        assertFalse(expected.isEmpty());
        pickMonth(orders, previous);
        idleUntil(() -> tradeIds(all).equals(expected));
        // The row text is 订单编号 followed by two spaces and the trade id, exactly as shown.
        assertTrue(showsText(row(all, 0), "订单编号  " + expected.get(0)));

        // The copy button of the first row puts that row's trade id on the clipboard and toasts
        // 复制成功.
        row(all, 0).findViewById(R.id.copy_order).performClick();
        assertEquals(expected.get(0), ClipboardUtils.getClipboardText().toString());
        assertEquals("复制成功", lastToast());

        // Another month picked while the next page is still on its way: that page is dropped.
        pickMonth(orders, now);
        // Waits until the current month's first page is back, so the paging below starts from a
        // known list.
        idleUntil(() -> tradeIds(all).equals(serverOrders(0, now, 1)));
        JobTestSupport.slow();
        // Scrolling is repeated until the loading footer text 正在加载... shows, which marks the
        // next-page request as sent and not yet answered.
        idleUntil(() -> {
            recycler(all).scrollBy(0, 100000);
            return showsText(all.getView(), "正在加载...");
        });
        // Runs what the main looper holds now, so the pending request is fully issued before the
        // server comes back online.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        JobTestSupport.online();
        // The month changes while the page-2 answer is still due; the list must end up with the
        // previous month's rows only.
        pickMonth(orders, previous);
        idleUntil(() -> tradeIds(all).equals(expected));
        // Waits a further 1500 ms so the late page-2 answer has time to arrive, then checks it was
        // not appended.
        JobTestSupport.idleFor(1500);
        assertEquals(expected, tradeIds(all));
    }

    /** A reload that fails (a pull, or another month on 已失效) keeps the rows shown, and their taps. */
    @Test
    public void aFailedReloadKeepsTheOrdersShownAndTheirTaps() {
        // Starts from a fresh user and an app launched after login, like every test here.
        logInNewUser();
        MainActivity main = launchMain();
        MeOrderFragment orders = openOrders(main);
        for (int tab = 0; tab < ORDER_TABS.length; tab++) {
            tapText(orders.getView(), ORDER_TABS[tab]);
            Fragment list = child(orders, ORDER_FRAGMENTS[tab]);
            // 刷新完成 marks the end of the tab's first load, so the failures below hit a list that
            // has already loaded once.
            idleUntil(() -> showsText(list.getView(), "刷新完成"));
            YearMonth month = YearMonth.now();
            while (serverOrders(tab, month, 1).isEmpty()) month = month.minusMonths(1);
            List<String> expected = serverOrders(tab, month, 1);
            // The list already shows the current month, so the picker is used only when an earlier
            // month was needed.
            if (!month.equals(YearMonth.now())) pickMonth(orders, month);
            idleUntil(() -> tradeIds(list).equals(expected));

            // A pull-to-refresh that fails; the rows shown before it must stay.
            failedRefresh(list.getView());
            // Only the 已失效 tab also picks an earlier month while offline; the 500 ms idle lets
            // that request fail before the server is reachable again.
            if (tab == 3) {
                offline();
                pickMonth(orders, month.minusMonths(1));
                JobTestSupport.idleFor(500);
                online();
            }
            // The first row's copy button still copies the first expected id, showing that both
            // the rows and their click handling survived the failures.
            row(list, 0).findViewById(R.id.copy_order).performClick();
            assertEquals(ORDER_TABS[tab], expected.get(0), ClipboardUtils.getClipboardText().toString());
        }
    }

    /** An order's coupon asks for the Taobao authorization on code 406 (on every tab), then opens. */
    @Test
    public void orderCouponAsksForTaobaoAuthorizationThenOpens() {
        logInNewUser();
        MainActivity main = launchMain();
        MeOrderFragment orders = openOrders(main);
        // Index 3 of ORDER_TABS is 已失效.
        tapText(orders.getView(), ORDER_TABS[3]);
        Fragment expired = child(orders, MeExpireOrderFragment.class);
        // The seeded account has an order of yesterday that lapsed.
        YearMonth month = YearMonth.from(LocalDate.now().minusDays(1));
        pickMonth(orders, month);
        List<String> expected = serverOrders(3, month, 1);
        assertFalse(expected.isEmpty());
        // The list must show exactly the server's first page for yesterday's month before its
        // first row is tapped.
        idleUntil(() -> tradeIds(expired).equals(expected));
        // The num_iid of the first row is kept to check the coupon page address at the end.
        String numIid = ((OrderBean) rows(expired).get(0)).getNum_iid();

        // The first tap happens before any authorization: the app toasts 领取失败，请稍后再试 and shows a
        // dialog with btn_ok.
        row(expired, 0).performClick();
        idleUntil(() -> main.findViewById(R.id.btn_ok) != null);
        assertEquals("领取失败，请稍后再试", lastToast());
        // Confirming the dialog starts AuthorizationActivity with the authorization address in its
        // url extra.
        main.findViewById(R.id.btn_ok).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent authorization = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthorizationActivity.class.getName(), authorization.getComponent().getClassName());
        String url = authorization.getStringExtra("url");
        // The address is the server's authorize page with the user's token as its query.
        assertEquals(BASE + "taobao/authorize?token=" + SpHelper.getToken(), url);
        // Fetching the page directly does the authorization the activity's page would do, since
        // Robolectric does not run the page.
        authorize(url);

        // The same tap after authorization opens the coupon page as an ACTION_VIEW intent for that
        // row's num_iid.
        row(expired, 0).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().startsWith(BASE + "web/coupon?num_iid=" + numIid + "&"));
    }

    // ---- job 2: coupon records

    @Test
    public void couponRecordsListOpenAndDeleteSelected() {
        logInNewUser();
        // Authorizes before any coupon is taken, so the getCoupon calls below are made as an
        // authorized user.
        authorize(BASE + "taobao/authorize?token=" + SpHelper.getToken());
        // Two more records: coupons taken for goods that have one.
        int taken = 0;
        for (JsonElement goods : (JsonArray) data("goods/hotSell")) {
            String numIid = goods.getAsJsonObject().get("num_iid").getAsString();
            // Short-circuit keeps taken unchanged for goods without a coupon; for goods with one,
            // taken++ < 2 holds for the first (0) and second (1) and fails from the third (2), so
            // at most two coupons are taken.
            if (goods.getAsJsonObject().get("coupon_amount").getAsInt() > 0 && taken++ < 2) data("goods/getCoupon", "para", numIid);
        }
        MainActivity main = launchMain();
        TabMeFragment me = openMeTab(main);
        RecyclerView grid = me.getView().findViewById(R.id.recyclerView);
        // The tool grid must hold its eight items and have position 4 laid out; that item opens
        // the coupon records screen.
        idleUntil(() -> grid.getAdapter().getItemCount() == 8 && grid.findViewHolderForAdapterPosition(4) != null);
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        idleUntil(() -> top(main) instanceof MeCouponsFragment);
        MeCouponsFragment coupons = (MeCouponsFragment) top(main);

        // tabs and paths are parallel: each path is both the server call and the url argument of
        // the tab's list fragment.
        String[] tabs = {"全部", "未失效", "已失效"};
        String[] paths = {"voucher_record", "voucher_record_effect", "voucher_record_invalid"};
        for (int tab = 0; tab < tabs.length; tab++) {
            tapText(coupons.getView(), tabs[tab]);
            Fragment list = couponList(coupons, paths[tab]);
            List<String> expected = field(data(paths[tab], "page_no", "1", "page_size", "10"), "num_iid");
            // rows is checked first because numIids reads it without a null check.
            idleUntil(() -> rows(list) != null && numIids(list).equals(expected));
        }

        tapText(coupons.getView(), tabs[0]);
        Fragment all = couponList(coupons, paths[0]);
        List<String> before = numIids(all);
        // At least two records are needed, since row 1 is deleted below and row 0 is long-pressed.
        assertTrue(before.size() >= 2);
        // A reload that fails keeps the records shown, and their taps.
        failedRefresh(all.getView());
        int valid = 0;
        while (!((CouponsDetailBean) rows(all).get(valid)).isIs_effect()) valid++;
        row(all, valid).findViewById(R.id.go).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertTrue(page.getDataString(), page.getDataString().startsWith(BASE + "web/coupon?num_iid=" + before.get(valid) + "&"));

        // A long press on a row enters delete mode, which shows bottom_layout and the check boxes.
        assertTrue(row(all, 0).performLongClick());
        View bottom = all.getView().findViewById(R.id.bottom_layout);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        all.getView().findViewById(R.id.del_coupons).performClick();
        // Deleting with nothing checked only toasts 您还没有选择 and removes nothing.
        assertEquals("您还没有选择", lastToast());
        View check = row(all, 1).findViewById(R.id.check);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        all.getView().findViewById(R.id.del_coupons).performClick();
        // remove(1) takes an int, so it drops the element at index 1, the record checked above.
        List<String> after = new ArrayList<>(before);
        after.remove(1);
        idleUntil(() -> numIids(all).equals(after));
        assertEquals("删除成功", lastToast());
        // The deletion must reach the server: its first page no longer lists the deleted num_iid.
        assertFalse(field(data("voucher_record", "page_no", "1", "page_size", "10"), "num_iid").contains(before.get(1)));
    }

    /** The coupon records tab that lists this path. */
    private static Fragment couponList(Fragment coupons, String path) {
        for (Fragment f : coupons.getChildFragmentManager().getFragments()) {
            // Tabs are told apart by the url argument each MeCouponsDetailsFragment was created
            // with; the path must match exactly.
            if (f instanceof MeCouponsDetailsFragment && path.equals(f.getArguments().getString("url"))) return f;
        }
        throw new AssertionError("no tab for " + path);
    }

    private static List<String> numIids(Fragment f) {
        List<String> ids = new ArrayList<>();
        // Reads rows without a null check, so callers wait until the list exists.
        for (Object o : rows(f)) ids.add(((CouponsDetailBean) o).getNum_iid());
        return ids;
    }

    // ---- job 3: footprint

    private static List<String> footprintIds(List<?> list) {
        List<String> ids = new ArrayList<>();
        // A null list reads as empty, so both an unloaded adapter and a DAO result can be compared
        // the same way.
        if (list != null) for (Object o : list) ids.add(((FootprintEntity) o).getNum_iid());
        return ids;
    }

    @Test
    public void footprintListsViewedGoodsNewestFirstOpensDeletesAndIsEmptiedAtLogout() {
        logInNewUser();
        List<String> goods = field(data("goods/hotSell", "page_no", "1"), "num_iid");
        MainActivity main = launchMain();
        // A second connection to the footprint database, used only to read what the app stored.
        FootprintDao dao = new FootprintDao(main);
        // Opened here first, so this connection does not create the table alongside the app's.
        assertTrue(dao.findAll().isEmpty());
        Activity detail = null;
        // Opens the detail page of the first two hot-selling goods, one after the other from main;
        // each visit must be recorded in the database before the next starts.
        for (int i = 0; i < 2; i++) {
            ActivityNavigator.getInstance().startGoodsDetailActivity(main, null, goods.get(i));
            detail = next(main);
            String id = goods.get(i);
            idleUntil(() -> dao.findByNumIid(id) != null);
        }

        detail.findViewById(R.id.me_footprint).performClick();
        // Copied into an effectively final local so the lambda below can use it.
        Activity goodsDetail = detail;
        idleUntil(() -> top((GoodsDetailActivity) goodsDetail) instanceof MeFootprintFragment);
        Fragment footprint = top((GoodsDetailActivity) detail);
        // Newest first: the goods viewed second comes before the goods viewed first.
        idleUntil(() -> footprintIds(rows(footprint)).equals(Arrays.asList(goods.get(1), goods.get(0))));

        // Row 1 holds the goods viewed first; tapping it starts GoodsDetailActivity with that
        // num_iid as goods_id.
        row(footprint, 1).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(goods.get(0), open.getStringExtra("goods_id"));

        // A long press only enters delete mode: no item page opens with it.
        JobTestSupport.longPress(row(footprint, 0));
        assertEquals(View.VISIBLE, footprint.getView().findViewById(R.id.bottom_layout).getVisibility());
        // Nothing was started by the long press, so the queue of started activities is empty.
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Checking row 1 and deleting removes the goods viewed first from both the list and the
        // database.
        row(footprint, 1).findViewById(R.id.check).performClick();
        footprint.getView().findViewById(R.id.del_footprint).performClick();
        assertEquals(Arrays.asList(goods.get(1)), footprintIds(rows(footprint)));
        assertEquals(Arrays.asList(goods.get(1)), footprintIds(dao.findAll()));

        // Logout goes through the settings screen's exit_login and the positive button of its
        // confirmation dialog.
        openMeTab(main).getView().findViewById(R.id.settings).performClick();
        idleUntil(() -> main.findViewById(R.id.exit_login) != null);
        main.findViewById(R.id.exit_login).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> SpHelper.getToken().isEmpty());
        // Logout also empties the footprint table.
        assertTrue(dao.findAll().isEmpty());
    }

    // ---- job 4: token failure

    @Test
    public void tokenFailureClearsTheTokenAndTheMeTabThenOpensTheLogin() {
        logInNewUser();
        MainActivity main = launchMain();
        MeOrderFragment orders = openOrders(main);
        Fragment all = child(orders, MeAllOrderFragment.class);
        // Waits for the first load, so a row exists to tap once the session has ended.
        idleUntil(() -> !tradeIds(all).isEmpty());

        // The session ends on the server (as after a login elsewhere).
        data("login/loginout");
        // Tapping a row sends a request with the dead token; the app answers it by clearing the
        // token and toasting token失效，请重新登录.
        row(all, 0).performClick();
        idleUntil(() -> SpHelper.getToken().isEmpty());
        assertEquals("token失效，请重新登录", lastToast());

        orders.getView().findViewById(R.id.back).performClick();
        idleUntil(() -> top(main) instanceof HomeFragment);
        ViewGroup bottomBar = main.findViewById(R.id.bottom_bar);
        // With no token, tapping the collection tab opens RegisterActivity instead of the tab.
        bottomBar.getChildAt(HomeFragment.TAB_COLLECTION).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), login.getComponent().getClassName());
    }
}
