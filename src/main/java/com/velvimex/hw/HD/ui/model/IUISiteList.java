/*
 * Holds the list of sites exposed to the UI.
 */
package com.velvimex.hw.HD.ui.model;

import java.util.List;

/**
 * 场景列表的界面模型
 */
public interface IUISiteList {
    List<IUISite> getSites();
}
