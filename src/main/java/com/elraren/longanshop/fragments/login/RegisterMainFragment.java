/*
 * Entry screen of the login flow: it moves on to the register or login screens, or signs the user
 * in through WeChat. A WeChat tap asks the share SDK for the platform profile, stores that profile
 * as JSON, then sends its openid to the sync-login endpoint. A successful login saves the token,
 * adds it as a Bearer Authorization header for later requests, posts an EventMessage with code 2
 * and finishes the host activity. A failed login offers to register instead, opening the register
 * screen with flag 1, while the plain register button uses flag 0.
 */
package com.elraren.longanshop.fragments.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.OnClick;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.LoginBean;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.util.SpHelper;
import com.google.gson.Gson;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.ProgressDialogCallback;
import com.draradex.shttp.subscriber.ProgressDialogLoader;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.model.HttpHeaders;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class RegisterMainFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragmnet_register_main;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Every bound button ends here. The back case goes through onBackPressedSupport, so this tap
     * and the system back key leave the screen the same way.
     */
    @Override
    @OnClick({R.id.back, R.id.register, R.id.login, R.id.we_chat})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressedSupport();
                break;
            case R.id.register: //注册
                openRegister(0);
                break;
            case R.id.login: //登录
                start(new LoginFragment());
                break;
            case R.id.we_chat: //微信登录
                // The profile lookup is asynchronous. The listener shows loading on start, and
                // each of the three end callbacks (complete, error, cancel) hides it again.
                UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        // The whole profile map is stored through SpHelper under "wx_user_info"
                        // before the login request is sent, not only the openid.
                        SpHelper.setString("wx_user_info", new Gson().toJson(data));
                        String openid = data.get("openid");
                        hideLoading();
                        requestWechatLogin(openid);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        showToast("微信登录失败");
                        hideLoading();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        showToast("授权取消");
                        hideLoading();
                    }
                });
                break;
        }
    }

    /**
     * Exchanges the WeChat openid, sent as wx_third_party_uid, for an app token and handles the
     * two possible outcomes.
     */
    private void requestWechatLogin(String openid) {
        AppContextHolder.post("User/userSyncLogin")
                .params("wx_third_party_uid", openid)
                .execute(new ProgressDialogCallback<LoginBean>(new ProgressDialogLoader(activity), true, true) {
                    @Override
                    public void onSuccess(LoginBean data) throws Throwable {
                        showToast("登录成功");
                        SpHelper.saveToken(data.getToken());
                        // Registering the header on the shared client makes later requests carry
                        // the token without each caller adding it, e.g. token abc becomes
                        // "Authorization: Bearer abc".
                        AppContextHolder.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "Bearer " + data.getToken()));
                        EventBus.getInstance().post(new EventMessage(2, ""));
                        activity.finish();
                    }

                    // Any error from this request leads to the bind prompt, after the default
                    // handling in super has run.
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        showBindDialog();
                    }
                });
    }

    /**
     * Asks whether to register. The positive button dismisses the dialog and opens registration
     * with flag 1; the negative one only dismisses it.
     */
    private void showBindDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("您还没有注册或绑定微信哦！")
                .setPositiveButton("去注册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openRegister(1);
                    }
                })
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create()
                .show();

    }

    /**
     * Passes the flag to RegisterFragment through its arguments bundle under the key "flag". The
     * register button passes 0 and the WeChat bind prompt passes 1.
     */
    private void openRegister(int flag) {
        RegisterFragment registerFragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        registerFragment.setArguments(bundle);
        start(registerFragment);
    }

    /**
     * Posts an EventMessage with code -1 and finishes the host activity before the default back
     * handling runs, so leaving this screen closes the whole login activity.
     */
    @Override
    public boolean onBackPressedSupport() {
        EventBus.getInstance().post(new EventMessage(-1, ""));
        activity.finish();
        return super.onBackPressedSupport();
    }
}
