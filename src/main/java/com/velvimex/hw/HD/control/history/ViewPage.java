/*
 * Declares initialising, attaching an IUIView and showing a page chosen by PAGE_SERIAL.
 */
package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.ui.model.IUIView;

public interface ViewPage {
    void init();

    void attachView(IUIView uiView);

    void showPage(PAGE_SERIAL page);
}
