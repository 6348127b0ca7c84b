/*
 * A page of cameras; hasMoreData reports whether more remain, while getAll is untyped.
 */
package com.velvimex.hw.HD.ui.model;

import java.util.List;

/**
 * 区域下监控点的分页列表
 */
public interface IUICameraPage {
    List<IUICamera> getCameras();

    List<?> getAll();

    boolean hasMoreData();
}
