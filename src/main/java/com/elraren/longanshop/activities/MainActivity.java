package com.elraren.longanshop.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.NavigationEvent;
import com.elraren.longanshop.fragments.HomeFragment;
import com.elraren.longanshop.fragments.TabHomePagerFragment;
import com.umeng.socialize.UMShareAPI;

/**
 * The main screen: HomeFragment with its five tabs is the root, and the screens the tabs open are
 * started over it in the same container. A push notification that PushReceiver brings here is posted
 * for the home tab, which listens once its view exists.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // After a restore the fragment manager already holds HomeFragment.
        if (findFragment(HomeFragment.class) == null) {
            loadRootFragment(R.id.fragment_container, new HomeFragment());
        }
        // A restore does not post the notification again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                    if (f instanceof TabHomePagerFragment) {
                        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
                        postPush(getIntent());
                    }
                }
            }, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        postPush(intent);
    }

    private void postPush(Intent intent) {
        if (intent.hasExtra("order")) {
            EventBus.getInstance().post(new NavigationEvent(intent.getStringExtra("order"), intent.getStringExtra("goodsId"),
                    intent.getStringExtra("message"), intent.getStringExtra("fans")));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WeChat sign-in and the shares started from the tabs report back here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
