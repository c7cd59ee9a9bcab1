/*
 * Income message fragment that only fills its layout with a fixed empty-state text; it reads no
 * arguments and sets no listeners.
 */
package com.elraren.longanshop.fragments.homepager;

import android.os.Bundle;
import android.widget.TextView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;

/**
 * 收益消息
 */

public class MessageChildFragment extends BaseFragment {

    @Override
    protected void initViews() {
        // Set once while the views are built, on the empty_text view of fragment_message_child.
        TextView tvEmpty = rootView.findViewById(R.id.empty_text);
        tvEmpty.setText("还没有收益消息呢！");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_child;
    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }

}
