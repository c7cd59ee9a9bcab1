/*
 * Shows and edits the signed-in user's account settings: avatar, name, payment and WeChat binding
 * rows, phone, password, cache size and logout. initViews fills the rows from the user cached in
 * UserManager, and onViewClicked routes every tap to one of three places: a child fragment whose
 * result returns through onFragmentResult, the picture picker whose image returns through
 * onActivityResult, or a network call. Server-side changes are mirrored into the cached user, and
 * WeChat changes are then reloaded through refreshUserInfo, which also posts an EventBus message.
 * The cache rows measure and delete the app's internal and external cache directories recursively.
 */
package com.elraren.longanshop.fragments.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.bumptech.glide.Glide;
import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.database.FootprintDao;
import com.elraren.longanshop.entity.UserInfo;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.lifecyele.ActivityTracker;
import com.elraren.longanshop.api.UserApi;
import com.elraren.longanshop.bean.TokenBean;
import com.elraren.longanshop.permission.PermissionUtil;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.LogUtils;
import com.elraren.longanshop.util.PathUtils;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.ActionSheetDialog;
import com.elraren.longanshop.widget.RoundImageView;
import com.elraren.longanshop.widget.SubTextView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.ShttpProxy;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.callback.progress.ProgressCallback;
import com.draradex.shttp.subscriber.ProgressDialogLoader;
import com.draradex.shttp.subscriber.ProgressLoadingSubscriber;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.model.ApiResult;
import com.draradex.shttp.request.PostRequest;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class MeSettingsFragment extends BaseFragment {
    @BindView(R.id.user_head)
    RoundImageView mRoundImageView;
    @BindView(R.id.user_info)
    SubTextView mUserName;
    @BindView(R.id.editor_pay)
    SubTextView mEditorPay;
    @BindView(R.id.editor_we_chat)
    SubTextView mEditorWeChat;
    @BindView(R.id.editor_phone)
    SubTextView mEditorPhone;
    @BindView(R.id.editor_password)
    SubTextView mEditorPassword;
    @BindView(R.id.cache_size)
    TextView mCacheSize;
    /**
     * Path of the compressed image picked in onActivityResult; uploadAvatar reads it, so it must
     * be set before that call.
     */
    String compressPath;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_settings;
    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);

        // Rows are filled only from the cached user. With no user cached, the rows keep their
        // layout text, and blank name or avatar values are skipped for the same reason.
        if (UserManager.getInstance().getUser()!=null) {
            if (!StringUtil.isBlank(UserManager.getInstance().getUser().getAvatar())) {
                Glide.with(activity).load(UserManager.getInstance().getUser().getAvatar()).into(mRoundImageView);
            }

            if (!StringUtil.isBlank(UserManager.getInstance().getUser().getName())) {
                mUserName.setSubText(UserManager.getInstance().getUser().getName());
            }

            // Only the bound state is written here. An unbound account keeps the row's default
            // text, and the WeChat tap handler later compares that text against the bound label.
            if (UserManager.getInstance().getUser().isIs_ali()) {
                mEditorPay.setSubText("已绑定");
            }

            if (UserManager.getInstance().getUser().isIs_wechat()) {
                mEditorWeChat.setSubText("已绑定");
            }
        }
    }

    @Override
    protected void initListeners() {
        // The cache size is measured once here by walking both cache trees synchronously.
        // Afterwards, only the clean-cache tap updates this label.
        mCacheSize.setText(getCacheSize());
    }

    /**
     * One handler serves every clickable row and dispatches by view id; the binding class wires
     * all nine ids to it.
     */
    @OnClick({R.id.back, R.id.user_head, R.id.user_info, R.id.editor_pay, R.id.editor_we_chat, R.id.editor_phone,
            R.id.editor_password, R.id.clean_cache, R.id.exit_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.user_head:  // 头像
                new ActionSheetDialog.Builder(activity)
                        .addItem("拍照", new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick() {
                                // Both picker items pass request code 1 to PermissionUtil. A
                                // refusal sends the user to the app's system settings page instead
                                // of asking again.
                                PermissionUtil.requestPermissions(activity, 1,
                                        new String[]{Manifest.permission.CAMERA},
                                        new PermissionUtil.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        openCamera();
                                    }

                                    @Override
                                    public void onDenied() {
                                        PermissionUtil.openAppSettings(activity);
                                    }
                                });
                            }
                        })
                        .addItem("相册", new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick() {
                                PermissionUtil.requestPermissions(activity, 1,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                                .READ_EXTERNAL_STORAGE},
                                        new PermissionUtil.PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                openGallery();
                                            }

                                            @Override
                                            public void onDenied() {
                                                PermissionUtil.openAppSettings(activity);
                                            }
                                        });
                            }
                        })
                        .create().show();
                break;

            case R.id.user_info:  // 用户名
                // Request codes 1 and 2 are matched in onFragmentResult: code 1 refreshes the name
                // row and code 2 marks the payment row bound.
                startForResult(new EditorUserInfoFragment(), 1);
                break;
            case R.id.editor_pay:
                startForResult(new BindPayFragment(), 2);
                break;
            case R.id.editor_we_chat: { // 授权微信
                // The row's visible text is the only binding state checked here. It must stay
                // equal to the bound label written by initViews and bindWeChat, or unbinding is
                // never offered.
                if (mEditorWeChat.getSubText().equals("已绑定")) {
                    AlertDialog unbindDialog = new AlertDialog.Builder(activity)
                            .setMessage("是否解除微信绑定？")
                            .setPositiveButton("确定", (dialog, which) -> {
                                deleteWeChatOauth();    // 解绑授权微信

                                dialog.dismiss();
                            }).setNegativeButton("取消", (dialog, which) -> {
                                dialog.dismiss();
                            }).setCancelable(true)
                            .create();
                    unbindDialog.show();
                } else {
                    // Binding first asks the WeChat platform for the user's profile. onComplete
                    // then passes its openid, name and iconurl values to bindWeChat, while a
                    // failure or cancel only shows a toast.
                    UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            // The whole profile map is also kept as JSON under the wx_user_info
                            // key.
                            SpHelper.setString("wx_user_info", new Gson().toJson(map));

                            String openId = map.get("openid");
                            String nickName = map.get("name");
                            String profile_image_url = map.get("iconurl");

                            bindWeChat(openId, nickName, profile_image_url);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                            showToast("微信绑定失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                            showToast("绑定取消");
                        }
                    });
                }
                break;
            }
            case R.id.editor_phone:  // 编辑手机号
                start(new MeProvePhoneFragment());
                break;
            case R.id.editor_password:  // 编辑密码
                start(new EditorPasswordFragment());
                break;
            case R.id.clean_cache: // 清除缓存
                // The toast and the emptied size label do not depend on deleteDir's result. An
                // empty string is also what getCacheSize shows for under 1 KB.
                clearCache();
                showToast("清除成功");
                mCacheSize.setText("");
                break;
            case R.id.exit_login:  // 退出登录
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setMessage("确定退出吗？")
                        .setPositiveButton("确定", (dialog, which) -> {
                            // logout is asynchronous, so its success or error handler finishes the
                            // server-side sign-out later. clearCache, the Alibaba login logout and
                            // clearing UserInfo all happen at once here, whatever the server
                            // answers.
                            clearCache();
                            logout();
                            logoutAlibc();
                            // Runs right away, before logout's response arrives. Those callbacks
                            // must not read UserInfo.
                            UserManager.getInstance().clearUserInfo();
                            dialog.dismiss();
                        }).setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                        }).setCancelable(true)
                        .create();
                alertDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // A result counts only when the child returned RESULT_OK with a non-null bundle, even
        // though neither case reads the bundle.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 1:
                        // The new name is taken from UserManager, not from data, so
                        // EditorUserInfoFragment must have stored it there first. With no cached
                        // user the row keeps its text.
                        if (UserManager.getInstance().getUser() != null) {
                            mUserName.setSubText(UserManager.getInstance().getUser().getName());
                        }
                        break;
                    case 2:
                        // Only the label changes here; the cached user's flag is not touched.
                        mEditorPay.setSubText("已绑定");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 图片
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            try {
                List<LocalMedia> selectedMedia = PictureSelector.obtainMultipleResult(intent);
                // Only the first selected item is used, and only if it was compressed; an
                // uncompressed result does nothing. An empty or missing result list throws into
                // the catch and is just printed.
                if (selectedMedia.get(0).isCompressed()) {
                    Uri uri = Uri.parse(selectedMedia.get(0).getCompressPath());
                    // The new image is shown before the upload finishes, so uploadAvatar's error
                    // handler has to put the previous avatar back.
                    mRoundImageView.setImageURI(uri);
                    compressPath = selectedMedia.get(0).getCompressPath();
                    uploadAvatar();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the camera through PictureSelector for one image, cropped at 4:3 under a circular mask
     * and compressed, and returns it with PictureConfig.CHOOSE_REQUEST to onActivityResult.
     * compress(true) matters because onActivityResult ignores uncompressed results.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .compress(true)
                .isCamera(false)
                .glideOverride(120, 120)
                .imageSpanCount(4)
                .isZoomAnim(true)
                .minimumCompressSize(100)
                .enableCrop(true)
                .withAspectRatio(4, 3)
                .circleDimmedLayer(true)
                .freeStyleCropEnabled(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .previewEggs(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Same crop, compression and request code as openCamera, but picking from the gallery.
     */
    private void openGallery() {

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .isCamera(true)
                .imageSpanCount(4)
                .compress(true)
                .maxSelectNum(1)
                .isZoomAnim(true)
                .glideOverride(120, 120)
                .minimumCompressSize(100)
                .withAspectRatio(4, 3)
                .circleDimmedLayer(true)
                .enableCrop(true)
                .freeStyleCropEnabled(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .previewEggs(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    /*上传头像*/
    @SuppressLint("CheckResult")
    private void uploadAvatar() {
        // Sends the compressed file as the Filedata field to changeAvatar while a progress dialog
        // is shown. The stream is composed with ActivityTracker's lifecycle binding for this
        // fragment, and the progress callback is left empty.
        AppContextHolder.post("changeAvatar")
                .params("type", "a")
                .params("Filedata", PathUtils.toFile(compressPath), new ProgressCallback() {
                    @Override
                    public void onProgress(long progress, long max, boolean done) {
                    }
                })
                .execute(TokenBean.class)
                .compose(ActivityTracker.with(this).bindToLifecycle())
                .subscribeWith(new ProgressLoadingSubscriber<TokenBean>(new ProgressDialogLoader(activity, "上传中..."), true, true) {
                    @Override
                    public void onSuccess(TokenBean tokenBean) {
                        // The value the server returns in the token field is stored as the cached
                        // avatar, and event code 3 is then posted on the app EventBus.
                        UserManager.getInstance().getUser().setAvatar(tokenBean.getToken());
                        EventBus.getInstance().post(new EventMessage(3, ""));
                        showToast("上传成功");
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);

                        showToast("请稍后再试");

                        // Replaces the locally shown image with the cached avatar, or with the
                        // default drawable when no avatar is cached.
                        if (!StringUtil.isBlank(UserManager.getInstance().getUser().getAvatar())) {
                            Glide.with(activity).load(UserManager.getInstance().getUser().getAvatar()).into(mRoundImageView);
                        } else {
                            mRoundImageView.setImageResource(R.drawable.user_head_def);
                        }
                    }
                });
    }

    /**
     * 绑定微信
     */
    private void bindWeChat(String openId, String nickName, String profile_image_url) {

        // Sends the WeChat openid, nickname and photo URL to bind_wx. On success the cached flag
        // and the row label are set at once, then refreshUserInfo reloads the full user from the
        // server; on error the server's display message is shown.
        PostRequest request = AppContextHolder.post("bind_wx")
                .params("wx_uid", openId)
                .params("wx_nickname", nickName)
                .params("wx_photo", profile_image_url);

        request.execute(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String s) throws Throwable {
                showToast("绑定成功");

                UserManager.getInstance().getUser().setIs_wechat(true);
                mEditorWeChat.setSubText("已绑定");
                refreshUserInfo();
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getDisplayMessage());
            }
        });
    }

    /**
     * 解绑微信
     */
    private void deleteWeChatOauth() {
        // Unbinding takes two steps. The local WeChat authorization is revoked through UMShareAPI
        // first, and unbindWeChat calls the server only when that completes, so a failed or
        // cancelled revoke leaves the server binding in place.
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                unbindWeChat();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                showToast("错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                showToast("取消");
            }
        });
    }

    private void unbindWeChat() {

        // Calls User/userUntied and ignores the returned list. On success it mirrors bindWeChat,
        // with the flag set to false and the unbound label, then reloads the user.
        AppContextHolder.get("User/userUntied")
                .execute(new SimpleCallback<List<TokenBean>>() {
                    @Override
                    public void onSuccess(List<TokenBean> tokenBeans) throws Throwable {
                        showToast("解除绑定成功");

                        UserManager.getInstance().getUser().setIs_wechat(false);
                        mEditorWeChat.setSubText("未绑定");
                        refreshUserInfo();
                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast(e.getDisplayMessage());
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void refreshUserInfo() {
        // Reloads the user from getDetail and replaces UserManager's copy, so later reads of the
        // singleton see the server's values. Name and avatar are redrawn only when non-blank,
        // event code 3 is posted, and errors are only logged.
        AppContextHolder.get("getDetail")
                .execute(new SimpleCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userinfo) throws Throwable {
                        UserManager.getInstance().setUserInfo(userinfo);

                        if (!StringUtil.isBlank(userinfo.getName())) {
                            mUserName.setSubText(userinfo.getName());
                        }

                        if (!StringUtil.isBlank(userinfo.getAvatar())) {
                            Glide.with(activity).load(userinfo.getAvatar()).into(mRoundImageView);
                        }
                        EventBus.getInstance().post(new EventMessage(3, ""));
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.debug(e.getDetailMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void logout() {
        // The handlers of the server logout perform the local sign-out. Footprints are deleted,
        // the saved token and the Authorization common header are cleared so later requests carry
        // no token, event code 0 is posted and the fragment pops.
        ShttpProxy.create(UserApi.class)
                .logout()
                .subscribeWith(new ProgressLoadingSubscriber<ApiResult>() {
                    @Override
                    protected void onSuccess(ApiResult value) {
                        new FootprintDao(activity).deleteAll();

                        SpHelper.saveToken("");
                        AppContextHolder.getInstance().getCommonHeaders().remove("Authorization");

                        EventBus.getInstance().post(new EventMessage(0, ""));
                        pop();
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // An error still signs out locally when its detail message contains
                        // tokenFailureText, but this path keeps the footprints. Any other error
                        // leaves the token and header in place.
                        if (e.getDetailMessage().contains(tokenFailureText)) {
                            SpHelper.saveToken("");
                            AppContextHolder.getInstance().getCommonHeaders().remove("Authorization");
                            EventBus.getInstance().post(new EventMessage(0, ""));
                            pop();
                        }
                    }
                });
    }

    /*阿里退出*/
    public void logoutAlibc() {
        // The Alibaba logout result is ignored; both callbacks are empty.
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult) {

            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });

    }

    /**
     * 获取缓存大小
     */
    private String getCacheSize() {
        // Sums the internal cache directory and, when external storage is mounted, the external
        // cache directory, then formats the total. Any exception yields an empty string, as does a
        // total under 1 KB. For example, 1,572,864 bytes is 1536 KB, which is 1.5 MB, so the
        // result is "1.50M".
        long fileSize = 0;
        String cacheSize = "";
        try {
            File filesDir = activity.getCacheDir();
            fileSize += getDirSize(filesDir);
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                fileSize += getDirSize(activity.getExternalCacheDir());
            }

            cacheSize = formatSize(fileSize); // 格式化缓存大小
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cacheSize;
    }

    /**
     * 文件大小
     */
    private long getDirSize(File dir) {
        long size = 0;
        File[] files;
        try {
            // Recurses into subdirectories and adds up file lengths. A null dir or a null
            // listFiles result throws inside the try and is caught, so that directory adds only
            // what was counted before the failure.
            files = dir.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    size += getDirSize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * 转换文件大小
     *
     * @param fileS （单位B）
     */
    private String formatSize(double fileS) {
        // Divides by 1024 at each step and stops at the first unit whose value is below 1024,
        // rounding half-up to two decimals. Below 1024 bytes it returns "", so a tiny cache shows
        // nothing. For example, 2048 bytes is 2.0 KB, giving "2.00K".
        double kiloByte = fileS / 1024;
        if (kiloByte < 1) {
            return "";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building the BigDecimal from Double.toString rounds the shortest decimal form of the
            // double rather than its exact binary value.
            BigDecimal rounded = new BigDecimal(Double.toString(kiloByte));
            return rounded.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal rounded = new BigDecimal(Double.toString(megaByte));
            return rounded.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal rounded = new BigDecimal(Double.toString(gigaByte));
            return rounded.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal rounded = new BigDecimal(teraBytes);
        return rounded.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Deletes the internal cache tree and, when external storage is mounted, the external one;
        // deleteDir's result is ignored.
        deleteDir(activity.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(activity.getExternalCacheDir());
        }
    }

    /**
     * 删除文件夹
     */
    private boolean deleteDir(File dir) {
        // Children are deleted depth-first before the directory itself, since File.delete removes
        // only empty directories. The first child that fails stops the walk and returns false,
        // leaving its remaining siblings in place. The directory passed in is removed as well, not
        // just its contents.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }

            }
        }

        return dir.delete();
    }
}
