/*
 * Customer service screen. initListeners fetches the service account id, stores it in wechatId and
 * shows it in two text views, and each time the enter animation ends a bottom-sliding dialog
 * offers to open the chat app. The dialog and the go_we_chat button both call openWeChat, which
 * copies wechatId to the clipboard, launches the app's launcher activity, and shows a toast if
 * that activity is not installed.
 */
package com.elraren.longanshop.fragments.me;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.util.ClipboardUtils;
import com.elraren.longanshop.util.SpHelper;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.cache.model.CacheMode;
import com.draradex.shttp.cache.converter.DiskCacheConverter;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;

public class MeCustomerFragment extends BaseFragment {

    /**
     * Assigned only by the customerService success callback; openWeChat copies whatever it holds
     * at that moment.
     */
    private String wechatId;
    @BindView(R.id.summery)
    TextView mSummery;
    @BindView(R.id.wx_account)
    TextView mWxAccountTv;

    @Override
    protected void initViews() {

        applyStatusBarInset(R.id.action_bar);
    }

    @Override
    protected void initListeners() {
        // The answer is cached under the key customerService through a DiskCacheConverter with
        // cacheTime -1, and the request sets a retry count of 3.
        AppContextHolder.get("customerService")
                .timeout(3000)
                .cacheMode(CacheMode.CACHE_REMOTE_DISTINCT)
                .cacheKey("customerService")
                .retryCount(3)
                .cacheTime(-1L)
                .cacheConverter(new DiskCacheConverter())
                .execute(new SimpleCallback<String>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(String id) throws Throwable {
                        // The summary embeds the id, so an id of abc yields "...这是我微信号-abc，...";
                        // the account view shows the id alone.
                        wechatId = id;
                        mSummery.setText("小主我是您的专属客服，在使用桂圆易购的过程中，有任何问题都可来咨询我哦！" +
                                "这是我微信号-" + wechatId + "，小主千万别忘了添加我的微信号哦！");
                        mWxAccountTv.setText(wechatId);
                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast(e.getDisplayMessage());
                        // After the toast, a detail message containing tokenFailureText clears the
                        // stored token.
                        if (e.getDetailMessage().contains(tokenFailureText)) {
                            SpHelper.saveToken("");
                        }
                    }
                });
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_customer;
    }

    /**
     * 进入动画结束
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The dialog is shown again on every enter animation end, and an outside touch, the back
        // key or the hide view can close it.
        AnyLayer.with(activity).contentView(R.layout.customer_dialog_layout)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(new AnyLayer.IAnim() {

                    // Each animation runs for 350 and returns that same 350, so the layer waits
                    // that long before finishing the show or dismiss.
                    @Override
                    public long inAnim(View target) {
                        AnimHelper.startBottomInAnim(target, 350);
                        return 350;
                    }

                    @Override
                    public long outAnim(View target) {
                        AnimHelper.startBottomOutAnim(target, 350);
                        return 350;
                    }
                })
                .onClickToDismiss(R.id.hide)
                .onClick(R.id.go_wa_chat, new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View target) {
                        // The app is opened before the dismiss, so the dialog closes even when the
                        // app is missing.
                        openWeChat();
                        anyLayer.dismiss();
                    }
                })
                .show();
    }

    @OnClick({R.id.back, R.id.go_we_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.go_we_chat:
                openWeChat();
                break;
        }
    }

    private void openWeChat() {
        ClipboardUtils.copyText(wechatId);

        try {
            // Explicit intent for the LauncherUI component of package com.tencent.mm;
            // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }
}
