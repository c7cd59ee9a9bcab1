/*
 * Checks, under Robolectric, rules of the app's own classes that the screens lean on: the
 * phone-number check, the event bus delivering typed messages on the main thread, a goods bean
 * surviving a Parcel round trip, one user object held by the user manager, and the permission
 * helper calling back once per request. Each test builds its own inputs. The event test removes
 * its subscriber in a finally block because the bus is reached through one shared instance.
 */
package com.elraren.longanshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcel;

import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.entity.UserInfo;
import com.elraren.longanshop.permission.PermissionUtil;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.StringUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Rules the screens rest on in the app's own beans, events, user, permission and util classes.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnRulesTest {

    /** The check the log-in, code log-in, register and forgot-password screens make. */
    @Test
    public void phoneCheckPassesMobileNumbersOnly() {
        // Eleven digits starting 13 or 19 pass; each rejected case below breaks exactly one of
        // length, digits only or prefix.
        assertTrue(StringUtil.isMobile("13812345678"));
        assertTrue(StringUtil.isMobile("19900000000"));
        assertFalse(StringUtil.isMobile("1381234567"));   // too short
        assertFalse(StringUtil.isMobile("138123456789")); // too long
        assertFalse(StringUtil.isMobile("1381234567a"));  // not digits
        assertFalse(StringUtil.isMobile("12812345678"));  // no such prefix
        // Empty and null input must give false and not throw.
        assertFalse(StringUtil.isMobile(""));
        assertFalse(StringUtil.isMobile(null));
    }

    /** A post from any thread reaches a main-thread subscriber on the main thread, by type. */
    @Test
    public void eventRelayDeliversOnMainThread() throws Exception {
        // Filled by the subscriber; they are read only after the poster is joined and the main
        // looper idled.
        List<Integer> types = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        // Subscribes by class on the main-thread scheduler, so only EventMessage posts reach the
        // lambda and each runs on the main looper.
        Disposable d = EventBus.getInstance().subscribe(EventMessage.class, AndroidSchedulers.mainThread(),
                event -> {
                    types.add(event.getType());
                    threads.add(Thread.currentThread());
                });
        try {
            Thread poster = new Thread(() -> {
                // Type 2, then a plain String that the class filter must drop, then type 10.
                EventBus.getInstance().post(new EventMessage<>(2, ""));
                EventBus.getInstance().post("not a message");
                EventBus.getInstance().post(new EventMessage(10, "2020", "05"));
            });
            poster.start();
            // Joining first puts all three posts on the main looper's queue before idle() runs
            // them.
            poster.join();
            // Robolectric's main looper is paused, so nothing scheduled on the main thread runs
            // until it is idled here.
            shadowOf(Looper.getMainLooper()).idle();

            // Both the order and the missing String entry are checked: deliveries keep posting
            // order and skip non-messages.
            assertEquals(Arrays.asList(2, 10), types);
            for (Thread thread : threads) {
                assertSame(Looper.getMainLooper().getThread(), thread);
            }
        } finally {
            // Unsubscribing even when an assertion fails keeps this subscriber from receiving
            // posts made by later tests.
            EventBus.getInstance().unsubscribe(d);
        }
    }

    /** A goods row read from the server's JSON reaches the detail screen whole. */
    @Test
    public void goodsDataBeanSurvivesParcelRoundTrip() {
        // Every field gets a distinct value, so a field written or read in the wrong slot of the
        // parcel shows up in the asserts.
        GoodsDataBean bean = new Gson().fromJson("{\"num_iid\":\"5566\",\"user_type\":1,"
                + "\"title\":\"桂圆\",\"pict_url\":\"http://img/1.jpg\",\"coupon_price\":\"9.9\","
                + "\"price\":\"19.9\",\"coupon_amount\":10,\"volume\":12345,\"estimate_commission\":\"1.2\","
                + "\"video\":\"http://v/1.mp4\",\"status\":1,\"shop_title\":\"龙眼店\",\"seller_id\":\"77\","
                + "\"small_images\":[\"http://img/2.jpg\",\"http://img/3.jpg\"],"
                + "\"coupon_start_time\":\"2020-01-01 00:00:00\",\"coupon_end_time\":\"2020-02-01 00:00:00\","
                + "\"collect\":true,\"selle_pict_url\":\"http://img/shop.jpg\"}", GoodsDataBean.class);

        Parcel parcel = Parcel.obtain();
        // writeParcelable stores the class name before the fields; readParcelable uses it with the
        // given class loader to find the bean's CREATOR.
        parcel.writeParcelable(bean, 0);
        // Rewinds to the start; without it the read begins past the written data.
        parcel.setDataPosition(0);
        GoodsDataBean copy = parcel.readParcelable(GoodsDataBean.class.getClassLoader());
        parcel.recycle();

        // A different object proves the copy was rebuilt from the parcel and is not the same
        // reference.
        assertNotSame(bean, copy);
        assertEquals("5566", copy.getNum_iid());
        assertEquals(1, copy.getUser_type());
        assertEquals("桂圆", copy.getTitle());
        assertEquals("http://img/1.jpg", copy.getPict_url());
        assertEquals("9.9", copy.getCoupon_price());
        assertEquals("19.9", copy.getPrice());
        assertEquals(10, copy.getCoupon_amount());
        assertEquals(12345, copy.getVolume());
        assertEquals("1.2", copy.getEstimate_commission());
        assertEquals("http://v/1.mp4", copy.getVideo());
        assertEquals(1, copy.getStatus());
        assertEquals("龙眼店", copy.getShop_title());
        assertEquals("77", copy.getSeller_id());
        assertEquals(Arrays.asList("http://img/2.jpg", "http://img/3.jpg"), copy.getSmall_images());
        assertEquals("2020-01-01 00:00:00", copy.getCoupon_start_time());
        assertEquals("2020-02-01 00:00:00", copy.getCoupon_end_time());
        assertTrue(copy.isCollect());
        assertEquals("http://img/shop.jpg", copy.getSelle_pict_url());
        // A list row without pictures still gives the detail screen a list to count.
        assertTrue(new Gson().fromJson("{\"num_iid\":\"1\"}", GoodsDataBean.class).getSmall_images().isEmpty());
    }

    /** Screens that edit the profile and screens that show it share one user object. */
    @Test
    public void userManagerKeepsOneUser() {
        // is_ali and growth are set only here, so the checks after the edits show the setters left
        // other fields alone.
        UserInfo user = new Gson().fromJson("{\"name\":\"龙眼\",\"phone\":\"13812345678\",\"is_ali\":true,"
                + "\"i_code\":\"AB12\",\"growth\":5200,\"lv\":\"运营商\"}", UserInfo.class);
        UserManager.getInstance().setUserInfo(user);

        // Each line fetches the user again, so the edits are visible only if the manager returns
        // the same object every time.
        UserManager.getInstance().getUser().setName("桂圆");
        UserManager.getInstance().getUser().setAli_account("a@b.c");
        assertEquals("桂圆", UserManager.getInstance().getUser().getName());
        assertEquals("a@b.c", UserManager.getInstance().getUser().getAli_account());
        assertTrue(UserManager.getInstance().getUser().isIs_ali());
        assertEquals(5200, UserManager.getInstance().getUser().getGrowth());

        // After clearing there is no user at all: getUser gives null.
        UserManager.getInstance().clearUserInfo();
        assertNull(UserManager.getInstance().getUser());
    }

    /** A permission answer reaches the waiting callback once, granted or denied. */
    @Test
    public void permissionAnswerReachesCallbackOnce() {
        // A bare platform Activity, taken through its full lifecycle by Robolectric, serves as the
        // one the request is made from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the anonymous callback count, since it can only capture
        // effectively final locals.
        int[] granted = {0};
        int[] denied = {0};
        PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                granted[0]++;
            }

            @Override
            public void onDenied() {
                denied[0]++;
            }
        };
        String[] camera = {Manifest.permission.CAMERA};

        // With the permission denied, the request cannot be answered at once and has to wait for a
        // result.
        shadowOf(activity).denyPermissions(Manifest.permission.CAMERA);
        PermissionUtil.requestPermissions(activity, 1, camera, callback);
        // No callback yet: the answer only arrives through onRequestPermissionsResult.
        assertEquals(0, granted[0] + denied[0]);
        PermissionUtil.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED});
        // A second result for the same code must be ignored, so denied stays at 1 after two calls.
        PermissionUtil.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, denied[0]);

        // A new request with the same code 1 waits for its own result; the granted result brings
        // onGranted to 1.
        PermissionUtil.requestPermissions(activity, 1, camera, callback);
        PermissionUtil.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, granted[0]);

        // With the permission already held, the request calls onGranted at once, taking granted
        // from 1 to 2 with no result call and denied still 1.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        PermissionUtil.requestPermissions(activity, 1, camera, callback);
        assertEquals(2, granted[0]);
        assertEquals(1, denied[0]);
    }
}
