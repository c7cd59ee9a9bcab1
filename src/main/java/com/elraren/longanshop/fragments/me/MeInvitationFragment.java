/*
 * Builds invitation posters and lets the user copy the invite text or share a poster. The
 * background bitmap from the arguments and the QR link from the server feed QrCodeEncoder.
 * buildPosterBanner then downloads each poster image off the main thread, stamps the QR code and
 * invite code onto it and hands the results to the banner. shareBitmap follows the selected banner
 * page and is what the share button sends, while bannerBitmaps backs the full-screen preview. Copy
 * and share have data to use only after the initListeners request succeeds.
 */
package com.elraren.longanshop.fragments.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.InvitationBean;
import com.elraren.longanshop.callback.ShareListener;
import com.elraren.longanshop.entity.LocalBitmapInfo;
import com.elraren.longanshop.permission.PermissionUtil;
import com.elraren.longanshop.preview.ImagePreviewManager;
import com.elraren.longanshop.qrcode.QrCodeEncoder;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.ClipboardUtils;
import com.elraren.longanshop.util.StringUtil;
import com.draradex.banner.XBanner;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class MeInvitationFragment extends BaseFragment {
    @BindView(R.id.banner)
    XBanner mXBanner;
    private RequestOptions requestOptions;
    /**
     * qrCodeBitmap is drawn onto every poster; shareBitmap is the poster currently chosen for
     * sharing and stays null until the first poster is built.
     */
    private Bitmap qrCodeBitmap, backgroundBitmap, shareBitmap;
    /**
     * inviteCode starts empty so the copy check has a value to test before the server replies.
     */
    private String inviteCode="",qrLink;
    /**
     * bannerInfos and bannerBitmaps hold the same posters in the same order, one for the banner
     * and one for the preview, and both are only appended to.
     */
    private List<LocalBitmapInfo> bannerInfos = new ArrayList<>();
    private List<Bitmap> bannerBitmaps = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_invitation;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        // A missing "bitmap" entry leaves this null, and initListeners then passes null to the
        // encoder.
        backgroundBitmap = bundle.getParcelable("bitmap");
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        // Each banner page loads its LocalBitmapInfo image into the item layout's image view.
        mXBanner.loadImage((banner, model, view, position) -> {
            ImageView viewById = view.findViewById(R.id.image);
            Glide.with(activity)
                    .load(((LocalBitmapInfo) model).getXBannerUrl())
                    .into(viewById);
        });

        mXBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ignored until the posters are finished and bannerInfos matches the banner's real
                // page count; position is then a direct index into the list.
                if (bannerInfos == null || bannerInfos.size() != mXBanner.getRealCount()) return;
                shareBitmap = bannerInfos.get(position).getXBannerUrl();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mXBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Uses the same kind of guard for the preview: the preview manager receives the
                // full list and the tapped index before the viewer activity opens.
                if (bannerBitmaps == null || bannerBitmaps.size() != mXBanner.getRealCount())
                    return;
                ImagePreviewManager.getInstance().setPosition(position);
                ImagePreviewManager.getInstance().setBitmaps(bannerBitmaps);
                ActivityNavigator.getInstance().startImageWatcherActivity(activity);
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initListeners() {
        // Poster images are fetched without disk caching.
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        // The loading indicator stays up until onPostExecute or onError hides it.
        showLoading();
        AppContextHolder.post("config/getPosterBgd")
                .execute(new SimpleCallback<InvitationBean>() {
                    @Override
                    public void onSuccess(InvitationBean bean) throws Throwable {
                        inviteCode = bean.getCode();
                        qrLink = bean.getQRcodeLink();
                        // The QR code is 240 by 240; when a background bitmap is present, it is
                        // passed to the encoder as the last argument.
                        if (backgroundBitmap != null) {
                            qrCodeBitmap = QrCodeEncoder.encode(qrLink, 240, 240, backgroundBitmap);
                        } else {
                            qrCodeBitmap = QrCodeEncoder.encode(qrLink, 240, 240, null);
                        }
                        // Poster building starts only after the invite code and QR bitmap are set,
                        // because every poster draws both.
                        buildPosterBanner(bean);
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                    }
                });
    }

    @SuppressLint("StaticFieldLeak")
    private void buildPosterBanner(InvitationBean bean) {
        // doInBackground runs off the main thread, which the blocking Glide get() call requires;
        // onPostExecute runs back on the main thread to touch the banner.
        new AsyncTask<Void, Integer, List<LocalBitmapInfo>>() {

            @Override
            protected List<LocalBitmapInfo> doInBackground(Void... voids) {
                List<LocalBitmapInfo> bannerInfos = new ArrayList<>();
                // A failure on one image is printed and skipped, so the banner may have fewer
                // pages than the reply has images, and an empty image list gives an empty banner.
                for (int i = 0; i < bean.getImages().size(); i++) {
                    try {
                        // Integer.MIN_VALUE for both sizes is Glide's original-size marker, so
                        // each poster keeps its source dimensions and the offsets below are in
                        // source pixels.
                        Bitmap bitmap = Glide.with(activity)
                                .asBitmap()
                                .apply(requestOptions)
                                .load(bean.getImages().get(i).getImage())
                                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();//bitmap图片
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        Canvas canvas = new Canvas(bitmap);
                        Paint paint = new Paint();
                        paint.setColor(Color.TRANSPARENT);
                        paint.setAlpha(0);
                        canvas.drawRect(0, 0, width, 550, paint);
                        // The QR code is centred horizontally with its top 385 px above the bottom
                        // edge: for a 750 px wide poster and the 240 px code, x = (750 - 240) / 2
                        // = 255.
                        canvas.drawBitmap(qrCodeBitmap, (width - qrCodeBitmap.getWidth()) / 2, height - 385, new Paint());
                        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        textPaint.setColor(resources.getColor(R.color.black));
                        textPaint.setTextSize(40);
                        Rect textRect = new Rect();
                        textPaint.getTextBounds(inviteCode, 0, inviteCode.length(), textRect);
                        // The text is centred using its measured bounds and drawn with its
                        // baseline 57 px above the bottom, below the QR code.
                        canvas.drawText(inviteCode, (width - textRect.width()) / 2, height - 57, textPaint);
                        bannerInfos.add(new LocalBitmapInfo(bitmap));
                        // bannerBitmaps grows here on the worker thread; the field bannerInfos
                        // grows only later in onPostExecute, because the local list shadows it.
                        bannerBitmaps.add(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return bannerInfos;
            }

            @Override
            protected void onPostExecute(List<LocalBitmapInfo> bannerInfos) {
                // Copies the local list into the field so the size check in onPageSelected can
                // pass.
                MeInvitationFragment.this.bannerInfos.addAll(bannerInfos);
                mXBanner.setBannerData(R.layout.item_invitation_banner, bannerInfos);
                hideLoading();

                // The first poster is the default share target until another page is selected;
                // with no posters, shareBitmap stays null and sharing shows a failure toast.
                if (bannerBitmaps.size() > 0) {
                    shareBitmap = bannerBitmaps.get(0);
                }
            }

        }.execute();
    }

    @OnClick({R.id.back, R.id.copy, R.id.share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.copy:
                // Without an invite code, nothing is copied.
                if (StringUtil.isBlank(inviteCode)){
                    showToast("邀请码从错误");
                    return;
                }
                // The copied text carries the download link and the invite code between ∞ marks.
                ClipboardUtils.copyText(
                        "邀请您加入桂圆易购，自动搜索淘宝天猫优惠券！先领券，再购物，更划算！\n"
                                + "-------------\n"
                                +"下载链接："+qrLink+"\n"
                                +"-------------\n"
                                +"复制这条信息∞"+inviteCode+"∞\n"
                                +"打开桂圆易购，注册领取优惠券");
                showToast("复制成功");
                break;
            case R.id.share:
                // Storage read and write permissions are requested with request code 1; denial
                // sends the user to the app settings instead of sharing.
                PermissionUtil.requestPermissions(activity, 1, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (shareBitmap != null) {
                            shareImage(shareBitmap);
                        }else {
                            showToast("创建分享失败");
                        }
                    }

                    @Override
                    public void onDenied() {
                        PermissionUtil.openAppSettings(activity);
                    }
                });
                break;
        }
    }

    private void shareImage(Bitmap bitmap) {
        // The poster serves as its own thumbnail, the share panel offers the five listed
        // platforms, and ShareListener receives the result.
        UMImage image = new UMImage(activity, bitmap);
        image.setThumb(image);
        new ShareAction(activity)
                .withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(new ShareListener(activity))
                .open();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance obtained for this activity when the fragment is
        // destroyed.
        UMShareAPI.get(activity).release();
    }
}
