package com.elraren.longanshop.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Shares several pictures at once through the system share intent, aimed straight at WeChat
 * (chat or Moments) or QQ.
 */
public class ShareUtils {

    public static void shareToWeChat(Activity activity, ArrayList<Uri> uris) {
        shareImages(activity, uris, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信");
    }

    public static void shareToWeChatFriend(Activity activity, ArrayList<Uri> uris) {
        shareImages(activity, uris, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信");
    }

    public static void shareToQq(Activity activity, ArrayList<Uri> uris) {
        shareImages(activity, uris, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "QQ");
    }

    private static void shareImages(Activity activity, ArrayList<Uri> uris, String packageName,
                                    String className, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName(packageName, className));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.getInstance(activity).showShort("您还没有安装" + appName);
        }
    }
}
