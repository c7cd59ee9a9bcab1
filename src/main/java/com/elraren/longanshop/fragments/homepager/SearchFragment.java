/*
 * Runs a keyword search screen: typing asks the server for suggestions, hot keywords from the
 * server and the local history appear as tappable tags, and a chosen keyword opens a
 * SearchListFragment. Each edit of the search box updates the keyword field and drives
 * requestSuggestions, whose answers fill the suggestion recycler. Submitting through the
 * keyboard's search key, the search button, a suggestion or a hot tag opens the result list and
 * records the keyword through HistoryDao, while a history tag only opens the list. History is read
 * on a background task each time the fragment becomes visible, and again after each new keyword is
 * saved. historyDao is created in initListeners, so the history calls need that step to have run.
 */
package com.elraren.longanshop.fragments.homepager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.HomePagerSearchAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.HotBean;
import com.elraren.longanshop.database.HistoryDao;
import com.elraren.longanshop.entity.HistoryEntity;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.FlowLayout;
import com.elraren.longanshop.widget.SearchEditText;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {


    @BindView(R.id.query)
    SearchEditText mSearchEditText;
    @BindView(R.id.history_layout)
    LinearLayout mHistoryLayout;
    @BindView(R.id.hot_search)
    FlowLayout mHotSearchFlow;
    @BindView(R.id.history_search)
    FlowLayout mHistorySearchFlow;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;


    /**
     * Built in initViews from the host activity and used to inflate every tag in both flow
     * layouts.
     */
    private LayoutInflater inflater;
    /**
     * Holds the search box text after its latest edit; the search key and the search button submit
     * it, and suggestion answers are compared against it.
     */
    private String keyword;
    HomePagerSearchAdapter searchAdapter;
    /**
     * replaceData copies this list into the adapter, so taps read the rows the adapter shows.
     */
    List<String> searchSuggestions = new ArrayList<>();
    /**
     * Hot keywords in server order; each tag's click listener reads this list by its position, so
     * the order must stay fixed once fillHotSearchFlow has run.
     */
    List<String> hotKeywords = new ArrayList<>();
    private HistoryDao historyDao;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initViews() {
        inflater = LayoutInflater.from(activity);
        searchAdapter = new HomePagerSearchAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(searchAdapter);
        // A tapped suggestion is saved to history before the result list opens.
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                saveHistory((String) adapter.getItem(position));
                startSearchList((String) adapter.getItem(position));
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString();
                // Blank text hides the suggestion list instead of requesting suggestions for it.
                if (!StringUtil.isBlank(keyword)) {
                    requestSuggestions(keyword);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; any other action returns false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!StringUtil.isBlank(keyword)) {
                        startSearchList(keyword);
                        saveHistory(keyword);
                    } else {
                        showToast("请输入关键字");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initListeners() {
        historyDao = new HistoryDao(activity);
        requestHotSearch();
    }

    private void requestHotSearch() {
        AppContextHolder.post("goods/hotSearch")
                .execute(new SimpleCallback<HotBean>() {
                    @Override
                    public void onSuccess(HotBean result) throws Throwable {
                        // Appends to the list, then fillHotSearchFlow rebuilds every tag from the
                        // whole list.
                        hotKeywords.addAll(result.getList());
                        fillHotSearchFlow();
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    private void requestSuggestions(String text) {
        // Replaced when a non-empty answer for the text now typed arrives; answers for older text
        // are dropped. An empty result keeps the list, the recycler's data and visibility as they
        // were.
        PostRequest request = AppContextHolder.post("goods/associateSearch")
                .params("keyword", text);
        request.execute(new SimpleCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) throws Throwable {
                // For example, typing "ab" then "abc" sends two requests; an "ab" answer that
                // arrives while the box reads "abc" fails the equals check and changes nothing.
                if (result.size() > 0 && text.equals(keyword)) {
                    searchSuggestions.clear();
                    searchSuggestions.addAll(result);
                    searchAdapter.replaceData(searchSuggestions);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ApiException e) {
                // Any failure hides the list and shows the server's display message, even when the
                // request was for older text.
                mRecyclerView.setVisibility(View.GONE);
                showToast(e.getDisplayMessage());
            }
        });
    }

    private void fillHotSearchFlow() {
        // The flow is cleared first so a rebuild never doubles the tags.
        mHotSearchFlow.removeAllViews();
        View view;
        for (int i = 0; i < hotKeywords.size(); i++) {
            view = inflater.inflate(R.layout.item_search_flow, mHotSearchFlow, false);
            TextView mTextView = view.findViewById(R.id.search_item);
            mTextView.setTextColor(resources.getColor(R.color.color_fd2e55));
            mTextView.setBackgroundResource(R.drawable.search_flow_item_mark_bg_shape);
            mTextView.setText(hotKeywords.get(i));
            mHotSearchFlow.addView(view);
            // The index is copied into a final local so each listener reads its own keyword from
            // hotKeywords when clicked.
            final int position = i;
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = hotKeywords.get(position);
                    saveHistory(keyword);
                    startSearchList(keyword);
                }
            });
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // History is reloaded on every return to this screen, such as coming back from the result
        // list.
        loadHistory();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadHistory() {
        // The DAO query runs off the main thread in doInBackground, and onPostExecute then builds
        // the tags on the main thread.
        new AsyncTask<Void, Void, List<HistoryEntity>>() {
            @Override
            protected List<HistoryEntity> doInBackground(Void... params) {
                return queryHistory(params);
            }

            @Override
            protected void onPostExecute(List<HistoryEntity> entityList) {
                showHistory(entityList);
            }

            protected List<HistoryEntity> queryHistory(Void... params) {
                return historyDao.findAll();
            }

            protected void showHistory(final List<HistoryEntity> historyEntityList) {
                mHistorySearchFlow.removeAllViews();
                // A null result leaves the flow empty and the history area's visibility unchanged,
                // while an empty list shows the history area with no tags.
                if (historyEntityList != null) {
                    View view;
                    for (int i = 0; i < historyEntityList.size(); i++) {
                        view = inflater.inflate(R.layout.item_search_flow, mHistorySearchFlow, false);
                        TextView mTextView = view.findViewById(R.id.search_item);
                        mTextView.setText(historyEntityList.get(i).getSearch_history());
                        mHistorySearchFlow.addView(view);
                        final int position = i;
                        mTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // History tags only open the result list; no saveHistory call is
                                // made.
                                startSearchList(historyEntityList.get(position).getSearch_history());
                            }
                        });
                    }
                    mHistoryLayout.setVisibility(View.VISIBLE);
                    mHistorySearchFlow.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    private void startSearchList(String keyword) {
        // Suggestions are hidden first so they are not still showing when the user comes back from
        // the result list.
        mRecyclerView.setVisibility(View.GONE);
        SearchListFragment searchListFragment = new SearchListFragment();
        Bundle bundle = new Bundle();
        // The result list receives flag 1 and the keyword under the key "content".
        bundle.putInt("flag", 1);
        bundle.putString("content", keyword);
        searchListFragment.setArguments(bundle);
        start(searchListFragment);
    }

    private void saveHistory(String newSearchHistory) {
        try {
            HistoryEntity historyEntity = historyDao.findByKeyword(newSearchHistory);
            // A keyword that is already stored is left as it is, with no insert and no history
            // reload.
            if (historyEntity == null) {
                List<HistoryEntity> list = historyDao.findAll();
                // From 20 entries on, those at index 19 and beyond are deleted before the insert,
                // so at most 20 are kept. For example, 23 entries lose indexes 19 to 22.
                int maxCount = 20;
                if (list.size() >= maxCount) {
                    for (int i = maxCount - 1; i < list.size(); i++) {
                        historyDao.deleteByKeyword(list.get(i).getSearch_history());
                    }
                }
                historyDao.insert(newSearchHistory);
                loadHistory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.back, R.id.cancel_history, R.id.search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back finishes the whole host activity rather than popping this fragment.
                activity.finish();
                break;
            case R.id.cancel_history:
                mHistorySearchFlow.removeAllViews();
                historyDao.deleteAll();
                // INVISIBLE keeps the history area's space in the layout, where GONE would
                // collapse it.
                mHistoryLayout.setVisibility(View.INVISIBLE);
                mHistorySearchFlow.setVisibility(View.INVISIBLE);
                break;
            case R.id.search:
                // This is the same submit path as the keyboard search key, with its own toast text
                // when the keyword is blank.
                if (!StringUtil.isBlank(keyword)) {
                    startSearchList(keyword);
                    saveHistory(keyword);
                } else {
                    showToast("请先输入关键字");
                }
                break;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Finishes the host activity before passing the back press to the base class, whose result
        // is returned.
        activity.finish();
        return super.onBackPressedSupport();
    }


}
