package com.elraren.longanshop.activities;

import android.os.Bundle;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.fragments.homepager.ColumnBulkFragment;
import com.elraren.longanshop.fragments.homepager.ColumnListFragment;

/**
 * A home column. Extra "type" 3 is the group-buy column (ColumnBulkFragment), 1 a goods column
 * (ColumnListFragment); both read the extras "url" and "title" as their arguments.
 */
public class ColumnActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (findFragment(ColumnListFragment.class) == null && findFragment(ColumnBulkFragment.class) == null) {
            BaseFragment fragment;
            if (getIntent().getIntExtra("type", 1) == 3) {
                fragment = new ColumnBulkFragment();
            } else {
                fragment = new ColumnListFragment();
            }
            fragment.setArguments(getIntent().getExtras());
            loadRootFragment(R.id.fragment_container, fragment);
        }
    }
}
