package com.elraren.longanshop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.c.EventBus;
import com.elraren.longanshop.c.NavigationEvent;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * An opened push notification: its custom extras (order, goodsId, message, fans) become a
 * NavigationEvent for the home screen, and the main screen comes to the front.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        try {
            String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            JSONObject json = new JSONObject(extra == null ? "{}" : extra);
            EventBus.getInstance().post(new NavigationEvent(json.optString("order"), json.optString("goodsId"),
                    json.optString("message"), json.optString("fans")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.startActivity(new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }
}
