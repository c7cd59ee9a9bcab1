package com.elraren.longanshop.tmpstart;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.model.HttpHeaders;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.*;
import com.elraren.longanshop.util.SpHelper;

import java.io.*;
import java.net.*;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TmpStartProbe {
    static void settle() throws Exception { for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(30);} }
    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().replace('\n',' '));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
    static void print(String tag, android.app.Activity a) { List<String> t = new ArrayList<>(); texts(a.getWindow().getDecorView(), t); System.out.println("== " + tag + " " + t + " toast=" + ShadowToast.getTextOfLatestToast()); }
    static String login() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8765/User/userLogin").openConnection();
        c.setDoOutput(true); c.getOutputStream().write("phone=13800000000&password=123456".getBytes());
        String body = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8")).readLine();
        String token = body.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        HttpURLConnection c2 = (HttpURLConnection) new URL("http://localhost:8765/collect_in").openConnection();
        c2.setRequestProperty("Authorization", "Bearer " + token);
        c2.setDoOutput(true); c2.getOutputStream().write("type=0&relate_id=".getBytes());
        System.out.println("login: " + body);
        return token;
    }
    @Test public void probe() throws Exception {
        apiserver.ShopApiServer.start(8765);
        String token = login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        bar.getChildAt(1).performClick(); settle(); print("classification", main);
        bar.getChildAt(2).performClick(); settle(); print("group", main);
        SpHelper.saveToken(token);
        AppContextHolder.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "Bearer " + token));
        bar.getChildAt(3).performClick(); settle(); print("collection", main);
        System.out.println("next=" + shadowOf(main).getNextStartedActivity());
        Intent i = new Intent(); i.putExtra("title", "专题"); i.putExtra("param", "http://localhost:8765/column?id=1"); i.putExtra("image", "http://localhost:8765/img/red.png");
        BannerActivity b = Robolectric.buildActivity(BannerActivity.class, i).setup().get(); settle(); print("banner", b);
        i = new Intent(); i.putExtra("id", "1"); i.putExtra("name", "根用户");
        MeFansDirectChildActivity f = Robolectric.buildActivity(MeFansDirectChildActivity.class, i).setup().get(); settle(); print("fans", f);
        i = new Intent(); i.putExtra("flag", 2); i.putExtra("content", "面膜");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, i).setup().get(); settle(); print("search2", s);
        i = new Intent(); i.putExtra("url", "http://localhost:8765/column?id=1"); i.putExtra("title", "列"); i.putExtra("type", 1);
        ColumnActivity col = Robolectric.buildActivity(ColumnActivity.class, i).setup().get(); settle(); print("column", col);
        i = new Intent(); i.putExtra("qr_code", "X7");
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, i).setup().get(); settle(); print("register", r);
        i = new Intent(); i.putExtra("goods_id", (String) null);
        i = new Intent(); i.putExtra("title", "协议"); i.putExtra("url", "http://localhost:8765/web/x");
        AgentWebActivity w = Robolectric.buildActivity(AgentWebActivity.class, i).setup().get(); settle(); print("web", w);
        ScanActivity sc = Robolectric.buildActivity(ScanActivity.class).setup().get(); settle(); print("scan", sc);
        System.out.println("scan next=" + shadowOf(sc).getNextStartedActivityForResult().intent);
    }
}
