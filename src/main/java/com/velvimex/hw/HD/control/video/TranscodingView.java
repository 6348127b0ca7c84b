/*
 * Inflates the transcoding settings layout, makes it fill its parent, and wraps it in a
 * TranscodingSettingsHolder that then supplies the view and shows the panel.
 */
package com.velvimex.hw.HD.control.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.ui.video.TranscodingSettingsHolder;

public class TranscodingView {
    /**
     * Created once in the constructor; both public methods delegate to it.
     */
    private TranscodingSettingsHolder viewHolder;

    // 构建函数
    public TranscodingView(Context context) {
        View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.video_transcoding_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                                                                                       .LayoutParams
                                                                                       .MATCH_PARENT,
                                                                               LinearLayout
                                                                                     .LayoutParams
                                                                                       .MATCH_PARENT);
        // Inflating with a null parent drops the layout root's own size attributes, so fill-parent
        // params are set here before the holder wraps the view.
        rootView.setLayoutParams(layoutParams);
        viewHolder = TranscodingSettingsHolder.create(rootView);
    }

    public View getView() {
        return viewHolder.getView();
    }

    public void showPanel() {
        viewHolder.showTranscodingPanel();
    }
}
