/*
 * Shows a bitmap through an image matrix built from two parts. baseMatrix rotates the bitmap,
 * scales it to fit the view (enlarging at most 3x) and centres it. suppMatrix collects the pan and
 * zoom applied on top, and getImageViewMatrix multiplies the two into displayMatrix for
 * setImageMatrix. setImageBitmapResetBase waits for a laid-out view by leaving a runnable that
 * onLayout runs. Each onLayout recomputes the base and resets suppMatrix, so a layout pass
 * discards the current zoom and pan.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.velvimex.hw.HD.base.util.LogUtil;

public class ImageViewTouch extends ImageView {

    /**
     * Upper bound applied by zoomTo, as a suppMatrix scale.
     */
    float maxScale; // 最大缩放倍数
    float minScale; // 最小缩放倍数
    float baseScale; // 初始化scale
    /**
     * Gets each bitmap that setBitmapAndRotation replaces.
     */
    private BitmapRecycler recycler;
    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    protected final Matrix displayMatrix = new Matrix();
    /**
     * Scratch array that every getMatrixValue call overwrites.
     */
    private final float matrixValues[] = new float[9];
    /**
     * Current bitmap and rotation; its sizes drive fitting, centring and the zoom limits.
     */
    protected final RotatedBitmap displayState = new RotatedBitmap(null);
    /**
     * -1 until the first onLayout; getMaxZoom divides by these.
     */
    int viewWidth = -1, viewHeight = -1;
    protected Handler handler = new Handler();

    /**
     * Holds only the latest deferred bitmap request; a newer one replaces it before layout.
     */
    private Runnable pendingLayoutAction = null;

    public ImageViewTouch(Context context) {
        super(context);
        initialize();
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void setRecycler(final BitmapRecycler recycler) {
        this.recycler = recycler;
    }

    private void setBitmapAndRotation(final Bitmap bitmap, final int rotation) {
        super.setImageBitmap(bitmap);
        final Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }

        final Bitmap prev = displayState.getBitmap();
        displayState.setBitmap(bitmap);
        displayState.setRotation(rotation);
        // The previous bitmap goes to the recycler only when a different bitmap replaces it, so
        // setting the same bitmap twice does not release it.
        if (prev != null && prev != bitmap && recycler != null) {
            recycler.onBitmapRecycled(prev);
        }
    }

    /**
     * Example: a 400x400 bitmap in a 1000x500 view gives scales min(2.5,3) and min(1.25,3), so
     * 1.25, drawn 500x500 at offset (250,0). A 100x100 bitmap in the same view is capped at 3,
     * giving 300x300. Rotation is applied before scaling and translation.
     */
    private void configureBaseMatrix(final RotatedBitmap rotatedBitmap, final Matrix matrix) {

        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        final float bitmapWidth = rotatedBitmap.getDisplayWidth();
        final float bitmapHeight = rotatedBitmap.getDisplayHeight();
        matrix.reset();

        // 设置缩放比例，大图缩小，小图放大
        final float widthScale = Math.min(viewWidth / bitmapWidth, 3.0f);
        final float heightScale = Math.min(viewHeight / bitmapHeight, 3.0f);
        final float scale = Math.min(widthScale, heightScale);

        matrix.postConcat(rotatedBitmap.createRotationMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - (bitmapWidth * scale)) / 2F, (viewHeight - (bitmapHeight * scale)) / 2F);

    }

    // Set the base matrix using the given bitmap, rotating it as necessary
    private void setDisplayBitmap(final RotatedBitmap rotatedBitmap, final boolean resetSupp) {
        // Width 0 means the view has not been laid out, so fitting would divide into a zero size;
        // the request is replayed from onLayout.
        if (getWidth() <= 0) {
            pendingLayoutAction = new Runnable() {
                @Override
                public void run() {
                    setDisplayBitmap(rotatedBitmap, resetSupp);
                }
            };
            return;
        }

        if (rotatedBitmap.getBitmap() != null) {
            configureBaseMatrix(rotatedBitmap, baseMatrix);
            setBitmapAndRotation(rotatedBitmap.getBitmap(), rotatedBitmap.getRotation());
        } else {
            // clear the base matrix and remove the image
            baseMatrix.reset();
            // This goes through setBitmapAndRotation, so the previous bitmap is passed to the
            // recycler.
            setImageBitmap(null);
        }

        if (resetSupp)
            suppMatrix.reset();

        // The zoom limits are read after the new base is set, because both getMinZoom and
        // baseScale depend on it.
        setImageMatrix(getImageViewMatrix());

        maxScale = getMaxZoom();
        minScale = getMinZoom();
        baseScale = getMatrixScale(baseMatrix);
    }

    // Center as much as possible in one or both axis. Centering is defined as
    // follows: if the image is
    // scaled down below the view's dimensions then center it (literally). If
    // the image is scaled larger
    // than the view and is translated out of view then translate it back into
    // view (i.e. eliminate black bars).

    private void centerImage(final boolean horizontal, final boolean vertical, final boolean animate) {
        if (displayState.getBitmap() == null) {
            return;
        }

        final Matrix m = getImageViewMatrix();
        // Maps the raw bitmap bounds, not the rotated display size, through the full matrix.
        final RectF rect = new RectF(0, 0, displayState.getBitmap().getWidth(), displayState.getBitmap().getHeight());
        m.mapRect(rect);

        final float height = rect.height();
        final float width = rect.width();
        float deltaX = 0F, deltaY = 0F;

        if (vertical) { // 垂直方向
            final int viewHeight = getHeight();
            if (height < viewHeight) {
                // Example with a 500-high view: a 300-high image with top 50 moves by
                // (500-300)/2-50 = 50. A taller image with top 20 moves by -20, and one with
                // bottom 480 moves by +20.
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }

        if (horizontal) { // 水平方向
            final int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        panBy(deltaX, deltaY);
        // When animate is true, only suppMatrix changes and the view keeps its old matrix.
        if (!animate) {
            setImageMatrix(getImageViewMatrix());
        }
    }

    private void initialize() {
        setScaleType(ScaleType.MATRIX);
    }

    protected float getMaxZoom() {
        if (displayState.getBitmap() == null) {
            return 1F;
        }

        // Example: a 4000x3000 image in a 1000x500 view gives max(4,6)*4 = 24. A 500x400 image
        // gives max(0.5,0.8)*4 = 3.2. The result never drops below 3.
        final float fw = (float) displayState.getDisplayWidth() / viewWidth;
        final float fh = (float) displayState.getDisplayHeight() / viewHeight;
        float max = Math.max(fw, fh) * 4;
        if (max <= 3.0F) {
            max = 3.0F;
        }

        return max;
    }

    protected float getMatrixScale(final Matrix m) {
        // Every scale applied here is uniform, so the X entry stands for both axes.
        return getMatrixValue(m, Matrix.MSCALE_X);
    }

    protected float getMatrixValue(final Matrix m, final int valueIndex) {
        m.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    protected void zoomToCenter(final float scale) {
        zoomTo(scale, getWidth() / 2F, getHeight() / 2F);
    }

    protected void panBy(final float dx, final float dy) {
        suppMatrix.postTranslate(dx, dy);
    }

    // Zooms to the specified scale, centered at (x, y), but without allowing
    // the scale to go above the maximum scale of the view.

    protected void zoomTo(float scale, final float centerX, final float centerY) {
        // Only the upper limit is enforced; scales below minScale pass through.
        if (scale > maxScale) {
            scale = maxScale;
        }

        final float oldScale = getScale();
        // suppMatrix scales multiply, so going from 2 to 3 posts a factor of 1.5 about the centre
        // point.
        final float deltaScale = scale / oldScale;

        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    /**
     * Plays a 300 ms view animation only; the matrices are untouched, so the final scale must be
     * set separately.
     */
    protected void zoomToAnimated(float oldScale, float scale, final float centerX, final float centerY) {
        final ScaleAnimation animation = new ScaleAnimation(oldScale, scale, oldScale, scale, centerX, centerY);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        this.startAnimation(animation);
    }

    protected void center(final boolean horizontal, final boolean vertical) {
        centerImage(horizontal, vertical, false);
    }

    protected float getMinZoom() {
        final float matrixScale = getMatrixScale(baseMatrix);
        // A base scale of at least 1 gives 1/base. For example, 2.5 gives 0.4, and 2.5*0.4 = 1
        // shows the bitmap at its pixel size. A bitmap already shrunk to fit gets 1.
        if (matrixScale < 1) {
            return 1F;
        } else {
            return 1F / matrixScale;
        }
    }

    protected void postPan(final float dx, final float dy) {
        // panBy alone only changes suppMatrix; this also applies the result.
        panBy(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    protected void zoomAtPoint(float scale, float pointX, float pointY) {
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;
        LogUtil.logVerbose("ImageViewActivity", "-----------cx------------" + cx + "---------cy--------" + cy);
        LogUtil.logVerbose("ImageViewActivity", "======scale===="+scale+"--------pointX--------"+pointX+"-----pointY-----"+pointY);
        // Moves the touched point to the view centre, then zooms about the centre. In a 1000x500
        // view, a touch at (200,100) first pans by (300,150).
        postPan(cx - pointX, cy - pointY);
        zoomTo(scale, cx, cy);
    }

    /**
     * Unlike zoomTo, this neither clamps to maxScale nor re-centres.
     */
    protected void zoomMatrixTo(float scale, float centerX, float centerY) {
        final float oldScale = getScale();
        final float deltaScale = scale / oldScale;
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
    }

    protected void zoomMatrixOnly(float scale, float centerX, float centerY) {
        final float oldScale = getScale();
        final float deltaScale = scale / oldScale;
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        // Recomputes displayMatrix without applying it, so the view keeps its old matrix until
        // setImageMatrix runs.
        getImageViewMatrix();
    }

    // Combine the base matrix and the supp matrix to make the final matrix.
    protected Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    // Get the current scale of the supp matrix. This gets the scale relative to
    // the base matrix.
    protected float getScale() {
        // Reads only suppMatrix, so 1 means the fitted base size.
        return getMatrixScale(suppMatrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;

        // Cleared before running, so a request that defers itself again stays pending for the next
        // layout.
        final Runnable r = pendingLayoutAction;
        if (r != null) {
            pendingLayoutAction = null;
            r.run();
        }

        // Refitting after any layout keeps the image fitted to the new size, at the cost of
        // dropping the user's zoom and pan.
        if (displayState.getBitmap() != null) {
            configureBaseMatrix(displayState, baseMatrix);
            suppMatrix.reset();
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        // Treats the bitmap as unrotated and leaves the matrices alone until the next layout or
        // setImageBitmapResetBase.
        setBitmapAndRotation(bitmap, 0);
    }

    public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
        setDisplayBitmap(new RotatedBitmap(bitmap), resetSupp);
    }

    public interface BitmapRecycler {
        /**
         * This method gets called when a bitmap is replaced in the
         * {@link RotatedBitmap}.
         *
         * @param bitmap
         *            the replaced bitmap.
         */
        public void onBitmapRecycled(Bitmap bitmap);
    }
}
