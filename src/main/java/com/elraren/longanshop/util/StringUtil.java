/*
 * Static string helpers: blank and mobile-number tests, thousands grouping of a digit string,
 * rounding down to one decimal, digit extraction, and prefixing a title with a platform icon span.
 * isBlank is also used by SpHelper.getToken.
 */
package com.elraren.longanshop.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import com.elraren.longanshop.R;
import com.elraren.longanshop.widget.CenteredImageSpan;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class StringUtil {
    /**
     * Blank means null, whitespace only, or the word "null" in any case, such as " NULL ".
     */
    public static boolean isBlank(String text) {
        return (text == null) || "".equalsIgnoreCase(text.trim()) ||
                "null".equalsIgnoreCase(text.trim());
    }

    /**
     * A mainland mobile number: 11 digits, "1" then 3-9 then nine more digits.
     */
    public static boolean isMobile(String phone) {
        // matches requires the whole string to fit the pattern, so surrounding spaces or a "+86"
        // prefix fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 数字转换为千分位逗号
     *
     * @param price   数字字符串
     * @param isFloat 是否处理小数
     * @return 带千分位逗号的字符串
     */
    public static String formatThousands(String price, boolean isFloat) {
        String result = "";
        // Groups from the right by reversing, cutting 3-character chunks joined by commas, and
        // reversing back. For example, "123456" becomes "654321", then "654,321", then "123,456".
        // Exactly "0" returns unchanged.
        String priceStr = new StringBuilder(price).reverse().toString();
        if (priceStr.equals("0")) return priceStr;
        for (int i = 0; i < priceStr.length(); i++) {
            if ((i * 3 + 3) > priceStr.length()) {
                // The last chunk is shorter than 3 characters or empty. Empty leaves a trailing
                // comma, which the next step strips.
                result += priceStr.substring(i * 3, priceStr.length());
                break;
            }
            result += priceStr.substring(i * 3, i * 3 + 3) + ",";
        }
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        result = new StringBuilder(result).reverse().toString();
        if (isFloat)
            return result.substring(0, result.lastIndexOf(",")) + result.substring(result.lastIndexOf(",") + 1, result.length());
        return result;
    }

    /**
     * 保留一位小数点
     *
     * @param num 数字
     * @return 格式化后的字符串
     */
    public static String formatOneDecimal(float num) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(1);
        df.setGroupingSize(0);
        // FLOOR rounds toward negative infinity, so 2.99 gives "2.9" and −1.25 gives "−1.3". Whole
        // numbers print with no decimals, so 3.0 gives "3". A grouping size of 0 leaves out
        // thousands separators.
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(num);
    }

    /**
     * 提取数字
     *
     * @param content 内容
     * @return 其中的数字
     */
    public static String extractDigits(String content) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            // Keeps ASCII digits only, in order. For example, "满199减5" gives "1995".
            if (content.charAt(i) >= '0' && content.charAt(i) <= '9') {
                stringBuilder.append(content.charAt(i));
            }
        }
        return stringBuilder.toString();
    }

    public static SpannableString withPlatformIcon(Context mContext, int platform, String title) {
        // The first of the two leading spaces is replaced on screen by the icon span over [0, 1),
        // and the second keeps a gap before the title. A platform other than 0 or 1 returns the
        // padded text with no icon.
        SpannableString spannableString = new SpannableString("  " + title);
        Drawable drawable = null;
        if (platform == 0) {
            drawable = mContext.getResources().getDrawable(R.drawable.ic_taobao);
        } else if (1 == platform) {
            drawable = mContext.getResources().getDrawable(R.drawable.ic_tianmao);
        }
        if (drawable == null) return spannableString;
        //设置图标尺寸
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
