/*
 * A page of areas; hasMoreData reports whether more remain, while getAll is untyped.
 */
package com.velvimex.hw.HD.ui.model;

import java.util.List;

/**
 * 区域下子区域的分页列表
 */
public interface IUIAreaPage {
    List<IUIArea> getAreas();

    List<?> getAll();

    boolean hasMoreData();
}
