/*
 * Static Android helpers: a null check, a connectivity check, closing several resources while
 * ignoring failures, and building paths under the cache or files directory. Each path helper
 * prefers external storage when isExternalStorageAvailable passes and the matching external
 * directory is non-null, and falls back to internal storage otherwise. getDiskCacheFile uses the
 * context it is given. getAppFilePath reads the context from AppContextHolder, so that holder must
 * already have one when it is called.
 */
package com.draradex.shttp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.draradex.shttp.AppContextHolder;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Android基础工具库
 *
 * @ClassName AndroidUtils
 */
public final class AndroidUtils {

    /**
     * Throwing here makes even reflective instantiation fail; every member is static.
     */
    private AndroidUtils() {throw new UnsupportedOperationException("u can't instantiate me...");}

    /**
     * Checks that the specified object reference is not {@code null}.
     *
     * @param obj     the object reference to check for nullity
     * @param message detail message to be used in the event that a {@code NullPointerException}
     *                is thrown
     * @param <T>     the type of the reference
     * @return {@code obj} if not {@code null}
     * @throws NullPointerException if {@code obj} is {@code null}
     */
    public static <T> T requireNonNull(T obj, String message) {
        // Returning obj unchanged lets the check be used inline in an assignment.
        if (obj == null) throw new NullPointerException(message);
        return obj;
    }

    /**
     * 网络可用?
     */
    public static boolean isNetworkAvailable(Context context) {
        // The service is looked up through the application context, not the passed context itself.
        ConnectivityManager cm =
                (ConnectivityManager) context.getApplicationContext()
                                             .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is reported as no network rather than as an error.
        if (cm == null)
            return false;
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        // False both when no network is active (null info) and when the active one reports it is
        // not available.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * 静默关闭流
     */
    public static void closeQuietly(Closeable... closeables) {
        // A null array is ignored and null entries are skipped. A failing close only prints its
        // stack trace, so the remaining closeables are still closed.
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static File getDiskCacheFile(Context ctx, String filename) {
        // The filename is appended after one separator with no checks, e.g. "img.tmp" becomes
        // "<cacheDir>/img.tmp". The directory is not created here.
        String basePath = (isExternalStorageAvailable() &&
                ctx.getExternalCacheDir() != null) ? ctx.getExternalCacheDir()
                                                        .getPath() : ctx.getCacheDir()
                                                                        .getPath();
        return new File(basePath + File.separator + filename);
    }

    private static boolean isExternalStorageAvailable() {
        // True when storage is mounted, or when primary external storage is built in (not
        // removable) even if it is not currently mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();
    }

    /**
     * 获取外部存储中Android/data/pkg/files/文件夹路径，不可用时使用内部存储的files文件夹
     *
     * @return 获取app文件夹路径
     */
    private static String getAppFilesDirPath() {
        // Same external-then-internal choice as getDiskCacheFile, but for the files directory and
        // using the held context instead of a parameter.
        File file = isExternalStorageAvailable() && AppContextHolder.getContext()
                                                                   .getExternalFilesDir(null) != null ? AppContextHolder.getContext()
                                                                                                                        .getExternalFilesDir(
                                                                                                                                null) : AppContextHolder.getContext()
                                                                                                                                                        .getFilesDir();
        return file.getPath();
    }

    /**
     * 获取App文件夹下某个文件的路径
     */
    public static String getAppFilePath(String relativePathToSave) {
        // Plain concatenation: "logs/a.txt" gives "<filesDir>/logs/a.txt", and no parent
        // directories are created.
        return getAppFilesDirPath() + File.separator + relativePathToSave;
    }
}
