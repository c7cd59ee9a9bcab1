/*
 * Plain stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry; the
 * WeChat sign-in service is not rebuilt). getPlatformInfo completes on the main thread with an
 * identity of this install (openid, unionid, uid, name, iconurl), made once and kept in
 * SharedPreferences, so the shop API stand-in sees the same WeChat user every time; deleteOauth
 * completes. release() drops the answers still on their way.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final String PREFS = "umeng_socialize_standin";
    private static final String KEY_ID = "wechat_id";

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    Handler getHandler() {
        return handler;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        handler.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, identity(activity, platform));
        });
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        handler.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<>());
        });
    }

    /**
     * Takes the result of a platform app the SDK started. This stand-in completes shares and
     * sign-ins without starting any platform app, so no such result ever arrives and there is
     * nothing to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private Map<String, String> identity(Context install, SHARE_MEDIA platform) {
        SharedPreferences prefs = install.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).apply();
        }
        Map<String, String> data = new HashMap<>();
        data.put("openid", "o" + id.substring(0, 27));
        data.put("unionid", "u" + id.substring(5, 32));
        data.put("uid", "u" + id.substring(5, 32));
        data.put("name", platform.getShowWord() + "用户" + id.substring(0, 4));
        data.put("iconurl", "");
        data.put("gender", "");
        return data;
    }
}
