package com.elraren.longanshop.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.elraren.longanshop.App;

/**
 * The system clipboard, through the application context.
 */
public class ClipboardUtils {

    private static ClipboardManager clipboard() {
        return (ClipboardManager) App.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyText(CharSequence text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Text of the first clipboard item, or null when the clipboard is empty.
     */
    public static CharSequence getClipboardText() {
        ClipData clip = clipboard().getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            return clip.getItemAt(0).coerceToText(App.getApp());
        }
        return null;
    }

    public static void clearClipboard() {
        ClipboardManager clipboard = clipboard();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboard.clearPrimaryClip();
        } else {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
