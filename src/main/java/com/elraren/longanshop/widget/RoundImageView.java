/*
 * An ImageView that draws its image either as a circle or as a rounded rectangle through a
 * BitmapShader on an anti-aliased paint. In circle mode onMeasure forces a square, and that side
 * fixes the circle radius. Each onDraw rebuilds the shader from the current drawable, scales it to
 * cover the view, and fills a circle or the rect built in onSizeChanged. The mode and corner
 * radius are kept in a Bundle across saved instance state.
 */
package com.elraren.longanshop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.util.DisplayUtils;

/**
 * 圆角矩形 或者 圆形 ImageView
 */

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    /**
     * 圆形
     */
    public static final int TYPE_CIRCLE = 0;

    /**
     * 圆角
     */
    public static final int TYPE_ROUND = 1;


    /**
     * Bundle keys pairing the superclass state with this view's type and corner radius.
     */
    private static final String KEY_STATE_INSTANCE = "state_instance";
    private static final String KEY_STATE_TYPE = "state_type";
    private static final String KEY_STATE_BORDER_RADIUS = "state_border_radius";

    // 画笔
    private Paint paint;
    // 着色器
    private BitmapShader shader;
    // 缩放变换
    private Matrix matrix;

    // 圆形半径
    private int circleRadius;
    // 边长
    private int size;
    // 圆角的半径
    private int borderRadius = 0;

    /**
     * Covers the whole view and is rebuilt in onSizeChanged; onDraw in rounded mode needs it to
     * exist before drawing.
     */
    private RectF borderRect;

    private int type;

    private Context context;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        //获取borderRadius属性
        borderRadius = (int) array.getDimension(R.styleable.RoundImageView_borderRadius, 0);
        type = array.getInt(R.styleable.RoundImageView_imageType, TYPE_ROUND);
        // CENTER_CROP is set on the ImageView, but the drawn image comes from the shader matrix in
        // updateShader.
        setScaleType(ScaleType.CENTER_CROP);
        array.recycle();
    }

    public RoundImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            // Side of the square in circle mode; the circle's center and radius are both half of
            // it.
            size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            circleRadius = size / 2;
            setMeasuredDimension(size, size);
        }
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        // Only a scale is applied, with no translation, so the image is anchored at its top-left
        // corner.
        if (type == TYPE_CIRCLE) {
            // 拿到bitmap宽或高的小值
            int bitmapSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Maps the bitmap's shorter side onto the square: size 100 with a 200×300 bitmap gives
            // 0.5, so 100×150 is drawn.
            scale = size * 1.0f / bitmapSize;
        } else if (type == TYPE_ROUND) {
            // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);  //设置变换矩阵
        paint.setShader(shader);       //设置渲染器
    }

    //获取Bitmap
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawable types are rendered at their intrinsic size, which must be positive
        // because createBitmap rejects zero or negative sizes.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        // The shader is rebuilt on every draw, so a new image or size shows without extra
        // invalidation.
        updateShader();
        if (type == TYPE_ROUND) {
            canvas.drawRoundRect(borderRect, borderRadius, borderRadius, paint);
        } else {
            // Centered at (radius, radius) because onMeasure made the view square with side 2 ×
            // radius.
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
        }
    }

    //view的大小改变后会回调这个方法，可以获取到view的大小
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Built in either mode, since setType can switch to TYPE_ROUND without a size change.
        borderRect = new RectF(0,0,getWidth(),getHeight());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key so onRestoreInstanceState can unwrap it
        // and pass it back.
        bundle.putParcelable(KEY_STATE_INSTANCE, super.onSaveInstanceState());
        bundle.putInt(KEY_STATE_TYPE, type);
        bundle.putInt(KEY_STATE_BORDER_RADIUS, borderRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A non-Bundle state did not come from onSaveInstanceState above, so it goes to the
        // superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(KEY_STATE_INSTANCE));
            this.type = bundle.getInt(KEY_STATE_TYPE);
            this.borderRadius = bundle.getInt(KEY_STATE_BORDER_RADIUS);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * 设置 圆角边角的大小
     *
     * @param borderRadius 角的大小（dip）
     */
    public void setBorderRadius(int borderRadius) {
        // The argument passes through DisplayUtils.dp2px, so borderRadius always holds the
        // converted value, matching what the XML dimension attribute supplies.
        int pxVal = DisplayUtils.dp2px(context, borderRadius);
        if (this.borderRadius != pxVal) {
            this.borderRadius = pxVal;
            // A redraw is enough, since the corner radius does not affect measured size.
            invalidate();
        }
    }

    /**
     * 设置 RoundImageView 的类型（圆形 or 圆角矩形）
     *
     * @param type 类型
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            // Any unknown value falls back to circle mode.
            if (this.type != TYPE_ROUND && this.type != TYPE_CIRCLE) {
                this.type = TYPE_CIRCLE;
            }
            // A layout pass is needed because circle mode changes the measured size in onMeasure.
            requestLayout();
        }
    }
}
