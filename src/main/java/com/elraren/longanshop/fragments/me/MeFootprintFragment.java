/*
 * Shows the locally stored browsing history and lets the user delete entries from it. After the
 * enter animation, an AsyncTask loads every record from FootprintDao on a worker thread and
 * appends them to footprintList, which is also the adapter's data. Tapping a row opens the goods
 * detail for its num_iid. A long press puts all rows into check mode (checked=1) and shows the
 * bottom bar. Checkboxes and the all-select box set the per-row selected flag, close clears both
 * flags, and delete removes the selected rows from the database and reloads the list.
 */
package com.elraren.longanshop.fragments.me;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.FootprintAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.database.FootprintDao;
import com.elraren.longanshop.entity.FootprintEntity;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.widget.RoundButton;

import java.util.ArrayList;
import java.util.List;

public class MeFootprintFragment extends BaseFragment {
    @BindView(R.id.all_select)
    CheckBox mAllSelect;
    @BindView(R.id.bottom_layout)
    RelativeLayout mDelLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    /**
     * This list is replaced with a fresh dao.findAll() result after a delete, and each change is
     * pushed to the adapter with replaceData.
     */
    private List<FootprintEntity> footprintList = new ArrayList<>();    //数据源
    private FootprintAdapter adapter;
    @BindView(R.id.close_footprint)
    RoundButton close_footprint;
    @BindView(R.id.del_footprint)
    RoundButton del_footprint;

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();

            }
        });
        adapter = new FootprintAdapter();
        // The empty layout is attached to the RecyclerView's parent and shown by the adapter
        // whenever it has no rows.
        adapter.setEmptyView(R.layout.empty_layout,(ViewGroup) mRecyclerView.getParent());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any exception, such as a position past the list's end, is printed and the tap is
                // ignored.
                try {
                    // 跳转商品详情
                    ActivityNavigator.getInstance()
                            .startGoodsDetailActivity(activity, null, footprintList.get(position).getNum_iid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //长按显示删除
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Sets checked=1 on every row to put the whole list into delete mode. The long
                // press is consumed, so no item click follows it.
                for (int i = 0; i < footprintList.size(); i++) {
                    footprintList.get(i).setChecked(1);
                }
                MeFootprintFragment.this.adapter.replaceData(footprintList);
                mDelLayout.setVisibility(View.VISIBLE);

                return true;
            }
        });

        // Mirrors the tapped row's checkbox into the entity: checked gives selected=1, unchecked
        // gives 0; delete reads only this flag.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBox check = (CheckBox) adapter.getViewByPosition(mRecyclerView, position, R.id.check);
                assert check != null;
                footprintList.get(position).setSelected(check.isChecked() ? 1 : 0);
            }
        });

        // Sets selected on every row but leaves checked alone, so check mode stays as it was.
        mAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < footprintList.size(); i++) {
                        footprintList.get(i).setSelected(1);
                    }
                } else {
                    for (int i = 0; i < footprintList.size(); i++) {
                        footprintList.get(i).setSelected(0);
                    }
                }
                adapter.replaceData(footprintList);
            }
        });

        // Leaves delete mode by clearing both flags on every row and hiding the bottom bar.
        close_footprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < footprintList.size(); i++) {
                    footprintList.get(i).setChecked(0);
                    footprintList.get(i).setSelected(0);
                }
                adapter.replaceData(footprintList);
                mDelLayout.setVisibility(View.GONE);

            }
        });

        del_footprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes each row with selected=1 by num_iid, then reloads the whole table so the
                // list matches the database; the new entities replace the old ones, which also
                // drops the old check state.
                FootprintDao dao = new FootprintDao(activity);
                for (int i = 0; i < footprintList.size(); i++) {
                    if (footprintList.get(i).getSelected() == 1) {
                        dao.deleteByNumIid(footprintList.get(i).getNum_iid());
                    }
                }
                footprintList = dao.findAll();
                adapter.replaceData(footprintList);
                mDelLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The anonymous AsyncTask holds a reference to this fragment while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // onPreExecute and onPostExecute run on the main thread, and doInBackground runs the
        // database read on a worker thread.
        new AsyncTask<Void, Void, List<FootprintEntity>>() {
            @Override
            protected void onPreExecute() {
                //可以取消接口调用
                setLoadingCancelable(true);
                showLoading();
            }

            @Override
            protected List<FootprintEntity> doInBackground(Void... voids) {
                return loadFootprints();
            }

            @Override
            protected void onPostExecute(List<FootprintEntity> list) {
                showFootprints(list);
            }

            // When the task is cancelled, onPostExecute is skipped, so the loading view is hidden
            // here instead.
            @Override
            protected void onCancelled() {
                hideLoading();
            }

            /**
             * 加载浏览记录
             */
            protected List<FootprintEntity> loadFootprints() {
                FootprintDao footprintDao = new FootprintDao(activity);
                return footprintDao.findAll();
            }

            /**
             * 显示足迹
             */
            protected void showFootprints(List<FootprintEntity> list) {
                hideLoading();
                // The loaded records are appended to what is already in the list, not put in its
                // place.
                footprintList.addAll(list);
                adapter.replaceData(footprintList);
            }
        }.execute();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_footprint;
    }
}
