/*
 * The shared naming base that both IUISite and IUIArea extend.
 */
package com.velvimex.hw.HD.ui.model;

/**
 * 场景或区域：界面上可以按名称列出的节点
 */
public interface IUISiteAreaView {
    String getName();
}
