package com.elraren.longanshop;

import android.app.Application;

import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.model.HttpHeaders;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StringUtil;

/**
 * The application: holds the one context that the static helpers (SpHelper and the utils) open
 * their resources with.
 */
public class App extends Application {
    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // The HTTP layer talks to the server named by the base_url setting; a token saved by an
        // earlier login goes with every request again.
        AppContextHolder.init(this, getString(R.string.base_url));
        String token = SpHelper.getToken();
        if (!StringUtil.isBlank(token)) {
            AppContextHolder.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "Bearer " + token));
        }
    }
}
