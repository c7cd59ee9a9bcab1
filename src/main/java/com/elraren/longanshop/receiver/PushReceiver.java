package com.elraren.longanshop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elraren.longanshop.activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * An opened push notification: the main screen comes to the front with its custom extras (order,
 * goodsId, message, fans), which MainActivity posts as a NavigationEvent for the home tab.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        Intent main = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        try {
            String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            JSONObject json = new JSONObject(extra == null ? "{}" : extra);
            main.putExtra("order", json.optString("order")).putExtra("goodsId", json.optString("goodsId"))
                    .putExtra("message", json.optString("message")).putExtra("fans", json.optString("fans"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.startActivity(main);
    }
}
