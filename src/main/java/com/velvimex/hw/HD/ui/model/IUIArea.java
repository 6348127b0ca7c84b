/*
 * An area node that returns area and camera pages, another area through getFather, and its site.
 */
package com.velvimex.hw.HD.ui.model;

/**
 * 区域的界面模型
 */
public interface IUIArea extends IUISiteAreaView {
    IUIAreaPage getUIAreaBehavior();

    IUICameraPage getUICameraBehavior();

    IUIArea getFather();

    IUISite getSite();
}
