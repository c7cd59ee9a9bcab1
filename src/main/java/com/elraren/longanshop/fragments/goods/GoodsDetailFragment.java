/*
 * Shows one goods item's detail page as a RecyclerView whose header holds the media pager or
 * banner, the price, coupon and seller views, with a paged "guess you like" list below it. The
 * arguments carry either a full GoodsDataBean or only an id. initListeners uses them to choose
 * between a partial request that fills gaps in the passed bean and a full request behind a
 * progress dialog; both paths bind the header, build the media views and save a browsing footprint
 * on a background task. goodsId, goodsData and requestParams are shared by every request, so
 * initListeners relies on handleArguments having set them and on initViews having found the header
 * views. Collecting, coupons, sharing and footprints first require a stored token, and scrolling
 * fades the action bar, pauses video and toggles a back-to-top button.
 */
package com.elraren.longanshop.fragments.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.AuthorizationActivity;
import com.elraren.longanshop.adapter.GoodsCommonListAdapter;
import com.elraren.longanshop.adapter.ViewPagerAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.CouponsBean;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.bean.GoodsDescribeBean;
import com.elraren.longanshop.callback.AlibcTradeCallback;
import com.elraren.longanshop.database.FootprintDao;
import com.elraren.longanshop.entity.FootprintEntity;
import com.elraren.longanshop.entity.GoodsDetailBannerEntity;
import com.elraren.longanshop.fragments.me.MeFootprintFragment;
import com.elraren.longanshop.preview.ImagePreviewManager;
import com.elraren.longanshop.bean.TokenBean;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.ClipboardUtils;
import com.elraren.longanshop.util.DisplayUtils;
import com.elraren.longanshop.util.GlideOptions;
import com.elraren.longanshop.util.LogUtils;
import com.elraren.longanshop.util.NetworkUtils;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StatusBarUtil;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.util.ViewUtils;
import com.elraren.longanshop.widget.ControlPanel;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.banner.XBanner;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.ProgressDialogCallback;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.subscriber.ProgressDialogLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.VideoView;
import per.goweii.anylayer.AnyLayer;

/**
 * Acts as its own ViewPager page listener for the header media pager and as the refresh and
 * load-more listener of the refresh layout.
 */
public class GoodsDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, OnRefreshLoadMoreListener {

    /**
     * Top bar given headerHeight of top padding in initViews; scrollListener swaps its background
     * between none, a partly transparent drawable and an opaque one.
     */
    @BindView(R.id.action_bar)
    RelativeLayout mActionBar;
    @BindView(R.id.back)
    ImageView mBack;
    /**
     * Collection box in the action bar; its state is mirrored into headerCollection and back, and
     * its listener only sends a request when the user pressed it.
     */
    @BindView(R.id.collection)
    CheckBox mCollection;
    /**
     * Bottom buy button whose label bindGoodsData switches by coupon amount; its clicks reach
     * onViewClicked.
     */
    @BindView(R.id.coupons_record)
    TextView mCouponsRecord;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    /**
     * Back-to-top button, shown only once the list is scrolled past its tenth item.
     */
    @BindView(R.id.floating)
    FloatingActionButton mActionButton;

    /**
     * Id sent as goods_id, relate_id or para in the requests; when a bean is passed, initListeners
     * replaces it with the bean's num_iid.
     */
    private String goodsId;
    /**
     * Stays null on the id-only path until loadFullGoodsDetail succeeds; the banner click and the
     * title long-click read it.
     */
    private GoodsDataBean goodsData;

    //header viewPager
    private ViewPager viewPager;

    //顶部select布局
    private FrameLayout headerTopLayout;
    //指示器布局
    private LinearLayout indicatorLayout;
    //视频和图片指示器
    private TextView videoIndicator, imageIndicator;
    //header 布局
    View header;
    //轮播图片
    private XBanner banner;

    //网络状态
    private String network;
    //IP
    private String ip;

    /**
     * Shows guessList below the header view.
     */
    private GoodsCommonListAdapter adapter;
    /**
     * Status bar plus action bar height in pixels; scrollListener fades the bar between one and
     * 2.5 times this offset.
     */
    private int headerHeight;
    private TextView titleView, volumeView, couponPriceView, finalPriceView,
            commissionView;
    private TextView couponAmountView, couponDateView;
    private CheckBox headerCollection;
    private ImageView sellerImage;
    private TextView sellerNameView;
    /**
     * A single drawable whose alpha is changed in place and reused as the bar background on every
     * scroll.
     */
    private Drawable actionBarBackground;
    /**
     * Screen y of headerTopLayout recorded at each scroll-state change and compared with
     * getHeaderY in onScrolled.
     */
    private int headerScreenY;
    private ConstraintLayout couponLayout;
    private LinearLayout describeLayout;
    private CheckBox describeCheckBox;
    /**
     * Pages for the media ViewPager, cleared and rebuilt by each setupMediaViews call.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Number of small images, used as the denominator in the image indicator text.
     */
    private int imageCount = 0;
    /**
     * Backing list for the adapter; both item click handlers index it.
     */
    private List<GoodsDataBean> guessList = new ArrayList<>();
    //默认加载第一页
    private int pageNo = 1;
    //是否可以加载详情描述
    private boolean canLoadDescribe = true;

    /**
     * 商品详情请求参数
     */
    private Map<String, Object> requestParams = new HashMap<String, Object>();

    /**
     * Either argument may be absent: an id-only start leaves goodsData null, which sends
     * initListeners down the full-load path.
     */
    @Override
    protected void handleArguments(Bundle arguments) {
        goodsId = arguments.getString("goods_id");
        goodsData = arguments.getParcelable("goods_data");

    }

    /**
     * The header is inflated, added to the adapter before setAdapter, and only then searched by
     * initHeaderViews, so later binding code can use the header fields.
     */
    @Override
    protected void initViews() {
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        // For example a 72 px status bar plus a 168 px action bar gives 240, so the bar starts
        // fading at a 240 px offset and is opaque from 600.
        headerHeight = DisplayUtils.getStatusBarHeight(activity) + DisplayUtils.getActionBarHeight(activity);
        ViewUtils.setTopPadding(mActionBar, headerHeight);
        actionBarBackground = resources.getDrawable(R.drawable.action_bar_bg_shape);
        // The RecyclerView's parent only supplies layout params; the view is not attached there,
        // because the adapter owns it as a header.
        header = getLayoutInflater().inflate(R.layout.goods_detail_header, (ViewGroup) mRecyclerView.getParent(), false);
        adapter = new GoodsCommonListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.addHeaderView(header);
        mRecyclerView.setAdapter(adapter);
        initHeaderViews();
        // Tapping a recommended item opens another detail page with that item's bean and a null
        // third argument.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ActivityNavigator.getInstance().startGoodsDetailActivity(activity, guessList.get(position), null);
            }
        });
        // A child click, the item's video control, opens the video player with that item's video
        // URL.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ActivityNavigator.getInstance().startVideoPlayActivity(activity, guessList.get(position).getVideo());
            }
        });
        // The isPressed check makes the listener ignore setChecked calls from code, such as the
        // mirroring from headerCollection or the collect state applied after loading, so those
        // never send a second request. Without a token the box is unchecked again and registration
        // opens; otherwise the request goes out and the header box is set to match.
        mCollection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (StringUtil.isBlank(SpHelper.getToken())) {
                        ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                        mCollection.setChecked(false);
                    } else {
                        if (mCollection.isChecked()) {
                            collectGoods("collect_in");
                            headerCollection.setChecked(true);
                        } else {
                            collectGoods("collect_out");
                            headerCollection.setChecked(false);
                        }
                    }
                }
            }
        });
        // Drives the action bar fade and the video pause; setupFloatingButton attaches a second
        // listener for the button.
        mRecyclerView.addOnScrollListener(scrollListener);
        // Back closes the whole hosting activity, not only this fragment.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Runs after the RecyclerView has its layout manager, which the position check in the
        // extra scroll listener reads.
        setupFloatingButton();
    }

    /**
     * 设置浮动按钮
     */
    private void setupFloatingButton() {
        // The direction callbacks and the extra onScrolled listener both act on the button; the
        // position check runs on every scroll, so near the top the button stays hidden whatever
        // the direction.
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
                //因为只用了最简单的一个布局线性布局这里只处理了这一种情况
                if (layoutManager instanceof LinearLayoutManager) {
                    //可视的第一个位置大于10时显示“回到顶部”按钮
                    if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() > 10) {
                        mActionButton.show();
                    } else {
                        mActionButton.hide();
                    }
                }
            }
        });
        // Jumps to the header at once, without a smooth scroll.
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击回到顶部
                mRecyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * All lookups run inside header, which has its own collection and coupons_record views
     * distinct from the bound ones in the fragment layout, so those copies get their listeners set
     * here.
     */
    private void initHeaderViews() {
        titleView = header.findViewById(R.id.title);
        headerCollection = header.findViewById(R.id.collection);
        volumeView = header.findViewById(R.id.volume);
        couponPriceView = header.findViewById(R.id.coupon_price);
        finalPriceView = header.findViewById(R.id.zk_final_price);
        commissionView = header.findViewById(R.id.estimate_commission);
        sellerImage = header.findViewById(R.id.selle_img);
        sellerNameView = header.findViewById(R.id.selle_name);
        couponAmountView = header.findViewById(R.id.coupon_amount);
        couponDateView = header.findViewById(R.id.coupon_amount_date);
        TextView couponsRecordView = header.findViewById(R.id.coupons_record);
        describeCheckBox = header.findViewById(R.id.show_describe);
        couponLayout = header.findViewById(R.id.coupon_layout);
        headerTopLayout = header.findViewById(R.id.header_top_layout);
        viewPager = header.findViewById(R.id.view_pager);
        banner = header.findViewById(R.id.banner);
        indicatorLayout = header.findViewById(R.id.indicator_layout);
        videoIndicator = header.findViewById(R.id.video_indicator);
        imageIndicator = header.findViewById(R.id.img_indicator);
        describeLayout = header.findViewById(R.id.describe_ll);
        // Page selection goes to onPageSelected, which swaps the indicators and starts or pauses
        // the player.
        viewPager.addOnPageChangeListener(this);
        // Pads the top layout by the status bar height so its content sits below the transparent
        // status bar set in onSupportVisible.
        ViewUtils.setTopPadding(headerTopLayout, DisplayUtils.getStatusBarHeight(activity));
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies only a non-blank title of a loaded item. Returning false leaves the long
                // click unconsumed.
                if (goodsData != null && !StringUtil.isBlank(goodsData.getTitle())) {
                    ClipboardUtils.copyText(goodsData.getTitle());
                    showToast("复制成功");
                }
                return false;
            }
        });
        // The header's coupon button follows the same token check as the bottom button in
        // onViewClicked.
        couponsRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isBlank(SpHelper.getToken())) {
                    ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                } else {
                    requestCoupon();
                }
            }
        });
        //header 收藏监听
        headerCollection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (StringUtil.isBlank(SpHelper.getToken())) {
                        ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                        headerCollection.setChecked(false);
                    } else {
                        if (isChecked) {
                            collectGoods("collect_in");
                            mCollection.setChecked(true);
                        } else {
                            collectGoods("collect_out");
                            mCollection.setChecked(false);
                        }
                    }
                }
            }
        });
        //显示详情描述
        describeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        if (canLoadDescribe) {
                            loadDescribe();
                        }
                        if (!canLoadDescribe) {
                            describeLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        describeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        initBanner();
    }

    /**
     * The banner adapter casts each model to GoodsDetailBannerEntity, which matches the lists
     * setupMediaViews gives setBannerData.
     */
    private void initBanner() {
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                GoodsDetailBannerEntity entity = (GoodsDetailBannerEntity) model;
                Glide.with(activity).load(entity.getImgUrl()).into((ImageView) view);
            }
        });

        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // In the fallback case the banner shows only pict_url while small_images is empty,
                // so tapping it opens no preview.
                if (goodsData.getSmall_images() == null || goodsData.getSmall_images().size() <= 0) {
                    return;
                }
                // The banner index equals the index into small_images, because the banner list is
                // built from that list in order.
                ImagePreviewManager.getInstance().setPosition(position);
                ImagePreviewManager.getInstance().setImageUrls(goodsData.getSmall_images());
                ActivityNavigator.getInstance().startImageWatcherActivity(activity);
            }
        });
    }

    /**
     * Shared by the video pause and the action bar fade; headerTopLayout must already be found,
     * which initViews does before adding this listener.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int[] location = new int[2];
            // Records the header's screen y once per scroll-state change; onScrolled compares the
            // live value against it.
            headerTopLayout.getLocationOnScreen(location);
            headerScreenY = location[1];
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Pauses the shared player whenever the header's current screen y equals the y
            // recorded at the last scroll-state change.
            if (getHeaderY() == headerScreenY) {
                MediaPlayerManager.instance().pause();
            }
            // With headerHeight 240: from offset 600 the bar is opaque with the dark back icon. At
            // offset 420, deltaY is 180 and the ratio 180/360 gives alpha 127; this middle branch
            // leaves the back icon as it was. Below 240 the background is removed and the light
            // icon returns.
            if (recyclerView.computeVerticalScrollOffset() >= headerHeight * 2.5) {
                actionBarBackground.setAlpha(255);
                mActionBar.setBackground(actionBarBackground);
                mBack.setImageResource(R.drawable.back);
            } else if (recyclerView.computeVerticalScrollOffset() >= headerHeight) {
                //计算一个相对值 方便后面绘制透明度
                int deltaY = recyclerView.computeVerticalScrollOffset() - headerHeight;
                float alphaRelatively = (float) deltaY / ((float) headerHeight * 1.5f);
                actionBarBackground.setAlpha((int) (alphaRelatively * 255));
                mActionBar.setBackground(actionBarBackground);
            } else {
                mActionBar.setBackground(null);
                mBack.setImageResource(R.drawable.ic_goods_detail_back);
            }
        }
    };

    @Override
    protected void initListeners() {
        // Maps the network type to the net parameter: mobile types and ethernet give cell, wifi
        // gives wifi, none or unknown gives unknown, and any other type leaves network as it was.
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        if (type == NetworkUtils.NetworkType.NETWORK_2G || type == NetworkUtils.NetworkType.NETWORK_3G
                || type == NetworkUtils.NetworkType.NETWORK_4G || type == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
            network = "cell";
        } else if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
            network = "wifi";
        } else if (type == NetworkUtils.NetworkType.NETWORK_NO || type == NetworkUtils.NetworkType.NETWORK_UNKNOWN) {
            network = "unknown";
        }
        // Network and IP are read before the guess-list request that sends them at the end of this
        // method.
        ip = NetworkUtils.getIPAddress(true);

        // Any exception in this block is printed and skips its remaining steps, but
        // loadGuessYouLike below still runs.
        try {
            if (goodsData != null) {
                // The bean's num_iid overrides the id argument, so every later request uses the
                // bean's id.
                goodsId = goodsData.getNum_iid();
                requestParams.put("goods_id", goodsId);
                requestParams.put("shop_title", goodsData.getShop_title());
                requestParams.put("seller_id", goodsData.getSeller_id());
                // all_data 0 asks for a partial detail on top of the passed bean; the id-only
                // branch sends 1 for the whole record.
                requestParams.put("all_data", 0);
                // 没有优惠券; the flag is set before the detail request below is sent.
                if (goodsData.getCoupon_amount() == 0 && StringUtil.isBlank(goodsData.getCoupon_start_time())) {
                    requestParams.put("coupon_time", 1);
                }
                // With no images the server is asked for them through small_images 1 and mode 1
                // builds the media views once they arrive; otherwise the media views are built at
                // once from the bean.
                if (goodsData.getSmall_images().size() == 0) {
                    //没有图片
                    requestParams.put("small_images", 1);
                    loadGoodsDetail(1);
                } else {
                    requestParams.put("small_images", 0);
                    loadGoodsDetail(0);
                    setupMediaViews(goodsData);
                }
                // On this path the header is bound and the footprint saved from the passed bean
                // right away, without waiting for the detail response.
                new SaveFootprintTask(goodsData).execute();
                bindGoodsData(goodsData);
            } else {
                requestParams.put("goods_id", goodsId);
                requestParams.put("all_data", 1);

                loadFullGoodsDetail();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        // Runs on both paths, after goodsId, ip and network are set.
        loadGuessYouLike();

    }

    /**
     * 当页面的数据不够时加载剩余数据
     *
     * @param mode 1 : 需要补充 small_images
     */
    private void loadGoodsDetail(int mode) {

        // Only parts of the response are merged: collect state, seller image, images in mode 1 and
        // coupon dates; the other fields are not used, and an error leaves the page as
        // bindGoodsData drew it.
        AppContextHolder.get("goods/detail")
                .params(requestParams).execute(new SimpleCallback<GoodsDataBean>() {
                    @Override
                    public void onSuccess(GoodsDataBean goods) throws Throwable {
                        // Only ever checks the boxes; a response that is not collected leaves
                        // their state unchanged.
                        if (goods.isCollect()) {
                            headerCollection.setChecked(true);
                            mCollection.setChecked(true);
                        }
                        Glide.with(activity).load(goods.getSelle_pict_url())
                                .apply(GlideOptions.getInstance().getPlaceholderOptions(activity))
                                .into(sellerImage);

                        // In mode 1 the fetched images are written into goodsData, so later
                        // preview taps and banner clicks read the merged list.
                        if (mode == 1) {
                            goodsData.setSmall_images(goods.getSmall_images());
                            setupMediaViews(goodsData);
                        }
                        // When both dates are present they replace whatever date text
                        // bindGoodsData showed and make the date view visible.
                        String endTime = goods.getCoupon_end_time();
                        String startTime = goods.getCoupon_start_time();
                        if (!StringUtil.isBlank(startTime) && !StringUtil.isBlank(endTime)) {
                            String content = new StringBuilder().append("使用期限：")
                                    .append(startTime).append("-")
                                    .append(endTime).toString();
                            couponDateView.setVisibility(View.VISIBLE);
                            couponDateView.setText(content);
                        }

                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });

    }

    /**
     * 当请求的数据id不存在数据时进行全部的加载
     */
    private void loadFullGoodsDetail() {
        // Used on the id-only start and by onRefresh; the progress dialog covers the request, and
        // success redoes everything the partial path did, from the new bean.
        AppContextHolder.get("goods/detail")
                .params(requestParams)
                .execute(new ProgressDialogCallback<GoodsDataBean>(new ProgressDialogLoader(activity), true, true) {

                    @Override
                    public void onSuccess(GoodsDataBean goodsDataBean) {
                        // Replaces the shared bean before binding, so the click handlers and
                        // long-click read the fresh data.
                        goodsData = goodsDataBean;
                        setupMediaViews(goodsDataBean);
                        bindGoodsData(goodsDataBean);
                        new SaveFootprintTask(goodsDataBean).execute();
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        showToast(e.getDisplayMessage());
                    }
                });

    }

    /**
     * 设置头部视频和图片
     */
    private void setupMediaViews(GoodsDataBean goodsData) {
        // Chooses one of four layouts: video plus images in the pager, images only in the banner,
        // video only in the pager, or the banner with pict_url as its single image. For a video
        // and 3 images pageViews gets 4 pages, video at 0 and images at 1 to 3.
        List<GoodsDetailBannerEntity> bannerList = new ArrayList<>();
        pageViews.clear();
        // getSmall_images must return a list here; its size decides which of the four layouts is
        // used.
        imageCount = goodsData.getSmall_images().size();
        final String videoUrl = goodsData.getVideo();
        // A video page is built on every call even when no video exists; it is only added to the
        // pager in the two video cases.
        View videoLayout = View.inflate(activity, R.layout.item_goods_detail_video_view, null);
        VideoView videoView = videoLayout.findViewById(R.id.video_view);
        // artplayer 播放器
        ControlPanel controlPanel = new ControlPanel(activity);
        videoView.setControlPanel(controlPanel);
        // Points the shared field at this call's cover so the frame task draws into the current
        // panel.
        videoCover = controlPanel.findViewById(R.id.video_cover);
        if (!StringUtil.isBlank(videoUrl)) {
            videoView.setUp(videoUrl);
            // The frame is extracted off the main thread and drawn into videoCover when done.
            new VideoFrameTask(videoUrl).execute();
        }

        if (imageCount > 0 && !StringUtil.isBlank(videoUrl)) {
            LogUtils.debug("有视频和图片");
            pageViews.add(videoLayout);
            for (int i = 0; i < imageCount; i++) {
                View imageLayout = View.inflate(activity, R.layout.item_goods_detail_img_view, null);
                ImageView image = imageLayout.findViewById(R.id.image);
                // Copies the loop index into its own local so each click listener keeps its
                // image's position.
                int position = i;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePreviewManager.getInstance().setPosition(position);
                        ImagePreviewManager.getInstance().setImageUrls(goodsData.getSmall_images());
                        ActivityNavigator.getInstance().startImageWatcherActivity(activity);
                    }
                });
                String imageUrl = goodsData.getSmall_images().get(i);
                Glide.with(activity).load(imageUrl).apply(GlideOptions.getInstance().getPlaceholderOptions(activity))
                        .into(image);
                pageViews.add(imageLayout);
            }
            // The indicator row is shown only in the video-plus-images case, where onPageSelected
            // updates it.
            indicatorLayout.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        } else if (imageCount > 0) {
            LogUtils.debug("只有图片");
            // The banner takes the pager's place when there is no video.
            viewPager.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            for (int i = 0; i < imageCount; i++) {
                bannerList.add(new GoodsDetailBannerEntity(goodsData.getSmall_images().get(i)));
            }
            banner.setBannerData(bannerList);
        } else if (!StringUtil.isBlank(videoUrl)) {
            LogUtils.debug("只有视频");
            // A single video page; the indicator stays as it was.
            pageViews.add(videoLayout);
            viewPager.setAdapter(new ViewPagerAdapter(pageViews));
            viewPager.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
        } else {
            // Falls back to the main picture URL when there is neither video nor images.
            bannerList.add(new GoodsDetailBannerEntity(goodsData.getPict_url()));
            viewPager.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            banner.setBannerData(bannerList);
        }


    }

    /**
     * Cover image of the most recently built video panel; written by setupMediaViews and filled by
     * VideoFrameTask.
     */
    ImageView videoCover;

    /**
     * 显示视频缩略图
     */
    @SuppressLint("StaticFieldLeak")
    class VideoFrameTask extends AsyncTask<Void, Void, Bitmap> {

        private String videoUrl;

        VideoFrameTask(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return extractFrame(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showFrame(result);
        }

        /**
         * Opens the URL with an empty header map and takes a frame chosen by the retriever; an
         * IllegalArgumentException is printed and yields null, which onPostExecute still passes to
         * the cover.
         */
        protected Bitmap extractFrame(Void... params) {
            Bitmap bitmap = null;
            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoUrl, new HashMap());
                bitmap = mediaMetadataRetriever.getFrameAtTime();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } finally {
                // The finally block releases the retriever whether or not extraction worked,
                // printing any release error.
                if (mediaMetadataRetriever != null) {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return bitmap;
        }

        /**
         * Runs on the main thread through onPostExecute, so it may set the ImageView directly.
         */
        protected void showFrame(Bitmap bitmap) {
            videoCover.setImageBitmap(bitmap);
        }
    }

    /**
     * Fills the header from one bean; it is called once per bean on both load paths.
     */
    @SuppressLint("SetTextI18n")
    private void bindGoodsData(GoodsDataBean goodsData) {
        int type = goodsData.getUser_type();
        // user_type selects the platform icon before the title and, below, the price label: 0
        // gives one label, any other value the other.
        titleView.setText(StringUtil.withPlatformIcon(activity, type, goodsData.getTitle()));
        // Like the partial load, this only turns collect on and never clears it.
        if (goodsData.isCollect()) {
            headerCollection.setChecked(true);
            mCollection.setChecked(true);
        }
        volumeView.setText("月销：" + goodsData.getVolume());
        couponPriceView.setText(goodsData.getCoupon_price() + "");
        if (type == 0) {
            finalPriceView.setText("淘宝价：￥" + goodsData.getPrice());
        } else {
            finalPriceView.setText("天猫价：￥" + goodsData.getPrice());
        }
        // INVISIBLE keeps the commission view's space in the layout when there is no estimate.
        if (!StringUtil.isBlank(goodsData.getEstimate_commission())) {
            commissionView.setVisibility(View.VISIBLE);
            commissionView.setText(new StringBuilder().append(activity.getResources().getString(R.string.estimate_commission)).append(goodsData.getEstimate_commission()).toString());
        } else {
            commissionView.setVisibility(View.INVISIBLE);
        }

        Glide.with(activity).load(goodsData.getSelle_pict_url())
                .apply(GlideOptions.getInstance()
                        .getPlaceholderOptions(activity)).into(sellerImage);
        sellerNameView.setText(goodsData.getShop_title());
        int couponAmount = goodsData.getCoupon_amount();

        // 没有优惠券
        if (couponAmount == 0) {
            couponLayout.setVisibility(View.GONE);
            mCouponsRecord.setText("立即购买");
        } else {
            mCouponsRecord.setText("领券购买");
            //优惠卷金额
            String amountText = String.valueOf(couponAmount);
            String couponAmountText = new StringBuilder().append(couponAmount)
                    .append("元优惠券").toString();

            SpannableString spannableString = new SpannableString(couponAmountText);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            StyleSpan normalSpan = new StyleSpan(Typeface.NORMAL);
            // For an amount of 20 the text "20元优惠券" has 6 characters; bold covers 0 to 2 and the
            // NORMAL span covers 4 to 6.
            spannableString.setSpan(boldSpan, 0, amountText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(normalSpan, couponAmountText.length() - amountText.length(), couponAmountText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            couponAmountView.setText(spannableString);
            //优惠卷日期
            String endTime = goodsData.getCoupon_end_time();
            String startTime = goodsData.getCoupon_start_time();
            // The date line appears only when both dates are non-blank.
            if (!StringUtil.isBlank(startTime) && !StringUtil.isBlank(endTime)) {
                String content = new StringBuilder().append("使用期限：")
                        .append(startTime).append("-")
                        .append(endTime).toString();
                couponDateView.setVisibility(View.VISIBLE);
                couponDateView.setText(content);

            }
        }

    }

    /**
     * 猜你喜欢
     */
    private void loadGuessYouLike() {

        // Requests 10 items per page for the current pageNo, with ip, network and goodsId set by
        // initListeners.
        AppContextHolder.get("goods/guessYouLike")
                .params("ip", ip)
                .params("page_no", pageNo)
                .params("pagesize", 10)
                .params("os", "android")
                .params("net", network)
                .params("goods_id", goodsId)
                .execute(new SimpleCallback<List<GoodsDataBean>>() {
                    @Override
                    public void onSuccess(List<GoodsDataBean> list) {
                        // Pages are appended to guessList, page 1 replacing it, and the whole list
                        // is handed to the adapter. Both click handlers index guessList by
                        // position, so the two must stay in the same order.
                        if (pageNo == 1) {
                            guessList.clear();
                        }
                        guessList.addAll(list);
                        adapter.replaceData(guessList);
                        mRefreshLayout.finishRefresh(true);
                        // Ends a load-more with no delay and success, not yet marking the end of
                        // data.
                        mRefreshLayout.finishLoadMore(0, true, false);
                        // A short page ends paging; for example page 3 returning 4 items marks no
                        // more data.
                        if (list.size() < 10) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        // Both indicators are ended as failed, and pageNo goes back so the next
                        // load-more retries the same page.
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                });

    }

    /**
     * 加载详情信息
     */
    private void loadDescribe() {
        // Guarded by canLoadDescribe so a successful load runs once; its images are appended to
        // describeLayout and never removed.
        AppContextHolder.get("goods/describe")
                .params("goods_id", goodsId)
                .execute(new ProgressDialogCallback<GoodsDescribeBean>(new ProgressDialogLoader(activity), true, true) {
                    @Override
                    public void onSuccess(GoodsDescribeBean goodsDescribeBean) throws Throwable {
                        canLoadDescribe = false;
                        // One FIT_CENTER ImageView is added per URL, in list order.
                        for (int i = 0; i < goodsDescribeBean.getList().size(); i++) {
                            ImageView image = new ImageView(activity);
                            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(activity).load(goodsDescribeBean.getList().get(i)).into(image);
                            describeLayout.addView(image);
                        }
                    }


                    @Override
                    public void onError(ApiException e) {
                        // The box is unchecked from code, which its listener ignores because it is
                        // not pressed, and the flag stays true so the next check retries.
                        showToast("服务器开小差啦");
                        canLoadDescribe = true;
                        describeCheckBox.setChecked(false);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the dialog resets the same way as an error.
                        canLoadDescribe = true;
                        describeCheckBox.setChecked(false);
                    }
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page 0 is the video page; the player is started there and paused on any image page.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onPageSelected(int position) {
        if (position == 0) {
            videoIndicator.setBackground(resources.getDrawable(R.drawable.goods_details_point_select_shape));
            imageIndicator.setBackground(resources.getDrawable(R.drawable.goods_details_point_un_select_shape));
            MediaPlayerManager.instance().start();
        } else {
            imageIndicator.setBackground(resources.getDrawable(R.drawable.goods_details_point_select_shape));
            videoIndicator.setBackground(resources.getDrawable(R.drawable.goods_details_point_un_select_shape));
            MediaPlayerManager.instance().pause();
        }

        // Because the video takes page 0, the page number equals the image number: with 3 images,
        // page 2 shows 2/3.
        if (position >= 1) {
            imageIndicator.setText("图片" + "   " + position + "/" + imageCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * pageNo is raised before the request, and the error callback lowers it again.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNo += 1;
        loadGuessYouLike();
    }

    /**
     * Resets paging and rebuilds requestParams for a full load, dropping the partial-load keys;
     * the refresh indicator is ended in the guess-list callbacks.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNo = 1;
        //刷新 重新加载
        requestParams.clear();
        requestParams.put("goods_id", goodsId);
        requestParams.put("all_data", 1);
        loadFullGoodsDetail();
        loadGuessYouLike();
    }

    /**
     * 收藏
     *
     * @param action 操作(collect_in：收藏， collect_out：取消)
     */
    private void collectGoods(final String action) {

        AppContextHolder.post(action)
                .params("type", "0")

                .params("relate_id", goodsId)
                .execute(new SimpleCallback<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean tokenBean) throws Throwable {
                        if (action.equals("collect_in")) {
                            showToast("收藏成功");
                        } else {
                            showToast("已取消收藏");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On failure the message is shown; a token failure also clears the stored
                        // token so later actions lead to registration.
                        showToast(e.getDisplayMessage());
                        if (e.getDetailMessage().contains(tokenFailureText)) {
                            SpHelper.saveToken("");
                        }
                    }
                });
    }

    /**
     * Bound to the fragment-layout views; each action first checks for a stored token.
     */
    @OnClick({R.id.coupons_record, R.id.me_footprint, R.id.share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.me_footprint:
                if (StringUtil.isBlank(SpHelper.getToken())) {
                    ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                } else {
                    start(new MeFootprintFragment());
                }
                break;
            case R.id.coupons_record:
                if (StringUtil.isBlank(SpHelper.getToken())) {
                    ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                } else {
                    requestCoupon();
                }
                break;
            case R.id.share:
                if (StringUtil.isBlank(SpHelper.getToken())) {
                    ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                } else {
                    // The share page receives the goods id under the key "id".
                    GoodsDetailShareFragment shareFragment = new GoodsDetailShareFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", goodsId);
                    shareFragment.setArguments(bundle);
                    start(shareFragment);
                }
            default:
                break;
        }
    }

    /**
     * Reuses the location field rather than allocating per call; instance initializers run at
     * construction, so it exists before any scroll.
     */
    public int getHeaderY() {
        headerTopLayout.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * On success the coupon URL is opened with the trade SDK in native open type, with an empty
     * extra-parameter map.
     */
    private void requestCoupon() {
        AppContextHolder.get("goods/getCoupon")
                .params("para", goodsId)
                .execute(new ProgressDialogCallback<CouponsBean>(new ProgressDialogLoader(activity), true, true) {
                    @Override
                    public void onSuccess(CouponsBean couponsBean) throws Throwable {
                        HashMap<String, String> exParams = new HashMap<>();

                        AlibcPage page = new AlibcPage(couponsBean.getUrl());
                        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
                        AlibcTrade.show(activity, page, showParams, null, exParams, new AlibcTradeCallback());
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // A token failure shows its message and clears the stored token. Code 406
                        // carries the Taobao authorization page address in its message.
                        if (e.getDetailMessage().contains(tokenFailureText)) {
                            showToast(e.getDisplayMessage());
                            SpHelper.saveToken("");
                        } else if (e.getCode() == 406) {
                            showAuthorizationDialog(e.getMessage());
                        }
                    }
                });
    }

    //授权弹窗
    private void showAuthorizationDialog(final String url) {
        AnyLayer.with(activity)
                .contentView(R.layout.authorization_dialog_layout)
                .onClick(R.id.btn_ok, new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer layer, View v) {
                        layer.dismiss();
                        loginAndOpen(url);
                    }
                }).cancelableOnTouchOutside(false)
                .onClickToDismiss(R.id.btn_dialog_close)
                .backgroundColorRes(R.color.dialog_bg)
                .show();
    }

    //先进行淘宝登录，成功后打开授权页面
    private void loginAndOpen(final String url) {
        showLoading();
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code) {
                hideLoading();
                Intent intent = new Intent(activity, AuthorizationActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast("登录失败");
                hideLoading();
            }
        });
    }

    /**
     * Pauses the shared player so video stops when the page leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        MediaPlayerManager.instance().pause();
    }

    /**
     * Releases the shared player and its views for this activity and then shuts the trade SDK
     * down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPlayerManager.instance().releasePlayerAndView(activity);
        AlibcTradeSDK.destory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_detail;
    }


    /**
     * Makes the status bar transparent each time this page becomes visible, so the header draws
     * under it.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        StatusBarUtil.setStatusBarColor(activity, R.color.transparent);
    }

    /**
     * Scratch array for getHeaderY.
     */
    private int[] location = new int[2];

    /**
     * Saves the viewed item to local footprints off the main thread: any earlier record of the
     * same num_iid is removed, the list is trimmed, and the new record is inserted.
     */
    @SuppressLint("StaticFieldLeak")
    class SaveFootprintTask extends AsyncTask<Void, Void, Void> {
        private GoodsDataBean goods;

        SaveFootprintTask(GoodsDataBean goods) {
            this.goods = goods;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return saveFootprint(params);
        }

        protected Void saveFootprint(Void... params) {
            //保存浏览记录
            FootprintDao footprintDao = new FootprintDao(activity);
            // Removing an existing record first keeps one record per item.
            FootprintEntity entity = footprintDao.findByNumIid(goods.getNum_iid());
            if (entity != null) {
                footprintDao.deleteByNumIid(goods.getNum_iid());
            }
            //满30条时删除第30条及之后的浏览记录
            List<FootprintEntity> footprints = footprintDao.findAll();
            // From 30 records on, indices 29 onward are deleted, so with the insert below at
            // most 30 remain.
            if (footprints.size() >= 30) {
                for (int i = 29; i < footprints.size(); i++) {
                    FootprintEntity footprint = footprints.get(i);
                    footprintDao.deleteByNumIid(footprint.getNum_iid());
                }
            }

            FootprintEntity footprintEntity = new FootprintEntity();
            footprintEntity.setNum_iid(goods.getNum_iid());
            footprintEntity.setUser_type(goods.getUser_type());
            footprintEntity.setTitle(goods.getTitle());
            footprintEntity.setPict_url(goods.getPict_url());
            footprintEntity.setCoupon_price(goods.getCoupon_price());
            footprintEntity.setPrice(goods.getPrice());
            footprintEntity.setVolume(goods.getVolume());
            footprintEntity.setCoupon_amount(goods.getCoupon_amount());
            footprintEntity.setEstimate_commission(goods.getEstimate_commission());
            // Each new record starts unchecked and unselected.
            footprintEntity.setChecked(0);
            footprintEntity.setSelected(0);
            footprintDao.insert(footprintEntity);
            return null;
        }
    }
}
