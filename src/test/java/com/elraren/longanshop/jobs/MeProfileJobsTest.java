/*
 * Drives the 我的 tab and its profile, settings, binding and info screens under Robolectric, and
 * checks the screens against the server's getDetail answer and against UserManager. asUser adds
 * the saved token to each post, click runs the main looper after each tap, and on waits until a
 * given fragment is on top with its view. SMS flows read the code the server recorded for a phone
 * through ShopApiServer.lastSmsCode and type it back in. Each test logs a new user in and then
 * launches MainActivity, except the first, which launches with no token and logs in afterwards.
 */
package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.idleUntil;
import static com.elraren.longanshop.JobTestSupport.launchMain;
import static com.elraren.longanshop.JobTestSupport.logInNewUser;
import static com.elraren.longanshop.JobTestSupport.newPhone;
import static com.elraren.longanshop.JobTestSupport.next;
import static com.elraren.longanshop.JobTestSupport.post;
import static com.elraren.longanshop.JobTestSupport.showsText;
import static com.elraren.longanshop.JobTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.arch.lifecycle.Lifecycle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draradex.banner.XBanner;
import com.elraren.longanshop.JobTestSupport;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.AgentWebActivity;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.fragments.HomeFragment;
import com.elraren.longanshop.fragments.TabMeFragment;
import com.elraren.longanshop.fragments.me.BindPayFragment;
import com.elraren.longanshop.fragments.me.EditorPasswordFragment;
import com.elraren.longanshop.fragments.me.EditorPhoneFragment;
import com.elraren.longanshop.fragments.me.EditorUserInfoFragment;
import com.elraren.longanshop.fragments.me.MeAboutFragment;
import com.elraren.longanshop.fragments.me.MeCustomerFragment;
import com.elraren.longanshop.fragments.me.MeEarningsFragment;
import com.elraren.longanshop.fragments.me.MeGrowthFragment;
import com.elraren.longanshop.fragments.me.MePowerFragment;
import com.elraren.longanshop.fragments.me.MeProvePhoneFragment;
import com.elraren.longanshop.fragments.me.MeSettingsFragment;
import com.elraren.longanshop.fragments.me.WithdrawalFragment;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.ClipboardUtils;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.widget.SubTextView;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 我的 tab and the profile and settings screens, from the app's start as a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MeProfileJobsTest {

    @BeforeClass
    public static void startServer() {
        JobTestSupport.startServer();
    }

    /** Posts to the API stand-in as the logged-in user (its token as a parameter). */
    private static JsonObject asUser(String path, String... keyValues) {
        // The token pair is appended after the caller's pairs: ("nickname", "小龙") becomes
        // nickname, 小龙, token, then the saved token.
        String[] kv = Arrays.copyOf(keyValues, keyValues.length + 2);
        kv[keyValues.length] = "token";
        kv[keyValues.length + 1] = SpHelper.getToken();
        return post(path, kv);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Taps a view; the main looper then runs, as between two taps of a user. */
    private static void click(Fragment f, int id) {
        // The looper run lets posted work, such as a fragment transaction or a toast, finish
        // before the next step reads the screen.
        f.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text without running the looper; the value is read when a later click runs.
     */
    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    /** Taps the shown text under root (an item of a dialog built in code). */
    private static boolean clickText(View root, String text) {
        // Exact text match; the result of performClick is returned, and false when no TextView
        // below root has the text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Reads the secondary text of a SubTextView row, which holds the row's value while getText
     * holds its label.
     */
    private static String subText(Fragment f, int id) {
        return ((SubTextView) f.getView().findViewById(id)).getSubText();
    }

    /** Taps the button that asks for an SMS code and returns the code the phone then receives. */
    private static String smsCodeAfter(Fragment f, int button, String phone) {
        // The code from before the tap, possibly null, is remembered so a stale code from an
        // earlier request is not returned.
        String before = apiserver.ShopApiServer.lastSmsCode(phone);
        click(f, button);
        idleUntil(() -> apiserver.ShopApiServer.lastSmsCode(phone) != null
                && !apiserver.ShopApiServer.lastSmsCode(phone).equals(before));
        return apiserver.ShopApiServer.lastSmsCode(phone);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T on(MainActivity main, Class<T> screen) {
        // Waits until a fragment of that class is on top and has its view; the cast holds because
        // the wait checked isInstance.
        idleUntil(() -> screen.isInstance(top(main)) && top(main).getView() != null);
        return (T) top(main);
    }

    /** Taps the 我的 tab and waits for the user's header. */
    private static TabMeFragment openMeTab(MainActivity main) {
        ViewGroup bottomBar = main.findViewById(R.id.bottom_bar);
        bottomBar.getChildAt(HomeFragment.TAB_ME).performClick();
        TabMeFragment me = main.findFragment(HomeFragment.class).findChildFragment(TabMeFragment.class);
        // A non-empty invite code means the user's details have loaded into the header.
        idleUntil(() -> text(me, R.id.invite_code).length() > 0);
        return me;
    }

    /** From the 我的 tab's settings icon. */
    private static MeSettingsFragment openSettings(MainActivity main) {
        // Opens the 我的 tab first, then taps its settings icon.
        click(openMeTab(main), R.id.settings);
        return on(main, MeSettingsFragment.class);
    }

    /** Taps a tool of the 我的 tab's grid once the grid has loaded. */
    private static void tapTool(TabMeFragment me, int position) {
        RecyclerView grid = me.getView().findViewById(R.id.recyclerView);
        // The grid fills from a request, so the wait covers its load before the position is used.
        idleUntil(() -> grid.getAdapter().getItemCount() > position);
        // The grid is measured 1080 wide and at most 1920 tall and laid out, so the view holder
        // for the position exists without a real window.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void meTabLoadsAfterLoginWithBannersToolsAndCopiesInviteCode() {
        // Starts with no saved token, so the app launches logged out.
        SpHelper.saveToken("");
        MainActivity main = launchMain();
        // The login screen logs in and posts type 2; the home screen switches to 我的.
        logInNewUser();
        // Posts the type 2 event as the login screen does, which makes the home screen switch to
        // 我的.
        EventBus.getInstance().post(new EventMessage<>(2, ""));
        TabMeFragment me = main.findFragment(HomeFragment.class).findChildFragment(TabMeFragment.class);
        idleUntil(() -> text(me, R.id.invite_code).length() > 0);
        // The tab must be the visible one, not only loaded.
        assertTrue(me.isSupportVisible());

        // Header values are compared with the server's getDetail answer for the same user.
        JsonObject user = asUser("getDetail");
        assertEquals(user.get("i_code").getAsString(), text(me, R.id.invite_code));
        assertEquals(user.get("lv").getAsString(), text(me, R.id.user_level));
        assertEquals(user.get("growth").getAsString(), text(me, R.id.user_growth_num));
        RecyclerView grid = me.getView().findViewById(R.id.recyclerView);
        // The tool grid has eight items and both banners have at least one item each.
        idleUntil(() -> grid.getAdapter().getItemCount() == 8
                && ((XBanner) me.getView().findViewById(R.id.banner)).getRealCount() > 0
                && ((XBanner) me.getView().findViewById(R.id.down_banner)).getRealCount() > 0);

        click(me, R.id.copy_invite_code);
        assertEquals(user.get("i_code").getAsString(), ClipboardUtils.getClipboardText().toString());
    }

    @Test
    public void changeAvatarFromAlbumUploadsIt() throws Exception {
        logInNewUser();
        MainActivity main = launchMain();
        MeSettingsFragment settings = openSettings(main);
        // Storage permissions are granted before the avatar is tapped, so the album path proceeds
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        click(settings, R.id.user_head);
        // The sheet offers 拍照 and 相册; the test picks the album.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(showsText(sheet.getWindow().getDecorView(), "拍照"));
        clickText(sheet.getWindow().getDecorView(), "相册");
        // The pick intent is captured so a result can be delivered to it below.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;

        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.png");
        try (InputStream in = getClass().getResourceAsStream("/apiserver/img/green.png");
             FileOutputStream out = new FileOutputStream(picture)) {
            // Copies the PNG resource in 8 KB chunks; the loop ends when read returns no more
            // bytes.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        // Delivers the picked file's URI as an OK result to the pick request, as the album would.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The upload has reached the server once getDetail reports an avatar; the app's user must
        // then hold that same value.
        idleUntil(() -> !asUser("getDetail").get("avatar").getAsString().isEmpty());
        String avatar = asUser("getDetail").get("avatar").getAsString();
        idleUntil(() -> avatar.equals(UserManager.getInstance().getUser().getAvatar()));
    }

    @Test
    public void changeNicknameShowsInSettingsAndHeader() {
        logInNewUser();
        MainActivity main = launchMain();
        MeSettingsFragment settings = openSettings(main);

        click(settings, R.id.user_info);
        EditorUserInfoFragment editor = on(main, EditorUserInfoFragment.class);
        type(editor, R.id.editor_user_name, "龙眼小铺");
        click(editor, R.id.save);

        on(main, MeSettingsFragment.class);
        // The settings row's value, not its label, shows the new name; the label stays 昵称.
        idleUntil(() -> "龙眼小铺".equals(subText(settings, R.id.user_info)));
        assertEquals("昵称", text(settings, R.id.user_info));
        assertEquals("龙眼小铺", asUser("getDetail").get("name").getAsString());
        TabMeFragment me = main.findFragment(HomeFragment.class).findChildFragment(TabMeFragment.class);
        // The 我的 header shows the new name as well.
        idleUntil(() -> "龙眼小铺".equals(text(me, R.id.user_name)));
    }

    /** With no profile loaded (its request failed) a new name is still saved, and the screen closes. */
    @Test
    public void changeNicknameWithNoProfileLoaded() {
        logInNewUser();
        MainActivity main = launchMain();
        MeSettingsFragment settings = openSettings(main);
        // Drops the loaded profile, so the editor works with no user in UserManager.
        UserManager.getInstance().clearUserInfo();

        click(settings, R.id.user_info);
        EditorUserInfoFragment editor = on(main, EditorUserInfoFragment.class);
        type(editor, R.id.editor_user_name, "桂圆");
        click(editor, R.id.save);
        on(main, MeSettingsFragment.class);
        // The save still succeeds: the toast reads 修改成功 and the server holds the new name.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("桂圆", asUser("getDetail").get("name").getAsString());
    }

    /** Leaving a screen while its SMS code is on the way: the code is reported sent, no error follows. */
    @Test
    public void leavingAScreenBeforeItsCodeIsSentReportsItSent() {
        String phone = logInNewUser();
        MainActivity main = launchMain();
        MeSettingsFragment settings = openSettings(main);
        String sent = main.getString(R.string.get_code_summery);
        // Three settings rows plus 0, which stands for opening EditorPhoneFragment directly from
        // settings.
        int[] rows = {R.id.editor_password, R.id.editor_phone, R.id.editor_pay, 0};
        for (int row : rows) {
            if (row != 0) {
                click(settings, row);
            } else {
                settings.start(new EditorPhoneFragment());
            }
            // Waits for the new screen to be on top with its view.
            idleUntil(() -> top(main) != settings && top(main).getView() != null);
            Fragment screen = top(main);
            // The phone editor sends the code to a new number typed into it; the other screens
            // send it to the account's own phone.
            String to = row != 0 ? phone : newPhone();
            if (row == 0) type(screen, R.id.phone_number, to);
            // The pay screen needs a name and an account filled in before it asks for a code.
            if (row == R.id.editor_pay) {
                type(screen, R.id.et_pay_name, "张三");
                type(screen, R.id.et_pay_account, "zs@example.com");
            }
            String before = apiserver.ShopApiServer.lastSmsCode(to);
            // Old toasts are cleared so the wait below sees only this round's toast.
            ShadowToast.reset();
            // The code request is sent while slowed, and the screen is closed at once, so the
            // answer arrives after the screen is destroyed.
            JobTestSupport.slow();
            screen.getView().findViewById(R.id.get_code).performClick();
            main.onBackPressed();
            idleUntil(() -> screen.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED);
            JobTestSupport.online();
            idleUntil(() -> apiserver.ShopApiServer.lastSmsCode(to) != null
                    && !apiserver.ShopApiServer.lastSmsCode(to).equals(before));
            // The app still shows the get_code_summery text once the code is sent, with no error
            // from the closed screen.
            idleUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void bindAlipayWithSmsCodeThenWithdrawOpensWithdrawal() {
        String phone = logInNewUser();
        MainActivity main = launchMain();
        MeSettingsFragment settings = openSettings(main);

        click(settings, R.id.editor_pay);
        BindPayFragment bind = on(main, BindPayFragment.class);
        // The phone is masked as its first three digits, four stars and everything from index 7,
        // so an 11-digit number keeps three leading and four trailing digits.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(bind, R.id.phone_number));
        type(bind, R.id.et_pay_name, "张三");
        type(bind, R.id.et_pay_account, "zhangsan@example.com");
        type(bind, R.id.et_code, smsCodeAfter(bind, R.id.get_code, phone));
        click(bind, R.id.bind_pay);

        on(main, MeSettingsFragment.class);
        // The pay row reads 已绑定 and the server holds the new account.
        assertEquals("已绑定", subText(settings, R.id.editor_pay));
        assertEquals("zhangsan@example.com", asUser("getDetail").get("ali_account").getAsString());

        click(settings, R.id.back);
        TabMeFragment me = main.findFragment(HomeFragment.class).findChildFragment(TabMeFragment.class);
        on(main, HomeFragment.class);
        // With the account bound, the earnings screen's withdrawal button opens
        // WithdrawalFragment.
        click(me, R.id.me_earnings);
        MeEarningsFragment earnings = on(main, MeEarningsFragment.class);
        click(earnings, R.id.withdrawal);
        on(main, WithdrawalFragment.class);
    }

    @Test
    public void bindAndUnbindWeChat() {
        logInNewUser();
        // Gives the user a nickname on the server before launch, so the refresh after binding has
        // a name to show.
        asUser("changeNickName", "nickname", "小龙");
        MainActivity main = launchMain();
        MeSettingsFragment settings = openSettings(main);

        // The first tap binds; both the server flag and the row value must report it.
        click(settings, R.id.editor_we_chat);
        idleUntil(() -> asUser("getDetail").get("is_wechat").getAsBoolean()
                && "已绑定".equals(subText(settings, R.id.editor_we_chat)));
        // The refresh after binding fills the nickname row's value, not its label.
        idleUntil(() -> UserManager.getInstance().getUser().isIs_wechat());
        assertEquals("昵称", text(settings, R.id.user_info));
        assertEquals("小龙", subText(settings, R.id.user_info));

        // A second tap asks for confirmation; its positive button unbinds.
        click(settings, R.id.editor_we_chat);
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "未绑定".equals(subText(settings, R.id.editor_we_chat)));
        assertFalse(asUser("getDetail").get("is_wechat").getAsBoolean());
    }

    @Test
    public void changePhoneVerifiesOldThenNewAndRefusesBadNumber() {
        String phone = logInNewUser();
        MainActivity main = launchMain();
        MeSettingsFragment settings = openSettings(main);

        click(settings, R.id.editor_phone);
        MeProvePhoneFragment prove = on(main, MeProvePhoneFragment.class);
        // The old phone is proven with the code sent to it before the new number can be entered.
        type(prove, R.id.et_code, smsCodeAfter(prove, R.id.get_code, phone));
        click(prove, R.id.change_phone);

        EditorPhoneFragment editor = on(main, EditorPhoneFragment.class);
        // This number is refused before any request: no code is recorded for it and the toast
        // reads 电话号码有误.
        type(editor, R.id.phone_number, "23800000000");
        click(editor, R.id.get_code);
        assertNull(apiserver.ShopApiServer.lastSmsCode("23800000000"));
        assertEquals("电话号码有误", ShadowToast.getTextOfLatestToast());

        String newPhone = newPhone();
        type(editor, R.id.phone_number, newPhone);
        type(editor, R.id.et_code, smsCodeAfter(editor, R.id.get_code, newPhone));
        // Saving with the new number's code returns to settings and updates both the server and
        // UserManager.
        click(editor, R.id.save_phone);

        on(main, MeSettingsFragment.class);
        assertEquals(newPhone, asUser("getDetail").get("phone").getAsString());
        assertEquals(newPhone, UserManager.getInstance().getUser().getPhone());
    }

    @Test
    public void changePasswordWithSmsCode() {
        String phone = logInNewUser();
        MainActivity main = launchMain();
        MeSettingsFragment settings = openSettings(main);

        click(settings, R.id.editor_password);
        EditorPasswordFragment editor = on(main, EditorPasswordFragment.class);
        type(editor, R.id.et_code, smsCodeAfter(editor, R.id.get_code, phone));
        type(editor, R.id.et_password, "longan2024");
        click(editor, R.id.save);

        on(main, MeSettingsFragment.class);
        // Logging in with the new password is the check that the change reached the server.
        post("User/userLogin", "phone", phone, "password", "longan2024");
    }

    @Test
    public void clearCacheShowsSizeBeforeAndNoneAfter() throws Exception {
        logInNewUser();
        MainActivity main = launchMain();
        File cached = new File(main.getCacheDir(), "pictures/cached.bin");
        cached.getParentFile().mkdirs();
        // A 3 MB file (3 * 1024 * 1024 bytes) in the cache, written before settings opens, so the
        // size shown ends in M.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        MeSettingsFragment settings = openSettings(main);
        assertTrue(text(settings, R.id.cache_size).endsWith("M"));

        click(settings, R.id.clean_cache);
        // After cleaning, the size text is empty and the file is gone.
        assertEquals("", text(settings, R.id.cache_size));
        assertFalse(cached.exists());
    }

    @Test
    public void aboutCustomerServicePrivilegesAndGuides() {
        logInNewUser();
        MainActivity main = launchMain();
        TabMeFragment me = openMeTab(main);

        // 新手指引 opens the guide page.
        tapTool(me, 0);
        AgentWebActivity web = next(main);
        assertEquals("新手指引", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // The WebView is the first child of the first child of agent_web_layout, and its last
        // loaded address is the guide page.
        ViewGroup page = web.findViewById(R.id.agent_web_layout);
        assertEquals("http://help.example/home/help/strategy",
                shadowOf((android.webkit.WebView) ((ViewGroup) page.getChildAt(0)).getChildAt(0)).getLastLoadedUrl());

        // 专属客服: the WeChat id, copied on the way to WeChat.
        tapTool(me, 3);
        MeCustomerFragment customer = on(main, MeCustomerFragment.class);
        idleUntil(() -> text(customer, R.id.wx_account).length() > 0);
        String wechatId = text(customer, R.id.wx_account);
        click(customer, R.id.go_we_chat);
        assertEquals(wechatId, ClipboardUtils.getClipboardText().toString());
        // Going to WeChat copies the id first and starts an activity in the com.tencent.mm
        // package.
        assertEquals("com.tencent.mm", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        click(customer, R.id.back);
        on(main, HomeFragment.class);

        // 关于我们: the version and the user agreement.
        tapTool(me, 7);
        MeAboutFragment about = on(main, MeAboutFragment.class);
        // The about screen shows 1.0 as its version.
        assertEquals("1.0", subText(about, R.id.version));
        click(about, R.id.agreement);
        AgentWebActivity agreement = next(main);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.title)).getText().toString());
        click(about, R.id.back);
        on(main, HomeFragment.class);

        // 运营商特权 (from the growth page) shares its poster to the chosen platform.
        click(me, R.id.user_growth_num_layout);
        MeGrowthFragment growth = on(main, MeGrowthFragment.class);
        click(growth, R.id.power);
        MePowerFragment power = on(main, MePowerFragment.class);
        click(power, R.id.share);
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share board lists five platforms; choosing the first one ends with the 分享成功 toast.
        assertEquals(5, board.getListView().getAdapter().getCount());
        shadowOf(board).clickOnItem(0);
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
