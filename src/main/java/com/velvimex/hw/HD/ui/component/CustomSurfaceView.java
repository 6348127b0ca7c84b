package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface a video window plays into. It also carries whether fisheye correction is open on
 * it.
 */
public class CustomSurfaceView extends SurfaceView {

    private boolean fishEyeOpen;

    public CustomSurfaceView(Context context) {
        super(context);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFishEyeOpen(boolean open) {
        fishEyeOpen = open;
    }
}
