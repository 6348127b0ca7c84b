/*
 * Declares a preview contract around one IUIView: attaching it and reading it back, resetting,
 * switching pages and setting visibility.
 */
package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.ui.model.IUIView;

public interface PreviewView {
    void reset();
    void attachView(IUIView view);
    void showPage(PAGE_SERIAL page);
    void setVisible(boolean isVisible);
    boolean isShown();

    IUIView getView();
}
