/*
 * Verification-code input bar made of an image, a loading layout and a ClearEditText, looked up by
 * id once the layout is inflated, so it must come from XML that contains those ids. Tapping the
 * image or the loading area calls reset, which shows the loading layout and clears the input, then
 * asks the RefreshListener for a new code. The caller hands the result to setVerifyCodeBitmap,
 * which swaps the loading layout for the image.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvimex.hw.HD.R;

public class VerifyCodeBar extends RelativeLayout {
    private LinearLayout loadingLayout;
    private ClearEditText editText;
    private ImageView verifyCodeImage;

    private RefreshListener refreshListener;

    private int imageWidth = 0;
    private int imageHeight = 0;

    public VerifyCodeBar(Context context) {
        this(context, null);
    }

    public VerifyCodeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        refreshListener = null;
    }

    private void bindListeners() {
        // One listener serves both views; reset runs before onRefresh, so the loading state is
        // already shown while a new code is fetched.
        OnClickListener refreshClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();

                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        };

        loadingLayout.setOnClickListener(refreshClickListener);
        verifyCodeImage.setOnClickListener(refreshClickListener);

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The clear icon is shown only while the field has focus.
                if(b) {
                    editText.setClearIconVisible(true);
                } else {
                    editText.setClearIconVisible(false);
                }
            }
        });
    }

    private void findViews() {
        verifyCodeImage = (ImageView) findViewById(R.id.verifyCodeImg);
        loadingLayout = (LinearLayout) findViewById(R.id.verifyCodeLoadingLayout);
        editText = (ClearEditText) findViewById(R.id.verifyCodeEditText);
        // These sizes are captured at inflation and refreshed by the getters after layout.
        imageWidth = verifyCodeImage.getMeasuredWidth();
        imageHeight = verifyCodeImage.getMeasuredHeight();
    }

    public void reset() {
        loadingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the image's space in the layout while loading shows, and the placeholder
        // replaces any old code so it does not reappear.
        verifyCodeImage.setVisibility(View.INVISIBLE);
        verifyCodeImage.setImageResource(R.mipmap.liveview_view_refresh_sel);

        editText.setText(null);
    }

    public void setVerifyCodeBitmap(Bitmap bitmap) {
        loadingLayout.setVisibility(View.GONE);
        verifyCodeImage.setVisibility(View.VISIBLE);

        // A null bitmap keeps whatever drawable is already set, such as reset's placeholder,
        // centered without scaling; a real code image is stretched to fill the view.
        if(bitmap != null) {
            verifyCodeImage.setImageBitmap(bitmap);
            verifyCodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            verifyCodeImage.setScaleType(ImageView.ScaleType.CENTER);
        }


    }

    /**
     * res is unboxed, so it must not be null; true shows the bar and requests a fresh code, while
     * false resets and hides it without a request.
     */
    public void refresh(Boolean res) {
        reset();
        if (res) {
            setVisibility(View.VISIBLE);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    public ClearEditText getCeVerifyCode() {
        return editText;
    }

    public int getVerifyCodeImageHeight() {
        // Reads the measured size at call time, so it is 0 until the view has been measured.
        imageHeight = verifyCodeImage.getMeasuredHeight();
        return imageHeight;
    }

    public int getVerifyCodeImageWidth() {
        imageWidth = verifyCodeImage.getMeasuredWidth();
        return imageWidth;
    }

    @Override
    protected void onFinishInflate() {
        findViews();
        bindListeners();
    }

    public void setRefreshListener(RefreshListener Listener) {
        refreshListener = Listener;
    }

    @Override
    public String toString() {
        // Returns the text typed so far.
        return editText.getText().toString();
    }

    /**
     * 刷新监听
     */
    public interface RefreshListener {
        /**
         * 触发刷新
         */
        void onRefresh();
    }
}
