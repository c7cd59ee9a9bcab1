/*
 * Lets the user send feedback text plus optional compressed images to the "feedback" endpoint as
 * one multipart upload. The add button asks for storage permissions, then opens the image picker.
 * Picker results come back through onActivityResult, which appends compressed paths to imagePaths
 * and hides the add button. Tapping an image's child view removes that path again and shows the
 * add button once the list is empty. Submit checks that there is text or at least one image, turns
 * the paths into files and uploads them behind a progress dialog, closing the page on success.
 */
package com.elraren.longanshop.fragments.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.FeedbackAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.lifecyele.ActivityTracker;
import com.elraren.longanshop.permission.PermissionUtil;
import com.elraren.longanshop.util.LogUtils;
import com.elraren.longanshop.util.PathUtils;
import com.elraren.longanshop.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.progress.ProgressCallback;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.subscriber.ProgressDialogLoader;
import com.draradex.shttp.subscriber.ProgressLoadingSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Feedback page; view fields are filled by MeFeedbackFragment_ViewBinding before initViews runs,
 * so they must not be read earlier.
 */
public class MeFeedbackFragment extends BaseFragment {

    @BindView(R.id.add_img)
    ImageView mAddImg;
    @BindView(R.id.et)
    EditText mEt;
    @BindView(R.id.et_count)
    TextView mEtCount;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    private FeedbackAdapter adapter;
    /**
     * Compressed image paths in display order; the same list is handed to the adapter, edited by
     * the remove and picker handlers, and read by submitFeedback.
     */
    List<String> imagePaths = new ArrayList<>();

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        adapter = new FeedbackAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(adapter);
        // Removal walks backwards and calls remove(Object), which drops the first equal entry, so
        // every copy of the tapped path goes: for [a, b, a] with position 0 tapped, i=2 removes
        // index 0 giving [b, a], i=1 removes a giving [b], and i=0 keeps b.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String path = imagePaths.get(position);
                for (int i = imagePaths.size() - 1; i >= 0; i--) {
                    if (path.equals(imagePaths.get(i))) {
                        imagePaths.remove(imagePaths.get(i));
                    }
                }
                MeFeedbackFragment.this.adapter.replaceData(imagePaths);
                // Only an empty list brings the add button back, because onActivityResult hides it
                // as soon as one image is kept.
                if (imagePaths.size() == 0) mAddImg.setVisibility(View.VISIBLE);
            }
        });
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed length against 300, so 12 characters shows 288; the text is
                // trimmed only at submit.
                int remaining = 300 - s.toString().length();
                mEtCount.setText("您还能输入" + remaining + "个字符");
            }
        });
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Click targets are wired through debounced listeners in the binding class.
     */
    @OnClick({R.id.submit, R.id.add_img, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.submit:
                submitFeedback();
                break;
            case R.id.add_img: //点击添加图片
                // Request code 1; both storage permissions must be granted before the picker
                // opens, and a denial sends the user to the app's system settings page instead.
                PermissionUtil.requestPermissions(activity, 1, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        openImagePicker();
                    }

                    @Override
                    public void onDenied() {
                        PermissionUtil.openAppSettings(activity);
                    }
                });
                break;
        }
    }

    /**
     * 提交反馈
     */
    @SuppressLint("CheckResult")
    private void submitFeedback() {
        // Trimmed text that is blank is accepted only when at least one image is attached; with
        // neither, a toast is shown and nothing is sent.
        String text = mEt.getText().toString().trim();
        if (StringUtil.isBlank(text) && imagePaths.size() <= 0) {
            showToast("您还没有填写内容或者图片");
            return;
        }
        // Each stored path string becomes a File for the multipart part "Filedata[]".
        List<File> files = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            files.add(PathUtils.toFile(imagePaths.get(i)));
        }
        // The request is bound to the fragment's lifecycle through ActivityTracker, and the
        // subscriber shows a "上传中..." dialog while it runs; the progress callback is left empty,
        // so upload progress is not displayed.
        AppContextHolder.post("feedback")
                .params("contents", text)
                .uploadFiles("Filedata[]", files, new ProgressCallback() {
                    @Override
                    public void onProgress(long progress, long total, boolean done) {
                    }
                })
                .execute(String.class)
                .compose(ActivityTracker.with(this).bindToLifecycle())
                .subscribeWith(new ProgressLoadingSubscriber<String>(new ProgressDialogLoader(activity, "上传中..."), true, true) {
                    @Override
                    protected void onSuccess(String result) {
                        showToast("感谢反馈");
                        pop();
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Lets the base subscriber handle the error first, then shows the
                        // exception's display message.
                        super.onError(e);
                        showToast(e.getDisplayMessage());
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.debug("MeFeedbackFragment onActivityResult");
        // Results with any other request code, or a cancelled pick, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (data == null) {
                return;
            }

            try {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        // Only entries that report a compressed copy are kept, and it is the
                        // compressed path that is stored, matching compress(true) in
                        // openImagePicker.
                        if (selectList.get(i).isCompressed()){
                            imagePaths.add(selectList.get(i).getCompressPath());
                            LogUtils.debug("path-->"+selectList.get(i).getCompressPath());

                        }
                    }
                    // Rebinds with the full list, so images from earlier picks stay alongside the
                    // new ones.
                    adapter.replaceData(imagePaths);
                    //取消图片占位, once an image is kept
                    if (imagePaths.size() > 0) {
                        mAddImg.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the result is only printed; paths appended before it
                // stay in the list.
                e.printStackTrace();
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_feedback;
    }


    /**
     * Images only, from zero to four per session in a four-column grid, camera disabled; the
     * selection returns to onActivityResult under CHOOSE_REQUEST.
     */
    private void openImagePicker() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(4)
                .minSelectNum(0)
                .imageSpanCount(4)
                .compress(true)
                .isCamera(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
