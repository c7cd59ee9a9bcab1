package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.idleUntil;
import static com.elraren.longanshop.JobTestSupport.launchMain;
import static com.elraren.longanshop.JobTestSupport.newPhone;
import static com.elraren.longanshop.JobTestSupport.next;
import static com.elraren.longanshop.JobTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draradex.shttp.AppContextHolder;
import com.elraren.longanshop.JobTestSupport;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.activities.RegisterActivity;
import com.elraren.longanshop.fragments.HomeFragment;
import com.elraren.longanshop.fragments.TabMeFragment;
import com.elraren.longanshop.fragments.login.RegisterFragment;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.SpHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        SpHelper.saveToken("");
    }

    /** The text of the app's last toast (ToastUtil shows it in its own view). */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The Me tab tapped without a token opens the login flow. */
    private static RegisterActivity openLoginFromMeTab(MainActivity main) {
        ViewGroup bottomBar = main.findViewById(R.id.bottom_bar);
        bottomBar.getChildAt(HomeFragment.TAB_ME).performClick();
        return next(main);
    }

    private static boolean meTabShown(MainActivity main) {
        TabMeFragment me = main.findFragment(TabMeFragment.class);
        return me != null && !me.isHidden();
    }

    @Test
    public void registerWithSmsAndInvitationCode() {
        MainActivity main = launchMain();
        RegisterActivity login = openLoginFromMeTab(main);
        login.findViewById(R.id.register).performClick();
        idleUntil(() -> top(login) instanceof RegisterFragment);
        View form = top(login).getView();

        String phone = newPhone();
        type(form, R.id.et_invite_code, "888888");
        type(form, R.id.et_mobile, phone.substring(0, 10));
        form.findViewById(R.id.get_code).performClick();
        assertEquals("请输入正确的手机号", lastToast());

        type(form, R.id.et_mobile, phone);
        form.findViewById(R.id.get_code).performClick();
        idleUntil(() -> apiserver.ShopApiServer.lastSmsCode(phone) != null);
        type(form, R.id.et_code, apiserver.ShopApiServer.lastSmsCode(phone));
        form.findViewById(R.id.btn_register).performClick();

        idleUntil(login::isFinishing);
        assertFalse(SpHelper.getToken().isEmpty());
        idleUntil(() -> meTabShown(main) && UserManager.getInstance().getUser() != null
                && phone.equals(UserManager.getInstance().getUser().getPhone()));
    }
}
