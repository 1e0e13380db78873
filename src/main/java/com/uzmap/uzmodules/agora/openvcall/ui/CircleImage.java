/*
 * Extends ImageView to draw its image as a circle with a 2-pixel grey border. The image is either
 * a BitmapDrawable's bitmap or a bitmap filled from a ColorDrawable, and other drawables fall back
 * to normal ImageView drawing. A BitmapShader, cached with its bitmap, paints the circle and is
 * rescaled on each draw so the bitmap spans the view's shorter side. When the mask is enabled, a
 * half-transparent black drawable is painted over the clip bounds after the image.
 */
package com.uzmap.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

public class CircleImage extends ImageView {
    /**
     * Stroke width in pixels. It is also subtracted from the diameter so the border stays inside
     * the square.
     */
    private final static int BORDER_WIDTH = 2; // 边宽

    private Bitmap mRawBitmap;

    private Paint mPaintBitmap;
    private Paint mBorderPaint;
    private BitmapShader mShader;
    private Matrix mMatrix;

    /**
     * Toggled through setUseMask, which invalidates the view so the change is drawn.
     */
    private boolean mMask;
    private Masklayer mMasklayer = new Masklayer();
    private Rect mMaskClipBound = new Rect();

    public CircleImage(Context context) {
        super(context);
        mMatrix = new Matrix();
        initPaint();
    }

    public boolean useMask() {
        return mMask;
    }

    public void setUseMask(boolean useMask) {
        mMask = useMask;
        invalidate();
    }


    private void initPaint() {
        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(BORDER_WIDTH);
        mBorderPaint.setColor(0xFF979797);
        mBorderPaint.setStrokeJoin(Paint.Join.ROUND);
        mBorderPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = getBitmap(drawable);

        if (bitmap != null) {
            // For a 100x80 view, size is 80 and the radius is (80-2)/2 = 39, using integer
            // division before the float. The centre is (40, 40), so the circle sits in the
            // top-left square.
            int size = Math.min(getWidth(), getHeight());
            float radius = ( size - BORDER_WIDTH) / 2;

            float cx = size / 2.0f;
            float cy = size / 2.0f;

            // The shader is rebuilt only when the bitmap instance changes; its scale follows the
            // view's current size on every draw.
            if (mShader == null || !bitmap.equals(mRawBitmap)) {
                mRawBitmap = bitmap;
                mShader = new BitmapShader(mRawBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                mPaintBitmap.setShader(mShader);
            }
            // Each axis is scaled on its own, so a non-square bitmap is stretched. For example, a
            // 200x100 bitmap at size 80 gives scaleX 0.4 and scaleY 0.8.
            float scaleX = size * 1.0f / bitmap.getWidth();
            float scaleY = size * 1.0f / bitmap.getHeight();
            mMatrix.setScale(scaleX, scaleY);
            mShader.setLocalMatrix(mMatrix);

            canvas.drawCircle(cx, cy, radius, mPaintBitmap);
            canvas.drawCircle(cx, cy, radius, mBorderPaint);
            // Gives the mask the circle's radius. Its bounds are set later to the full clip
            // rectangle.
            mMasklayer.setCornerRadius(radius);
        } else {
            super.onDraw(canvas);
        }

        // The mask is drawn whether or not a bitmap was drawn.
        if (useMask()) {
            canvas.getClipBounds(mMaskClipBound);
            mMasklayer.setBounds(mMaskClipBound);
            mMasklayer.draw(canvas);
        }
    }


    /**
     * A ColorDrawable becomes a new bitmap the size of its bounds, filled with its colour. Other
     * drawable types return null, which sends onDraw to the default drawing.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof  ColorDrawable) {
            Rect bounds = drawable.getBounds();
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            int color = ((ColorDrawable) drawable).getColor();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));

            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Four equal stops of 0x7F000000 make the gradient a uniform half-transparent black.
     */
    static class Masklayer extends GradientDrawable {
        private final static int normal[] = new int[] {0x7F000000 /* 50% black */,
        0x7F000000, 0x7F000000, 0x7F000000};

        public Masklayer() {
            super(Orientation.TOP_BOTTOM, normal);
        }
    }
}
