/*
 * Listener for select-all, setting the all-selected flag, and clearing the selection.
 */
package com.velvimex.hw.HD.ui.imageManagement;

public interface ImageSelectorListener {

    void onSelectAll();
    void setSelectAll(boolean allSelected);

    void onClearSelection();
}
