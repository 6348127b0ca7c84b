/*
 * A list footer that inflates the listview_footer layout into itself. It switches a progress bar,
 * a loading text and a result text among load-more, loading, no-more-items and failure displays.
 * setState picks the display, and the other methods adjust the content view's height or bottom
 * margin; their casts require that view to hold LinearLayout.LayoutParams.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;

public class FooterView extends LinearLayout {

    private View contentView;
    private View progressBar;
    private TextView loadingTextView; // loading 事件

    private TextView resultTextView; // 结果提示

    public FooterView(Context context) {
        super(context);
        initView(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, then given match-parent width and wrap-content height once it
        // has been added.
        LinearLayout line = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        addView(line);
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = line.findViewById(R.id.listview_footer_content);
        progressBar = line.findViewById(R.id.listview_footer_progressbar);
        loadingTextView = (TextView) line.findViewById(R.id.listview_footer_textview);
        resultTextView = (TextView) line.findViewById(R.id.listview_footer_result_textview);
    }

    /**
     * Changes only the loading text and the height; visibility is left to setState.
     */
    public void showNoMoreItem() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        loadingTextView.setText(R.string.kNoMoreItem);
        contentView.setLayoutParams(lp);
    }

    public void resetContentHeight() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * Values of 0 or less are ignored, so this cannot clear a margin; setBottomMargin(0) after 30
     * keeps 30.
     */
    public void setBottomMargin(int height) {
        if (height <= 0)
            return;
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public void setState(int state) {
        // All three views are hidden first, so any state other than 0 to 4 leaves the footer
        // blank.
        progressBar.setVisibility(View.INVISIBLE);
        loadingTextView.setVisibility(View.INVISIBLE);
        resultTextView.setVisibility(View.INVISIBLE);

        switch (state) {
        case 0:
            resultTextView.setVisibility(View.VISIBLE);
            resultTextView.setText(R.string.kLoadMore);
            resultTextView.setTextColor(getResources().getColor(R.color.view_title_txt_color_404040));
            break;
        case 1:
            progressBar.setVisibility(View.VISIBLE);
            loadingTextView.setVisibility(View.VISIBLE);
            loadingTextView.setText(R.string.kLoadMore);
            loadingTextView.setTextColor(getResources().getColor(R.color.view_title_txt_color_404040));
            break;
        // Shows only the progress bar: the loading text is updated but stays hidden from the reset
        // above.
        case 2:
            progressBar.setVisibility(View.VISIBLE);
            loadingTextView.setText(R.string.kLoadMore);
            loadingTextView.setTextColor(getResources().getColor(R.color.view_title_txt_color_404040));
            break;
        case 3:
            resultTextView.setVisibility(View.VISIBLE);
            resultTextView.setText(R.string.kNoMoreItem);
            resultTextView.setTextColor(getResources().getColor(R.color.camera_list_footer_text));
            // Fake bold is a Paint setting that persists. States 0 to 2 do not reset it, so state
            // 0 after state 3 keeps bold text until state 4 runs.
            resultTextView.getPaint().setFakeBoldText(true);
            break;
        case 4:
            resultTextView.setVisibility(View.VISIBLE);
            resultTextView.setText(R.string.kLoadFailure);
            resultTextView.setTextColor(getResources().getColor(R.color.view_title_txt_color_404040));
            resultTextView.getPaint().setFakeBoldText(false);
            break;
        }
    }
}
