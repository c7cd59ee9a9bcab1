package com.elraren.longanshop.activities;

import android.content.Intent;
import android.os.Bundle;

import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.util.SpHelper;

/**
 * Launcher. The first launch shows the guide; once the guide has written show_guide as false,
 * later launches go straight to the main screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SpHelper.getBoolean("show_guide", true)) {
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
