package com.elraren.longanshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.model.HttpHeaders;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.util.SpHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import me.yokeyword.fragmentation.SupportFragment;

import org.robolectric.Robolectric;

/**
 * What the job tests share: the API stand-in in this JVM, the app started as a user starts it, a
 * logged-in user, and idling the main looper until the server's answers have arrived.
 */
public final class JobTestSupport {
    public static final String BASE = "http://localhost:8765/";
    private static final Random RANDOM = new Random();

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
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        Request request = new Request.Builder().url(BASE + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
            if (envelope.get("code").getAsInt() != 200) throw new AssertionError(path + ": " + envelope);
            return envelope.has("data") && envelope.get("data").isJsonObject()
                    ? envelope.getAsJsonObject("data") : new JsonObject();
        } catch (java.io.IOException e) {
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
