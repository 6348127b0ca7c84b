/*
 * Fragment that shows data-usage figures for the current network mode and for WiFi, each as today,
 * this month and all time, and lets the user clear them. The Resettable controller must be set
 * through setController before the view is created; the first onCreateView calls its reset, and
 * the figures reach the screen only through setStatistics. Clearing asks for confirmation and then
 * calls release followed by reset on the same controller.
 */
package com.velvimex.hw.HD.ui.setting;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.control.history.Resettable;
import com.velvimex.hw.HD.ui.component.MessageDialog;

public class FlowStatisticFragment extends Fragment {
    // 控制流量统计页面
    private Resettable controller;

    private View rootView;

    // 是否允许清除数据
    private boolean clearEnabled;

    // 网络当前模式 当天流量
    private TextView networkTodayFlow;

    // 网络当前模式 当月流量
    private TextView networkMonthFlow;

    // 网络当前模式 历史流量
    private TextView networkHistoryFlow;

    // WiFi模式 当天流量
    private TextView wifiTodayFlow;

    // WiFi模式 当月流量
    private TextView wifiMonthFlow;

    // WiFi模式 历史流量
    private TextView wifiHistoryFlow;

    // 清除数据按钮
    private TextView clearDataButton;

    private void findViews() {
        this.networkTodayFlow = (TextView) this.rootView.findViewById(R.id.network_today_flow_textview);
        this.networkMonthFlow = (TextView) this.rootView.findViewById(R.id.network_month_flow_textview);
        this.networkHistoryFlow = (TextView) this.rootView.findViewById(R.id.network_history_flow_textview);
        this.wifiTodayFlow = (TextView) this.rootView.findViewById(R.id.wifi_today_flow_textview);
        this.wifiMonthFlow = (TextView) this.rootView.findViewById(R.id.wifi_month_flow_textview);
        this.wifiHistoryFlow = (TextView) this.rootView.findViewById(R.id.wifi_history_flow_textview);
        this.clearDataButton = (TextView) this.rootView.findViewById(R.id.clear_data_textview);
    }

    private void setListeners() {
        // 清除数据
        this.clearDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click does nothing unless the last setStatistics call allowed clearing; the
                // button is also disabled in that case.
                if (clearEnabled) {
                    MessageDialog dialog = new MessageDialog(getActivity(), R.style.CustomDialogStyle);
                    dialog.setMessage(R.string.kWhetherClearDate);
                    // Data is released before reset so that the reload shows the figures after
                    // clearing.
                    dialog.setRightButton(R.string.kOK, new MessageDialog.MessageButtonListener() {
                        @Override
                        public void onPressed() {
                            // 清空数据
                            controller.release();
                            // 重新加载
                            controller.reset();
                        }
                    });
                    // The cancel button is given no action.
                    dialog.setLeftButton(R.string.kCancel, null);
                    dialog.show();
                }
            }
        });
    }

    /*************************************** public **********************************************/

    // 设置控制该页面的presenter
    public void setController(Resettable controller) {
        this.controller = controller;
    }

    // 设置数据到页面上
    public void setStatistics(boolean clearEnabled, String currNetworkDay, String currNetworkMonth, String networkHistory, String wifiDay, String wifiMonth,
            String wifiHistory) {
        // 设置是否可用
        this.clearEnabled = clearEnabled;
        // 设置当前模式的当天的流量
        this.networkTodayFlow.setText(currNetworkDay);
        // 设置当前模式的当月的流量
        this.networkMonthFlow.setText(currNetworkMonth);
        // 设置历史流量
        this.networkHistoryFlow.setText(networkHistory);
        // 设置WiFi模式的当天的流量
        this.wifiTodayFlow.setText(wifiDay);
        // 设置WiFi模式的当月的流量
        this.wifiMonthFlow.setText(wifiMonth);
        // 设置WiFi模式的历史流量
        this.wifiHistoryFlow.setText(wifiHistory);
        // The button's enabled state follows the same flag that gates the click handler.
        this.clearDataButton.setEnabled(this.clearEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 第一次进入设置流量界面时
        if (this.rootView == null) {
            // 解析布局
            this.rootView = inflater.inflate(R.layout.setting_flow_statistic_layout, container, false);
            // 初始化View控件
            findViews();
            // 重新加载
            if (this.controller != null) {
                // Reset runs only on the first creation; a controller set after this point is not
                // reset here. setStatistics needs findViews to have run, since it writes to the
                // views found there.
                this.controller.reset();
            }
            // 设置监听
            setListeners();
        }
        return this.rootView;
    }
}
