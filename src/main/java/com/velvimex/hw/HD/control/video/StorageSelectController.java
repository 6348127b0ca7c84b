/*
 * Builds the playback storage selection view: it inflates the layout with no parent, makes it fill
 * its container, and hands it to the panel, to which it forwards refresh and observer removal.
 */
package com.velvimex.hw.HD.control.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.ui.video.PlaybackStorageSelectPanel;

public class StorageSelectController {
    private PlaybackStorageSelectPanel panel;

    public StorageSelectController(Context context) {
        //布局包裹
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout parameters of the XML root, so explicit
        // match-parent parameters are set next.
        View view = inflater.inflate(R.layout.playback_storage_select_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        panel = PlaybackStorageSelectPanel.create(view);
    }

    public View getView() {
        return panel.getView();
    }

    public void show() {
        panel.refresh();
    }

    /**
     * Only removes the panel's observers; call it when the view is discarded.
     */
    public void release() {
        panel.unregisterObservers();
    }
}
