package com.elraren.longanshop.activities;

import android.content.Intent;
import android.os.Bundle;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.fragments.goods.GoodsDetailFragment;
import com.umeng.socialize.UMShareAPI;

/**
 * Hosts GoodsDetailFragment. The extras "goods_id" and "goods_data" (either may be null) are its
 * arguments.
 */
public class GoodsDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (findFragment(GoodsDetailFragment.class) == null) {
            GoodsDetailFragment fragment = new GoodsDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            loadRootFragment(R.id.fragment_container, fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share page started from the detail reports back here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
