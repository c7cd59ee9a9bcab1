/*
 * Builds a coupon share picture: the caller's header bitmap sits on top of a 550-pixel-tall
 * content panel. The panel is cut from a background drawable at the header's width. The QR code
 * for the link and the coupon icons are drawn onto it first. Then a mutable copy receives the
 * title, coupon price, coupon amount, list-price line, slogan and scan hint. Both parts are
 * finally stacked into one new ARGB_8888 bitmap, which is returned. Every position is a fixed
 * pixel offset, so the layout assumes icons and text of roughly known sizes.
 */
package com.elraren.longanshop.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.elraren.longanshop.R;
import com.elraren.longanshop.qrcode.QrCodeEncoder;

public class ShareImageUtil {
    /**
     * 创建朋友圈分享预览图
     *
     * @param resources      资源
     * @param headerBitmap   头部bitmap
     * @param goodsTitle     标题
     * @param couponPrice    优惠券金额
     * @param couponAmount   优惠金额
     * @param realPrice      真实价格
     * @param link           分享链接
     * @param platformSource 平台来源
     * @return 分享图
     */
    public static Bitmap buildShareBitmap(Resources resources, Bitmap headerBitmap, String goodsTitle, String couponPrice, String couponAmount, String realPrice, String link, int platformSource) {
        String couponAmountStr = couponAmount;
        String name;
        // A platformSource of 0 selects the Taobao price label, and every other value selects the
        // Tmall label.
        if (platformSource == 0) {
            name = "淘宝价：￥" + realPrice;
        } else {
            name = "天猫价：￥" + realPrice;
        }

        /**合成topBitmap图*/
        int headerWidth = headerBitmap.getWidth();

        //qrCode宽
        int qrCodeWidth = 200;
        //边距
        int padding = 10;
        //二维码
        Bitmap qrCodeBitmap = QrCodeEncoder.encode(link, qrCodeWidth, qrCodeWidth, BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher));

        Drawable bottomDrawable = resources.getDrawable(R.drawable.def_goods_share_bottom_shape);
        Bitmap bottomBitmap = BitmapUtils.drawableToBitmap(bottomDrawable);
        // 创建一个根据要重新构造的bitmap
        Bitmap newBitmap = Bitmap.createBitmap(bottomBitmap, 0, 0, headerWidth, 550);
        Canvas canvas = new Canvas(newBitmap);
        // 设置canvas背景透明
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setAlpha(0);
        canvas.drawRect(0, 0, headerWidth, 550, paint);
        // 画入二维码
        canvas.drawBitmap(qrCodeBitmap, padding, 340, new Paint());

        /**画入优惠券icon*/
        //优惠券icon
        Drawable drawable = resources.getDrawable(R.drawable.ic_goods_share_coupon_price);
        Bitmap couponPriceIcon = BitmapUtils.drawableToBitmap(drawable);
        // The coupon icon row starts at y 163. The 200-pixel QR code drawn above at (10, 340) ends
        // at y 540, inside the 550-pixel panel.
        canvas.drawBitmap(couponPriceIcon, padding + 2, 163, new Paint());
        //满199减5
        Drawable couponAmountDrawable = resources.getDrawable(R.drawable.ic_goods_share_coupon_amount);
        // Only the exact string "0" hides the amount icon, so a value such as "0.00" still draws
        // it. The icon is right-aligned: x = headerWidth − iconWidth − 12.
        if (!"0".equals(couponAmount))
            canvas.drawBitmap(BitmapUtils.drawableToBitmap(couponAmountDrawable), headerWidth - couponAmountDrawable.getIntrinsicWidth() - 10 - 2, 163, new Paint()); //couponamount的icon左边间距
        canvas.save();
        canvas.restore();

        // copy returns a separate mutable ARGB_8888 bitmap, so newBitmap can be recycled below
        // while text is drawn on the copy.
        Bitmap contentBitmap = Bitmap.createBitmap(newBitmap).copy(Bitmap.Config.ARGB_8888, true);

        qrCodeBitmap.recycle();
        newBitmap.recycle();

        /**获取剩余画布*/
        Canvas c = new Canvas(contentBitmap);

        //设置展示标题画笔
        TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tp.setTextSize(40);
        tp.setColor(Color.BLACK);

        // The title wraps at headerWidth with 40-pixel text. The translate on the next line is
        // never undone, so every later drawText on c is shifted by (10, 10) as well.
        StaticLayout sl = new StaticLayout(goodsTitle, tp, headerWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
        //画入bean title
        c.translate(padding, 10);
        sl.draw(c);

        /**优惠券画笔*/
        //优惠券价格画笔
        Paint tpCouponPrice = new Paint(Paint.ANTI_ALIAS_FLAG);
        tpCouponPrice.setColor(resources.getColor(R.color.color_fd2e55));
        tpCouponPrice.setTextSize(70);
        tpCouponPrice.setFakeBoldText(true);

        Rect rectCouPrice = new Rect();
        tpCouponPrice.getTextBounds(couponPrice, 0, couponPrice.length(), rectCouPrice);
        // The price starts just right of the coupon icon. Its baseline is 152 + iconHeight/2 +
        // textHeight/2, which centers it on the icon row. For example, an icon 60 high and text
        // bounds 50 high give 152 + 30 + 25 = 207, then 217 after the translate.
        c.drawText(couponPrice, drawable.getIntrinsicWidth(), 152 + drawable.getIntrinsicHeight() / 2 + rectCouPrice.height() / 2, tpCouponPrice);//优惠券金额间距

        //优惠券投放金额画笔
        if (!"0".equals(couponAmount)) {
            tpCouponPrice.setColor(resources.getColor(R.color.white));
            tpCouponPrice.setTextSize(38);
            tpCouponPrice.setFakeBoldText(false);
            couponAmountStr = "￥" + couponAmount;
            tpCouponPrice.getTextBounds(couponAmountStr, 0, couponAmountStr.length(), rectCouPrice);
            // The amount text is centered over its icon: x = headerWidth − padding − 4 −
            // iconWidth/2 − textWidth/2. For example, width 750, icon 200 and text 80 give 750 −
            // 10 − 4 − 100 − 40 = 596, plus 10 from the translate.
            c.drawText(couponAmountStr, headerWidth - rectCouPrice.width() / 2 - padding - 4 - couponAmountDrawable.getIntrinsicWidth() / 2, 152 + couponAmountDrawable.getIntrinsicHeight() / 2 + rectCouPrice.height() / 2, tpCouponPrice);
        }

        /**画入真是价格*/
        tpCouponPrice.setColor(resources.getColor(R.color.color_999999));
        // The same Paint is reused for each text block. Fake bold from the price is turned off
        // only inside the amount branch, so with an amount of "0" the lines below are also drawn
        // bold.
        tpCouponPrice.setTextSize(40);
        tpCouponPrice.getTextBounds(name, 0, name.length(), rectCouPrice);
        // The price line sits below the coupon row: baseline = 175 + iconHeight + textHeight.
        c.drawText(name, padding + 2, 175 + rectCouPrice.height() + drawable.getIntrinsicHeight(), tpCouponPrice); //真实价格间距

        /**长按识别二维码*/
        String slogan = "桂圆易购-电商优惠券整合平台";
        tpCouponPrice.setColor(resources.getColor(R.color.color_666666));
        tpCouponPrice.setTextSize(35);
        tpCouponPrice.getTextBounds(slogan, 0, slogan.length(), rectCouPrice);
        // x 240 places the slogan and the hint to the right of the QR code, which spans x 10 to
        // 210. Their baselines are 410 and 470 before the translate.
        c.drawText(slogan, 220 + 20, 357 + 10 + 43, tpCouponPrice);

        String scanHint = "长按识别二维码，领取优惠券";
        tpCouponPrice.setColor(resources.getColor(R.color.color_999999));
        tpCouponPrice.setTextSize(32);
        tpCouponPrice.getTextBounds(scanHint, 0, scanHint.length(), rectCouPrice);
        c.drawText(scanHint, 220 + 20, 357 + 10 + 43 + 60, tpCouponPrice);

        //合成最终bitmap
        Bitmap finally_bitmap = Bitmap.createBitmap(headerBitmap.getWidth(), contentBitmap.getHeight() + headerBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas cv = new Canvas(finally_bitmap);
        cv.drawBitmap(headerBitmap, 0, 0, null);//画入header图
        cv.drawBitmap(contentBitmap, 0, headerBitmap.getHeight(), null);//在header图下方画入底部内容
        cv.drawBitmap(finally_bitmap, 0, 0, null);//图形合成
        return finally_bitmap;
    }
}
