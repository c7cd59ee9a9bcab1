/*
 * Shows a share page for one product: it fetches share data for the product id passed in the
 * arguments, fills in the price and password texts, and builds a share poster bitmap from the main
 * picture. It also loads up to four thumbnails. Mutually exclusive checkboxes record in checkState
 * which image is chosen. The share button asks for storage permissions, then offers a bottom
 * dialog of platforms and sends the chosen image through a UMeng ShareAction. The copy button puts
 * the shown texts on the clipboard, and tapping an image opens a full-screen preview.
 */
package com.elraren.longanshop.fragments.goods;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.ShareBean;
import com.elraren.longanshop.permission.PermissionUtil;
import com.elraren.longanshop.preview.ImagePreviewManager;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.ClipboardUtils;
import com.elraren.longanshop.util.DisplayUtils;
import com.elraren.longanshop.util.ShareImageUtil;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.SubTextView;
import com.elraren.longanshop.widget.dialog.BottomDialog;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.ProgressDialogCallback;
import com.draradex.shttp.subscriber.ProgressDialogLoader;
import com.draradex.shttp.exception.ApiException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;

/**
 * 淘宝商品分享
 */
public class GoodsDetailShareFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Shown only while show_estimate_commission is checked, and copied to the clipboard only in
     * that case.
     */
    @BindView(R.id.estimate_commission)
    TextView estimate_commission;
    @BindView(R.id.coupon_price)
    TextView coupon_price;
    @BindView(R.id.zk_final_price)
    TextView zk_final_price;
    /**
     * Its checked state controls both whether estimate_commission is visible and whether
     * copyShareText adds that line.
     */
    @BindView(R.id.show_estimate_commission)
    CheckBox show_estimate_commission;
    /**
     * Holds the full sentence built in onSuccess, not the bare password, and copyShareText copies
     * it as shown.
     */
    @BindView(R.id.tbk_pwd)
    TextView tbk_pwd;
    @BindView(R.id.goods_main_img)
    ImageView goods_main_img;


    /**
     * Read from the "id" argument and sent as the "para" parameter of the share request.
     */
    private String goodsId;
    @BindView(R.id.goods_title)
    TextView mGoodsTitle;
    /**
     * Shows the estimated commission. Tapping it opens the rules dialog.
     */
    @BindView(R.id.rules)
    SubTextView mSubTextView;

    /**
     * The four thumbnail views map in order to small_images entries 0 to 3.
     */
    @BindView(R.id.goods_img_1)
    ImageView goods_img_1;
    @BindView(R.id.goods_img_2)
    ImageView goods_img_2;
    @BindView(R.id.goods_img_3)
    ImageView goods_img_3;
    @BindView(R.id.goods_img_4)
    ImageView goods_img_4;

    /**
     * Selects the composed poster bitmap (state -1), while the four boxes below select
     * small_images entries 0 to 3.
     */
    @BindView(R.id.check_goods_main)
    CheckBox check_goods_main;
    @BindView(R.id.check_goods_img_1)
    CheckBox check_goods_img_1;
    @BindView(R.id.check_goods_img_2)
    CheckBox check_goods_img_2;
    @BindView(R.id.check_goods_img_3)
    CheckBox check_goods_img_3;
    @BindView(R.id.check_goods_img_4)
    CheckBox check_goods_img_4;

    /**
     * Null until the share request succeeds. copyShareText and openImagePreview return early while
     * it is null.
     */
    private ShareBean shareBean;
    private RequestOptions requestOptions;
    /**
     * Set asynchronously once Glide delivers the main picture, so it can still be null just after
     * the data arrives.
     */
    private Bitmap shareBitmap;
    /**
     * Uses the single key "check". -2 means no image is chosen, -1 means the composed poster, and
     * 0 to 3 index into small_images. The share handler reads it to pick the UMImage.
     */
    private Map<String, Integer> checkState = new HashMap<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_detail_share;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        // Assumes arguments is non-null. A missing "id" leaves goodsId null, and that null is sent
        // as the request parameter.
        goodsId = arguments.getString("id");
    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initListeners() {
        // Starts the network request here, in initListeners, so the share data loads once the view
        // is set up.
        requestShareData();
        requestOptions = new RequestOptions();
        // Square thumbnail size of one third of the screen width. For example, a 1080 px wide
        // screen gives 360×360 thumbnails.
        requestOptions.override(DisplayUtils.getScreenWidth(activity) / 3, DisplayUtils.getScreenWidth(activity) / 3);

        // Starts with no image chosen, so pressing share before any selection shows the "no image
        // chosen" toast.
        checkState.put("check", -2);

    }

    @SuppressLint("SetTextI18n")
    private void requestShareData() {
        // Waits at most 5000 ms. The callback shows a progress dialog while the request runs.
        AppContextHolder.get("goods/share").timeout(5000L).params("para", goodsId)
                .execute(new ProgressDialogCallback<ShareBean>(new ProgressDialogLoader(activity), true, true) {

                    @Override
                    public void onSuccess(ShareBean bean) throws Throwable {
                        // Stores the bean before loadGoodsImages, because that method and later
                        // clicks read every image URL and price from this field.
                        GoodsDetailShareFragment.this.shareBean = bean;

                        // Starts the image loads first, so the text fields below are filled while
                        // the pictures download.
                        loadGoodsImages();

                        mSubTextView.setText(resources.getString(R.string.estimate_commission) + bean.getEstimate_commission() + "元");

                        mGoodsTitle.setText(bean.getShare_content());

                        zk_final_price.setText("【在售价】" + bean.getZk_final_price() + "元");
                        coupon_price.setText("【券后价】" + bean.getCoupon_price() + "元");
                        estimate_commission.setText("【下载桂圆易购再省】" + bean.getEstimate_commission() + "元");
                        tbk_pwd.setText("复制这条信息" + bean.getTbk_pwd() + "，打开【手机淘宝】即可查看");
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Every error shows a toast. Only messages containing tokenFailureText
                        // also clear the saved token, open the register screen and close this
                        // fragment.
                        showToast(e.getDisplayMessage());
                        if (e.getDetailMessage().contains(tokenFailureText)) {
                            SpHelper.saveToken("");
                            ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                            pop();
                        }
                    }
                });
    }

    /**
     * 加载图片
     */
    private void loadGoodsImages() {
        //商品大图
        Glide.with(activity).asBitmap().load(shareBean.getPict_url()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                //拼接商品详情,二维码图片
                shareBitmap = ShareImageUtil.buildShareBitmap(resources, resource, shareBean.getTitle(), shareBean.getCoupon_price(), shareBean.getCoupon_amount(), shareBean.getZk_final_price(), shareBean.getQrcode_url(), shareBean.getUser_type());
                //主商品图片
                goods_main_img.setImageBitmap(shareBitmap);
            }
        });

        // Marks the composed poster as the chosen image once data has arrived, even though
        // check_goods_main is not ticked by this call.
        checkState.put("check", -1);
        //轮播图
        switch (shareBean.getSmall_images().size()) {
            case 0:
                // With no small images, every thumbnail and its checkbox is removed. Only the
                // poster can then be chosen.
                hideViews(goods_img_1, goods_img_2, goods_img_3, goods_img_4, check_goods_img_1, check_goods_img_2, check_goods_img_3, check_goods_img_4);
                break;
            case 1:
                hideViews(goods_img_2, goods_img_3, goods_img_4, check_goods_img_2, check_goods_img_3, check_goods_img_4);
                Glide.with(activity).load(shareBean.getSmall_images().get(0)).apply(requestOptions).into(goods_img_1);
                break;
            case 2:
                hideViews(goods_img_3, goods_img_4, check_goods_img_3, check_goods_img_4);
                Glide.with(activity).load(shareBean.getSmall_images().get(0)).apply(requestOptions).into(goods_img_1);
                Glide.with(activity).load(shareBean.getSmall_images().get(1)).apply(requestOptions).into(goods_img_2);

                break;
            case 3:
                hideViews(goods_img_4, check_goods_img_4);
                Glide.with(activity).load(shareBean.getSmall_images().get(0)).apply(requestOptions).into(goods_img_1);
                Glide.with(activity).load(shareBean.getSmall_images().get(1)).apply(requestOptions).into(goods_img_2);
                Glide.with(activity).load(shareBean.getSmall_images().get(2)).apply(requestOptions).into(goods_img_3);
                break;
            case 4:
                Glide.with(activity).load(shareBean.getSmall_images().get(0)).apply(requestOptions).into(goods_img_1);
                Glide.with(activity).load(shareBean.getSmall_images().get(1)).apply(requestOptions).into(goods_img_2);
                Glide.with(activity).load(shareBean.getSmall_images().get(2)).apply(requestOptions).into(goods_img_3);
                Glide.with(activity).load(shareBean.getSmall_images().get(3)).apply(requestOptions).into(goods_img_4);
                break;
        }
    }

    @OnClick({R.id.back, R.id.share, R.id.copy, R.id.rules, R.id.goods_main_img, R.id.goods_img_1, R.id.goods_img_2, R.id.goods_img_3, R.id.goods_img_4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.share:
                //分享图片
                PermissionUtil.requestPermissions(activity, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                try {
                                    // Unboxes the stored selection. The map always holds this key
                                    // from initListeners on.
                                    int checkPosition = checkState.get("check");

                                    UMImage image = null;
                                    // -2 stops sharing with a toast, -1 wraps the in-memory
                                    // poster, and 0 to 3 wrap the matching small_images URL.
                                    if (checkPosition == -2) {
                                        showToast("您还没有选择图片");
                                        return;
                                    } else if (checkPosition == -1) {
                                        image = new UMImage(activity, shareBitmap);
                                        // Uses the image itself as its own thumbnail in the share
                                        // card.
                                        image.setThumb(image);
                                    } else {
                                        image = new UMImage(activity, shareBean.getSmall_images().get(checkPosition));
                                        image.setThumb(image);
                                    }
                                    showShareDialog(image);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDenied() {
                                // On denial, sends the user to the app's system settings to grant
                                // the permissions there.
                                PermissionUtil.openAppSettings(activity);
                            }
                        });
                break;
            case R.id.copy:
                //一键复制
                copyShareText();
                break;
            case R.id.rules:
                //规则
                showRulesDialog();
                break;
            case R.id.goods_img_1:
                // The thumbnail number is passed as is. Index 0 in the preview is the poster, so
                // thumbnail 1 lands on the first URL.
                openImagePreview(1);
                break;
            case R.id.goods_img_2:
                openImagePreview(2);

                break;
            case R.id.goods_img_3:
                openImagePreview(3);

                break;
            case R.id.goods_img_4:
                openImagePreview(4);

                break;

            case R.id.goods_main_img:
                openImagePreview(0);
                break;
        }
    }

    private void copyShareText() {
        StringBuilder shareText = new StringBuilder();
        // Nothing is copied and no toast is shown until the bean has loaded with non-blank share
        // content.
        if (shareBean != null && !StringUtil.isBlank(shareBean.getShare_content())) {
            // Builds, for example, the content line, a dashed line, the sale price line, the
            // coupon price line, an optional commission line, a second dashed line, and then the
            // password sentence, each separated by "\n". The texts come from the views as
            // onSuccess formatted them.
            shareText.append(shareBean.getShare_content())
                    .append("\n")
                    .append("--------------")
                    .append("\n")
                    .append(zk_final_price.getText())
                    .append("\n")
                    .append(coupon_price.getText())
                    .append("\n");
            if (show_estimate_commission.isChecked()) {
                shareText.append(estimate_commission.getText())
                        .append("\n");
            }

            shareText.append("--------------")
                    .append("\n")
                    .append(tbk_pwd.getText());
            ClipboardUtils.copyText(shareText.toString());
            showToast("复制成功");
        }
    }

    private void showRulesDialog() {
        AnyLayer.with(activity)
                .contentView(R.layout.goods_share_rules_dialog)
                .backgroundColorRes(R.color.dialog_bg)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(new AnyLayer.IAnim() {
                    @Override
                    public long inAnim(View view) {
                        AnimHelper.startBottomInAnim(view, 350L);
                        return 350L;
                    }

                    @Override
                    public long outAnim(View view) {
                        AnimHelper.startBottomOutAnim(view, 350L);
                        return 350L;
                    }
                })
                .onClick(R.id.ok, new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View view) {
                        anyLayer.dismiss();
                    }
                })
                .show();
    }

    /**
     * Uses GONE, not INVISIBLE, so hidden thumbnails take no space. Null entries are skipped.
     */
    private void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @OnCheckedChanged({R.id.check_goods_main, R.id.check_goods_img_1, R.id.check_goods_img_2, R.id.check_goods_img_3, R.id.check_goods_img_4, R.id.show_estimate_commission})
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.check_goods_main:
                if (isChecked) {
                    // setChecked(false) on a box that is already unchecked fires no callback, so
                    // only the previously ticked box reaches this method again.
                    check_goods_img_1.setChecked(false);
                    check_goods_img_2.setChecked(false);
                    check_goods_img_3.setChecked(false);
                    check_goods_img_4.setChecked(false);
                    checkState.put("check", -1);

                } else {
                    checkState.put("check", -2);
                }

                break;
            case R.id.check_goods_img_1:
                //展示图1
                if (isChecked) {
                    check_goods_main.setChecked(false);
                    check_goods_img_2.setChecked(false);
                    check_goods_img_3.setChecked(false);
                    check_goods_img_4.setChecked(false);
                    checkState.put("check", 0);
                } else {
                    checkState.put("check", -2);
                }

                break;
            case R.id.check_goods_img_2:

                if (isChecked) {
                    check_goods_main.setChecked(false);
                    check_goods_img_1.setChecked(false);
                    check_goods_img_3.setChecked(false);
                    check_goods_img_4.setChecked(false);
                    checkState.put("check", 1);
                } else {
                    checkState.put("check", -2);
                }


                break;
            case R.id.check_goods_img_3:

                if (isChecked) {
                    check_goods_main.setChecked(false);
                    check_goods_img_1.setChecked(false);
                    check_goods_img_2.setChecked(false);
                    check_goods_img_4.setChecked(false);
                    checkState.put("check", 2);
                } else {
                    checkState.put("check", -2);
                }

                break;
            case R.id.check_goods_img_4:

                if (isChecked) {
                    check_goods_main.setChecked(false);
                    check_goods_img_1.setChecked(false);
                    check_goods_img_2.setChecked(false);
                    check_goods_img_3.setChecked(false);
                    checkState.put("check", 3);
                } else {
                    checkState.put("check", -2);
                }

                break;
            //展示佣金
            case R.id.show_estimate_commission:
                if (isChecked) {
                    // Only changes visibility. copyShareText checks the checkbox itself, not the
                    // view's visibility.
                    estimate_commission.setVisibility(View.VISIBLE);
                } else {
                    estimate_commission.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 全屏浏览轮播图
     */
    private void openImagePreview(int index) {
        // The preview list holds the composed bitmap at position 0, followed by the small_images
        // URLs. Passing 0 opens the main image, and 1 to 4 open the thumbnails in the same order.
        // Until the share data has arrived there is nothing to show.
        if (shareBean == null) {
            return;
        }
        // The poster goes in as the only bitmap, while the URLs are set separately. The preview
        // then combines both lists, starting from index.
        List<Bitmap> photos = new ArrayList<>();
        photos.add(shareBitmap);
        // Position, bitmaps and URLs are stored on the shared manager before the activity starts,
        // so the preview activity finds them when it opens.
        ImagePreviewManager.getInstance().setPosition(index);
        ImagePreviewManager.getInstance().setBitmaps(photos);
        ImagePreviewManager.getInstance().setImageUrls(shareBean.getSmall_images());
        ActivityNavigator.getInstance().startImageWatcherActivity(activity);
    }

    private void showShareDialog(UMImage image) {
        // Shown in the child fragment manager under the tag "share_dialog", which
        // dismissShareDialog uses to find it again.
        BottomDialog.create(getChildFragmentManager())
                .setCancelable(true)
                .setLayoutRes(R.layout.goods_share_layout)
                .setTag("share_dialog")
                .setDialogViewListener(new BottomDialog.DialogViewListener() {
                    @Override
                    public void bindView(View view) {
                        // Each platform button closes the dialog first and then starts the share,
                        // so the dialog is not left open behind the target app. The same image is
                        // captured for all five platforms.
                        view.findViewById(R.id.we_chat).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                shareTo(image, SHARE_MEDIA.WEIXIN);
                            }
                        });
                        view.findViewById(R.id.we_chat_friend).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                shareTo(image, SHARE_MEDIA.WEIXIN_CIRCLE);
                            }
                        });
                        view.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                shareTo(image, SHARE_MEDIA.QQ);
                            }
                        });
                        view.findViewById(R.id.qq_space).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                shareTo(image, SHARE_MEDIA.QZONE);
                            }
                        });
                        view.findViewById(R.id.wei_bo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                                shareTo(image, SHARE_MEDIA.SINA);
                            }
                        });
                        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                            }
                        });
                    }
                }).show();
    }

    /**
     * Looks up the dialog by the tag set in showShareDialog and casts it to BottomDialog. It
     * relies on the dialog still being attached.
     */
    private void dismissShareDialog() {
        ((BottomDialog) getChildFragmentManager().findFragmentByTag("share_dialog")).dismiss();
    }

    /**
     * Shares only the image, with no text or link, to the given platform.
     */
    private void shareTo(UMImage image, SHARE_MEDIA shareType) {
        new ShareAction(activity)
                .setPlatform(shareType)
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // A loading indicator is shown when sharing starts. Each of the three end
                        // callbacks hides it again and shows its own toast.
                        showLoading();
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        hideLoading();
                        showToast("分享成功");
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
                })
                .share();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any indicator left by a share in progress when the user leaves for the target app.
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the UMShare resources held for this activity when the fragment is destroyed.
        UMShareAPI.get(activity).release();
    }
}
