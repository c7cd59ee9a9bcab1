/*
 * Plain stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry; the
 * share service is not rebuilt): share() reports success for the chosen platform to the listener
 * on the main thread; open() first shows the share board of the display list and shares to the
 * platform picked there.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private final List<UMImage> media = new ArrayList<>();
    private String text;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media.clear();
        media.add(image);
        return this;
    }

    public ShareAction withMedias(UMImage... images) {
        media.clear();
        media.addAll(Arrays.asList(images));
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener callback = listener;
        if (callback == null) {
            return;
        }
        UMShareAPI.get(activity).getHandler().post(() -> {
            callback.onStart(target);
            if (target == null) {
                callback.onError(null, new IllegalStateException("no platform chosen"));
            } else {
                callback.onResult(target);
            }
        });
    }

    /**
     * Shows the share board; picking a platform shares to it.
     */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].getShowWord();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, (dialog, which) -> {
                    setPlatform(displayList[which]);
                    share();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
