/*
 * Drives the app under Robolectric against a local test server started once for the class. It
 * covers the group tab's hot-article and promo-material pages, the screen reached from a featured
 * column, and the authorization these pages ask for. Each test begins with start(), which grants
 * storage permissions and logs in a fresh user before launching the main screen; helpers then tap
 * views and wait with idleUntil for fragments, rows or started activities. Pages are never
 * rendered: loadPage and openItem fetch or record a URL and call the WebView client's
 * onPageFinished by hand. Server-side effects are checked by calling the server's endpoints
 * directly.
 */
package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.failedRefresh;
import static com.elraren.longanshop.JobTestSupport.idleUntil;
import static com.elraren.longanshop.JobTestSupport.launchMain;
import static com.elraren.longanshop.JobTestSupport.logInNewUser;
import static com.elraren.longanshop.JobTestSupport.next;
import static com.elraren.longanshop.JobTestSupport.showsText;
import static com.elraren.longanshop.JobTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.model.HttpHeaders;
import com.elraren.longanshop.JobTestSupport;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.AuthorizationActivity;
import com.elraren.longanshop.activities.ImageWatcherActivity;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.activities.RegisterActivity;
import com.elraren.longanshop.activities.TMallActivity;
import com.elraren.longanshop.fragments.HomeFragment;
import com.elraren.longanshop.fragments.TabGroupFragment;
import com.elraren.longanshop.fragments.TabHomePagerFragment;
import com.elraren.longanshop.fragments.goods.GoodsDetailShareFragment;
import com.elraren.longanshop.fragments.group.GroupHotFragment;
import com.elraren.longanshop.fragments.group.GroupPropagandaFragment;
import com.elraren.longanshop.fragments.homepager.HomeMainFineFragment;
import com.elraren.longanshop.preview.ImagePreviewManager;
import com.elraren.longanshop.util.ClipboardUtils;
import com.elraren.longanshop.util.SpHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The 桂圈 tab (hot articles, promo material, share reports), the Tmall pages and the Taobao
 * authorization.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * Runs once before any test of the class, so every test here talks to the same server
     * JobTestSupport starts, for login, lists and authorization pages alike.
     */
    @BeforeClass
    public static void startServer() {
        JobTestSupport.startServer();
    }

    /** A logged-in user on the main screen, with the storage permission sharing asks for. */
    private static MainActivity start() {
        // Granted through the application shadow before anything launches, so no permission dialog
        // can interrupt the share flows later in a test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The login comes before launchMain so the main screen starts with a token already stored
        // for the new user.
        logInNewUser();
        return launchMain();
    }

    /** The 桂圈 tab tapped, then its page at index chosen. */
    private static Fragment groupPage(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(HomeFragment.TAB_GROUP).performClick();
        // The tab's fragment is attached after the click has been processed, so the lookup polls
        // until HomeFragment holds it; reading it straight away could give null.
        idleUntil(() -> main.findFragment(HomeFragment.class).findChildFragment(TabGroupFragment.class) != null);
        TabGroupFragment tab = main.findFragment(HomeFragment.class).findChildFragment(TabGroupFragment.class);
        ViewPager pager = tab.getView().findViewById(R.id.viewPager);
        // Waits until the adapter has more pages than index, so setCurrentItem never points past
        // the pages present; for index 1 at least two pages are needed.
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > index);
        pager.setCurrentItem(index);
        // Child fragments exist only once the pager has created them; the return takes the
        // fragment at index from the manager's list, which the tests check is the hot page for 0
        // and the promo page for 1.
        idleUntil(() -> tab.getChildFragmentManager().getFragments().size() > index);
        return tab.getChildFragmentManager().getFragments().get(index);
    }

    private static View row(Fragment page, int position) {
        RecyclerView recycler = page.getView().findViewById(R.id.recycler);
        // A view holder exists only once the list has data and has laid out that position, so this
        // one wait covers both the network load and layout.
        idleUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        // The cast is unchecked, so a view that is not a TextView throws ClassCastException;
        // callers use it on counters and labels, some of which they parse as integers.
        return ((TextView) view).getText().toString();
    }

    /** The open share sheet (BottomDialog) of the fragment. */
    private static View shareSheet(Fragment fragment) {
        // Waits for the view as well as the fragment tagged share_dialog, since the fragment is
        // added before its view is created and a lookup inside a null view would fail.
        idleUntil(() -> fragment.getChildFragmentManager().findFragmentByTag("share_dialog") != null
                && fragment.getChildFragmentManager().findFragmentByTag("share_dialog").getView() != null);
        return fragment.getChildFragmentManager().findFragmentByTag("share_dialog").getView();
    }

    /** The WebView's part: the page at its URL is fetched, then the page client hears it finished. */
    private static String loadPage(Activity activity) {
        // The first WebView found in a depth-first walk of the window's views; the shadow only
        // records the URL the activity asked for and loads nothing.
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        // The recorded URL is fetched over OkHttp so the test can inspect the HTML; fetch also
        // asserts a 200 status.
        String body = fetch(shadowOf(web).getLastLoadedUrl(), null);
        // Calling onPageFinished by hand fires the activity's page client as a real load would,
        // which is what lets the activity react to the page, such as finishing after
        // authorization.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return body;
    }

    /** The body of a GET, or of a form POST when form is given. */
    private static String fetch(String url, FormBody form) {
        Request.Builder request = new Request.Builder().url(url);
        // A non-null form turns the request into a POST with that body; without one the builder's
        // default GET is sent.
        if (form != null) request.post(form);
        // try-with-resources closes the response and its body; a non-200 code fails the assertion,
        // and an IOException is rethrown as an AssertionError so callers need no throws clause.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Parent before children: the root itself wins when it matches, otherwise the first match
        // in child order; null means the tree holds no view of that type.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Authorization needed (406): the dialog, the Taobao sign-in, the authorization page. */
    private static void authorize(Activity activity) {
        // The authorization dialog is recognised only by its OK button appearing among the
        // activity's views.
        idleUntil(() -> activity.findViewById(R.id.btn_ok) != null);
        activity.findViewById(R.id.btn_ok).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // next returns the activity the OK button started; loadPage then fetches and finishes its
        // page, whose text must contain the expected marker, after which the activity must have
        // finished itself.
        AuthorizationActivity auth = next(activity);
        assertTrue(loadPage(auth).contains("授权成功"));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void hotArticleCopyAndShareWithAuthorization() {
        MainActivity main = start();
        // Page 0 of the group tab is expected to be the hot-article page.
        Fragment hot = groupPage(main, 0);
        assertTrue(hot instanceof GroupHotFragment);
        View row = row(hot, 0);
        // A reload that fails keeps the articles shown, and their taps.
        failedRefresh(hot.getView());
        // The row captured before the failed reload is checked afterwards, so this asserts the
        // same row stays shown rather than the list being cleared.
        assertEquals(View.VISIBLE, row.findViewById(R.id.nine_view).getVisibility());
        row.findViewById(R.id.copy).performClick();
        // The copy button puts the article's text on the clipboard; the expected string is the
        // first article the test server returns.
        assertEquals("补水面膜20片只要39.9，囤起来！", ClipboardUtils.getClipboardText().toString());

        row.findViewById(R.id.share).performClick();
        // A fresh user's first share meets the authorization dialog, so authorize walks through
        // the dialog and the authorization page before sharing can proceed.
        authorize(main);

        // Authorized: one poster per goods of the article, the share sheet, the share reported
        String before = text(row.findViewById(R.id.share));
        // The counter text read just above is the baseline; this second tap, now authorized, opens
        // the share sheet.
        row.findViewById(R.id.share).performClick();
        shareSheet(hot).findViewById(R.id.qq_space).performClick();
        // Row 0 is looked up afresh on every check because the counter is updated by rebinding;
        // with a baseline of 12, the wait ends once the label reads 13.
        idleUntil(() -> text(row(hot, 0).findViewById(R.id.share)).equals(Integer.parseInt(before) + 1 + ""));
    }

    @Test
    public void hotArticleShareWithExpiredLoginOpensRegistration() {
        MainActivity main = start();
        Fragment hot = groupPage(main, 0);
        View row = row(hot, 0);
        // The server no longer knows the token the app holds
        AppContextHolder.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "Bearer expired"));
        // The tap's request carries the token the server rejects, instead of the fresh user's
        // token.
        row.findViewById(R.id.share).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The rejected token sends the user to registration rather than to the authorization
        // dialog.
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The app also clears the saved token.
        assertEquals("", SpHelper.getToken());
    }

    @Test
    public void promoMaterialPreviewCopyAndShare() {
        MainActivity main = start();
        Fragment promo = groupPage(main, 1);
        assertTrue(promo instanceof GroupPropagandaFragment);
        View row = row(promo, 0);
        // failedRefresh runs after the row has been captured, so the checks below show that the
        // row still responds after a failed reload.
        failedRefresh(promo.getView());
        // Tapping the image must start the viewer; ImagePreviewManager holds the URL list and the
        // start index that the viewer reads.
        row.findViewById(R.id.img).performClick();
        assertEquals(ImageWatcherActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Index 0 and a single URL: the first material's only picture, served by the test server.
        assertEquals(0, ImagePreviewManager.getInstance().getPosition());
        assertEquals(Collections.singletonList(JobTestSupport.BASE + "img/red.png"),
                ImagePreviewManager.getInstance().getUrls());

        // A long press copies the content; the expected value goes through Html.fromHtml so it
        // matches the plain text the app derives from the HTML, without the tags.
        row.findViewById(R.id.content).performLongClick();
        assertEquals(Html.fromHtml("<p>邀请好友注册，双方都得奖励！</p>").toString(),
                ClipboardUtils.getClipboardText().toString());

        // Parsed up front so the same baseline can be compared with the row label and with the
        // server's stored count.
        int before = Integer.parseInt(text(row.findViewById(R.id.share)));
        row.findViewById(R.id.share).performClick();
        // Choosing a target in the sheet is what reports the share; no authorization step is
        // walked through for promo material here.
        shareSheet(promo).findViewById(R.id.we_chat).performClick();
        idleUntil(() -> text(row(promo, 0).findViewById(R.id.share)).equals(before + 1 + ""));
        // Reported: the server's count went up too
        JsonElement first = new JsonParser().parse(fetch(JobTestSupport.BASE + "getArticle",
                new FormBody.Builder().add("id", "2").add("page_no", "1").add("page_size", "5").build()))
                .getAsJsonObject().getAsJsonArray("data").get(0);
        // The POST repeats a list request with id 2, page 1 and size 5, and the first entry's
        // click field must equal the new count, showing the share was recorded on the server and
        // not only in the view.
        assertEquals(before + 1, first.getAsJsonObject().get("click").getAsInt());
    }

    /** 首页 → 精选 → the 天猫超市 column: TMallActivity on the stand-in's Tmall page. */
    private static TMallActivity openTMall(MainActivity main) {
        // launchMain shows the home tab first; the wait needs both the featured child fragment and
        // its view before the column grid can be searched.
        TabHomePagerFragment home = main.findFragment(HomeFragment.class).findChildFragment(TabHomePagerFragment.class);
        idleUntil(() -> home.findChildFragment(HomeMainFineFragment.class) != null
                && home.findChildFragment(HomeMainFineFragment.class).getView() != null);
        View fine = home.findChildFragment(HomeMainFineFragment.class).getView();
        RecyclerView columns = fine.findViewById(R.id.rvMainClassify);
        // Columns arrive from the network, so the wait polls the grid's attached children until
        // one shows the wanted label.
        idleUntil(() -> {
            for (int i = 0; i < columns.getChildCount(); i++) {
                if (showsText(columns.getChildAt(i), "天猫超市")) return true;
            }
            return false;
        });
        // Clicks every attached child with that label; next then returns the activity that was
        // started.
        for (int i = 0; i < columns.getChildCount(); i++) {
            if (showsText(columns.getChildAt(i), "天猫超市")) columns.getChildAt(i).performClick();
        }
        return next(main);
    }

    /** The user follows an item link of the page; the page finishes loading. */
    private static void openItem(TMallActivity tmall, String url) {
        // loadUrl on the shadow WebView only records the URL, so onPageFinished is fired by hand
        // and the activity reacts to the new item URL as if the page had loaded.
        WebView web = find(tmall.getWindow().getDecorView(), WebView.class);
        web.loadUrl(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void tmallItemCouponAndSharePoster() {
        MainActivity main = start();
        // An authorized user
        fetch(JobTestSupport.BASE + "taobao/authorize?token=" + SpHelper.getToken(), null);
        // The authorize request sent straight to the server above means the coupon tap later opens
        // the trade page without any dialog.
        TMallActivity tmall = openTMall(main);
        View view = tmall.getWindow().getDecorView();
        // The first page is fetched and finished; the voucher button stays hidden on it, because
        // it is not an item page.
        String page = loadPage(tmall);
        assertTrue(view.findViewById(R.id.search_vouchers).getVisibility() != View.VISIBLE);
        // Takes the first item link's href from the fetched HTML; &amp; is decoded so Uri sees
        // real separators, as ?a=1&amp;id=42 becomes ?a=1&id=42 and its id reads 42.
        Matcher link = Pattern.compile("href=\"(https://detail\\.m\\.tmall\\.com/[^\"]*)\"").matcher(page);
        assertTrue(link.find());
        String item = link.group(1).replace("&amp;", "&");
        String id = Uri.parse(item).getQueryParameter("id");

        openItem(tmall, item);
        // Only once an item page has finished loading does the voucher button show.
        assertEquals(View.VISIBLE, view.findViewById(R.id.search_vouchers).getVisibility());
        view.findViewById(R.id.search_vouchers).performClick();
        // The coupon panel appears when the lookup returns; the income label must end in exactly
        // two decimals, so 12.30 matches and 12.3 would not.
        idleUntil(() -> view.findViewById(R.id.goods_coupon).getVisibility() == View.VISIBLE);
        assertTrue(text(view.findViewById(R.id.coupon_amount)).startsWith("领券：￥"));
        assertTrue(text(view.findViewById(R.id.top_tv)).matches("预估收益：\\d+\\.\\d\\d"));

        view.findViewById(R.id.coupon_amount).performClick();
        idleUntil(() -> shadowOf(tmall).peekNextStartedActivity() != null);
        // The trade page opens as an ACTION_VIEW intent whose data URI carries the link's id as
        // num_iid.
        Intent trade = shadowOf(tmall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trade.getAction());
        assertEquals(id, trade.getData().getQueryParameter("num_iid"));

        // With the network slowed, the share screen's data cannot arrive yet, so the early poster
        // tap below meets a screen with nothing loaded.
        JobTestSupport.slow();
        view.findViewById(R.id.estimate_commission).performClick();
        idleUntil(() -> top(tmall) instanceof GoodsDetailShareFragment && top(tmall).getView() != null);
        // The poster tapped before the share data has arrived opens nothing yet.
        top(tmall).getView().findViewById(R.id.goods_main_img).performClick();
        assertNull(shadowOf(tmall).peekNextStartedActivity());
        // Back to normal speed; the share fragment must have been given the item id in its
        // arguments.
        JobTestSupport.online();
        assertEquals(id, top(tmall).getArguments().getString("id"));
        // The poster and each shown thumbnail have loaded, so no picture is still loading when the test ends.
        View share = top(tmall).getView();
        ImageView poster = share.findViewById(R.id.goods_main_img);
        int[] thumbs = {R.id.goods_img_1, R.id.goods_img_2, R.id.goods_img_3, R.id.goods_img_4};
        // Waits until the poster and every visible thumbnail hold a bitmap; hidden thumbnails are
        // skipped, so items with fewer pictures pass too.
        idleUntil(() -> poster.getDrawable() instanceof BitmapDrawable && Arrays.stream(thumbs).mapToObj(t -> (ImageView) share.findViewById(t))
                .allMatch(v -> v.getVisibility() != View.VISIBLE || v.getDrawable() instanceof BitmapDrawable));
        // The 800 × 800 goods picture over the poster's 550 px band with the price and QR code
        Bitmap bitmap = ((BitmapDrawable) poster.getDrawable()).getBitmap();
        // The width is the goods picture's 800 px; the height adds the 550 px band under it, 800 +
        // 550 = 1350.
        assertEquals(800, bitmap.getWidth());
        assertEquals(800 + 550, bitmap.getHeight());
    }

    @Test
    public void tmallCouponNeedsTaobaoAuthorization() {
        MainActivity main = start();
        // No authorize call is made here, so the coupon tap has to go through the authorization
        // dialog.
        TMallActivity tmall = openTMall(main);
        View view = tmall.getWindow().getDecorView();
        // An item link with the id as its last parameter
        openItem(tmall, "https://detail.m.tmall.com/item.htm?id=560024");
        // The lookup reads the id from the link, where it is the last parameter.
        view.findViewById(R.id.search_vouchers).performClick();
        idleUntil(() -> view.findViewById(R.id.goods_coupon).getVisibility() == View.VISIBLE);
        view.findViewById(R.id.coupon_amount).performClick();
        // Once authorize returns, the authorization activity has finished and the same coupon
        // button is tapped again.
        authorize(tmall);

        view.findViewById(R.id.coupon_amount).performClick();
        idleUntil(() -> shadowOf(tmall).peekNextStartedActivity() != null);
        // The trade intent carries 560024, the id of the item link opened above.
        assertEquals("560024", shadowOf(tmall).getNextStartedActivity().getData().getQueryParameter("num_iid"));

        // A link straight to another item page starts again from 查券, without the last item's figures
        openItem(tmall, "https://detail.m.tmall.com/item.htm?id=560010");
        // Opening a second item resets the screen: the lookup button shows again, the coupon panel
        // hides and the income label is emptied.
        assertEquals(View.VISIBLE, view.findViewById(R.id.search_vouchers).getVisibility());
        assertTrue(view.findViewById(R.id.goods_coupon).getVisibility() != View.VISIBLE);
        assertEquals("", text(view.findViewById(R.id.top_tv)));
    }
}
