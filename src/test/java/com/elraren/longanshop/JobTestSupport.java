package com.elraren.longanshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.model.HttpHeaders;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.util.SpHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import me.yokeyword.fragmentation.SupportFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the job tests share: the API stand-in in this JVM, the app started as a user starts it, a
 * logged-in user, and idling the main looper until the server's answers have arrived.
 */
public final class JobTestSupport {
    public static final String BASE = "http://localhost:8765/";
    private static final Random RANDOM = new Random();
    private static HttpServer proxy;
    private static volatile boolean networkDown;
    private static volatile long networkDelay;

    private JobTestSupport() {
    }

    public static void startServer() {
        apiserver.ShopApiServer.start(8765);
    }

    /** Idles the main looper (and its delayed posts) until the condition holds, at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for about this many milliseconds, letting answers arrive. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Presses the view as a finger does, long enough for a long press, then lifts the finger. */
    public static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A later launch: the guide was seen, so the app opens on the main screen, once its home tab
     * shows the featured page.
     */
    public static MainActivity launchMain() {
        SpHelper.setBoolean("show_guide", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.findViewById(R.id.rvMainClassify) != null);
        return main;
    }

    /** Starts the activity that {@code from} asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started");
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's fragment on top of the activity's stack (the one the user sees). */
    public static Fragment top(FragmentActivity activity) {
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) top = f;
        }
        return top;
    }

    /** True when a shown TextView under {@code root} has exactly this text. */
    public static boolean showsText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Takes the app offline: its requests fail until {@link #online()}. */
    public static void offline() {
        networkDown = true;
        useServer("http://localhost:1/");
    }

    /** Brings the server back, at full speed. */
    public static void online() {
        networkDown = false;
        networkDelay = 0;
        useServer(BASE);
    }

    /**
     * A slow network: the app's requests go through a proxy that holds each answer of the stand-in
     * for a second, until {@link #online()}.
     */
    public static void slow() {
        networkDelay = 1000;
        useServer(proxied(BASE));
    }

    /** The link of the stand-in through the proxy, which {@link #offline()} and {@link #slow()} also reach. */
    public static String proxied(String url) {
        if (proxy == null) {
            // Started on a daemon thread, so that the server's threads are daemons too.
            Thread starter = new Thread(() -> {
                try {
                    proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                proxy.createContext("/", JobTestSupport::forward);
                proxy.setExecutor(Executors.newCachedThreadPool());
                proxy.start();
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return url.replace(BASE, "http://localhost:" + proxy.getAddress().getPort() + "/");
    }

    private static void forward(HttpExchange exchange) throws IOException {
        // The network as it was when the request left.
        long delay = networkDelay;
        if (networkDown) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) body.write(buffer, 0, n);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Request.Builder forward = new Request.Builder().url(BASE + exchange.getRequestURI().toString().substring(1))
                .method(exchange.getRequestMethod(), exchange.getRequestMethod().equals("GET") ? null
                        : RequestBody.create(type == null ? null : MediaType.parse(type), body.toByteArray()));
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null) forward.header("Authorization", auth);
        try (Response answer = new OkHttpClient().newCall(forward.build()).execute()) {
            byte[] out = answer.body().bytes();
            Thread.sleep(delay);
            exchange.sendResponseHeaders(answer.code(), out.length);
            exchange.getResponseBody().write(out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        exchange.close();
    }

    /** Points the app at this server, set up as the app sets it up at its start. */
    private static void useServer(String base) {
        AppContextHolder.init(RuntimeEnvironment.getApplication(), base);
        if (!SpHelper.getToken().isEmpty()) {
            AppContextHolder.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "Bearer " + SpHelper.getToken()));
        }
    }

    /** Pulls the list under root to refresh while offline and waits until the reload has failed. */
    public static void failedRefresh(View root) {
        offline();
        ((RefreshLayout) root.findViewById(R.id.refreshLayout)).autoRefresh();
        idleUntil(() -> showsText(root, "刷新失败"));
        online();
    }

    /** A new phone number that the app's phone check accepts. */
    public static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /**
     * Registers a new user with the API stand-in (invited by the seeded account) and logs the app
     * in as that user, as the login screens do: the token saved and sent as the Authorization header.
     */
    public static String logInNewUser() {
        String phone = newPhone();
        post("User/checkPhoneCode", "phone", phone, "i_code", "888888");
        String code = apiserver.ShopApiServer.lastSmsCode(phone);
        JsonObject data = post("User/register", "phone", phone, "i_code", "888888", "code", code);
        String token = data.get("token").getAsString();
        SpHelper.saveToken(token);
        AppContextHolder.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "Bearer " + token));
        return phone;
    }

    /** Posts a form to the API stand-in and returns the envelope's data object. */
    public static JsonObject post(String path, String... keyValues) {
        JsonElement data = postForData(path, keyValues);
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }

    /** Posts a form to the API stand-in and returns the envelope's data list. */
    public static JsonArray postForList(String path, String... keyValues) {
        return postForData(path, keyValues).getAsJsonArray();
    }

    private static JsonElement postForData(String path, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        Request request = new Request.Builder().url(BASE + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
            if (envelope.get("code").getAsInt() != 200) throw new AssertionError(path + ": " + envelope);
            return envelope.get("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the QR code in the picture. */
    public static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new QRCodeReader().decode(binary).getText();
    }
}
