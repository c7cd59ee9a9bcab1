/*
 * Drives the account flows of the app from MainActivity under Robolectric: each test launches the
 * main screen, reaches the login activity through the Me tab or a scan result, fills forms by view
 * id, taps, and polls with idleUntil until the app reaches the expected state. One server started
 * for the whole class answers the app's HTTP calls. Tests read SMS codes back with
 * ShopApiServer.lastSmsCode so they can type the code the app asked for. Each test starts with an
 * empty saved token. Being logged in is checked three ways: the saved token, the Authorization
 * common header built from it, and the Me tab showing a user with the expected phone.
 */
package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.idleUntil;
import static com.elraren.longanshop.JobTestSupport.launchMain;
import static com.elraren.longanshop.JobTestSupport.newPhone;
import static com.elraren.longanshop.JobTestSupport.next;
import static com.elraren.longanshop.JobTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.model.HttpHeaders;
import com.elraren.longanshop.JobTestSupport;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.activities.RegisterActivity;
import com.elraren.longanshop.database.FootprintDao;
import com.elraren.longanshop.entity.FootprintEntity;
import com.elraren.longanshop.fragments.HomeFragment;
import com.elraren.longanshop.fragments.login.CodeLoginFragment;
import com.elraren.longanshop.fragments.login.ForgetPasswordFragment;
import com.elraren.longanshop.fragments.login.LoginFragment;
import com.elraren.longanshop.fragments.login.RegisterFragment;
import com.elraren.longanshop.fragments.me.MeSettingsFragment;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.SpHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Issue 10: register, the three log-ins, resetting the password, logging out and closing the
 * login screen, each from the app's start against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void startServer() {
        JobTestSupport.startServer();
    }

    @Before
    public void loggedOut() {
        // Emptying the token before each test makes a tap on the Me tab lead into the login flow
        // rather than to a user left over from an earlier test.
        SpHelper.saveToken("");
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap; ButterKnife takes the next tap only once the main looper has run again. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText runs any TextWatcher on the field, so listeners that read or validate the input see
     * the value without focus or key events.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The Me tab tapped without a token opens the login flow. */
    private static RegisterActivity openLoginFromMeTab(MainActivity main) {
        ViewGroup bottomBar = main.findViewById(R.id.bottom_bar);
        // The cast to RegisterActivity on the return relies on this tap starting that activity
        // from main, which happens because loggedOut emptied the token.
        bottomBar.getChildAt(HomeFragment.TAB_ME).performClick();
        return next(main);
    }

    /** The main screen shows the tab's page and marks its button. */
    private static boolean tabShown(MainActivity main, int tab) {
        HomeFragment home = main.findFragment(HomeFragment.class);
        ViewGroup bottomBar = main.findViewById(R.id.bottom_bar);
        // Relies on HomeFragment's child fragments being held in tab order, so index tab is that
        // tab's page; both the page's visibility and the button's selected state must agree.
        return !home.getChildFragmentManager().getFragments().get(tab).isHidden()
                && bottomBar.getChildAt(tab).isSelected();
    }

    /** The Authorization header every later request carries, or null. */
    private static String authorization() {
        // Reads the common headers every request carries; with no Authorization entry the lookup
        // yields null, which logOutAndConfirm asserts.
        return AppContextHolder.getInstance().getCommonHeaders().toHeaders(null).get("Authorization");
    }

    /** Logged in: the token saved, sent as the header, and the Me tab shown with that user. */
    private static void assertLoggedInOnMeTab(MainActivity main, String phone) {
        assertFalse(SpHelper.getToken().isEmpty());
        // The header must be exactly the word Bearer, a space and the saved token; a token abc
        // gives "Bearer abc".
        assertEquals("Bearer " + SpHelper.getToken(), authorization());
        // The tab switch and the user object are polled rather than asserted at once, so the check
        // passes as soon as the Me tab is shown with a user whose phone matches.
        idleUntil(() -> tabShown(main, HomeFragment.TAB_ME) && UserManager.getInstance().getUser() != null
                && phone.equals(UserManager.getInstance().getUser().getPhone()));
    }

    /** A phone registered with the API stand-in and not logged in here. */
    private static String registeredPhone() {
        String phone = newPhone();
        // Sets up an account over HTTP without the UI: the invitation-code check comes first, then
        // the register call with the latest SMS code the server recorded for that phone.
        JobTestSupport.post("User/checkPhoneCode", "phone", phone, "i_code", "888888");
        JobTestSupport.post("User/register", "phone", phone, "i_code", "888888",
                "code", apiserver.ShopApiServer.lastSmsCode(phone));
        return phone;
    }

    /** Waits for an SMS code newer than {@code before} and returns it. */
    private static String newSmsCode(String phone, String before) {
        // before is null for a phone that has had no code yet. Requiring a value that differs from
        // it skips the code sent at registration and waits for the one this tap requested.
        idleUntil(() -> apiserver.ShopApiServer.lastSmsCode(phone) != null
                && !apiserver.ShopApiServer.lastSmsCode(phone).equals(before));
        return apiserver.ShopApiServer.lastSmsCode(phone);
    }

    @Test
    public void registerWithSmsAndInvitationCode() {
        MainActivity main = launchMain();
        RegisterActivity login = openLoginFromMeTab(main);
        tap(login.findViewById(R.id.register));
        idleUntil(() -> top(login) instanceof RegisterFragment);
        View form = top(login).getView();

        String phone = newPhone();
        type(form, R.id.et_invite_code, "888888");
        // A number cut to ten characters is rejected locally, so the toast is there straight after
        // the tap and no code is requested.
        type(form, R.id.et_mobile, phone.substring(0, 10));
        tap(form.findViewById(R.id.get_code));
        assertEquals("请输入正确的手机号", lastToast());

        type(form, R.id.et_mobile, phone);
        tap(form.findViewById(R.id.get_code));
        type(form, R.id.et_code, newSmsCode(phone, null));
        tap(form.findViewById(R.id.btn_register));

        // The login activity finishing is the sign that registration succeeded; only then is the
        // logged-in state checked.
        idleUntil(login::isFinishing);
        assertLoggedInOnMeTab(main, phone);
    }

    @Test
    public void logInWithPassword() {
        MainActivity main = launchMain();
        RegisterActivity login = openLoginFromMeTab(main);
        tap(login.findViewById(R.id.login));
        idleUntil(() -> top(login) instanceof LoginFragment);
        View form = top(login).getView();

        type(form, R.id.et_mobile, "13800000000");
        // A five-character password is refused by the form itself. The wrong six-character one
        // reaches the server, so its toast is polled for and the screen must stay open. The third
        // attempt uses the password the server accepts for this fixed number.
        type(form, R.id.et_password, "12345");
        tap(form.findViewById(R.id.btn_login));
        assertEquals("请输入正确的密码", lastToast());

        type(form, R.id.et_password, "654321");
        tap(form.findViewById(R.id.btn_login));
        idleUntil(() -> "手机号或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());

        type(form, R.id.et_password, "123456");
        tap(form.findViewById(R.id.btn_login));
        idleUntil(login::isFinishing);
        assertLoggedInOnMeTab(main, "13800000000");
    }

    @Test
    public void logInWithSmsCode() {
        String phone = registeredPhone();
        MainActivity main = launchMain();
        RegisterActivity login = openLoginFromMeTab(main);
        tap(login.findViewById(R.id.login));
        idleUntil(() -> top(login) instanceof LoginFragment);
        tap(top(login).getView().findViewById(R.id.code_login));
        idleUntil(() -> top(login) instanceof CodeLoginFragment);
        View form = top(login).getView();
        TextView getCode = form.findViewById(R.id.get_code);

        type(form, R.id.et_mobile, phone);
        // Captured before the tap so newSmsCode waits for a code newer than the one sent at
        // registration.
        String registrationCode = apiserver.ShopApiServer.lastSmsCode(phone);
        tap(getCode);
        String code = newSmsCode(phone, registrationCode);
        // The button shows a countdown and is disabled. Advancing the main looper by 60 seconds
        // runs the countdown to its end, when the label returns and the button is enabled again.
        // The code typed afterwards was collected before the wait.
        idleUntil(() -> getCode.getText().toString().endsWith("秒后重试"));
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        type(form, R.id.et_code, code);
        tap(form.findViewById(R.id.btn_login));
        idleUntil(login::isFinishing);
        assertLoggedInOnMeTab(main, phone);
    }

    @Test
    public void logInWithWechatAfterRegisteringIt() {
        MainActivity main = launchMain();
        RegisterActivity login = openLoginFromMeTab(main);
        // Before registering, this tap shows a dialog; confirming it leads to the register form,
        // and registering there links the identity to the new phone.
        tap(login.findViewById(R.id.we_chat));
        // The stand-in's WeChat identity is bound to no account yet: registering binds it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> top(login) instanceof RegisterFragment);
        View form = top(login).getView();
        String phone = newPhone();
        type(form, R.id.et_invite_code, "888888");
        type(form, R.id.et_mobile, phone);
        tap(form.findViewById(R.id.get_code));
        type(form, R.id.et_code, newSmsCode(phone, null));
        tap(form.findViewById(R.id.btn_register));
        idleUntil(login::isFinishing);
        assertLoggedInOnMeTab(main, phone);
        // The link is confirmed by the user's flag turning true, which may come after the tab is
        // shown, so it is polled.
        idleUntil(() -> UserManager.getInstance().getUser().isIs_wechat());

        // Later, logged out, the same WeChat identity logs in straight away.
        SpHelper.saveToken("");
        // Both the token and the cached user are cleared, and a fresh MainActivity is launched, so
        // nothing of the first session carries over.
        UserManager.getInstance().clearUserInfo();
        MainActivity again = launchMain();
        RegisterActivity login2 = openLoginFromMeTab(again);
        tap(login2.findViewById(R.id.we_chat));
        // This time no dialog or form appears: the login screen finishes on its own once the
        // linked identity is recognized.
        idleUntil(login2::isFinishing);
        assertLoggedInOnMeTab(again, phone);
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        String phone = registeredPhone();
        MainActivity main = launchMain();
        RegisterActivity login = openLoginFromMeTab(main);
        tap(login.findViewById(R.id.login));
        idleUntil(() -> top(login) instanceof LoginFragment);
        tap(top(login).getView().findViewById(R.id.forget_password));
        idleUntil(() -> top(login) instanceof ForgetPasswordFragment);
        View form = top(login).getView();

        type(form, R.id.et_mobile, phone);
        // As in logInWithSmsCode, the registration code is recorded so the wait below picks up the
        // reset code instead.
        String registrationCode = apiserver.ShopApiServer.lastSmsCode(phone);
        tap(form.findViewById(R.id.get_code));
        type(form, R.id.et_code, newSmsCode(phone, registrationCode));
        type(form, R.id.et_password, "new_pw1");
        tap(form.findViewById(R.id.save_pwd));
        // A successful save returns to the password login form with a success toast, and that form
        // is then used with the new password.
        idleUntil(() -> top(login) instanceof LoginFragment);
        assertEquals("修改密码成功", lastToast());

        View loginForm = top(login).getView();
        type(loginForm, R.id.et_mobile, phone);
        type(loginForm, R.id.et_password, "new_pw1");
        tap(loginForm.findViewById(R.id.btn_login));
        idleUntil(login::isFinishing);
        assertLoggedInOnMeTab(main, phone);
    }

    /** Leaving a form while its SMS code is on the way: the code is reported sent, no error follows. */
    @Test
    public void leavingAFormBeforeItsCodeIsSentReportsItSent() {
        String registered = registeredPhone();
        MainActivity main = launchMain();
        RegisterActivity login = openLoginFromMeTab(main);
        String sent = main.getString(R.string.get_code_summery);
        // Each path is the sequence of buttons from the login start screen to a form that sends a
        // code. A path of length one is the register form, which gets a fresh phone and the
        // invitation code. The other two forms use the phone registered above.
        int[][] paths = {{R.id.register}, {R.id.login, R.id.code_login}, {R.id.login, R.id.forget_password}};
        for (int[] path : paths) {
            for (int button : path) {
                Object from = top(login);
                tap(top(login).getView().findViewById(button));
                // Waits until a different fragment is on top and its view exists, since the tap
                // only starts the fragment transaction.
                idleUntil(() -> top(login) != from && top(login).getView() != null);
            }
            View form = top(login).getView();
            String phone = path.length == 1 ? newPhone() : registered;
            if (path.length == 1) type(form, R.id.et_invite_code, "888888");
            type(form, R.id.et_mobile, phone);
            String before = apiserver.ShopApiServer.lastSmsCode(phone);
            // Clearing earlier toasts makes the final wait match only a toast raised by this
            // round.
            ShadowToast.reset();
            JobTestSupport.slow();
            Fragment screen = top(login);
            // Clicked without idling the looper, and between slow() and online(), so the back
            // presses below run while the code request is still outstanding.
            form.findViewById(R.id.get_code).performClick();
            // One back press per button taken returns to the start screen: one for register, two
            // for the other forms.
            for (int button : path) login.onBackPressed();
            // The form's fragment must be destroyed before the request is let through, so its
            // answer arrives after the screen is gone.
            idleUntil(() -> screen.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED);
            JobTestSupport.online();
            newSmsCode(phone, before);
            idleUntil(() -> sent.equals(lastToast()));
        }
    }

    /** A new user logged in, on the Me tab's settings screen. */
    private static MainActivity openSettingsLoggedIn() {
        // logInNewUser logs in a fresh account before launch, so the Me tab opens its page instead
        // of the login flow.
        JobTestSupport.logInNewUser();
        MainActivity main = launchMain();
        tap(((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(HomeFragment.TAB_ME));
        HomeFragment home = main.findFragment(HomeFragment.class);
        tap(home.getChildFragmentManager().getFragments().get(HomeFragment.TAB_ME).getView().findViewById(R.id.settings));
        idleUntil(() -> top(main) instanceof MeSettingsFragment);
        return main;
    }

    /** Taps 退出登录 and confirms; the app is back on the home tab, logged out. */
    private static void logOutAndConfirm(MainActivity main) {
        tap(top(main).getView().findViewById(R.id.exit_login));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> top(main) instanceof HomeFragment && tabShown(main, HomeFragment.TAB_HOME));
        // The token is saved as an empty string rather than removed.
        assertEquals("", SpHelper.getToken());
        // Later requests go out without the old user's token.
        assertNull(authorization());
    }

    @Test
    public void logOutFromSettings() {
        MainActivity main = openSettingsLoggedIn();
        FootprintEntity footprint = new FootprintEntity();
        footprint.setNum_iid("1");
        // A footprint is stored before logout so the test can show that logging out empties the
        // footprint table.
        new FootprintDao(main).insert(footprint);

        logOutAndConfirm(main);
        assertTrue(new FootprintDao(main).findAll().isEmpty());
    }

    @Test
    public void logOutWithATokenTheServerNoLongerKnows() {
        MainActivity main = openSettingsLoggedIn();
        // Replaces the Authorization header with a token the server does not know; logging out
        // must still clear the token and the header.
        AppContextHolder.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "Bearer expired"));
        logOutAndConfirm(main);
    }

    @Test
    public void coldStartKeepsTheUserLoggedIn() {
        String phone = JobTestSupport.logInNewUser();
        // The process starts again: the HTTP layer is set up anew from the saved token.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity main = launchMain();
        tap(((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(HomeFragment.TAB_ME));
        assertLoggedInOnMeTab(main, phone);
    }

    @Test
    public void closingLoginReturnsToTheHomeTab() {
        MainActivity main = launchMain();
        RegisterActivity login = openLoginFromMeTab(main);
        tap(login.findViewById(R.id.back));
        // The back button finishes the activity within the tap, so this is asserted at once, while
        // the return to the home tab is polled.
        assertTrue(login.isFinishing());
        idleUntil(() -> tabShown(main, HomeFragment.TAB_HOME));
        assertFalse(tabShown(main, HomeFragment.TAB_ME));
    }

    @Test
    public void scannedInvitationCodeFillsTheRegisterForm() {
        MainActivity main = launchMain();
        HomeFragment home = main.findFragment(HomeFragment.class);
        // The scan result carries a link whose code query parameter is 888888. It is handed to the
        // home tab's page with request code 101 and result code 1.
        Intent scan = new Intent().putExtra("result_data",
                "https://sj.qq.com/myapp/detail.htm?apkName=com.elraren.longanshop&code=888888");
        home.getChildFragmentManager().getFragments().get(HomeFragment.TAB_HOME).onActivityResult(101, 1, scan);
        RegisterActivity register = next(main);
        idleUntil(() -> top(register) instanceof RegisterFragment);
        // The value taken from the link is filled into the invitation field of the register form
        // that opens.
        assertEquals("888888", ((EditText) top(register).getView().findViewById(R.id.et_invite_code)).getText().toString());
    }
}
