/*
 * Lets the user pan and pinch-zoom an image under a fixed square crop frame, then cuts out the
 * framed pixels. The ImageView is drawn through one shared Matrix. fitImage sets the starting
 * scale, so the image just covers the frame, and records it as the zoom floor. Every drag or scale
 * then goes through keepInsideClip, which stops the image edges from entering the frame.
 * ClipBorderView is stacked on top and darkens everything outside clipRect, and clip() renders the
 * ImageView and crops it at the same rectangle.
 */
package com.dranemex.ZLCertAuthMC.view.headphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 头像裁剪布局：图片可拖动、双指缩放，中间的正方形区域为裁剪框（四周变暗），clip() 取出框内图像。
 */
public class ClipViewLayout extends FrameLayout {

    /**
     * The frame side is this fraction of the shorter view side.
     */
    private static final float CLIP_RATE = 0.8f;

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final Rect clipRect = new Rect();
    private Bitmap bitmap;
    private float lastX;
    private float lastY;
    /**
     * The smallest allowed scale, set by fitImage so the image always covers the frame.
     */
    private float minScale = 1f;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new ClipBorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                matrix.getValues(values);
                float scale = values[Matrix.MSCALE_X];
                float factor = detector.getScaleFactor();
                // Clamps so the total scale never drops below minScale. Example: scale 0.864 with
                // factor 0.9 gives 0.7776, so factor becomes 1.
                if (scale * factor < minScale) {
                    factor = minScale / scale;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInsideClip();
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: 1080x1920 gives side 864, left 108, top 528.
        int side = (int) (Math.min(w, h) * CLIP_RATE);
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        clipRect.set(left, top, left + side, top + side);
        fitImage();
    }

    /**
     * 加载要裁剪的图片（按视图大小采样，避免大图占满内存）
     */
    public void setImageSrc(Uri uri) {
        if (uri == null) {
            return;
        }
        // The sample target is the larger screen dimension in pixels.
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The first pass reads only the dimensions; the stream is opened again below because
            // this pass has used it up.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            // Doubles the sample while halving once more would still be at least maxSide. Example:
            // an 8000x6000 image with maxSide 1920 stops at 4 and decodes to 2000x1500.
            while (bounds.outWidth / (sample * 2) >= maxSide || bounds.outHeight / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            // On a read or permission failure, the image is cleared; decodeStream can also return
            // null without throwing, and fitImage then does nothing.
            bitmap = null;
        }
        imageView.setImageBitmap(bitmap);
        fitImage();
    }

    /** 图片缩放到刚好盖住裁剪框并居中 */
    private void fitImage() {
        if (bitmap == null || clipRect.isEmpty()) {
            return;
        }
        // The larger of the two ratios makes the image cover the square. Example: a 2000x1000
        // bitmap with side 864 gives max(0.432, 0.864) = 0.864, so 1728x864 centred on the frame.
        float scale = Math.max(clipRect.width() / (float) bitmap.getWidth(),
                clipRect.height() / (float) bitmap.getHeight());
        minScale = scale;
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(clipRect.centerX() - bitmap.getWidth() * scale / 2f,
                clipRect.centerY() - bitmap.getHeight() * scale / 2f);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with a single finger and no active pinch, but the last position is
                // still updated below so the next pan does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInsideClip();
                    imageView.setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Follows the finger that stays down; if pointer index 0 lifted, index 1 remains.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    /** 不让图片边缘进入裁剪框 */
    private void keepInsideClip() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reading only MSCALE_X and the translations works because this matrix is only ever scaled
        // uniformly and translated.
        float scale = values[Matrix.MSCALE_X];
        float left = values[Matrix.MTRANS_X];
        float top = values[Matrix.MTRANS_Y];
        float right = left + bitmap.getWidth() * scale;
        float bottom = top + bitmap.getHeight() * scale;
        float dx = 0;
        float dy = 0;
        // Snaps a gap back to the frame edge. Because scale stays at or above minScale, the image
        // is at least as large as the frame, so only one side on each axis can show a gap.
        if (left > clipRect.left) {
            dx = clipRect.left - left;
        } else if (right < clipRect.right) {
            dx = clipRect.right - right;
        }
        if (top > clipRect.top) {
            dy = clipRect.top - top;
        } else if (bottom < clipRect.bottom) {
            dy = clipRect.bottom - bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * 取出裁剪框内的图像；没有图片或尚未布局时返回 null
     */
    public Bitmap clip() {
        if (bitmap == null || clipRect.isEmpty() || imageView.getWidth() == 0) {
            return null;
        }
        // The ImageView fills this layout, so its coordinates match clipRect's.
        Bitmap full = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        imageView.draw(new Canvas(full));
        Bitmap clipped = Bitmap.createBitmap(full, clipRect.left, clipRect.top, clipRect.width(), clipRect.height());
        // createBitmap can return the source itself when the region covers the whole bitmap, so
        // full is recycled only when it is a separate bitmap.
        if (clipped != full) {
            full.recycle();
        }
        return clipped;
    }

    /** 裁剪框外的半透明遮罩和框线 */
    private class ClipBorderView extends View {
        private final Paint maskPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ClipBorderView(Context context) {
            super(context);
            maskPaint.setColor(0xaa000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // With even-odd fill, the inner square is covered twice and stays clear, so only the
            // area outside the frame gets the mask.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom, Path.Direction.CW);
            canvas.drawPath(path, maskPaint);
            // The white border is drawn on the frame edge, over the mask.
            canvas.drawRect(clipRect, borderPaint);
        }
    }
}
