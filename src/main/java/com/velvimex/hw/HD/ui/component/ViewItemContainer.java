/*
 * One window cell of a layout editor that shows a bound camera's name and large image, with a
 * delete icon to unbind it. Child views are looked up after inflation, so binding works only on an
 * instance inflated from XML with those ids. cRect stores a target rectangle that animateToCRect
 * slides the view toward, while the scale animations and the background setters give visual state.
 * Deleting clears the camera's window number, hides the children and then notifies the
 * OnDeleteListener.
 */
package com.velvimex.hw.HD.ui.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.entity.FloatRect;
import com.velvimex.hw.HD.ui.model.IUICamera;

public class ViewItemContainer extends RelativeLayout {
    public static String TAG = "ViewItemContainer";

    //当前窗口序号，-1为未绑定到窗口
    private int windowSerial = -1;
    private int slotIndex = 0;
    //模拟窗口所在行
    private int rowIndex = 0;
    //模拟窗口所在列
    private int columnIndex = 0;

    private OnDeleteListener deleteListener;

    private ImageView deleteImage;
    private ImageView contentImage;
    private TextView nameText;
    /**
     * Target position for animateToCRect; the setters copy values into this instance, so later
     * changes to a passed FloatRect do not move the target.
     */
    private FloatRect cRect = new FloatRect();
    private IUICamera camera;


    public ViewItemContainer(Context context) {
        super(context);
    }

    public ViewItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewItemContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCGRect(int left, int top, int right, int bottom) {
        this.cRect.setLeft(left);
        this.cRect.setTop(top);
        this.cRect.setRight(right);
        this.cRect.setBottom(bottom);
    }

    public void setCGRect(FloatRect frect) {
        cRect.setLeft(frect.getLeft());
        cRect.setTop(frect.getTop());
        cRect.setRight(frect.getRight());
        cRect.setBottom(frect.getBottom());
    }

    /**
     * Returns the live rectangle, so changing it changes the target.
     */
    public FloatRect getCRect() {
        return cRect;
    }

    public ImageView getContentImg() {
        return contentImage;
    }


    /**
     * A null camera hides the delete icon, image and name; otherwise all three are shown and the
     * large image is used, or a placeholder when the camera returns none. Requires the child views
     * bound in onFinishInflate.
     */
    public void bindCamera(IUICamera camera) {
        if (camera == null) {
            this.camera = camera;
            deleteImage.setVisibility(View.GONE);
            contentImage.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
        } else {
            this.camera = camera;
            deleteImage.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(this.camera.getCameraName());
            Bitmap bmp = this.camera.requestCameraImage(CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG);
            if (bmp != null) {
                contentImage.setImageBitmap(bmp);
            } else {
                contentImage.setImageResource(R.mipmap.video_window_image_bg);
            }

        }
    }

    public IUICamera getData() {
        return camera;
    }

    //启动窗口放大动画
    public void animateScaleUp() {
        // Grows to 120% and fades to half opacity in 100 ms, and the end values persist.
        // animateScaleDown starts from exactly these values, so the two form a pair; calling down
        // alone first jumps to the enlarged state.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(this, "scaleX", 1.00f, 1.20f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "scaleY", 1.00f, 1.20f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(this, "alpha", 1.00f, 0.50f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(100);

        set.playTogether(anim1, anim2, anim3);

        set.start();
    }

    //启动窗口缩小动画
    public void animateScaleDown() {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(this, "scaleX", 1.20f, 1.00f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "scaleY", 1.20f, 1.00f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(this, "alpha", 0.50f, 1.00f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(100);

        set.playTogether(anim1, anim2, anim3);

        set.start();
    }

    //设置窗口背景
    public void setUseable(boolean b) {
        // true only swaps the background and does not re-show children hidden by an earlier false;
        // bindCamera does that.
        if (b) {
            setBackgroundResource(R.drawable.item_viewedit_enable_shape);
        } else {
            LogUtil.logVerbose(TAG,"------------------------setUsable false");
            deleteImage.setVisibility(View.GONE);
            contentImage.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            setBackgroundResource(R.drawable.item_viewedit_disable_shape);
        }
    }

    //设置交换  是否可交换
    public void setReplaceable(boolean b) {
        // false restores the usable shape even if the cell was marked unusable.
        if (b) {
            setBackgroundResource(R.drawable.item_viewedit_replaceable_shape);
        } else {
            setBackgroundResource(R.drawable.item_viewedit_enable_shape);
        }
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public int getWindowSerial() {
        return windowSerial;
    }

    public void setWindowSerial(int windowSerial) {
        this.windowSerial = windowSerial;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        deleteImage = (ImageView) findViewById(R.id.deleteImg);
        contentImage = (ImageView) findViewById(R.id.contentImg);
        nameText = (TextView) findViewById(R.id.nameTxt);
        //删除相机
        deleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unbinds before notifying, so getData already returns null inside onDelete.
                resetViews();
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
            }
        });
    }

    private void resetViews() {
        // Tells the camera it has no window, using -1 as windowSerial does for the unbound state,
        // before dropping the reference; a camera must be bound when this runs.
        camera.setSelectedWindowNo(-1);
        camera = null;
        deleteImage.setVisibility(View.GONE);
        contentImage.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
    }

    /**
     * Moves the view from its current bounds toward cRect's left and top over 500 ms by calling
     * layout directly. Right and bottom shift by the same amounts, so the size stays the same and
     * cRect's right and bottom are ignored. For a left of 100 and a target of 300, progress 50
     * gives 200.
     */
    public void animateToCRect() {
        final int curLeft = getLeft();
        final int curTop = getTop();
        final int curRight = getRight();
        final int curBottom = getBottom();

        final int diffLeft = (int) (getCRect().getLeft() - getLeft());
        final int diffTop = (int) (getCRect().getTop() - getTop());

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int progress = (Integer) valueAnimator.getAnimatedValue();
                float ratio = progress / 100.0f;
                int l = (int) (curLeft + diffLeft * ratio);
                int t = (int) (curTop + diffTop * ratio);
                int r = (int) (curRight + diffLeft * ratio);
                int b = (int) (curBottom + diffTop * ratio);
                layout(l, t, r, b);
                invalidate();
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    public static interface OnDeleteListener {
        public abstract void onDelete();
    }

    // 添加设置监听器的方法
    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

}
