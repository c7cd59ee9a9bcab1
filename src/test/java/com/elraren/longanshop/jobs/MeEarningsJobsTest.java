/*
 * Robolectric tests that drive the app's "me" screens (earnings, earnings details, withdrawal,
 * fans, growth, invitation posters, feedback) from launch as a freshly logged-in user, checking
 * what each screen shows against the server's own answers. Each test logs in a new user, launches
 * MainActivity, opens the me tab and waits for the profile, then taps or pushes a screen and waits
 * for it to be on top. Helpers post as the current user by appending the stored token, wait on the
 * main looper through idleUntil, and read rows from the BaseQuickAdapter behind each screen's
 * recycler. The server is started once before the class's tests.
 */
package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.decode;
import static com.elraren.longanshop.JobTestSupport.failedRefresh;
import static com.elraren.longanshop.JobTestSupport.idleUntil;
import static com.elraren.longanshop.JobTestSupport.launchMain;
import static com.elraren.longanshop.JobTestSupport.logInNewUser;
import static com.elraren.longanshop.JobTestSupport.next;
import static com.elraren.longanshop.JobTestSupport.post;
import static com.elraren.longanshop.JobTestSupport.showsText;
import static com.elraren.longanshop.JobTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draradex.banner.XBanner;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.model.HttpHeaders;
import com.elraren.longanshop.JobTestSupport;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.AgentWebActivity;
import com.elraren.longanshop.activities.ImageWatcherActivity;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.bean.SettlementDetailBean;
import com.elraren.longanshop.activities.MeFansDirectChildActivity;
import com.elraren.longanshop.fragments.HomeFragment;
import com.elraren.longanshop.fragments.TabMeFragment;
import com.elraren.longanshop.fragments.me.MeEarningsDetailsFragment;
import com.elraren.longanshop.fragments.me.MeEarningsFragment;
import com.elraren.longanshop.fragments.me.MeFansFragment;
import com.elraren.longanshop.fragments.me.MeFeedbackFragment;
import com.elraren.longanshop.fragments.me.MeGrowthFragment;
import com.elraren.longanshop.fragments.me.MeInvitationFragment;
import com.elraren.longanshop.fragments.me.WithdrawalFragment;
import com.elraren.longanshop.fragments.me.WithdrawalListFragment;
import com.elraren.longanshop.preview.ImagePreviewManager;
import com.elraren.longanshop.util.ClipboardUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.SpHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Earnings, their details, withdrawals, fans, growth, invitation posters and feedback, from the
 * app's start as a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MeEarningsJobsTest {


    @BeforeClass
    public static void startServer() {
        // Runs once before any test of the class, so every test below talks to the same server.
        JobTestSupport.startServer();
    }

    /** Opens the 我的 tab once the user's profile has arrived. */
    private static TabMeFragment openMeTab(MainActivity main) {
        // Tabs are found by position, so this depends on the bottom bar's children being laid out
        // in tab-index order.
        ViewGroup bottomBar = main.findViewById(R.id.bottom_bar);
        bottomBar.getChildAt(HomeFragment.TAB_ME).performClick();
        // The me tab lives as a child fragment of HomeFragment, not directly in the activity.
        TabMeFragment me = main.findFragment(HomeFragment.class).findChildFragment(TabMeFragment.class);
        // The invite code is fetched from the server so the wait below can tell this user's
        // profile apart from any other; a plain non-null check would pass for whatever user
        // UserManager already held.
        String iCode = asUser("getDetail").get("i_code").getAsString();
        idleUntil(() -> UserManager.getInstance().getUser() != null
                && iCode.equals(UserManager.getInstance().getUser().getI_code()));
        return me;
    }

    /** Starts a screen the way the 我的 tab does. */
    private static Fragment start(MainActivity main, me.yokeyword.fragmentation.SupportFragment screen) {
        // Opening the tab first makes sure the profile has loaded before the screen is pushed onto
        // HomeFragment.
        openMeTab(main);
        main.findFragment(HomeFragment.class).startFragment(screen);
        // Compared by identity, so it waits for this exact instance rather than any screen of the
        // same class.
        idleUntil(() -> top(main) == screen);
        return screen;
    }

    /** Posts to the API stand-in as the logged-in user (its token as a parameter). */
    private static JsonObject asUser(String path, String... keyValues) {
        // The array grows by two null slots which are then filled with the token pair; for
        // ("type", "1") the request sends ("type", "1", "token", <token>), and the caller's array
        // is left untouched.
        String[] kv = Arrays.copyOf(keyValues, keyValues.length + 2);
        kv[keyValues.length] = "token";
        kv[keyValues.length + 1] = SpHelper.getToken();
        return post(path, kv);
    }

    /** How many of the user's orders, valid and lapsed, were paid that many days ago (the newest page of all orders). */
    private static int ordersPaidDaysAgo(int days) throws Exception {
        // LocalDate.toString gives yyyy-MM-dd, so an order counts when its create_time begins with
        // that day.
        String day = LocalDate.now().minusDays(days).toString();
        // Built directly with OkHttp: the token goes as a form field and the "data" array of the
        // response is read.
        Request request = new Request.Builder().url(JobTestSupport.BASE + "orders/getAllOrder")
                .post(new FormBody.Builder().add("token", SpHelper.getToken()).build()).build();
        // try-with-resources closes the response body even when parsing throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            int n = 0;
            for (JsonElement order : new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonArray("data")) {
                // The ternary adds one per matching order; only the orders in this one response
                // are counted.
                n += order.getAsJsonObject().get("create_time").getAsString().startsWith(day) ? 1 : 0;
            }
            return n;
        }
    }

    /** Binds an Alipay account to the logged-in user through the API stand-in. */
    private static void bindAlipay(String phone) {
        // The SMS must be requested first, otherwise the server has no code to look up for this
        // phone.
        asUser("User/sendSms");
        // The code the server last sent to this phone confirms the binding of the named payout
        // account.
        asUser("checkzfb", "ali_name", "张三", "ali_account", "zs@example.com",
                "phone_code", apiserver.ShopApiServer.lastSmsCode(phone));
    }

    private static String text(Fragment f, int id) {
        // The view under id must be a TextView, or the cast throws.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** A tap; ButterKnife takes the next tap only once the main looper has run again. */
    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        // Idling also lets work posted by the tap run before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the app's last toast (ToastUtil shows it in its own view). */
    private static String lastToast() {
        // Null when no toast has been shown yet.
        Toast toast = ShadowToast.getLatestToast();
        // The text comes from the tv_toast view inside the toast's own layout.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static BaseQuickAdapter<?, ?> list(View root) {
        // Every list screen here keeps its RecyclerView under R.id.recycler with a
        // BaseQuickAdapter; any other adapter makes the cast fail.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(R.id.recycler)).getAdapter();
    }

    /** The view of the fans tab that lists the given path, once it is made. */
    private static View fansTab(MeFansFragment fans, String url) {
        // A one-slot array lets the lambda hand back the view, since captured locals must be
        // effectively final.
        View[] found = {null};
        idleUntil(() -> {
            // Each pass rescans the child fragments, because a tab's fragment may not exist yet or
            // may still lack a view; tabs are matched by their "url" argument.
            for (Fragment f : fans.getChildFragmentManager().getFragments()) {
                if (url.equals(f.getArguments().getString("url")) && f.getView() != null) found[0] = f.getView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until the screen on top is of this class. */
    private static void waitTop(MainActivity main, Class<?> screen) {
        try {
            // idleUntil gives up by throwing an AssertionError.
            idleUntil(() -> screen.isInstance(top(main)));
        } catch (AssertionError e) {
            // The failure is rethrown with the screen actually on top and the last toast, which
            // usually explains why the screen never opened.
            throw new AssertionError("on top: " + top(main) + ", toast " + lastToast());
        }
    }

    /** Waits until the list under root shows n rows. */
    private static void waitRows(View root, int n) {
        try {
            // Row counts come from the adapter's data, not from the rows laid out on screen.
            idleUntil(() -> list(root).getData().size() == n);
        } catch (AssertionError e) {
            // Rethrown with the row count actually reached.
            throw new AssertionError("rows: " + list(root).getData().size() + ", expected " + n);
        }
    }

    private static File picture() throws Exception {
        // Same file name on each call, so an earlier copy is overwritten.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        // Copies the green.png test resource in 8 KB chunks; the loop ends when read returns 0 or
        // -1.
        try (InputStream in = MeEarningsJobsTest.class.getResourceAsStream("/apiserver/img/green.png");
             FileOutputStream out = new FileOutputStream(picture)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return picture;
    }

    @Test
    public void earningsShowSummaryExplanationsAndRules() throws Exception {
        logInNewUser();
        MainActivity main = launchMain();
        TabMeFragment me = openMeTab(main);
        // Opened by tapping, the way a user reaches it, rather than pushed directly.
        click(me, R.id.me_earnings);
        waitTop(main, MeEarningsFragment.class);
        Fragment earnings = top(main);
        // Server figures are fetched after the screen opens so both describe the same moment.
        JsonObject income = asUser("getIncome");
        // The currency sign marks loaded data; a failed load puts error text into this field
        // instead (see loadErrorsShowAndRetry).
        idleUntil(() -> text(earnings, R.id.total_commission).startsWith("￥"));
        assertEquals("￥" + income.get("total_commission").getAsString(), text(earnings, R.id.total_commission));
        assertEquals("账户余额（元）：￥" + income.get("commission").getAsString(), text(earnings, R.id.commission));
        // 今日/昨日付款笔数: every order paid that day, valid and lapsed
        assertEquals(String.valueOf(ordersPaidDaysAgo(0)), text(earnings, R.id.this_payed_count));
        assertEquals(String.valueOf(ordersPaidDaysAgo(1)), text(earnings, R.id.yesterday_payed_count));
        assertEquals("￥" + income.get("other_today").getAsString(), text(earnings, R.id.other_today));

        // The explanation dialog's text is looked for anywhere in the window, since it is not part
        // of the fragment's view.
        click(earnings, R.id.last_settlement_commission_dialog);
        idleUntil(() -> showsText(main.getWindow().getDecorView(), "结算收入"));

        click(earnings, R.id.instructions);
        // The shadow records started activities, so the rules page can be checked without it
        // running.
        Intent rules = shadowOf(main).getNextStartedActivity();
        assertEquals(AgentWebActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("规则说明", rules.getStringExtra("title"));
    }

    @Test
    public void earningsDetailsListSettlementAndProtectionByMonth() {
        logInNewUser();
        MainActivity main = launchMain();
        Fragment earnings = start(main, new MeEarningsFragment());
        click(earnings, R.id.settlement_detail);
        waitTop(main, MeEarningsDetailsFragment.class);
        MeEarningsDetailsFragment details = (MeEarningsDetailsFragment) top(main);
        ViewPager pager = details.getView().findViewById(R.id.view_pager);
        // The details screen opens on the current month.
        Calendar now = Calendar.getInstance();
        String year = String.valueOf(now.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the +1 and the zero padding: January becomes "01".
        String month = String.format("%02d", now.get(Calendar.MONTH) + 1);
        // Type "1" is the settlement list and type "2" the protection list, matching the two pages
        // of the pager.
        int settled = asUser("commissionDetails", "type", "1", "nian", year, "yue", month).getAsJsonArray("result").size();
        // The settlement page is the first child fragment.
        View settlement = details.getChildFragmentManager().getFragments().get(0).getView();
        waitRows(settlement, settled);
        ((CommonTabLayout) details.getView().findViewById(R.id.tab_layout)).getIconView(0).performClick();
        idleUntil(() -> showsText(main.getWindow().getDecorView(), "什么是结算收益？"));

        // the month two months back, through the picker
        now.add(Calendar.MONTH, -2);
        // Calendar.add rolls the year too, so in January two months back is November of the year
        // before; year and month are therefore both read back from the same Calendar.
        monthPicker(details, now).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String pickedYear = String.valueOf(now.get(Calendar.YEAR));
        String pickedMonth = String.format("%02d", now.get(Calendar.MONTH) + 1);
        JsonArray old = asUser("commissionDetails", "type", "1", "nian", pickedYear, "yue", pickedMonth).getAsJsonArray("result");
        // The settlement page reloads for the picked month only after OK is pressed.
        waitRows(settlement, old.size());

        pager.setCurrentItem(1);
        // The second page is only checked once the pager has created its fragment.
        idleUntil(() -> details.getChildFragmentManager().getFragments().size() == 2);
        View protection = details.getChildFragmentManager().getFragments().get(1).getView();
        // The protection page is expected with the current month's rows even though the settlement
        // page now shows another month.
        int lapsed = asUser("commissionDetails", "type", "2", "nian", year, "yue", month).getAsJsonArray("result").size();
        waitRows(protection, lapsed);
    }

    /** A page that was still on its way when another month was picked does not replace that month. */
    @Test
    public void aLatePageGivesWayToThePickedMonth() {
        logInNewUser();
        // Ten invitations this month: more settlement rows than one page.
        String iCode = asUser("getDetail").get("i_code").getAsString();
        // Each invited phone is checked and then registered under this user's invite code, using
        // the SMS code the server sent to it.
        for (int i = 0; i < 10; i++) {
            String invited = JobTestSupport.newPhone();
            post("User/checkPhoneCode", "phone", invited, "i_code", iCode);
            post("User/register", "phone", invited, "i_code", iCode, "code", apiserver.ShopApiServer.lastSmsCode(invited));
        }
        MainActivity main = launchMain();
        Fragment earnings = start(main, new MeEarningsFragment());
        click(earnings, R.id.settlement_detail);
        waitTop(main, MeEarningsDetailsFragment.class);
        MeEarningsDetailsFragment details = (MeEarningsDetailsFragment) top(main);
        View settlement = details.getChildFragmentManager().getFragments().get(0).getView();
        // All ten rows must be present before paging further is tried.
        waitRows(settlement, 10);

        // Last month picked while the next page of this month is still on its way.
        Calendar last = Calendar.getInstance();
        // Calendar.add rolls January back to December of the year before.
        last.add(Calendar.MONTH, -1);
        // The picker is set but not confirmed yet, so the month change can be timed against the
        // paging request below.
        AlertDialog picker = monthPicker(details, last);
        // With responses slowed, the next-page request stays in flight while the month is
        // switched.
        JobTestSupport.slow();
        // Scrolls far down on each pass until the loading footer shows, which means the next page
        // of this month has been requested.
        idleUntil(() -> {
            ((RecyclerView) settlement.findViewById(R.id.recycler)).scrollBy(0, 100000);
            return showsText(settlement, "正在加载...");
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Restored before confirming, so the request for the picked month is answered normally.
        JobTestSupport.online();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> expected = new ArrayList<>();
        // The expected rows are the picked month's create_time values in server order.
        for (JsonElement row : asUser("commissionDetails", "type", "1", "nian", String.valueOf(last.get(Calendar.YEAR)),
                "yue", String.format("%02d", last.get(Calendar.MONTH) + 1)).getAsJsonArray("result")) {
            expected.add(row.getAsJsonObject().get("create_time").getAsString());
        }
        idleUntil(() -> expected.equals(settlementTimes(settlement)));
        // Gives the late page of the earlier month time to arrive; the assertion then checks it
        // did not replace or extend the picked month's rows.
        JobTestSupport.idleFor(1500);
        assertEquals(expected, settlementTimes(settlement));
    }

    /** Opens the details' month picker and turns its wheels to this month. */
    private static AlertDialog monthPicker(MeEarningsDetailsFragment details, Calendar month) {
        // The picker is the latest dialog shown after the tap.
        click(details, R.id.select_date);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds a container whose first child is the year wheel and
        // second the month wheel (1 to 12).
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(month.get(Calendar.YEAR));
        ((NumberPicker) wheels.getChildAt(1)).setValue(month.get(Calendar.MONTH) + 1);
        // Returned unconfirmed, so the caller decides when to press OK.
        return picker;
    }

    private static List<String> settlementTimes(View root) {
        List<String> times = new ArrayList<>();
        // Rows are read in adapter order, so the comparison also checks their order.
        for (Object row : list(root).getData()) times.add(((SettlementDetailBean.ResultBean) row).getCreate_time());
        return times;
    }

    @Test
    public void withdrawAtMostTheBalanceAndPageTheRecords() {
        // The phone is kept so the SMS code for binding can be looked up.
        String phone = logInNewUser();
        bindAlipay(phone);
        // Ten withdrawals placed through the server before launch fill the first page of records;
        // the one made in the app becomes the eleventh.
        for (int i = 0; i < 10; i++) asUser("withdrawal/apply", "money", "0.01");
        MainActivity main = launchMain();
        Fragment earnings = start(main, new MeEarningsFragment());
        String balance = asUser("getIncome").get("commission").getAsString();
        // The label carries a prefix, so only its end is compared with the server balance.
        idleUntil(() -> text(earnings, R.id.commission).endsWith(balance));

        click(earnings, R.id.withdrawal);
        waitTop(main, WithdrawalFragment.class);
        Fragment withdrawal = top(main);
        assertEquals(balance, text(withdrawal, R.id.balance));
        assertEquals("zs@example.com", text(withdrawal, R.id.withdrawal_pay_account));
        EditText amount = withdrawal.getView().findViewById(R.id.et_withdrawal_amount);
        // One more than the balance, for example 5.00 becomes 6.00, is refused with the
        // over-balance toast.
        amount.setText(new BigDecimal(balance).add(BigDecimal.ONE).toPlainString());
        click(withdrawal, R.id.withdrawal);
        assertEquals("大于余额啦", lastToast());
        amount.setText("");
        // Typed one character at a time so the field's input handling runs per keystroke: the
        // leading zero is dropped and a third decimal digit is refused, leaving "1.50".
        for (char c : "01.505".toCharArray()) amount.append(String.valueOf(c));
        assertEquals("1.50", amount.getText().toString());

        click(withdrawal, R.id.withdrawal);
        // A successful withdrawal closes the screen and returns to earnings.
        idleUntil(() -> top(main) == earnings);
        String remaining = asUser("getIncome").get("commission").getAsString();
        // compareTo ignores scale, so "3.5" and "3.50" count as equal, which BigDecimal.equals
        // would not.
        assertEquals(0, new BigDecimal(balance).subtract(new BigDecimal("1.50")).compareTo(new BigDecimal(remaining)));
        // The earnings label must have been refreshed after returning, not left at the old
        // balance.
        assertEquals(0, new BigDecimal(text(earnings, R.id.commission).replace("账户余额（元）：￥", ""))
                .compareTo(new BigDecimal(remaining)));

        click(earnings, R.id.withdrawal_detail);
        waitTop(main, WithdrawalListFragment.class);
        View records = top(main).getView();
        // The first page holds ten records, and the in-app withdrawal of 1.50 is among them.
        waitRows(records, 10);
        assertTrue(showsText(records, "+￥1.50"));
        ((RecyclerView) records.findViewById(R.id.recycler)).scrollBy(0, 100000);
        // Scrolling to the end loads the next page with the eleventh record.
        waitRows(records, 11);
    }

    @Test
    public void fansInThreeTabsAndAFansOwnFans() {
        logInNewUser();
        MainActivity main = launchMain();
        TabMeFragment me = openMeTab(main);
        click(me, R.id.me_fans);
        waitTop(main, MeFansFragment.class);
        MeFansFragment fans = (MeFansFragment) top(main);
        JsonObject all = asUser("getFans");
        View allTab = fansTab(fans, "getFans");
        // The all-fans tab is checked against getFans: its row count and the counts of the two
        // member levels in its header.
        waitRows(allTab, all.getAsJsonArray("result").size());
        assertEquals("运营商：" + all.get("lv_three").getAsInt() + "位 超级会员：" + all.get("lv_two").getAsInt() + "位",
                ((TextView) allTab.findViewById(R.id.count)).getText().toString());

        ViewPager pager = fans.getView().findViewById(R.id.view_pager);
        // Moving the pager makes the direct-fans tab, which lists getDirect.
        pager.setCurrentItem(1);
        JsonArray direct = asUser("getDirect").getAsJsonArray("result");
        View directTab = fansTab(fans, "getDirect");
        waitRows(directTab, direct.size());
        // a reload that fails keeps the fans shown, and their taps
        failedRefresh(directTab);
        // The third tab lists getRecommend.
        pager.setCurrentItem(2);
        View recommendTab = fansTab(fans, "getRecommend");
        int recommended = asUser("getRecommend").getAsJsonArray("result").size();
        waitRows(recommendTab, recommended);

        // a direct fan with fans of their own
        int row = 0;
        while (direct.get(row).getAsJsonObject().get("count").getAsInt() == 0) row++;
        // Runs past the end of the array with IndexOutOfBoundsException if no direct fan has fans
        // of their own.
        JsonObject fan = direct.get(row).getAsJsonObject();
        RecyclerView rv = directTab.findViewById(R.id.recycler);
        // Adapter positions follow the server's order, so the same index picks the same fan; the
        // row must already be bound for its view holder to exist.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.recommend).performClick();
        MeFansDirectChildActivity child = next(main);
        String name = fan.get("name").getAsString();
        // An empty name shows the placeholder name in the title.
        assertEquals((name.isEmpty() ? "木有昵称" : name) + "的粉丝", ((TextView) child.findViewById(R.id.title)).getText().toString());
        View childRoot = child.getWindow().getDecorView();
        // The child screen lists as many fans as the fan's count says.
        waitRows(childRoot, fan.get("count").getAsInt());
    }

    @Test
    public void growthShowsRequirementsAndApplies() throws Exception {
        String phone = logInNewUser();
        MainActivity main = launchMain();
        TabMeFragment me = openMeTab(main);
        click(me, R.id.user_growth_num_layout);
        waitTop(main, MeGrowthFragment.class);
        Fragment growth = top(main);
        JsonObject check = asUser("operator/check");
        JsonObject user = asUser("getDetail");
        // The level is shown as level name with the growth number in brackets.
        assertEquals(user.get("lv").getAsString() + "(" + user.get("growth").getAsInt() + ")", text(growth, R.id.lv_num));
        String fans = "直邀粉丝（" + check.get("fans").getAsInt() + "）,二级粉丝（" + check.get("twoLvFans").getAsInt() + "）";
        // Requirements arrive after the screen opens, so this waits for the fan counts before
        // checking orders.
        idleUntil(() -> showsText(growth.getView().findViewById(R.id.operator_num), fans));
        assertTrue(showsText(growth.getView().findViewById(R.id.operator_order),
                "订单数量(" + check.get("validOrder").getAsInt() + ")"));
        // The apply button stays disabled while requirements are unmet.
        assertFalse(growth.getView().findViewById(R.id.operator).isEnabled());

        // the remaining requirements met: avatar, name and Alipay
        bindAlipay(phone);
        asUser("changeNickName", "nickname", "阿龙");
        // The avatar goes up as a multipart upload in the Filedata field, with the token as a
        // bearer header instead of a form field.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Filedata", "a.png", RequestBody.create(MediaType.parse("image/png"), picture()))
                .build();
        Request request = new Request.Builder().url(JobTestSupport.BASE + "changeAvatar")
                .header("Authorization", "Bearer " + SpHelper.getToken()).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
        // Leaving and reopening the growth screen makes it check the requirements again.
        growth.getView().findViewById(R.id.back).performClick();
        waitTop(main, HomeFragment.class);
        click(me, R.id.user_growth_num_layout);
        waitTop(main, MeGrowthFragment.class);
        View button = top(main).getView().findViewById(R.id.operator);
        // The button is enabled only once the new check has arrived.
        idleUntil(button::isEnabled);
        button.performClick();
        // Applying closes the screen; the server then reports the user at the operator level.
        waitTop(main, HomeFragment.class);
        assertEquals("申请成功", lastToast());
        assertEquals("运营商", asUser("getDetail").get("lv").getAsString());
    }

    @Test
    public void invitationPostersPreviewCopyAndShare() throws Exception {
        logInNewUser();
        MainActivity main = launchMain();
        TabMeFragment me = openMeTab(main);
        click(me, R.id.me_invitation);
        waitTop(main, MeInvitationFragment.class);
        Fragment invitation = top(main);
        JsonObject poster = asUser("config/getPosterBgd");
        XBanner banner = invitation.getView().findViewById(R.id.banner);
        // Waits until the banner holds one page per poster image from the server.
        idleUntil(() -> banner.getRealCount() == poster.getAsJsonArray("images").size());

        click(invitation, R.id.copy);
        // The copied text carries the invite code between ∞ marks.
        assertTrue(ClipboardUtils.getClipboardText().toString().contains("∞" + poster.get("code").getAsString() + "∞"));

        // The banner's first child is its ViewPager; tapping a page opens the preview at "1/N".
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        pages.getChildAt(0).performClick();
        ImageWatcherActivity preview = next(main);
        assertEquals("1/" + banner.getRealCount(), ((TextView) preview.findViewById(R.id.index)).getText().toString());
        // Each poster's QR code reads as the invitation link
        for (Bitmap bitmap : ImagePreviewManager.getInstance().getBitmaps()) {
            assertEquals(poster.get("QRcodeLink").getAsString(), decode(bitmap));
        }

        // Storage permissions are granted first so sharing does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(invitation, R.id.share);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The first share option is chosen, and the share ends with the success toast.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idleUntil(() -> "分享成功".equals(lastToast()));
    }

    @Test
    public void feedbackSendsTextOrPicturesAndRefusesNeither() throws Exception {
        logInNewUser();
        MainActivity main = launchMain();
        TabMeFragment me = openMeTab(main);
        RecyclerView grid = me.getView().findViewById(R.id.recyclerView);
        // The grid must hold all eight entries before its seventh (position 6) is tapped.
        idleUntil(() -> grid.getAdapter().getItemCount() == 8);
        grid.findViewHolderForAdapterPosition(6).itemView.performClick();
        waitTop(main, MeFeedbackFragment.class);
        Fragment feedback = top(main);

        // An empty submit is refused with a toast and the screen stays open.
        click(feedback, R.id.submit);
        assertEquals("您还没有填写内容或者图片", lastToast());
        EditText et = feedback.getView().findViewById(R.id.et);
        // 310 characters are set but the field keeps 300, and the counter shows none remaining.
        char[] longText = new char[310];
        Arrays.fill(longText, '好');
        et.setText(new String(longText));
        assertEquals(300, et.getText().length());
        assertEquals("您还能输入0个字符", text(feedback, R.id.et_count));
        // Cleared so the submit below sends a picture alone.
        et.setText("");

        // a picture alone, picked, removed and picked again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = picture();
        // a picture the picker cannot read (gone meanwhile): nothing is added, and adding stays possible
        File notPicture = new File(picture.getParentFile(), "gone.png");
        click(feedback, R.id.add_img);
        // The picker is never launched; its request is taken from the shadow and answered with
        // receiveResult.
        Intent pickNone = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pickNone, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notPicture)));
        shadowOf(Looper.getMainLooper()).idle();
        // The unreadable file adds no row and leaves the add button visible.
        assertEquals(0, list(feedback.getView()).getData().size());
        assertEquals(View.VISIBLE, feedback.getView().findViewById(R.id.add_img).getVisibility());
        // First round picks and deletes the picture, second picks it again and keeps it.
        for (int round = 0; round < 2; round++) {
            click(feedback, R.id.add_img);
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            waitRows(feedback.getView(), 1);
            // With one picture in the list the add button is hidden.
            assertEquals(View.GONE, feedback.getView().findViewById(R.id.add_img).getVisibility());
            if (round == 0) {
                RecyclerView pictures = feedback.getView().findViewById(R.id.recycler);
                idleUntil(() -> pictures.findViewHolderForAdapterPosition(0) != null);
                // Deleting empties the list and brings the add button back.
                pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.del).performClick();
                assertEquals(0, list(feedback.getView()).getData().size());
                assertEquals(View.VISIBLE, feedback.getView().findViewById(R.id.add_img).getVisibility());
            }
        }
        // Submitting closes the screen with the thank-you toast.
        click(feedback, R.id.submit);
        waitTop(main, HomeFragment.class);
        assertEquals("感谢反馈", lastToast());
    }

    /** A failed load says so and is retried: earnings on a tap, the records list by pulling again. */
    @Test
    public void loadErrorsShowAndRetry() {
        String phone = logInNewUser();
        bindAlipay(phone);
        MainActivity main = launchMain();
        openMeTab(main);
        // The valid token is saved so it can be put back later.
        String token = SpHelper.getToken();
        // Every request from the app now carries an expired token, so the earnings loads fail.
        AppContextHolder.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "Bearer expired"));
        Fragment earnings = start(main, new MeEarningsFragment());
        // The failed load puts a tap-to-retry message into the total field.
        idleUntil(() -> text(earnings, R.id.total_commission).equals("加载错误\n点击重新加载"));

        // withdrawing with the balance unknown
        click(earnings, R.id.withdrawal);
        waitTop(main, WithdrawalFragment.class);
        Fragment withdrawal = top(main);
        ((EditText) withdrawal.getView().findViewById(R.id.et_withdrawal_amount)).setText("1");
        // With the balance unknown any amount, even 1, is refused as over the balance.
        click(withdrawal, R.id.withdrawal);
        assertEquals("大于余额啦", lastToast());
        click(withdrawal, R.id.back);
        idleUntil(() -> top(main) == earnings);

        click(earnings, R.id.withdrawal_detail);
        waitTop(main, WithdrawalListFragment.class);
        View records = top(main).getView();
        // The records list shows its refresh failure message.
        idleUntil(() -> showsText(records, "刷新失败"));
        records.findViewById(R.id.back).performClick();
        idleUntil(() -> top(main) == earnings);

        // Once the valid token is restored, tapping the error text reloads the earnings.
        AppContextHolder.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "Bearer " + token));
        click(earnings, R.id.total_commission);
        String total = asUser("getIncome").get("total_commission").getAsString();
        idleUntil(() -> text(earnings, R.id.total_commission).equals("￥" + total));
    }
}
