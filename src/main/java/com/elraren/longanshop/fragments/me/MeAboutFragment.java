/*
 * Shows the about screen. Back closes it, the agreement row opens the user agreement page through
 * ActivityNavigator with a title and a URL, and the version row shows the installed package's
 * versionName.
 */
package com.elraren.longanshop.fragments.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.widget.SubTextView;

/**
 * Function: 关于我们
 */
public class MeAboutFragment extends BaseFragment {

    @BindView(R.id.version)
    SubTextView mVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_about;
    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        // These two rows are wired by hand instead of with @OnClick, so the view binding holds no
        // listeners for them.
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        rootView.findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().startAgentActivity(activity, "用户协议", "http://admin.example/home/user/protocol");
            }
        });


    }

    @Override
    protected void initListeners() {
        // Filled during listener setup; it shows an empty string if the package lookup fails.
        mVersion.setSubText(getVersionName());
    }

    /**
     * Looks up this app's own package with flags 0. A NameNotFoundException is only logged, so the
     * result stays empty.
     */
    private String getVersionName() {
        String versionName = "";
        PackageInfo pi;
        try {
            pi = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


}
