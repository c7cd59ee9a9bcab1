/*
 * Pages one category's shared posts into a pull-to-refresh list and offers three actions on each
 * post: preview its image, share that image through a bottom sheet of social platforms, and copy
 * its text. The refresh layout drives loading. onRefresh sets pageNo to 1 and onLoadMore raises
 * it, then both call loadArticles, whose callback merges the page into shareList and the adapter.
 * Click handlers use adapter positions as indexes into shareList. selectedPosition carries the
 * tapped row from the share click, through the permission callback and the sheet, to
 * shareListener, which raises that row's count and reports the share.
 */
package com.elraren.longanshop.fragments.group;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.GroupShareAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.GroupShareBean;
import com.elraren.longanshop.bean.TokenBean;
import com.elraren.longanshop.permission.PermissionUtil;
import com.elraren.longanshop.preview.ImagePreviewManager;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.ClipboardUtils;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.dialog.BottomDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the shared posts for one category id, five per page. Tapping an image opens a single-image
 * preview. The share button posts that image to a chosen platform. A long press copies the post's
 * text.
 */
public class GroupPropagandaFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    /**
     * Filled by GroupPropagandaFragment_ViewBinding from the layout and set back to null when it
     * unbinds, so these views are usable only between binding and unbinding.
     */
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    /**
     * Category id read from the "id" argument (0 when the key is absent) and sent as the "id"
     * parameter of every page request.
     */
    private int categoryId;
    /**
     * Page being requested, starting at 1. onLoadMore raises it before the request and onError
     * lowers it again, so a failed page is asked for again: if page 3 fails, pageNo falls back to
     * 2 and the next load more asks for 3 again.
     */
    private int pageNo = 1;
    private GroupShareAdapter shareAdapter;
    /**
     * Posts in the same order as the adapter's rows, so a click position indexes straight into
     * this list.
     */
    private List<GroupShareBean> shareList = new ArrayList<>();
    /**
     * Row whose share button was tapped last. The permission callback and shareListener read it
     * later, using whatever value is current when they run.
     */
    private int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_hot;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        categoryId = bundle.getInt("id");
    }

    @Override
    protected void initViews() {
        // Routes pull-down gestures to onRefresh and pull-up gestures to onLoadMore.
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        shareAdapter = new GroupShareAdapter(activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(shareAdapter);
    }

    @Override
    protected void initListeners() {
        // Starts a refresh, which calls onRefresh and so loads page 1 without the user pulling.
        mRefreshLayout.autoRefresh();
        shareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img:
                        // The preview gets a one-element list, so index 0 is this post's image and
                        // the other posts' images are not included.
                        ArrayList<String> imgList = new ArrayList<>();
                        imgList.add(shareList.get(position).getImage());
                        // Position and URLs are stored on the shared ImagePreviewManager instance
                        // before the preview activity is started.
                        ImagePreviewManager.getInstance().setPosition(0);
                        ImagePreviewManager.getInstance().setImageUrls(imgList);
                        ActivityNavigator.getInstance().startImageWatcherActivity(activity);
                        break;
                    case R.id.share:
                        // Saved in a field because the permission callback and the share result
                        // arrive after this handler has returned.
                        selectedPosition = position;
                        // Sharing needs storage read and write permission first; the request uses
                        // code 1.
                        PermissionUtil.requestPermissions(activity, 1,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                new PermissionUtil.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        // Without a saved token the user is sent to registration
                                        // instead of the share sheet.
                                        if (StringUtil.isBlank(SpHelper.getToken())) {
                                            ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                                        } else {
                                            // The post's image URL serves as both the shared image
                                            // and its own thumbnail.
                                            UMImage image = new UMImage(activity, shareList.get(selectedPosition).getImage());
                                            image.setThumb(image);
                                            showShareDialog(image);
                                        }
                                    }

                                    @Override
                                    public void onDenied() {
                                        // On denial the user is taken to the app's settings screen
                                        // to grant the permission there.
                                        PermissionUtil.openAppSettings(activity);
                                    }
                                });

                        break;
                }
            }
        });

        shareAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The content is HTML, and Html.fromHtml turns it into styled text, so the
                // clipboard gets the text without markup tags.
                ClipboardUtils.copyText(Html.fromHtml(shareList.get(position).getContent()));
                showToast("复制成功");
                // Returning true consumes the long press, so no further long-click handling runs
                // for it.
                return true;
            }
        });
    }

    /**
     * Requests page pageNo of category categoryId at five posts per page. The callback reads
     * pageNo again when the response arrives, so it applies the result to whatever page number is
     * current at that moment.
     */
    private void loadArticles() {
        AppContextHolder.post("getArticle")
                .params("id", categoryId)
                .params("page_no", pageNo)
                .params("page_size", 5)
                .execute(new SimpleCallback<List<GroupShareBean>>() {
                    @Override
                    public void onSuccess(List<GroupShareBean> beans) throws Throwable {
                        // Page 1 clears shareList, so after addAll the list holds exactly the
                        // pages loaded so far. Page 1 hands the adapter the whole list, and later
                        // pages add only the new beans, which keeps the adapter and shareList in
                        // step.
                        if (pageNo == 1) {
                            shareList.clear();
                        }
                        shareList.addAll(beans);
                        if (pageNo == 1) {
                            shareAdapter.replaceData(shareList);
                        } else {
                            shareAdapter.addData(beans);
                        }
                        // Both finishers run whichever gesture started the request.
                        // finishLoadMore(0, true, false) ends a load more at once, as a success,
                        // with more data still allowed.
                        mRefreshLayout.finishRefresh(true);
                        mRefreshLayout.finishLoadMore(0, true, false);
                        // A short page is treated as the last one: with 5 per page, a page of 3
                        // switches load more off.
                        if (beans.size() < 5) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Ends whichever spinner is running, marked as failed.
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                        // Undoes the increment from onLoadMore so the same page is retried; page 1
                        // stays at 1.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                });
    }

    // load the next page
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Raised before the request, so loadArticles sends the new page number.
        pageNo++;
        loadArticles();
    }

    // reload from the first page
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        pageNo = 1;
        // The old posts stay until the page-1 response starts a fresh list.
        loadArticles();
    }

    /**
     * Builds the bottom share sheet. Each platform button closes the sheet and then shares the
     * same image, and shareListener receives the result.
     */
    private void showShareDialog(UMImage image) {
        // The sheet is shown under the tag "share_dialog", the tag dismissShareDialog looks up in
        // the child fragment manager.
        BottomDialog.create(getChildFragmentManager())
                .setCancelable(true)//是否点击外部取消
                .setLayoutRes(R.layout.goods_share_layout) // 对话框布局文件
                .setTag("share_dialog")//设置tag
                .setDialogViewListener(new BottomDialog.DialogViewListener() {
                    @Override
                    public void bindView(View view) {
                        view.findViewById(R.id.we_chat).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                            }
                        });
                        view.findViewById(R.id.we_chat_friend).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                            }
                        });
                        view.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
                            }
                        });
                        view.findViewById(R.id.qq_space).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
                            }
                        });
                        view.findViewById(R.id.wei_bo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
                            }
                        });
                        // Cancel only closes the sheet; nothing is shared.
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
        // Finds the sheet by the tag set in showShareDialog, within the child fragment manager it
        // was shown in.
        BottomDialog dialog = (BottomDialog) getChildFragmentManager().findFragmentByTag("share_dialog");
        dialog.dismiss();
    }

    /**
     * One listener for every ShareAction started from the sheet: onStart shows the loading
     * indicator and each of the three outcomes hides it.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoading();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            hideLoading();
            showToast("分享成功");
            // On success the row at selectedPosition gets its click count raised by one and is
            // redrawn before the server is told. A count of 7 shows 8 at once.
            shareList.get(selectedPosition).setClick(shareList.get(selectedPosition).getClick() + 1);
            shareAdapter.notifyItemChanged(selectedPosition);
            recordShare(shareList.get(selectedPosition).getId());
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
     * Reports a share of the given post id. Success and failure are both ignored, so the local
     * count stays raised either way.
     */
    private void recordShare(int articleId) {
        AppContextHolder.post("share")
                .params("article_id", articleId)
                .execute(new SimpleCallback<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean tokenBean) throws Throwable {
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources held for this activity when the fragment is
        // destroyed.
        UMShareAPI.get(activity).release();
    }
}
