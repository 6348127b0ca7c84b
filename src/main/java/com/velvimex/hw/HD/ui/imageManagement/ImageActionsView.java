/*
 * Declares the lifecycle hooks, path selection, refresh, and the selection, editing and content
 * queries that an image view implements.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.content.Context;

import java.util.List;

public interface ImageActionsView {

    void onStart();

    void onAttach(Context context);

    void onPathSelected(String imagePath, String selectedImagePath);

    void onStop();

    List<String> getSelectedPaths();

    boolean isSelectionEmpty();

    void onRefresh();

    boolean isAllSelected();

    boolean isEditing();

    boolean hasImages();
}
