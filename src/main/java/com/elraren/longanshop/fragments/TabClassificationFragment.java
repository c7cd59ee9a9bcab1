/*
 * Shows the goods categories in a vertical list and the checked category's sub-categories in a
 * three-column grid. Tapping a category moves the check, and tapping a sub-category opens its
 * goods list. The category list is fetched on a showing where the list is empty and no fetch is
 * running. checkedPosition links the two adapters.
 */
package com.elraren.longanshop.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.GoodsEntryAdapter;
import com.elraren.longanshop.adapter.GoodsEntryChildAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.GoodsCategoryBean;
import com.elraren.longanshop.bean.GoodsCategoryChildBean;
import com.elraren.longanshop.util.ActivityNavigator;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import java.util.List;

/**
 * 分类: the categories on the left; the checked one shows its sub-categories on the right, and a
 * sub-category opens its goods list. Loaded the first time the tab is shown, and again on a later
 * showing if that load failed.
 */
public class TabClassificationFragment extends BaseFragment {

    private GoodsEntryAdapter entryAdapter;
    private GoodsEntryChildAdapter childAdapter;
    /**
     * Index, in entryAdapter's data, of the entry drawn as checked. checkEntry reads it to clear
     * the old check, so it must stay a valid index of the current list.
     */
    private int checkedPosition = 0;
    /**
     * True while a fetch runs, so showing the tab again meanwhile starts no second request.
     */
    private boolean loading = false;

    public static TabClassificationFragment newInstance() {
        return new TabClassificationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_classification;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        RecyclerView entryList = rootView.findViewById(R.id.entry_list);
        entryList.setLayoutManager(new LinearLayoutManager(activity));
        entryAdapter = new GoodsEntryAdapter();
        entryList.setAdapter(entryAdapter);

        RecyclerView childList = rootView.findViewById(R.id.entry_child_list);
        childList.setLayoutManager(new GridLayoutManager(activity, 3));
        childAdapter = new GoodsEntryChildAdapter();
        childList.setAdapter(childAdapter);
    }

    @Override
    protected void initListeners() {
        entryAdapter.setOnItemClickListener((adapter, view, position) -> checkEntry(position));
        childAdapter.setOnItemClickListener((adapter, view, position) -> {
            GoodsCategoryChildBean child = childAdapter.getData().get(position);
            // The sub-category's int id goes to the goods list as a string, with its name as the
            // title.
            ActivityNavigator.getInstance().startGoodsListActivity(activity, String.valueOf(child.getId()), child.getName());
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // An empty list means that no fetch has succeeded yet or that one returned no categories;
        // either way the next showing fetches again.
        if (entryAdapter.getData().isEmpty() && !loading) {
            loadCategories();
        }
    }

    private void loadCategories() {
        loading = true;
        AppContextHolder.get("category/list")
                .execute(new SimpleCallback<List<GoodsCategoryBean>>() {
                    @Override
                    public void onSuccess(List<GoodsCategoryBean> categories) {
                        loading = false;
                        entryAdapter.replaceData(categories);
                        if (!categories.isEmpty()) {
                            // Reset before checkEntry, which first clears the entry at
                            // checkedPosition. A stale index from an earlier list could point past
                            // the new one, e.g. 5 when only 3 categories came back.
                            checkedPosition = 0;
                            checkEntry(0);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Clearing the flag lets the next showing retry, since the list is still
                        // empty.
                        loading = false;
                        showToast(e.getDisplayMessage());
                    }
                });
    }

    /**
     * Moves the checked look to the entry at position and shows its sub-categories.
     */
    private void checkEntry(int position) {
        List<GoodsCategoryBean> entries = entryAdapter.getData();
        // The old check is cleared first, so tapping the checked entry clears and then resets it,
        // and it stays checked. For example, moving from 0 to 2 redraws entry 0 unchecked and
        // entry 2 checked, and the grid gets entry 2's children.
        entries.get(checkedPosition).setChecked(false);
        entryAdapter.notifyItemChanged(checkedPosition);
        checkedPosition = position;
        entries.get(position).setChecked(true);
        entryAdapter.notifyItemChanged(position);
        childAdapter.replaceData(entries.get(position).getChild_category());
    }
}
