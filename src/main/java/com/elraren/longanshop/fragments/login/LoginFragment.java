/*
 * Password login screen. Two TextWatchers keep the clear icons in step with the phone and password
 * fields, and the password watcher strips any character outside letters, digits and underscore. A
 * click listener toggles password masking. onViewClicked routes the close, navigation, clear and
 * login buttons; login runs only once both fields pass its checks. login sends the credentials
 * through UserApi behind a progress dialog. On success it wipes local footprints, stores the
 * token, registers it as a Bearer Authorization header, posts an event with code 2 and finishes
 * the host activity.
 */
package com.elraren.longanshop.fragments.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.LoginBean;
import com.elraren.longanshop.database.FootprintDao;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.api.UserApi;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StringUtil;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.ShttpProxy;
import com.draradex.shttp.subscriber.ProgressDialogLoader;
import com.draradex.shttp.subscriber.ProgressLoadingSubscriber;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.model.HttpHeaders;

public class LoginFragment extends BaseFragment {


    /**
     * These view fields are filled in by LoginFragment_ViewBinding and set back to null when it
     * unbinds.
     */
    @BindView(R.id.et_mobile)
    EditText mEtMobile;
    @BindView(R.id.iv_clean_phone)
    ImageView mCleanPhone;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.clean_password)
    ImageView mCleanPassword;
    @BindView(R.id.iv_show_pwd)
    ImageView mShowPwd;

    //是否显示密码
    private boolean passwordVisible = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }

    @Override
    protected void initViews() {

        // The clear icon is shown only when text exists and the icon is currently GONE, and hidden
        // again as soon as the field empties.
        mEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An icon that is INVISIBLE rather than GONE is left alone here even when text is
                // present.
                if (!TextUtils.isEmpty(editable) && mCleanPhone.getVisibility() == View.GONE) {
                    mCleanPhone.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(editable)) {
                    mCleanPhone.setVisibility(View.GONE);
                }
            }
        });

        // 密码只能输入数字，字母和“_”
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon for the password simply mirrors whether the field has any text.
                if (TextUtils.isEmpty(editable)) {
                    mCleanPassword.setVisibility(View.GONE);
                } else {
                    mCleanPassword.setVisibility(View.VISIBLE);
                }

                // The "+" regex never matches an empty string. Without this return, the delete
                // below would get (0, 1) and throw.
                if (editable.toString().isEmpty()) {
                    return;
                }
                //输入了不允许的字符时删除这个字符
                String regex = "[a-zA-Z0-9_]+";
                // Only one offending character is removed per pass, but editing the Editable
                // inside afterTextChanged fires this watcher again. A pasted "a#b!" is therefore
                // cleaned over two rounds.
                if (!editable.toString().matches(regex)) {
                    String string = editable.toString();
                    // The first disallowed character sits right after the leading allowed ones.
                    int bad = string.length() - string.replaceFirst("[a-zA-Z0-9_]*", "").length();

                    // Example: for "ab#c", replaceFirst strips "ab" and leaves "#c" (length 2). So
                    // bad = 4 - 2 = 2, and delete(2, 3) drops the '#'.
                    editable.delete(bad, bad + 1);

                    // 设置新的光标所在位置
                    mEtPassword.setSelection(editable.length());
                }

            }
        });

        mShowPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordVisible starts as true, so the first tap masks the text and shows the
                // hidden icon. Each later tap flips the flag together with the transformation
                // method and icon.
                if (passwordVisible) {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());    //设置为隐藏密码
                    mShowPwd.setImageResource(R.drawable.ic_hide_pwd);
                    passwordVisible = false;
                } else {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowPwd.setImageResource(R.drawable.ic_show_pwd);
                    passwordVisible = true;
                }
                // After the transformation changes, the cursor is put back at the end of the text.
                // A blank password skips this step.
                String pwdString = mEtPassword.getText().toString();
                if (!StringUtil.isBlank(pwdString)) {
                    mEtPassword.setSelection(pwdString.length());
                }
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @OnClick({R.id.close, R.id.code_login, R.id.forget_password, R.id.iv_clean_phone, R.id.clean_password, R.id.btn_login})
    public void onViewClicked(View view) {
        // Clicks come in through the debouncing listeners set by the binding class and are
        // dispatched by view id.
        switch (view.getId()) {
            case R.id.iv_clean_phone:
                mEtMobile.setText("");
                break;
            case R.id.clean_password:
                mEtPassword.setText("");
                break;
            case R.id.close:
                pop();
                break;
            case R.id.code_login:
                start(new CodeLoginFragment());
                break;
            case R.id.forget_password:
                start(new ForgetPasswordFragment());
                break;
            case R.id.btn_login:
                // Both values are trimmed before they are checked and sent. A password with
                // surrounding spaces must still be at least 6 characters after trimming.
                String phone = mEtMobile.getText().toString().trim();
                String password = mEtPassword.getText().toString().trim();
                // Rejects input that is not a mobile number after trimming.
                if (!StringUtil.isMobile(phone) || phone.length() < 11 || StringUtil.isBlank(phone)) {
                    showToast("请输入正确的手机号");
                } else if(password.length() < 6) {
                    showToast("请输入正确的密码");
                } else {
                    login(phone, password);
                }
                 break;
        }
    }

    /**
     * A ProgressDialogLoader with the text "登录中..." stays up while the request runs.
     */
    private void login(String phone, String password) {
        ShttpProxy.create(UserApi.class)
                .login(phone, password)
                .subscribeWith(new ProgressLoadingSubscriber<LoginBean>(new ProgressDialogLoader(activity, "登录中...")) {
                    @Override
                    protected void onSuccess(LoginBean bean) {
                        // 清除游览记录
                        new FootprintDao(activity).deleteAll();

                        showToast("登录成功");
                        SpHelper.saveToken(bean.getToken());
                        // Every later request made through AppContextHolder carries "Bearer
                        // <token>". The header is added before the event is posted, so a request
                        // made by a subscriber of that event already includes it.
                        AppContextHolder.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "Bearer " + bean.getToken()));
                        EventBus.getInstance().post(new EventMessage(2, ""));
                        activity.finish();
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // The subscriber's own error handling runs first, then the exception's
                        // display message is shown as a toast.
                        super.onError(exception);
                        showToast(exception.getDisplayMessage());
                    }
                });
    }
}
