/*
 * A site with a root area and a remote flag, named through IUISiteAreaView.
 */
package com.velvimex.hw.HD.ui.model;

/**
 * 场景的界面模型
 */
public interface IUISite extends IUISiteAreaView {
    IUIArea getSiteRootArea();

    boolean isRemoteSite();
}
