package com.elraren.longanshop.activities;

import android.content.Intent;
import android.os.Bundle;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.fragments.login.RegisterFragment;
import com.elraren.longanshop.fragments.login.RegisterMainFragment;
import com.elraren.longanshop.util.StringUtil;
import com.umeng.socialize.UMShareAPI;

/**
 * The login and register flow. Without an invitation code it opens RegisterMainFragment. With a
 * scanned code (extra "qr_code") it opens the register form with the code filled in, as flag 2,
 * so closing the form leaves the activity.
 */
public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (findFragment(RegisterMainFragment.class) != null || findFragment(RegisterFragment.class) != null) {
            return;
        }
        String qrCode = getIntent().getStringExtra("qr_code");
        if (StringUtil.isBlank(qrCode)) {
            loadRootFragment(R.id.fragment_container, new RegisterMainFragment());
        } else {
            RegisterFragment fragment = new RegisterFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 2);
            bundle.putString("qr_code", qrCode);
            fragment.setArguments(bundle);
            loadRootFragment(R.id.fragment_container, fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WeChat sign-in reports back here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
