/*
 * Drives a home-page "featured" screen: one two-column grid of recommended goods, with an inflated
 * header holding two image banners, a five-column grid of columns, a horizontal hot-goods strip
 * and a scrolling headline marquee. initViews builds the header and its adapters before
 * initListeners asks for the header data, and the hot and recommended goods are requested only
 * once the enter animation ends. Each success callback keeps its list in a field, and the click
 * handlers later read that field by position, so the stored list and the adapter's data must stay
 * in step. Recommended goods are paged by the page field, which pull-to-refresh and load-more
 * share.
 */
package com.elraren.longanshop.fragments.homepager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.ColumnActivity;
import com.elraren.longanshop.activities.TMallActivity;
import com.elraren.longanshop.adapter.GoodsCommonGridAdapter;
import com.elraren.longanshop.adapter.MainClassifyAdapter;
import com.elraren.longanshop.adapter.MainHotGoodsAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.bean.HomeMainHeaderDataBean;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.ToutiaoMarqueeAdapter;
import com.gongwen.marqueen.MarqueeView;
import com.gongwen.marqueen.MarqueeFactory;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.banner.XBanner;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.cache.converter.DiskCacheConverter;
import com.draradex.shttp.cache.model.CacheMode;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页总精选fragment
 */
public class HomeMainFineFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.floating)
    FloatingActionButton mActionButton;
    /**
     * Both banners come from the header layout in initHeader, so they stay null until initViews
     * has run; onSupportVisible and onSupportInvisible rely on this.
     */
    XBanner banner, bannerSecond;
    RecyclerView classifyList;
    RecyclerView hotGoodsList;
    LinearLayout toutiaoLayout;
    MarqueeView marqueeView;
    private GoodsCommonGridAdapter goodsAdapter;
    private MainClassifyAdapter classifyAdapter;
    private MainHotGoodsAdapter hotGoodsAdapter;
    /**
     * These lists start empty and are swapped for the server's lists on success. Click handlers
     * index into them, so each must hold the same items, in the same order, as the view it serves.
     */
    private List<HomeMainHeaderDataBean.UpBannerBean> upBanners = new ArrayList<>();
    private List<HomeMainHeaderDataBean.CloumnBean> columns = new ArrayList<>();
    private List<HomeMainHeaderDataBean.DownBannerBean> downBanners = new ArrayList<>();
    private List<HomeMainHeaderDataBean.ToutiaoBean> toutiaoList = new ArrayList<>();
    private List<GoodsDataBean> hotGoods = new ArrayList<>();
    private List<GoodsDataBean> recommendGoods = new ArrayList<>();
    /**
     * The 1-based page of recommended goods that was last requested. Load-more moves it forward
     * before the request and a failed request moves it back, so it only advances past a page that
     * loaded.
     */
    private int page = 1;


    public static HomeMainFineFragment newInstance() {
        return new HomeMainFineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_fine;
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initViews() {
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        goodsAdapter = new GoodsCommonGridAdapter(activity);
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        // The header is inflated against the grid's parent without attaching it, so it gets layout
        // params, and is then given to the goods adapter as a header view that scrolls with the
        // grid.
        View view = getLayoutInflater().inflate(R.layout.fragment_main_fine_header, (ViewGroup) mRecyclerView.getParent(), false);
        goodsAdapter.addHeaderView(view);
        mRecyclerView.setAdapter(goodsAdapter);
        // initHeader needs the inflated header and the activity, and it also wires the banners. So
        // banners exist only after this call.
        initHeader(view);

        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ActivityNavigator.getInstance().startGoodsDetailActivity(activity, recommendGoods.get(position), null);
            }
        });
        goodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ActivityNavigator.getInstance().startVideoPlayActivity(activity, recommendGoods.get(position).getVideo());
            }
        });
        // The first listener hides the button while scrolling down and shows it while scrolling
        // up.
        mActionButton.attachToRecyclerView(mRecyclerView, new ScrollDirectionListener() {
            @Override
            public void onScrollDown() {
                mActionButton.hide();
            }

            @Override
            public void onScrollUp() {
                mActionButton.show();
            }
        }, new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so this check passes for the
                // two-column grid set above.
                if (layoutManager instanceof LinearLayoutManager) {
                    // Adapter position 5 or later, counting the header as 0, must be first on
                    // screen before the button appears; at position 4 or earlier it is hidden
                    // again.
                    if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() > 4) {
                        mActionButton.show();
                    } else {
                        mActionButton.hide();
                    }
                }
            }
        });
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
    }

    private void initHeader(View view) {
        banner = view.findViewById(R.id.banner);
        bannerSecond = view.findViewById(R.id.bannerSecond);
        classifyList = view.findViewById(R.id.rvMainClassify);
        hotGoodsList = view.findViewById(R.id.rvHotGoods);
        toutiaoLayout = view.findViewById(R.id.toutiao_layout);
        marqueeView = view.findViewById(R.id.marqueeView);
        classifyAdapter = new MainClassifyAdapter();
        // Columns are laid out five to a row.
        classifyList.setLayoutManager(new GridLayoutManager(activity, 5));
        classifyList.setAdapter(classifyAdapter);
        classifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    Intent intent = new Intent();
                    // The column's name, type and link go into both the intent extras and the
                    // branch choice. An out-of-range position, for instance a click arriving
                    // before columns is refreshed, falls into the catch and is only printed.
                    String name = columns.get(position).getName();
                    int type = columns.get(position).getType();
                    String link = columns.get(position).getLink();

                    intent.putExtra("url", link);
                    intent.putExtra("title", name);
                    intent.setClass(activity, ColumnActivity.class);
                    // Two fixed column names open the separate TMall screen. Like the third name
                    // below, they first need a stored token: a blank token sends the user to
                    // registration with an empty argument instead.
                    if ("天猫超市".equals(name) || "天猫国际".equals(name)) {
                        if (StringUtil.isBlank(SpHelper.getToken())) {
                            ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                        } else {
                            openTMall(name, link);
                        }
                    } else if ("拼团".equals(name)) {
                        if (StringUtil.isBlank(SpHelper.getToken())) {
                            ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                        } else {
                            // This column reuses ColumnActivity, marked with type 3, and only
                            // after the same token check.
                            intent.putExtra("type", 3);
                            activity.startActivity(intent);
                        }
                    } else {
                        // Other columns go by their server type. Type 1 opens ColumnActivity with
                        // type 1, type 2 opens the agent screen with name and link, and any other
                        // type does nothing.
                        if (type == 1) {
                            intent.putExtra("type", 1);
                            activity.startActivity(intent);
                        } else if (type == 2) {
                            ActivityNavigator.getInstance().startAgentActivity(activity, name, link);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Hot goods scroll sideways in a single row.
        hotGoodsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        hotGoodsAdapter = new MainHotGoodsAdapter();
        hotGoodsList.setAdapter(hotGoodsAdapter);
        hotGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ActivityNavigator.getInstance().startGoodsDetailActivity(activity, hotGoods.get(position), null);
            }
        });
        // Banner image loading and click routing are set up once here. Data only arrives later,
        // from loadHeaderData.
        initBanners();
    }

    @Override
    protected void initListeners() {
        //加载头部数据
        loadHeaderData();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        //加载热卖商品
        loadHotGoods();
        //加载商品推荐
        loadRecommendGoods();
    }

    /**
     * 加载头部数据
     */
    private void loadHeaderData() {
        // Header data is requested with a 5000 timeout and up to 3 retries. The response is cached
        // on disk under a fixed key for 60*60*24*7 = 604800 cache-time units, so cached and
        // network results go through the same onSuccess.
        PostRequest request = AppContextHolder.post("getChosenDate").timeout(5000).cacheMode(CacheMode.CACHE_REMOTE_DISTINCT).cacheKey("home_pager_header_data").retryCount(3).cacheTime(60 * 60 * 24 * 7);

        request.cacheConverter(new DiskCacheConverter()).execute(new SimpleCallback<HomeMainHeaderDataBean>() {


            @Override
            public void onSuccess(HomeMainHeaderDataBean bean) {
                // Each section is replaced only when its list is non-empty. An empty list from the
                // server keeps whatever the banner or adapter already shows, and the matching
                // field stays in step with it.
                if (bean.getUp_banner().size() > 0) {
                    upBanners = bean.getUp_banner();
                    banner.setBannerData(upBanners);
                }
                if (bean.getDown_banner().size() > 0) {
                    downBanners = bean.getDown_banner();
                    bannerSecond.setBannerData(downBanners);
                }
                if (bean.getCloumn().size() > 0) {
                    columns = bean.getCloumn();
                    classifyAdapter.replaceData(columns);
                }
                if (bean.getToutiao().size() > 0) {
                    toutiaoList = bean.getToutiao();
                    // The headline list is set before showToutiao, because that method reads the
                    // field.
                    showToutiao();
                }

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * 加载热卖商品
     */
    private void loadHotGoods() {
        AppContextHolder.post("goods/hotSell").execute(new SimpleCallback<List<GoodsDataBean>>() {
            @Override
            public void onSuccess(List<GoodsDataBean> goodsList) throws Throwable {
                // The field and the adapter are replaced together, so a click at position n opens
                // the nth item of this same response.
                hotGoods = goodsList;
                hotGoodsAdapter.replaceData(goodsList);
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * 显示头条
     */
    private void showToutiao() {
        // An empty list hides the whole headline row. From loadHeaderData this branch is never
        // reached, since it calls here only with a non-empty list.
        if (toutiaoList.size() > 0) {
            toutiaoLayout.setVisibility(View.VISIBLE);
            MarqueeFactory<FrameLayout, HomeMainHeaderDataBean.ToutiaoBean> adapter = new ToutiaoMarqueeAdapter(activity);
            adapter.setData(toutiaoList);
            marqueeView.setMarqueeFactory(adapter);
            // With one headline there is nothing to flip to, so the marquee stays still.
            if (toutiaoList.size() > 1) {
                marqueeView.startFlipping();
            }
            marqueeView.setOnItemClickListener(new com.gongwen.marqueen.util.OnItemClickListener() {
                @Override
                public void onItemClickListener(View view, Object o, int position) {
                    try {
                        // Headlines use the same type codes as the banners. Type 1 opens goods
                        // detail by param, type 2 opens a banner page with title, param and image,
                        // type 3 opens the agent screen, and any other type is ignored; a bad
                        // position is caught and printed.
                        int type = toutiaoList.get(position).getType();
                        if (type == 1) {
                            ActivityNavigator.getInstance().startGoodsDetailActivity(activity, null, toutiaoList.get(position).getParam());
                        } else if (type == 2) {
                            ActivityNavigator.getInstance().startBannerActivity(activity, toutiaoList.get(position).getTitle(), toutiaoList.get(position).getParam(), toutiaoList.get(position).getImage());
                        } else if (type == 3) {
                            ActivityNavigator.getInstance().startAgentActivity(activity, toutiaoList.get(position).getTitle(), toutiaoList.get(position).getParam());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            toutiaoLayout.setVisibility(View.GONE);
        }
    }


    private void initBanners() {
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The model is the item XBanner was given in setBannerData, so this cast holds for
                // the upper banner's list.
                HomeMainHeaderDataBean.UpBannerBean bannerBean = (HomeMainHeaderDataBean.UpBannerBean) model;
                Glide.with(activity).load(bannerBean.getImage()).into(((ImageView) view));
            }
        });
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The position indexes upBanners, the list last passed to this banner. Type codes
                // route as in the headline marquee, and unknown types do nothing.
                switch (upBanners.get(position).getType()) {
                    case 1:
                        ActivityNavigator.getInstance().startGoodsDetailActivity(activity, null, upBanners.get(position).getParam());
                        break;
                    case 2:
                        ActivityNavigator.getInstance().startBannerActivity(activity, upBanners.get(position).getTitle(), upBanners.get(position).getParam(), upBanners.get(position).getImage());
                        break;
                    case 3:
                        ActivityNavigator.getInstance().startAgentActivity(activity, upBanners.get(position).getTitle(), upBanners.get(position).getParam());
                        break;
                    default:
                        break;
                }
            }
        });

        bannerSecond.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Same as the upper banner, but for the lower banner's item type and list.
                HomeMainHeaderDataBean.DownBannerBean bannerBean = (HomeMainHeaderDataBean.DownBannerBean) model;
                Glide.with(activity).load(bannerBean.getImage()).into(((ImageView) view));
            }
        });
        bannerSecond.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The position indexes downBanners, with the same type routing as the upper
                // banner.
                switch (downBanners.get(position).getType()) {
                    case 1:
                        ActivityNavigator.getInstance().startGoodsDetailActivity(activity, null, downBanners.get(position).getParam());
                        break;
                    case 2:
                        ActivityNavigator.getInstance().startBannerActivity(activity, downBanners.get(position).getTitle(), downBanners.get(position).getParam(), downBanners.get(position).getImage());
                        break;
                    case 3:
                        ActivityNavigator.getInstance().startAgentActivity(activity, downBanners.get(position).getTitle(), downBanners.get(position).getParam());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//上拉加载
        // The page moves forward before the request. If the request fails, onError moves it back,
        // so the next pull asks for the same page again.
        page++;
        loadRecommendGoods();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {//下拉刷新
        // Page 1 replaces the list instead of appending once the request succeeds, and so does
        // the adapter.
        page = 1;
        loadRecommendGoods();
    }

    private void loadRecommendGoods() {
        // Each request asks for 10 items of the current page.
        AppContextHolder.post("goods/recommend").params("page", page).params("pagesize", 10).execute(new SimpleCallback<List<GoodsDataBean>>() {
            @Override
            public void onSuccess(List<GoodsDataBean> goodsList) {
                // The page is appended (page 1 starts the list again), then the adapter is pointed
                // at the whole accumulated list. For example, pages 1 and 2 give 20 items.
                if (page == 1) {
                    recommendGoods.clear();
                }
                recommendGoods.addAll(goodsList);
                goodsAdapter.replaceData(recommendGoods);
                // Both the refresh and the load-more indicators are closed, because the same
                // callback serves both gestures. finishLoadMore is given no delay, success, and no
                // "no more data" flag.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore(0, true, false);
                //设置是否启用上拉加载更多
                if (goodsList.size() < 10) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onError(ApiException e) {
                // The refresh indicator closes as failed after a 200 delay.
                mRefreshLayout.finishRefresh(200, false);
                mRefreshLayout.finishLoadMore(false);
                // A failed page 3 sets the page back to 2, so the next load-more requests 3 again.
                // Page 1 is never lowered below 1.
                if (page > 1) {
                    page -= 1;
                }
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Auto-play runs only while the fragment is visible to the user, and onSupportInvisible
        // stops it.
        banner.startAutoPlay();
        bannerSecond.startAutoPlay();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        banner.stopAutoPlay();
        bannerSecond.stopAutoPlay();
    }

    // 打开天猫超市天猫国际
    public void openTMall(String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setClass(activity, TMallActivity.class);
        activity.startActivity(intent);
    }

    public void logoutAlibc() {
        // Asks the Alibc login SDK to log out. Success and failure are both ignored.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult) {

            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }


}
