/*
 * Edits the user's nickname. The field is pre-filled from the cached user with the keyboard shown,
 * and save posts changeNickName unless the trimmed name is blank or unchanged. On success it
 * updates the cached user, posts an EventMessage of type 3 on the EventBus, returns RESULT_OK to
 * the caller and closes. On failure it stays open and shows an error toast.
 */
package com.elraren.longanshop.fragments.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.data.entity.NicknameResult;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.StringUtil;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.ProgressDialogCallback;
import com.draradex.shttp.subscriber.ProgressDialogLoader;
import com.draradex.shttp.exception.ApiException;

import java.util.List;

/**
 * Function: 个人信息
 */
public class EditorUserInfoFragment extends BaseFragment {

    @BindView(R.id.editor_user_name)
    EditText mEditorUserName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_user_info;
    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        // With no cached user the field starts empty. The cursor is placed after the pre-filled
        // text, so typing appends to it.
        if (UserManager.getInstance().getUser() != null) {
            mEditorUserName.setText(UserManager.getInstance().getUser().getName());
            mEditorUserName.setSelection(mEditorUserName.getText().length());
        }
    }

    @Override
    protected void initListeners() {
        // Opens the keyboard on the name field during listener setup.
        showSoftInput(mEditorUserName);
    }

    @OnClick({R.id.back, R.id.save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.save:
                // The name is trimmed before both checks, so the comparison with the stored name
                // ignores surrounding spaces.
                String name = mEditorUserName.getText().toString().trim();
                if (StringUtil.isBlank(name)) {
                    showToast("你还没有输入");
                    return;
                }
                // An unchanged name skips the request but still reports success and closes the
                // screen. With no cached user the name is always sent.
                if (UserManager.getInstance().getUser() != null && name.equals(UserManager.getInstance().getUser().getName())) {
                    showToast("修改成功");
                    pop();
                    return;
                }
                AppContextHolder.post("changeNickName")
                        .params("nickname", name)
                        .execute(new ProgressDialogCallback<List<NicknameResult>>(new ProgressDialogLoader(activity), true, true) {
                            @Override
                            public void onSuccess(List<NicknameResult> response) throws Throwable {
                                showToast("修改成功");
                                // The cached user is updated only if one exists, but the event and
                                // the result are sent either way.
                                if (UserManager.getInstance().getUser() != null) {
                                    UserManager.getInstance().getUser().setName(name);
                                }
                                // 3: user name changed
                                EventBus.getInstance().post(new EventMessage(3, ""));
                                // An empty Bundle with RESULT_OK tells the caller that the name
                                // changed; the new name itself is not passed back.
                                setFragmentResult(RESULT_OK, new Bundle());
                                pop();

                            }

                            @Override
                            public void onError(ApiException e) {
                                // super.onError runs first, then a fixed failure toast; the
                                // server's message is not shown.
                                super.onError(e);
                                showToast("修改失败，请稍后再试");
                            }
                        });
                break;
        }
    }


}
