package com.elraren.longanshop.activities;

import android.os.Bundle;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.fragments.homepager.SearchFragment;
import com.elraren.longanshop.fragments.homepager.SearchListFragment;

/**
 * Extra "flag" 1 opens the search page; 2 opens the results for the extra "content" at once (the
 * clipboard search), with the extras as SearchListFragment's arguments.
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (getIntent().getIntExtra("flag", 1) == 1) {
            if (findFragment(SearchFragment.class) == null) {
                loadRootFragment(R.id.fragment_container, new SearchFragment());
            }
        } else if (findFragment(SearchListFragment.class) == null) {
            SearchListFragment fragment = new SearchListFragment();
            fragment.setArguments(getIntent().getExtras());
            loadRootFragment(R.id.fragment_container, fragment);
        }
    }
}
