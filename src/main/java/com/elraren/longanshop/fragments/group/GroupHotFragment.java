/*
 * Shows a paged, pull-to-refresh list of group goods posts for one category, and lets the user
 * copy a post's text, open a goods item, or share a post as images. Loading goes from
 * onRefresh()/onLoadMore() into loadData(), and these methods share pageNo and goodsList. Sharing
 * runs in a fixed order: the share click checks storage permission and the stored token,
 * startShare() keeps the goods with status 1, requestShareDetails() checks the first id,
 * fetchShareImages() builds one bitmap per id, and showShareDialog() offers the targets.
 * clickedPosition and shareBitmaps carry the chosen post and its images across these steps, and
 * reportShare() counts a finished share.
 */
package com.elraren.longanshop.fragments.group;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import butterknife.BindView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.AuthorizationActivity;
import com.elraren.longanshop.adapter.GroupGoodsAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.bean.GroupGoodsBean;
import com.elraren.longanshop.bean.GroupGoodsDetailsBean;
import com.elraren.longanshop.bean.ShareBean;
import com.elraren.longanshop.permission.PermissionUtil;
import com.elraren.longanshop.bean.TokenBean;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.BitmapUtils;
import com.elraren.longanshop.util.ClipboardUtils;
import com.elraren.longanshop.util.DisplayUtils;
import com.elraren.longanshop.util.LogUtils;
import com.elraren.longanshop.util.ShareImageUtil;
import com.elraren.longanshop.util.ShareUtils;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.dialog.BottomDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.ProgressDialogCallback;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.subscriber.ProgressDialogLoader;
import com.draradex.shttp.exception.ApiException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnyLayer;

public class GroupHotFragment extends BaseFragment implements OnRefreshLoadMoreListener{
    /**
     * Category id read from the arguments under "id" and sent as the id param of every list
     * request.
     */
    private int categoryId;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    /**
     * 1-based page number sent as page_no. onLoadMore() raises it before a fetch, onRefresh() resets it to 1, and a
     * failed fetch rolls it back.
     */
    private int pageNo=1;
    private GroupGoodsAdapter goodsAdapter;
    /**
     * Adapter position of the post whose share button was last clicked. reportShare() reads it
     * after the share finishes, so it must still point at the same row by then. It stays -1 until
     * the first share click.
     */
    private int clickedPosition=-1;
    /**
     * Glide options for loading the share pictures, set up in initViews().
     */
    private RequestOptions requestOptions;
    /**
     * All posts loaded since the last refresh, indexed like the adapter rows. The copy, long-click
     * and share handlers read from it by position.
     */
    private List<GroupGoodsBean> goodsList=new ArrayList<>();

    /**
     * False between onPause() and onResume(). A finished image fetch opens the share dialog only
     * while this is true.
     */
    private boolean resumed=true;
    /**
     * One composed share image per available goods id, filled by fetchShareImages() in the order
     * the requests complete, not the order they were sent.
     */
    private ArrayList<Bitmap> shareBitmaps=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_hot;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        // Bundle.getInt gives 0 when "id" is absent.
        categoryId=bundle.getInt("id");
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViews() {
        // This fragment receives both the pull-to-refresh and the load-more gestures.
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        goodsAdapter=new GroupGoodsAdapter(activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(goodsAdapter);
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy( DiskCacheStrategy.AUTOMATIC );
    }

    @Override
    protected void initListeners() {
        // Starts the first load: autoRefresh leads to onRefresh(), which resets pageNo and calls
        // loadData().
        mRefreshLayout.autoRefresh();
        goodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.share:
                        // Kept in a field because the permission callback runs later, and
                        // reportShare() needs the position again after the share.
                        clickedPosition = position;
                        PermissionUtil.requestPermissions(activity, 1, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},

                                new PermissionUtil.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        // Without a stored token the register screen opens instead
                                        // of sharing.
                                        if (StringUtil.isBlank(SpHelper.getToken())) {
                                            ActivityNavigator.getInstance().startRegisterActivity(activity, null);
                                        } else
                                            startShare(clickedPosition);
                                    }

                                    @Override
                                    public void onDenied() {
                                        // A denial sends the user to the app's system settings
                                        // page instead of asking again.
                                        PermissionUtil.openAppSettings(activity);
                                    }
                                });
                        break;
                    case R.id.copy:
                        ClipboardUtils.copyText(goodsList.get(position).getComment());
                        showToast("复制成功");
                        break;
                    case R.id.iv_img:
                        // Only the first goods item of the post is opened, and only when its
                        // status is 1; taps on other items do nothing.
                        GoodsDataBean dataBean=((GroupGoodsBean) goodsAdapter.getData().get(position)).getGoods_info().get(0);
                        if(dataBean.getStatus()==1)
                        ActivityNavigator.getInstance().startGoodsDetailActivity(activity,dataBean,null);
                        break;
                }
            }
        });
        goodsAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                ClipboardUtils.copyText(Html.fromHtml(goodsList.get(position).getContent()));
                showToast("复制成功");
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }

    /**
     * Posts a request for page pageNo of category categoryId, five posts per page, and merges the
     * result into goodsList and the adapter. Both refresh and load-more end here, and the
     * callbacks close whichever of the two gestures is running.
     */
    private void loadData(){
        AppContextHolder.post("getArticlenew")
                .params("id",categoryId)
                .params("page_no",pageNo)
                .params("page_size",5)
                .execute(new SimpleCallback<List<GroupGoodsBean>>(){
                    @Override
                    public void onSuccess(List<GroupGoodsBean> beans) throws Throwable {
                        // goodsList collects every page, starting again at page 1. Page 1 hands
                        // the whole list to the adapter; later pages append only the new beans.
                        if(pageNo==1){
                            goodsList.clear();
                        }
                        goodsList.addAll(beans);
                        if(pageNo==1){
                            goodsAdapter.replaceData(goodsList);
                        }else {
                            goodsAdapter.addData(beans);
                        }
                        mRefreshLayout.finishRefresh(true);
                        mRefreshLayout.finishLoadMore(0,true,false);
                        // A short page marks the end. For example, page 3 returning 2 posts turns
                        // further load-more off, while a full page of 5 leaves it on.
                        if(beans.size()<5)
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    @Override
                    public void onError(ApiException e) {
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                        // Undoes the increment from onLoadMore() so the next attempt requests the same
                        // page. Page 1 is never decremented.
                        if(pageNo>1)
                            pageNo--;
                    }
                });
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNo++;
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNo=1;
        // The old rows stay until page 1 arrives and replaces them.
        loadData();
    }

    /**
     * Collects the num_iid of each goods item in the post with status 1, in list order, and starts
     * the share chain with them. When no item has status 1 it shows a toast and stops. Any
     * exception, such as a position outside goodsList, is printed and the share is dropped.
     */
    private void startShare(int position) {
        try {
            int size = goodsList.get(position).getGoods_info().size();
            List<String> numIids = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (goodsList.get(position).getGoods_info().get(i).getStatus() == 1) {
                    numIids.add(goodsList.get(position).getGoods_info().get(i).getNum_iid());
                }
            }
            if (numIids.size() == 0) {
                showToast("已抢完");
                return;
            }
            requestShareDetails(numIids);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sends the share request for every id at once, without waiting between requests, and turns
     * each answer into one share bitmap. Callbacks are requested off the main thread because
     * Glide's blocking get() below may not run on it. The dialog opens once shareBitmaps holds one
     * bitmap per id; if any request fails, that count is never reached and the dialog stays
     * closed.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchShareImages(final List<String>numIids){
        // Cleared so that bitmaps from an earlier share don't mix into this one.
        shareBitmaps.clear();
        showLoading();
        for(int i=0;i<numIids.size();i++) {
            AppContextHolder.get("goods/share").timeout(5 * 1000)
                    .params("para",numIids.get(i))
                    .onMainThread(false)
                    .syncRequest(false)
                    .execute(new SimpleCallback<GroupGoodsDetailsBean>(){
                        @Override
                        public void onSuccess(GroupGoodsDetailsBean bean) throws Throwable {
                            // Blocks this background thread until the picture has loaded, as a
                            // square with DisplayUtils.getImageSize(activity) on each side.
                            Bitmap bitmap= Glide.with(activity)
                                    .asBitmap()
                                    .apply(requestOptions)
                                    .load(bean.getPict_url())
                                    .submit(DisplayUtils.getImageSize(activity),DisplayUtils.getImageSize(activity))
                                    .get();
                            // Combines the picture, share text, prices and QR code into the final
                            // share image.
                            Bitmap shareBitmap=ShareImageUtil.buildShareBitmap(resources,bitmap,bean.getShare_content(),bean.getCoupon_price(),
                                    bean.getCoupon_amount(),bean.getZk_final_price(),bean.getQrcode_url(),bean.getUser_type());
                            // The list and the views are touched on the main thread only.
                            activity.runOnUiThread(() -> {
                            shareBitmaps.add(shareBitmap);
                            // Completion is detected by counting finished results. With 3 ids, the
                            // dialog opens on the third success, whichever id that is.
                            if(shareBitmaps.size()==numIids.size()) {
                                hideLoading();
                                if(resumed)
                                    showShareDialog();
                            }
                            });
                        }

                        @Override
                        public void onError(ApiException e) {
                            activity.runOnUiThread(() -> {
                            hideLoading();
                            // A token-failure message clears the stored token, so the next share
                            // click leads to the register screen.
                            if(e.getDetailMessage().contains(tokenFailureText)){
                                SpHelper.saveToken("");
                                showToast("登录过期，请重新登录");
                            }else {
                                showToast("创建分享失败");
                            }
                            });
                        }
                    });
        }
    }

    @SuppressLint("SetTextI18n")
    private void requestShareDetails(final List<String> numIids){
        AppContextHolder.get("goods/share").timeout(5*1000)
                .params("para",numIids.get(0))
                .execute(new ProgressDialogCallback<ShareBean>(new ProgressDialogLoader(activity),true,true){
                    @Override
                    public void onSuccess(ShareBean shareBean) throws Throwable {
                        fetchShareImages(numIids);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // A token failure clears the token and opens the register screen. Code 406
                        // shows the authorization dialog and passes e.getMessage() as the url.
                        // Other errors get no further handling here.
                        if(e.getDetailMessage().contains(tokenFailureText)){
                            SpHelper.saveToken("");
                            ActivityNavigator.getInstance().startRegisterActivity(activity,
                                    "");
                        }else if(e.getCode()==406){
                            showAuthorizationDialog(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Shows a modal layer that a touch outside cannot close. The OK button goes on to login and
     * authorization with the given url, and the close button only dismisses the layer.
     */
    private void showAuthorizationDialog(final String url){
        AnyLayer.with(activity)
                .contentView(R.layout.authorization_dialog_layout)
                .onClick(R.id.btn_ok, new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(final AnyLayer layer, View v) {
                        layer.dismiss();
                        loginThenAuthorize(url);
                    }
                })
                .cancelableOnTouchOutside(false)
                .onClickToDismiss(R.id.btn_dialog_close)
                .backgroundColorRes(R.color.dialog_bg).show();
    }

    /**
     * 登录成功后跳转授权页
     */
    public void loginThenAuthorize(final String url) {
        // The loading view stays up until the login callback answers, whether it succeeds or
        // fails.
        showLoading();
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult) {
                hideLoading();
                Intent intent=new Intent();
                // The url is passed under the extra key "url".
                intent.putExtra("url",url);
                intent.setClass(activity,AuthorizationActivity.class);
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
     * Tells the server that the post at clickedPosition was shared. On success it raises that
     * post's click count by one locally and redraws only that row. Errors are ignored, so the
     * local count changes only after a confirmed report.
     */
    private void reportShare(){
        AppContextHolder.post("share")
                .params("article_id",goodsList.get(clickedPosition).getId())
                .execute(new SimpleCallback<TokenBean>(){
                    @Override
                    public void onSuccess(TokenBean tokenBean) throws Throwable {
                        goodsList.get(clickedPosition).setClick(goodsList.get(clickedPosition).getClick()+1);
                        goodsAdapter.notifyItemChanged(clickedPosition);
                        LogUtils.debug("shareSuccessful");
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    /**
     * Callback for shares made through ShareAction. Only onResult reports the share, so cancelled
     * or failed shares are not counted.
     */
    private UMShareListener shareListener=new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

            showLoading();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            hideLoading();
            showToast("分享成功");
            reportShare();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            hideLoading();
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            hideLoading();
            showToast("已取消分享");
        }
    };

    /**
     * Opens the bottom sheet of share targets under the tag "share_dialog", which
     * dismissShareDialog() looks up. Each target dismisses the sheet first. Targets handled by
     * ShareUtils get gallery Uris from buildShareUris() and are reported at once, because no
     * result comes back from them. Targets sent through shareToPlatform() are reported by
     * shareListener.
     */
    private void showShareDialog() {
        BottomDialog.create(getChildFragmentManager())
                .setCancelable(true)
                .setLayoutRes(R.layout.goods_share_layout)
                .setTag("share_dialog")
                .setDialogViewListener(new BottomDialog.DialogViewListener() {
                    @Override
                    public void bindView(View view) {
                        view.findViewById(R.id.we_chat).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                ShareUtils.shareToWeChat(activity, buildShareUris());
                                reportShare();
                            }
                        });
                        view.findViewById(R.id.we_chat_friend).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                // A single image goes through ShareAction, and several images go
                                // through ShareUtils as gallery files.
                                if (shareBitmaps.size() == 1) {
                                    shareToPlatform(shareBitmaps, SHARE_MEDIA.WEIXIN_CIRCLE);
                                } else {
                                    ShareUtils.shareToWeChatFriend(activity, buildShareUris());
                                    reportShare();
                                }
                            }
                        });
                        view.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                ShareUtils.shareToQq(activity, buildShareUris());
                                reportShare();
                            }
                        });
                        view.findViewById(R.id.qq_space).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                shareToPlatform(shareBitmaps, SHARE_MEDIA.QZONE);
                            }
                        });
                        view.findViewById(R.id.wei_bo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                shareToPlatform(shareBitmaps, SHARE_MEDIA.SINA);
                            }
                        });
                        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                            }
                        });
                    }
                })
                .show();
    }

    private void dismissShareDialog() {
        // Relies on the sheet opened by showShareDialog() still being attached under
        // "share_dialog".
        BottomDialog bottomDialog= (BottomDialog) getChildFragmentManager().findFragmentByTag("share_dialog");
        bottomDialog.dismiss();
    }

    /**
     * Saves each share bitmap to the gallery and returns the Uris in shareBitmaps order. The first
     * failed save ends the loop, so the list then holds only the Uris saved before it.
     */
    private ArrayList<Uri> buildShareUris() {
        showLoading();
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for(int i=0;i<shareBitmaps.size();i++) {
                uris.add(BitmapUtils.saveBitmapToGallery(activity, shareBitmaps.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideLoading();
        return uris;
    }

    /**
     * Wraps each bitmap in a UMImage and shares them, with a fixed text, to one platform,
     * reporting through shareListener.
     */
    private void shareToPlatform(ArrayList<Bitmap>bitmaps, SHARE_MEDIA platform) {
        List<UMImage>umImages=new ArrayList<>();
        for(int i=0;i<bitmaps.size();i++){
            umImages.add(new UMImage(activity,bitmaps.get(i)));
        }
        ShareAction shareAction= new ShareAction(activity);
        shareAction.setPlatform(platform);
        shareAction.withText("示例商城");
        // Each image count from 1 to 9 has its own call. With 0 images or more than 9, no media is
        // attached and only the text is sent.
        switch (umImages.size()){
            case 1:
                shareAction.withMedias(umImages.get(0));
                break;
            case 2:
                shareAction.withMedias(umImages.get(0),umImages.get(1));
                break;
            case 3:
                shareAction.withMedias(umImages.get(0),umImages.get(1),umImages.get(2));
                break;
            case 4:
                shareAction.withMedias(umImages.get(0),umImages.get(1),umImages.get(2),umImages.get(3));
                break;
            case 5:
                shareAction.withMedias(umImages.get(0),umImages.get(1),umImages.get(2),umImages.get(3),umImages.get(4));
                break;
            case 6:
                shareAction.withMedias(umImages.get(0),umImages.get(1),umImages.get(2),umImages.get(3),umImages.get(4), umImages.get(5));
                break;
            case 7:
                shareAction.withMedias(umImages.get(0),umImages.get(1),umImages.get(2),umImages.get(3),umImages.get(4),
                        umImages.get(5),umImages.get(6));
                break;
            case 8:
                shareAction.withMedias(umImages.get(0),umImages.get(1),umImages.get(2),umImages.get(3),umImages.get(4),
                        umImages.get(5),umImages.get(6),umImages.get(7));
                break;
            case 9:
                shareAction.withMedias(umImages.get(0),umImages.get(1),umImages.get(2),umImages.get(3),umImages.get(4),
                        umImages.get(5),umImages.get(6),umImages.get(7),umImages.get(8));
                break;
        }


        shareAction.setCallback(shareListener);
        shareAction.share();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed=true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any loading view left by a pending fetch or share, and stops a fetch that finishes
        // while paused from opening the dialog.
        hideLoading();
        resumed=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share API held for this activity.
        UMShareAPI.get(activity).release();
    }
}
