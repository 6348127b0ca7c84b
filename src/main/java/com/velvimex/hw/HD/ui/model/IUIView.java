/*
 * A serializable named view made of its window items, page layouts held as QualityConfig entries,
 * and a bitmap.
 */
package com.velvimex.hw.HD.ui.model;

import android.graphics.Bitmap;

import com.velvimex.hw.HD.ui.entity.QualityConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 视图的界面模型
 */
public interface IUIView extends Serializable {
    String getViewName();

    List<IUIViewItem> getuiViewItems();

    List<QualityConfig> getPageLayouts();

    Bitmap getBitmap();
}
