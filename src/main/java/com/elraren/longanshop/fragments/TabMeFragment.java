/*
 * Builds a profile screen: a header with the user's name, avatar, invite code, growth number and
 * level, two image banners and a four-column grid of shortcut entries. initListeners fetches user
 * info, banners and grid entries through named HttpRequest objects with a disk cache, but only
 * when SpHelper holds a non-blank token. It also subscribes to EventMessage, so later events of
 * types 1, 2 or 3 trigger fresh loads. Scrolling fades in the action bar background and switches
 * the title and settings icon between white and dark. Taps on header views, grid items and banners
 * either push a child fragment onto the parent HomeFragment or open an agent activity with a title
 * and address.
 */
package com.elraren.longanshop.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.TagMeIndexAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.IndexBean;
import com.elraren.longanshop.bean.MeBannerBean;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.entity.UserInfo;
import com.elraren.longanshop.fragments.me.MeAboutFragment;
import com.elraren.longanshop.fragments.me.MeCouponsFragment;
import com.elraren.longanshop.fragments.me.MeCustomerFragment;
import com.elraren.longanshop.fragments.me.MeEarningsFragment;
import com.elraren.longanshop.fragments.me.MeFansFragment;
import com.elraren.longanshop.fragments.me.MeFeedbackFragment;
import com.elraren.longanshop.fragments.me.MeFootprintFragment;
import com.elraren.longanshop.fragments.me.MeGrowthFragment;
import com.elraren.longanshop.fragments.me.MeInvitationFragment;
import com.elraren.longanshop.fragments.me.MeOrderFragment;
import com.elraren.longanshop.fragments.me.MeSettingsFragment;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.ClipboardUtils;
import com.elraren.longanshop.util.DisplayUtils;
import com.elraren.longanshop.util.LogUtils;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StatusBarUtil;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.util.ViewUtils;
import com.draradex.banner.XBanner;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.cache.converter.DiskCacheConverter;
import com.draradex.shttp.cache.model.CacheMode;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.request.HttpRequest;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses activity, resources and disposable from BaseFragment. Every navigation call casts
 * getParentFragment() to HomeFragment, so this fragment needs that parent.
 */
public class TabMeFragment extends BaseFragment {

    /**
     * Takes no arguments, which matches handleArguments reading nothing.
     */
    public static TabMeFragment newInstance() {
        return new TabMeFragment();
    }

    /**
     * TabMeFragment_ViewBinding fills these fields from the layout and sets them back to null in
     * unbind, so they are only usable between binding and unbinding.
     */
    @BindView(R.id.action_bar)
    FrameLayout mActionBar;
    @BindView(R.id.scroll_view)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.header_bg_img)
    ImageView mHeaderBgImg;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.settings)
    ImageView mSettings;
    @BindView(R.id.user_head)
    ImageView mUserHead;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.invite_code)
    TextView mInviteCode;
    @BindView(R.id.user_growth_num)
    TextView mGrowth;
    @BindView(R.id.user_level)
    TextView mUserLevel;
    @BindView(R.id.banner)
    XBanner mUpBanner;
    @BindView(R.id.down_banner)
    XBanner mDownBanner;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * The same instance the action bar draws as its background, so the scroll listener's setAlpha
     * calls change the bar directly.
     */
    private Drawable actionBarBackground;
    /**
     * Created with no data; loadColumns supplies the items later.
     */
    private TagMeIndexAdapter mIndexAdapter;
    /**
     * loadBanners replaces this list wholesale. The banner click handlers index into it by
     * position, so it must stay the list last given to mUpBanner.
     */
    private List<MeBannerBean.UpBannerBean> mUpBannerList = new ArrayList<>();
    private List<MeBannerBean.DownBannerBean> mDownBannerList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_me;
    }

    @Override
    protected void initViews() {
        // Alpha starts at 0, so the bar is transparent over the header until the user scrolls.
        actionBarBackground = resources.getDrawable(
                R.drawable.action_bar_bg_shape);

        actionBarBackground.setAlpha(0);

        mActionBar.setBackground(actionBarBackground);

        // mScrollListener is an instance field initialized at construction, so it is already
        // non-null when initViews runs.
        mNestedScrollView.setOnScrollChangeListener(mScrollListener);

        // Top padding is the status bar height plus 20; for example, a status bar of 60 gives 80.
        ViewUtils.setTopPadding(mActionBar, DisplayUtils.getStatusBarHeight(activity) + 20);

        // Four columns, so the eight handled positions fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));

        mIndexAdapter = new TagMeIndexAdapter(R.layout.index_item, null, activity);

        recyclerView.setAdapter(mIndexAdapter);

        // Dispatch uses only the position, not the item data. Positions 0 to 2 open an agent
        // activity, 3 to 7 push fragments onto the parent HomeFragment, and any other position
        // does nothing. The order of entries from loadColumns has to match this mapping.
        mIndexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        //新手指引
                        ActivityNavigator.getInstance().startAgentActivity(activity, "新手指引","http://help.example/home/help/strategy");
                        break;
                    case 1:
                        //官方公告
                        ActivityNavigator.getInstance().startAgentActivity(activity, "官方公告","http://help.example/home/help/notice");
                        break;
                    case 2:
                        //常见问题
                        ActivityNavigator.getInstance().startAgentActivity(activity, "常见问题","http://help.example/home/help/problem");
                        break;
                    case 3:
                        //专属客服
                        ((HomeFragment) getParentFragment()).startFragment(new MeCustomerFragment());
                        break;
                    case 4:
                        //优惠券
                        ((HomeFragment) getParentFragment()).startFragment(new MeCouponsFragment());
                        break;
                    case 5:
                        //我的足迹
                        ((HomeFragment) getParentFragment()).startFragment(new MeFootprintFragment());
                        break;
                    case 6:
                        //意见反馈
                        ((HomeFragment) getParentFragment()).startFragment(new MeFeedbackFragment());
                        break;
                    case 7:
                        //关于我们
                        ((HomeFragment) getParentFragment()).startFragment(new MeAboutFragment());
                        break;
                }
            }
        });

    }

    @Override
    protected void initListeners() {
        // Without a stored token nothing is fetched here; the event subscription below runs the
        // loads later when an event of type 1 or 2 arrives.
        if (!StringUtil.isBlank(SpHelper.getToken())) {
            loadUserInfo();
            loadBanners();
            loadColumns();
        }

        // The subscription is kept in BaseFragment's disposable field, and accept only forwards to
        // onEvent.
        disposable = EventBus.getInstance().subscribe(EventMessage.class, new Consumer<EventMessage>() {
            @Override
            public void accept(EventMessage event) throws Exception {
                onEvent(event);
            }

            public void onEvent(EventMessage event) throws Exception {
                // Codes 1, 2 and 3 reload the user info. Only 1 and 2 (a new login) also load the
                // banners and the columns.
                if (event.getType() == 1 || event.getType() == 2 || event.getType() == 3)
                    loadUserInfo();

                if (event.getType() == 1 || event.getType() == 2) {
                    loadBanners();
                    loadColumns();
                }
            }
        });

        // The banner handlers read mUpBannerList and mDownBannerList at click time, so they see
        // whatever loadBanners stored last.
        initBannerListeners();
    }

    private NestedScrollView.OnScrollChangeListener mScrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // This is the fade distance. For example, a 600 header image and a 150 action bar give
            // 600 - 100 - 150 = 350, so the bar becomes fully opaque after 350 of scroll.
            int headerHeight = (mHeaderBgImg.getHeight() - 100) - mActionBar.getHeight();

            // Clamping keeps alpha within 0 to 255 when the view overscrolls or is scrolled past
            // the header.
            int clampedScrollY = Math.min(Math.max(scrollY, 0), headerHeight);

            // At scrollY 175 with headerHeight 350, alpha is 0.5 * 255 = 127. If headerHeight is
            // 0, 0f / 0 is NaN and the cast gives 0. If it is negative, clampedScrollY equals
            // headerHeight and alpha is 255.
            int alpha = (int) (((float) clampedScrollY / headerHeight) * 255);

            actionBarBackground.setAlpha(alpha);

            // A fresh copy of the settings icon is taken on every scroll event. newDrawable from
            // the constant state gives a separate instance, and mutate keeps the tint off other
            // users of the same resource.
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_me_settings);

            assert drawable != null;
            Drawable tintedIcon = DrawableCompat.wrap(drawable.getConstantState() == null ? drawable : drawable.getConstantState().newDrawable()).mutate();

            // Bounds are taken from the source drawable's intrinsic size, so the tinted copy keeps
            // the original dimensions.
            tintedIcon.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            // The threshold is 100 out of 255. With headerHeight 350, scrollY 138 gives 100.5 cast
            // to 100 and stays white, while 139 gives 101.27 cast to 101 and turns dark.
            if (alpha > 100) {
                mTitle.setTextColor(resources.getColor(R.color.color_333333));
                DrawableCompat.setTint(tintedIcon, ContextCompat.getColor(activity, R.color.color_333333));
                mSettings.setImageDrawable(tintedIcon);
            } else {
                mTitle.setTextColor(resources.getColor(R.color.white));
                DrawableCompat.setTint(tintedIcon, ContextCompat.getColor(activity, R.color.white));
                mSettings.setImageDrawable(tintedIcon);
            }
        }
    };

    /**
     * Clicks arrive through the debouncing listeners set in TabMeFragment_ViewBinding. The
     * settings icon and the avatar share one branch and open the same settings fragment.
     */
    @OnClick({R.id.settings, R.id.user_head, R.id.user_growth_num_layout, R.id.me_order, R.id.me_fans, R.id.me_invitation, R.id.copy_invite_code, R.id.me_earnings, R.id.header_bg_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_bg_img:
                break;
            case R.id.settings:
            case R.id.user_head:
                ((HomeFragment) getParentFragment()).startFragment(new MeSettingsFragment());
                break;
            case R.id.me_order:
                //我的订单
                ((HomeFragment) getParentFragment()).startFragment(new MeOrderFragment());
                break;
            case R.id.me_fans:
                //我的粉丝
                ((HomeFragment) getParentFragment()).startFragment(new MeFansFragment());
                break;
            case R.id.user_growth_num_layout:
                ((HomeFragment) getParentFragment()).startFragment(new MeGrowthFragment());
                break;
            case R.id.copy_invite_code:
                //复制
                ClipboardUtils.copyText(mInviteCode.getText().toString());

                showToast("复制成功");
                break;
            case R.id.me_invitation:
                try {
                    // Captures the avatar as currently drawn through its drawing cache, then
                    // switches the cache off. The bitmap travels to MeInvitationFragment in its
                    // arguments under the key "bitmap".
                    mUserHead.setDrawingCacheEnabled(true);

                    Bitmap bitmap = Bitmap.createBitmap(mUserHead.getDrawingCache());

                    mUserHead.setDrawingCacheEnabled(false);

                    MeInvitationFragment meInvitationFragment = new MeInvitationFragment();

                    Bundle bundle = new Bundle();

                    bundle.putParcelable("bitmap", bitmap);

                    meInvitationFragment.setArguments(bundle);

                    ((HomeFragment) getParentFragment()).startFragment(meInvitationFragment);
                } catch (Exception e) {
                    // Any exception here, for example a null drawing cache when the view cannot be
                    // drawn, is only printed, and no fragment opens.
                    e.printStackTrace();
                }
                break;
            case R.id.me_earnings:
                //我的收益
                ((HomeFragment) getParentFragment()).startFragment(new MeEarningsFragment());
                break;
        }
    }

    /**
     * No arguments are read; newInstance passes none.
     */
    @Override
    protected void handleArguments(Bundle bundle) {

    }

    /**
     * Fetches the banner pair through the request registered as "getBannerMine". It uses cache key
     * tab_me_banner, 3 retries, a 3000 timeout and a cache time of 60*60*24*365 = 31,536,000,
     * which is a year counted in seconds.
     */
    private void loadBanners() {

        HttpRequest request = AppContextHolder.get("getBannerMine");

        request.timeout(3000)
                .cacheMode(CacheMode.CACHE_REMOTE_DISTINCT)
                .cacheKey("tab_me_banner")
                .retryCount(3)
                .cacheTime(60 * 60 * 24 * 365)
                .cacheConverter(new DiskCacheConverter())
                .execute(new SimpleCallback<MeBannerBean>() {
                    @Override
                    public void onSuccess(MeBannerBean data) throws Throwable {
                        // Both fields are replaced before the data reaches the banners, so the
                        // click handlers index the same lists the banners show.
                        mUpBannerList = data.getUp_banner();
                        mDownBannerList = data.getDown_banner();

                        // Autoplay is on only with two or more items; a banner with one item or
                        // none stays still.
                        mUpBanner.setAutoPlayAble(mUpBannerList.size() > 1);
                        mDownBanner.setAutoPlayAble(mDownBannerList.size() > 1);

                        mUpBanner.setBannerData(mUpBannerList);
                        mDownBanner.setBannerData(mDownBannerList);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });

    }

    /**
     * Same request settings as loadBanners, but with key tab_me_column. The returned list replaces
     * the adapter data and so decides what grid positions 0 to 7 show.
     */
    private void loadColumns() {
        HttpRequest request = AppContextHolder.get("getColumnMine");

        request.timeout(3000)
                .cacheMode(CacheMode.CACHE_REMOTE_DISTINCT)
                .cacheKey("tab_me_column")
                .retryCount(3)
                .cacheTime(60 * 60 * 24 * 365)
                .cacheConverter(new DiskCacheConverter())
                .execute(new SimpleCallback<List<IndexBean>>() {
                    @Override
                    public void onSuccess(List<IndexBean> data) throws Throwable {
                        mIndexAdapter.setNewData(data);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    /**
     * Each loader casts its model to its own bean type. That holds because loadBanners gives
     * UpBannerBean data to mUpBanner and DownBannerBean data to mDownBanner.
     */
    private void initBannerListeners() {
        mUpBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                MeBannerBean.UpBannerBean upBannerBean = (MeBannerBean.UpBannerBean) model;

                Glide.with(activity).load(upBannerBean.getImage()).into((ImageView) view);
            }
        });

        mUpBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The position indexes mUpBannerList, the list last passed to
                // mUpBanner.setBannerData.
                ActivityNavigator.getInstance().startAgentActivity(
                        activity,
                        mUpBannerList.get(position).getTitle(),
                        mUpBannerList.get(position).getLink());
            }
        });

        mDownBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                MeBannerBean.DownBannerBean downBannerBean = (MeBannerBean.DownBannerBean) model;

                Glide.with(activity).load(downBannerBean.getImage()).into((ImageView) view);
            }
        });

        mDownBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The position indexes mDownBannerList, matching the data given to mDownBanner.
                ActivityNavigator.getInstance().startAgentActivity(
                        activity,
                        mDownBannerList.get(position).getTitle(),
                        mDownBannerList.get(position).getLink());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void loadUserInfo() {

        // Fetches user details with cache key user_info and cache time -1. On success the result
        // is stored in UserManager before the header views are filled.
        HttpRequest request = AppContextHolder.get("getDetail");

        request.timeout(3000)
                .cacheMode(CacheMode.CACHE_REMOTE_DISTINCT)
                .cacheKey("user_info")
                .retryCount(3)
                .cacheTime(-1)
                .cacheConverter(new DiskCacheConverter())
                .execute(new SimpleCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) throws Throwable {
                        UserManager.getInstance().setUserInfo(data);

                        // A blank name leaves the earlier text in place, whereas a blank avatar
                        // resets the image to user_head_def.
                        if (!StringUtil.isBlank(data.getName()))
                            mUserName.setText(data.getName());

                        mInviteCode.setText(data.getI_code());

                        // Growth goes through String.valueOf because setText with a bare int would
                        // be read as a resource id.
                        mGrowth.setText(String.valueOf(data.getGrowth()));

                        if (!StringUtil.isBlank(data.getAvatar())) {
                            Glide.with(activity)
                                    .load(data.getAvatar())
                                    .into(mUserHead);
                        } else {
                            mUserHead.setImageDrawable(resources.getDrawable(R.drawable.user_head_def));
                        }

                        mUserLevel.setText(data.getLv());
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors are only logged, so the header keeps whatever it showed before.
                        LogUtils.debug(e.getDetailMessage());
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onSupportVisible both make the status bar transparent and restart autoplay,
        // while onSupportInvisible stops it, so the banners page only while this tab is shown.
        StatusBarUtil.setStatusBarColor(activity, R.color.transparent);
        mUpBanner.startAutoPlay();
        mDownBanner.startAutoPlay();
    }

    @Override
    public void onSupportVisible() {
        StatusBarUtil.setStatusBarColor(activity, R.color.transparent);
        mUpBanner.startAutoPlay();
        mDownBanner.startAutoPlay();
    }

    @Override
    public void onSupportInvisible() {
        mUpBanner.stopAutoPlay();
        mDownBanner.stopAutoPlay();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back on this tab sends the whole task to the background instead of popping; returning
        // true marks the press as handled.
        activity.moveTaskToBack(true);
        return true;
    }
}
