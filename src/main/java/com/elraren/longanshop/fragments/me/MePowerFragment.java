/*
 * Shows a static page from the fragment_me_power layout, with a back button that calls pop() to
 * leave it and a share button that opens a share panel for the me_power drawable image.
 */
package com.elraren.longanshop.fragments.me;

import android.os.Bundle;
import android.view.View;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.callback.ShareListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class MePowerFragment extends BaseFragment{


    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        rootView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same drawable is both the shared image and its own thumbnail. The panel
                // offers five targets, and share results go to a ShareListener built on the
                // activity.
                UMImage image = new UMImage(activity, R.drawable.me_power);
                image.setThumb(image);
                new ShareAction(activity).withMedia(image)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .setCallback(new ShareListener(activity)).open();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_power;
    }

}
