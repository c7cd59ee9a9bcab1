/*
 * Makes the status bar icons and text dark by one of three routes. It uses MIUI extra window
 * flags, a Meizu LayoutParams field, or the standard light-status-bar flag on Android 6.0 and up.
 * The first two routes are reached only through reflection. The MIUI check runs once, in the
 * static initializer, and is cached in isMiui. getStatusBarMode both picks the route and, for the
 * Meizu and standard routes, already applies it, so setLightStatusBar applies those routes a
 * second time.
 */
package com.elraren.longanshop.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    private static boolean isMiui; //是否小米

    static {
        // Reads the MIUI version property through the reflected SystemProperties.get. Any
        // exception leaves isMiui false.
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            String rom = (String) method.invoke(spClz, "ro.miui.ui.version.name");
            // compareTo is lexicographic, so "V6" through "V9" pass but "V10" compares below "V6"
            // because '1' < '6'. Android N and above are excluded, so they fall through to the
            // Meizu probe and the standard flag.
            if (rom.compareTo("V6") >= 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                isMiui = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity      页面
     * @param statusBarColor 颜色资源id
     */
    public static void setStatusBarColor(Activity activity, int statusBarColor) {
        Window window = activity.getWindow();
        // statusBarColor is a colour resource id, not a colour value.
        window.setStatusBarColor(activity.getResources().getColor(statusBarColor));
    }

    /**
     * 设置状态栏字体为深色
     *
     * @param activity 页面
     */
    @SuppressLint("InlinedApi")
    public static void setLightStatusBar(Activity activity) {
        // The mode lookup has side effects: mode 2 and mode 3 have already changed the window by
        // the time it returns. Mode 0 changes nothing.
        int mode = getStatusBarMode(activity);
        if (mode == 1)
            setMiuiDarkMode(activity, true);
        else if (mode == 2)
            setMeizuDarkMode(activity.getWindow(), true);
        else if (mode == 3)
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }

    /**
     * 有些android版本修改状态栏字体颜色必须使用他们定制的功能
     * 1.小米手机，miui系统
     * 2.魅族，flyme系统
     * 3.其他系统，android6.0及以上
     * 0.不支持
     */
    private static int getStatusBarMode(Activity activity) {
        int mode = 0;
        if (isMiui)
            mode = 1;
        else if (setMeizuDarkMode(activity.getWindow(), true))
            mode = 2;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the existing flags rather than OR-ing them.
            // Light-status-bar gives dark icons, and layout-fullscreen lets content draw beneath
            // the status bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            mode = 3;
        }
        return mode;
    }


    /**
     * 设置小米手机状态栏字体颜色
     *
     * @param activity 页面
     * @param darkMode 是否深色字体
     */
    private static void setMiuiDarkMode(Activity activity, boolean darkMode) {
        if (isMiui) {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {


                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);


                if (darkMode) {
                    // setExtraFlags(value, mask) changes only the bits in mask. Passing the flag
                    // as both arguments sets it, and passing 0 as the value clears it.
                    setExtraFlags.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    setExtraFlags.invoke(activity.getWindow(), 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 设置魅族手机状态栏字体颜色
     *
     * @param window 窗口
     * @param dark   是否深色字体
     * @return 是否设置成功
     */
    private static boolean setMeizuDarkMode(Window window, boolean dark) {
        // Returning false on N and above makes getStatusBarMode skip this route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return false;
        } else {
            boolean result = false;
            if (window != null) {
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The flag is a static constant, so null is passed; meizuFlags is an instance
                    // field on the current attributes. The bit is set or cleared there, and
                    // setAttributes pushes the change back to the window.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    if (dark) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    window.setAttributes(lp);
                    // Reached only when both fields exist. On other devices getDeclaredField
                    // throws and result stays false.
                    result = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }
}
