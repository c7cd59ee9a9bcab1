/*
 * Shows one product's detail screen: a header row inside a RecyclerView holds an image banner,
 * prices, coupon, shop and an expandable description, and a paged list of recommended products
 * follows it. Data arrives either as a parcelled item, which is bound at once and topped up by a
 * lighter goods/detail request, or as an id alone, which triggers a full fetch. Either path binds
 * the header, builds the banner and saves a browsing footprint in the background. requestParams is
 * shared by both detail requests and rebuilt by pull-to-refresh, and pageNo drives recommendation
 * paging. Two favourite checkboxes mirror each other, and coupon, footprint and share actions need
 * a stored token, otherwise the register screen opens.
 */
package com.elraren.longanshop.fragments.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.AuthorizationActivity;
import com.elraren.longanshop.adapter.GoodsCommonListAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.CouponsBean;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.bean.GoodsDescribeBean;
import com.elraren.longanshop.bean.ShareBean;
import com.elraren.longanshop.callback.AlibcTradeCallback;
import com.elraren.longanshop.database.FootprintDao;
import com.elraren.longanshop.entity.FootprintEntity;
import com.elraren.longanshop.entity.GoodsDetailBannerEntity;
import com.elraren.longanshop.fragments.me.MeFootprintFragment;
import com.elraren.longanshop.bean.TokenBean;
import com.elraren.longanshop.preview.ImagePreviewManager;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.ClipboardUtils;
import com.elraren.longanshop.util.DisplayUtils;
import com.elraren.longanshop.util.GlideOptions;
import com.elraren.longanshop.util.NetworkUtils;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StatusBarUtil;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.util.ViewUtils;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.banner.XBanner;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.ProgressDialogCallback;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.subscriber.ProgressDialogLoader;
import com.draradex.shttp.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.salient.artplayer.MediaPlayerManager;

import per.goweii.anylayer.AnyLayer;

/**
 * 商品详情
 */
public class GoodsDetailFragment2 extends BaseFragment implements OnRefreshLoadMoreListener {

    /**
     * Favourite box in the action bar; it and the header's headerCollection each set the other's
     * state from their own listener.
     */
    @BindView(R.id.collection)
    CheckBox mCollection;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.floating)
    FloatingActionButton mActionButton;
    @BindView(R.id.action_bar)
    RelativeLayout mActionBar;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    /**
     * Bottom button whose label bindGoodsData picks by whether the item has a coupon amount; its
     * click is handled in onViewClicked.
     */
    @BindView(R.id.coupons_record)
    TextView mCouponsRecord;
    /**
     * Header layout inflated in initViews and added to the adapter, so it scrolls as the list's
     * first row.
     */
    View headerView;

    /**
     * Set from the arguments, then replaced by the parcelled item's num_iid when one is passed;
     * every request in this fragment sends it.
     */
    private String goodsId;
    /**
     * Filled once in initListeners and sent only with the recommendation requests.
     */
    private String networkIp;
    private String networkType;
    /**
     * Null until loaded when only an id is passed, which is why the title and play button handlers
     * check it first.
     */
    private GoodsDataBean goodsData;
    private List<GoodsDataBean> goodsList = new ArrayList<>();
    private GoodsCommonListAdapter goodsAdapter;
    /**
     * One-based page of recommendations: onLoadMore raises it, onRefresh resets it to 1, and a
     * failed page lowers it again.
     */
    private int pageNo = 1;

    private TextView headerTitle;
    private CheckBox headerCollection;
    private TextView headerVolume, headerCouponPrice, headerZkPrice, headerCommission, headerSellerName, headerCouponAmount, headerCouponDate;
    private ImageView headerSellerImage;
    private CheckBox headerShowDescribe;
    private ConstraintLayout couponLayout;
    private XBanner banner;
    private LinearLayout describeLayout;
    private boolean canLoadDescribe = true;
    private ImageView playButton;
    private TextView bannerIndicator;
    /**
     * Shared by fetchGoodsDetail and fetchFullGoodsDetail; initListeners fills it for the first
     * load and onRefresh clears and refills it.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    @Override
    protected void handleArguments(Bundle arguments) {
        // Callers pass either an id or a parcelled item; initListeners picks the loading path by
        // whether goods_data was present.
        goodsId = arguments.getString("goods_id");
        goodsData = arguments.getParcelable("goods_data");
    }

    @Override
    protected void initViews() {
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        //初始化ActionBar样式
        this.headerHeight = DisplayUtils.getStatusBarHeight(activity) + DisplayUtils.getActionBarHeight(activity);
        // The action bar overlays the list and covers the status bar too, so its height is the sum
        // of both; scrollListener also uses headerHeight as its fade thresholds.
        ViewUtils.setHeight(mActionBar, headerHeight);
        this.actionBarBackground = resources.getDrawable(R.drawable.action_bar_bg_shape);

        // The RecyclerView's parent is passed only to get layout params; attachToRoot is false
        // because the adapter adds the view as its header.
        headerView = getLayoutInflater().inflate(R.layout.goods_detail_header_2, (ViewGroup) mRecyclerView.getParent(), false);
        goodsAdapter = new GoodsCommonListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        goodsAdapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(goodsAdapter);

        initHeaderViews();

        // Tapping a recommendation opens its own detail screen, and tapping its child view opens
        // its video.
        goodsAdapter.setOnItemClickListener((adapter, view, position) ->
                ActivityNavigator.getInstance().startGoodsDetailActivity(activity, goodsList.get(position), null));
        goodsAdapter.setOnItemChildClickListener((adapter, view, position) ->
                ActivityNavigator.getInstance().startVideoPlayActivity(activity, goodsList.get(position).getVideo()));

        // isPressed is true only for a user touch, so when the other box's listener calls
        // setChecked on this one no second collect request fires. Without a token the box is reset
        // to unchecked and the register screen opens instead.
        mCollection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                if (StringUtil.isBlank(SpHelper.getToken())) {
                    ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                    mCollection.setChecked(false);
                } else {
                    if (mCollection.isChecked()) {
                        collect("collect_in");
                        headerCollection.setChecked(true);
                    } else {
                        collect("collect_out");
                        headerCollection.setChecked(false);
                    }
                }
            }
        });

        mRecyclerView.addOnScrollListener(scrollListener);
        mBack.setOnClickListener(view -> activity.finish());

        initFab();
    }

    private void initFab() {
        //列表滚动超过10项时显示回到顶部按钮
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
                if (layoutManager instanceof LinearLayoutManager) {
                    if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() > 10) {
                        mActionButton.show();
                    } else {
                        mActionButton.hide();
                    }
                }
            }
        });

        // Jumps back to the header row.
        mActionButton.setOnClickListener(view -> mRecyclerView.scrollToPosition(0));
    }

    private void initHeaderViews() {
        // Header views are looked up in headerView, not through ButterKnife, because the header
        // was inflated separately and lives in the adapter rather than in the fragment layout.
        headerTitle = headerView.findViewById(R.id.title);
        headerCollection = headerView.findViewById(R.id.collection);
        headerVolume = headerView.findViewById(R.id.volume);
        headerCouponPrice = headerView.findViewById(R.id.coupon_price);
        headerZkPrice = headerView.findViewById(R.id.zk_final_price);
        headerCommission = headerView.findViewById(R.id.estimate_commission);

        headerSellerImage = headerView.findViewById(R.id.selle_img);
        headerSellerName = headerView.findViewById(R.id.selle_name);
        headerCouponAmount = headerView.findViewById(R.id.coupon_amount);
        headerCouponDate = headerView.findViewById(R.id.coupon_amount_date);
        TextView headerCouponsRecord = headerView.findViewById(R.id.coupons_record);

        headerShowDescribe = headerView.findViewById(R.id.show_describe);
        couponLayout = headerView.findViewById(R.id.coupon_layout);
        banner = headerView.findViewById(R.id.banner);
        describeLayout = headerView.findViewById(R.id.describe_ll);
        playButton = headerView.findViewById(R.id.play);
        bannerIndicator = headerView.findViewById(R.id.indicator);

        // Height set to the screen width, so the banner is square.
        ViewUtils.setHeight(banner, DisplayUtils.getScreenWidth(activity));

        headerTitle.setOnLongClickListener(v -> {
            // Nothing to copy before the item has loaded.
            if (goodsData != null && !StringUtil.isBlank(goodsData.getTitle())) {
                ClipboardUtils.copyText(goodsData.getTitle());
                showToast("复制成功");
            }
            return false;
        });

        // Same token check as the bottom button in onViewClicked: fetchCoupon runs only when a
        // token is stored.
        headerCouponsRecord.setOnClickListener(v -> {
            if (StringUtil.isBlank(SpHelper.getToken())) {
                ActivityNavigator.getInstance().startRegisterActivity(activity, "");
            } else {
                fetchCoupon();
            }
        });

        //点击收藏监听器
        headerCollection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Mirror of mCollection's listener; the same isPressed guard keeps the mirrored
            // setChecked call from firing a second collect request.
            if (buttonView.isPressed()) {
                if (StringUtil.isBlank(SpHelper.getToken())) {
                    ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                    headerCollection.setChecked(false);
                } else {
                    if (isChecked) {
                        collect("collect_in");
                        mCollection.setChecked(true);
                    } else {
                        collect("collect_out");
                        mCollection.setChecked(false);
                    }
                }
            }
        });

        // Unchecking only hides the section; images already added stay in describeLayout and
        // reappear on the next check without another request.
        headerShowDescribe.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                if (isChecked) {
                    // While canLoadDescribe is still true, the first check starts the request; the
                    // section is shown from the layout and the images appear in it when they
                    // arrive. Later checks only show it again.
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
        });

        playButton.setOnClickListener(v -> {
            // goodsData is still null while a full fetch is running; a missing or blank video
            // makes the tap do nothing.
            String video = goodsData != null ? goodsData.getVideo() : null;
            if (!StringUtil.isBlank(video)) {
                ActivityNavigator.getInstance().startVideoPlayActivity(activity, video);//启动播放页面进行播放
            }
        });

        initBanner();
    }

    private void initBanner() {
        // Each banner model is a GoodsDetailBannerEntity built in setupBanner, and each page loads
        // its image URL with Glide.
        banner.loadImage((banner, model, view, position) -> {
            GoodsDetailBannerEntity bannerEntity = (GoodsDetailBannerEntity) model;
            Glide.with(activity).load(bannerEntity.getImgUrl()).into((ImageView) view);
        });

        banner.setOnItemClickListener((banner, model, view, position) -> {
            // Opens the image viewer at the tapped index over small_images; when setupBanner fell
            // back to pict_url the list is empty and the tap is ignored.
            if (goodsData.getSmall_images() != null && goodsData.getSmall_images().size() > 0) {
                ImagePreviewManager.getInstance().setPosition(position);
                ImagePreviewManager.getInstance().setImageUrls(goodsData.getSmall_images());
                ActivityNavigator.getInstance().startImageWatcherActivity(activity);
            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onPageSelected(int position) {
                // position is zero-based, so the first page reads 1 of n, n being the small_images
                // count.
                bannerIndicator.setText("图片 " + (position + 1) + "/" + goodsData.getSmall_images().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_detail;
    }

    @Override
    protected void initListeners() {
        // Starts all loading once the views exist: maps the network type to a label, reads the
        // device address, then chooses a detail path by whether a parcelled item arrived.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        // Ethernet is reported as cell along with 2G to 4G; a type not listed here leaves
        // networkType as it was, which is null on the first run.
        if (networkType == NetworkUtils.NetworkType.NETWORK_2G
                || networkType == NetworkUtils.NetworkType.NETWORK_3G
                || networkType == NetworkUtils.NetworkType.NETWORK_4G
                || networkType == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
            this.networkType = "cell";
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            this.networkType = "wifi";
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_NO
                || networkType == NetworkUtils.NetworkType.NETWORK_UNKNOWN) {
            this.networkType = "unknown";
        }
        networkIp = NetworkUtils.getIPAddress(true);

        try {
            if (goodsData != null) {
                // The parcel's num_iid replaces any id passed separately, so every later request
                // uses it.
                goodsId = goodsData.getNum_iid();
                requestParams.put("goods_id", goodsId);
                requestParams.put("shop_title", goodsData.getShop_title());
                requestParams.put("seller_id", goodsData.getSeller_id());
                // all_data is 0 on this parcel path and 1 on the id-only and refresh paths.
                requestParams.put("all_data", 0);

                // coupon_time 1 is added only when the parcel has no coupon amount or no start
                // time; otherwise the key is left out.
                if (goodsData.getCoupon_amount() == 0 || StringUtil.isBlank(goodsData.getCoupon_start_time())) {
                    //请求服务器更新优惠券信息
                    requestParams.put("coupon_time", 1);
                }

                // With no images the banner waits for fetchGoodsDetail(1) to copy them in; with
                // images it is built now from the parcel and the request sends small_images 0.
                if (goodsData.getSmall_images().size() == 0) {
                    //请求服务器更新图片信息
                    requestParams.put("small_images", 1);
                    fetchGoodsDetail(1);
                } else {
                    requestParams.put("small_images", 0);
                    fetchGoodsDetail(0);
                    //展示商品轮播图
                    setupBanner(goodsData);
                }
                // The footprint is saved from the parcel at once, without waiting for the detail
                // request to return.
                new SaveFootprintTask(goodsData).execute();
                bindGoodsData(goodsData);
            } else {
                // Id-only path: nothing can be shown until fetchFullGoodsDetail returns.
                requestParams.put("goods_id", goodsId);
                requestParams.put("all_data", 1);
                fetchFullGoodsDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadGuessYouLike();
    }

    //获取商品详情
    @SuppressLint("SetTextI18n")
    private void fetchGoodsDetail(int imgRequest) {
        // Top-up request for the parcel path, with no progress dialog and an empty error handler.
        // It updates only the favourite state, shop icon, coupon dates and, when imgRequest is 1,
        // the banner; title and prices keep the parcel's values.
        AppContextHolder.get("goods/detail")
                .params(requestParams)
                .execute(new SimpleCallback<GoodsDataBean>() {
                    @Override
                    public void onSuccess(GoodsDataBean goodsData) throws Throwable {
                        // Only ever checks the boxes; a false isCollect leaves them as they were.
                        if (goodsData.isCollect()) {//判断是否已经收藏
                            headerCollection.setChecked(true);
                            mCollection.setChecked(true);
                        }

                        //店铺图标
                        Glide.with(activity)
                                .load(goodsData.getSelle_pict_url())
                                .apply(GlideOptions.getInstance().getPlaceholderOptions(activity))
                                .into(headerSellerImage);

                        //轮播商品图
                        if (imgRequest == 1) {
                            // The callback parameter shadows the field, so the outer item is named
                            // explicitly; the fetched images are copied into it because the banner
                            // click and the page indicator read goodsData later.
                            GoodsDataBean goods = GoodsDetailFragment2.this.goodsData;
                            goods.setSmall_images(goodsData.getSmall_images());
                            setupBanner(goods);
                        }

                        String couponEndTime = goodsData.getCoupon_end_time();
                        String couponStartTime = goodsData.getCoupon_start_time();
                        if (!StringUtil.isBlank(couponStartTime) && !StringUtil.isBlank(couponEndTime)) {//优惠券存在则显示
                            headerCouponDate.setVisibility(View.VISIBLE);
                            Log.e("time1", couponStartTime + "time" + couponEndTime);
                            // Shows the full start and end strings, whereas bindGoodsData keeps
                            // only the part before the first space.
                            headerCouponDate.setText("使用期限：" + couponStartTime + "-" + couponEndTime);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    //获取商品详情
    private void fetchFullGoodsDetail() {
        // Used on the id-only path and on every pull-to-refresh, with a progress dialog while it
        // runs. On success the result replaces goodsData, the banner and header are rebuilt, and
        // the footprint is saved again.
        AppContextHolder.get("goods/detail")
                .params(requestParams)
                .execute(new ProgressDialogCallback<GoodsDataBean>(new ProgressDialogLoader(activity), true, true) {
                    @Override
                    public void onSuccess(GoodsDataBean result) {
                        goodsData = result;
                        //展示商品轮播图
                        setupBanner(result);
                        bindGoodsData(result);
                        new SaveFootprintTask(result).execute();
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // The base handler runs first, then the error's display message is shown
                        // as a toast.
                        showToast(e.getDisplayMessage());
                    }
                });
    }

    private void setupBanner(GoodsDataBean goodsData) {
        // One banner page per small image, or a single page from pict_url when there are none.
        // INVISIBLE keeps the play button's space in the layout when there is no video.
        List<GoodsDetailBannerEntity> models = new ArrayList<>();
        if (StringUtil.isBlank(goodsData.getVideo())) {
            playButton.setVisibility(View.INVISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
        int smallImgCount = goodsData.getSmall_images().size();
        if (smallImgCount > 0) {
            for (int i = 0; i < smallImgCount; i++) {
                models.add(new GoodsDetailBannerEntity(goodsData.getSmall_images().get(i)));
            }
        } else {
            models.add(new GoodsDetailBannerEntity(goodsData.getPict_url()));
        }
        banner.setBannerData(models);
    }

    @SuppressLint("SetTextI18n")
    private void bindGoodsData(GoodsDataBean goodsData) {
        int userType = goodsData.getUser_type();//平台类型，0为淘宝，其他为天猫
        //标题
        headerTitle.setText(StringUtil.withPlatformIcon(activity, userType, goodsData.getTitle()));
        if (goodsData.isCollect()) {//判断是否已经收藏
            headerCollection.setChecked(true);
            mCollection.setChecked(true);
        }
        headerVolume.setText("月销：" + goodsData.getVolume());
        // Appending an empty string turns the number into text for setText.
        headerCouponPrice.setText(goodsData.getCoupon_price() + "");
        if (userType == 0) {//淘宝价
            headerZkPrice.setText("淘宝价：￥" + goodsData.getPrice());
        } else {//天猫价
            headerZkPrice.setText("天猫价：￥" + goodsData.getPrice());
        }
        // When there is no commission the view is INVISIBLE rather than GONE, so it keeps its
        // space.
        if (!StringUtil.isBlank(goodsData.getEstimate_commission())) {//预估收益
            headerCommission.setVisibility(View.VISIBLE);
            headerCommission.setText(activity.getResources().getString(R.string.estimate_commission) + goodsData.getEstimate_commission());
        } else {
            headerCommission.setVisibility(View.INVISIBLE);
        }
        //店铺图标
        Glide.with(activity)
                .load(goodsData.getSelle_pict_url())
                .apply(GlideOptions.getInstance().getPlaceholderOptions(activity))
                .into(headerSellerImage);

        headerSellerName.setText(goodsData.getShop_title());
        int couponAmount = goodsData.getCoupon_amount();//优惠券金额
        // An amount of 0 means no coupon: the coupon panel is removed and the bottom button gets
        // the plain-purchase label.
        if (couponAmount == 0) {
            couponLayout.setVisibility(View.GONE);
            mCouponsRecord.setText("立即购买");
        } else {//优惠券有效
            mCouponsRecord.setText("领券购买");
            // The amount alone, then with the suffix. For an amount of 20, bold covers
            // characters 0 to 2 of the 6, and the normal span covers characters 4 to 6.
            String amountText = goodsData.getCoupon_amount() + "";
            String couponAmountText = goodsData.getCoupon_amount() + "元优惠券";
            SpannableString text = new SpannableString(couponAmountText);//1为粗体，0为正常
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new StyleSpan(Typeface.NORMAL), couponAmountText.length() - amountText.length(), couponAmountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            headerCouponAmount.setText(text);
            String couponEndTime = goodsData.getCoupon_end_time();
            String couponStartTime = goodsData.getCoupon_start_time();
            if (!StringUtil.isBlank(couponStartTime) && !StringUtil.isBlank(couponEndTime)) {//优惠券存在则显示
                headerCouponDate.setVisibility(View.VISIBLE);
                Log.e("time2", couponStartTime + "time" + couponEndTime);
                // split(" ")[0] keeps the text before the first space, and a value with no space
                // is kept whole.
                headerCouponDate.setText("使用期限：" + couponStartTime.split(" ")[0] + "-" + couponEndTime.split(" ")[0]);
            }
        }
    }

    //请求推荐数据
    private void loadGuessYouLike() {
        // Loads one page of ten recommendations for goodsId at pageNo, with the address and
        // network label read in initListeners. Both the refresh and load-more states are closed on
        // every reply, whichever gesture started it.
        AppContextHolder.get("goods/guessYouLike")
                .params("ip", networkIp)
                .params("page_no", pageNo)
                .params("pagesize", 10)
                .params("os", "android")
                .params("net", networkType)
                .params("goods_id", goodsId)
                .execute(new SimpleCallback<List<GoodsDataBean>>() {
                    @Override
                    public void onSuccess(List<GoodsDataBean> result) {
                        // The list is appended to and then handed back whole, and page 1 clears it
                        // first, so a refresh replaces the old items instead of adding to them.
                        if (pageNo == 1) {
                            goodsList.clear();
                        }
                        goodsList.addAll(result);
                        goodsAdapter.replaceData(goodsList);
                        mRefreshLayout.finishRefresh(true);
                        // Arguments are delay, success and no-more-data: close at once,
                        // successfully, with more pages still possible.
                        mRefreshLayout.finishLoadMore(0, true, false);
                        // A page shorter than ten is taken as the last one, so load-more is
                        // switched off.
                        if (result.size() < 10) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                        // Undoes the increment from onLoadMore, so the next pull asks for the same
                        // page again; page 1 is never lowered.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                });
    }

    private void loadDescribe() {
        // Fetches the description image URLs and appends one FIT_CENTER ImageView per URL to
        // describeLayout, under a progress dialog.
        AppContextHolder.get("goods/describe")
                .params("goods_id", goodsId)
                .execute(new ProgressDialogCallback<GoodsDescribeBean>(new ProgressDialogLoader(activity), true, true) {
                    @Override
                    public void onSuccess(GoodsDescribeBean result) throws Throwable {
                        // canLoadDescribe is true while the description images have not been
                        // fetched. It turns false only after they are added here, which stops
                        // later checks from fetching and appending them a second time.
                        canLoadDescribe = false;
                        for (int i = 0; i < result.getList().size(); i++) {
                            ImageView imageView = new ImageView(activity);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(activity).load(result.getList().get(i)).into(imageView);
                            describeLayout.addView(imageView);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Failure and cancel both re-arm canLoadDescribe and uncheck the box; that
                        // setChecked comes from code, so the listener's isPressed guard skips it
                        // and the section's visibility is left as it was.
                        showToast("服务器开小差啦");
                        canLoadDescribe = true;
                        headerShowDescribe.setChecked(false);
                    }

                    @Override
                    public void onCancel() {
                        canLoadDescribe = true;
                        headerShowDescribe.setChecked(false);
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//上拉加载
        // Raised before the request; onError lowers it back if that page fails.
        pageNo++;
        loadGuessYouLike();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {//下拉刷新
        // A refresh reloads everything from page 1. requestParams is rebuilt for a full fetch,
        // which drops any coupon_time or small_images flags from the first load.
        pageNo = 1;
        requestParams.clear();
        requestParams.put("goods_id", goodsId);
        requestParams.put("all_data", 1);
        fetchFullGoodsDetail();
        //刷新推荐列表
        loadGuessYouLike();
    }

    //收藏逻辑
    private void collect(final String action) {
        // action is the endpoint path itself, collect_in or collect_out, and type 0 with relate_id
        // names this item.
        AppContextHolder.post(action)
                .params("type", "0")
                .params("relate_id", goodsId)
                .execute(new SimpleCallback<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean result) throws Throwable {
                        if (action.equals("collect_in")) {
                            showToast("收藏成功");
                        } else {
                            showToast("已取消收藏");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast(e.getDisplayMessage());
                        // When the error detail contains the base class's tokenFailureText, the
                        // stored token is blanked, so later token checks send the user to
                        // register.
                        if (e.getDetailMessage().contains(tokenFailureText)) {
                            SpHelper.saveToken("");
                        }
                    }
                });
    }

    /**
     * Tracks the banner's screen position to pause playback, and fades the action bar background
     * in as the list scrolls.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int[] location = new int[2];
            banner.getLocationOnScreen(location);
            // Saves the banner's screen Y on each scroll-state change as the reference value that
            // onScrolled compares against.
            bannerScreenY = location[1];
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // If the banner is still where it was at the last state change, the shared media
            // player is paused.
            if (getBannerScreenY() == bannerScreenY) {
                MediaPlayerManager.instance().pause();
            }

            //动态计算滑动距离弹出actionBar
            if (recyclerView.computeVerticalScrollOffset() >= headerHeight * 2.5) {
                actionBarBackground.setAlpha(255);
                mActionBar.setBackground(actionBarBackground);
                mBack.setImageResource(R.drawable.back);
            } else if (recyclerView.computeVerticalScrollOffset() >= headerHeight) {
                actionBarBackground.setAlpha((int) ((recyclerView.computeVerticalScrollOffset() - headerHeight) /
                        (headerHeight * 1.5f) * 255));
                mActionBar.setBackground(actionBarBackground);
            } else {
                mActionBar.setBackground(null);
                mBack.setImageResource(R.drawable.ic_goods_detail_back);
            }
        }
    };

    @OnClick({R.id.coupons_record, R.id.me_footprint, R.id.share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.coupons_record:
                if (StringUtil.isBlank(SpHelper.getToken())) {
                    ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                } else {
                    fetchCoupon();
                }
                break;
            case R.id.me_footprint:
                if (StringUtil.isBlank(SpHelper.getToken())) {
                    ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                } else {
                    start(new MeFootprintFragment());
                }
                break;
            case R.id.share:
                if (StringUtil.isBlank(SpHelper.getToken())) {
                    ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                } else {
                    share(goodsId);
                }
                break;
        }
    }

    //分享商品
    @SuppressLint("SetTextI18n")
    private void share(final String para) {
        // The response body is not read: success opens GoodsDetailShareFragment with the same id
        // under its id key.
        AppContextHolder.get("goods/share")
                .timeout(5000)
                .params("para", para)
                .execute(new ProgressDialogCallback<ShareBean>(new ProgressDialogLoader(activity), true, true) {
                           @Override
                           public void onSuccess(ShareBean result) throws Throwable {
                               GoodsDetailShareFragment fragment = new GoodsDetailShareFragment();
                               Bundle bundle = new Bundle();
                               bundle.putString("id", para);
                               fragment.setArguments(bundle);
                               start(fragment);
                           }

                           @Override
                           public void onError(ApiException e) {
                               super.onError(e);
                               // A token failure blanks the token and opens register. Code 406
                               // passes the error message to showAuthorizationDialog, which uses
                               // it as the URL to open.
                               if (e.getDetailMessage().contains(tokenFailureText)) {//token失效
                                   SpHelper.saveToken("");
                                   ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                               } else if (e.getCode() == 406) {
                                   showAuthorizationDialog(e.getMessage());
                               }
                           }
                       }
                );
    }

    /**
     * Pixel height of status bar plus action bar, set in initViews; scrollListener fades between
     * one and two and a half times this value.
     */
    private int headerHeight;
    private Drawable actionBarBackground;
    /**
     * bannerScreenY holds the Y saved at the last scroll-state change; location is reused by
     * getBannerScreenY on each scroll event.
     */
    private int bannerScreenY, location[] = new int[2];

    /**
     * Returns the banner's current on-screen Y, writing into the shared location array rather than
     * allocating a new one.
     */
    public int getBannerScreenY() {
        banner.getLocationOnScreen(location);
        return location[1];
    }

    //保存浏览足迹
    @SuppressLint("StaticFieldLeak")
    class SaveFootprintTask extends AsyncTask<Void, Void, Void> {
        private GoodsDataBean goods;

        SaveFootprintTask(GoodsDataBean goods) {
            this.goods = goods;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FootprintDao footprintDao = new FootprintDao(activity);
            if (footprintDao.findByNumIid(goods.getNum_iid()) != null) {
                footprintDao.deleteByNumIid(goods.getNum_iid());
            }
            List<FootprintEntity> footprintList = footprintDao.findAll();
            int length = footprintList.size();
            // The existing row for this item is deleted first so that re-inserting it does not
            // leave a duplicate. Rows at index 29 and above are then dropped, so with the new
            // insert at most 30 remain.
            if (length >= 30) {
                // With 35 rows found, indices 29 to 34 are deleted, six rows, leaving 29 before
                // the insert. Which rows those are depends on the order findAll returns.
                for (int i = 29; i < length; i++) {
                    footprintDao.deleteByNumIid(footprintList.get(i).getNum_iid());
                }
            }
            FootprintEntity entity = new FootprintEntity();
            entity.setNum_iid(goods.getNum_iid());
            entity.setUser_type(goods.getUser_type());
            entity.setTitle(goods.getTitle());
            entity.setPict_url(goods.getPict_url());
            entity.setCoupon_price(goods.getCoupon_price());
            entity.setPrice(goods.getPrice());
            entity.setVolume(goods.getVolume());
            entity.setCoupon_amount(goods.getCoupon_amount());
            entity.setEstimate_commission(goods.getEstimate_commission());
            // A new footprint always starts unchecked and unselected.
            entity.setChecked(0);
            entity.setSelected(0);
            footprintDao.insert(entity);
            return null;
        }
    }

    //优惠券请求
    private void fetchCoupon() {
        //请求数据
        AppContextHolder.get("goods/getCoupon")
                .params("para", goodsId)
                .execute(new ProgressDialogCallback<CouponsBean>(new ProgressDialogLoader(activity), true, true) {
                    @Override
                    public void onSuccess(CouponsBean result) throws Throwable {
                        Log.e("coupons", "onSuccess");
                        HashMap<String, String> exParams = new HashMap<>();
                        AlibcPage alibcPage = new AlibcPage(result.getUrl());
                        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);
                        // Opens the coupon URL returned by the server in a native Alibc trade
                        // page, with an empty extra-parameter map and AlibcTradeCallback handling
                        // the outcome.
                        AlibcTrade.show(activity, alibcPage, alibcShowParams, null, exParams, new AlibcTradeCallback());
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Unlike share, a token failure here shows the message and blanks the
                        // token but does not open the register screen; code 406 leads to the same
                        // authorization dialog.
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
        // Tapping outside does not close the dialog. The close button only dismisses it, and OK
        // dismisses it and then runs loginAndOpen with the server URL.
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
    public void loginAndOpen(final String url) {
        // Loading shows during the Alibc login and is hidden on both outcomes; only a successful
        // login opens AuthorizationActivity with the URL under the url extra.
        showLoading();
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code) {
                hideLoading();
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.setClass(activity, AuthorizationActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast("登录失败");
                hideLoading();
            }
        });
    }

    //离开页面时暂停播放
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared player whenever the fragment leaves the foreground.
        MediaPlayerManager.instance().pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player and its views for this activity, then calls
        // AlibcTradeSDK.destory.
        MediaPlayerManager.instance().releasePlayerAndView(activity);
        AlibcTradeSDK.destory();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Applied each time the fragment becomes visible again, not only the first time it is
        // shown.
        StatusBarUtil.setStatusBarColor(activity, R.color.transparent);
    }
}
