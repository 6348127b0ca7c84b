/*
 * Fragment that lets the user switch automatic live view on or off and choose which view it opens
 * from a pageable list. The PreviewView presenter must be handed in through setController before
 * the view is created, because onCreateView builds the adapter only when a presenter exists.
 * Toggling the checkbox runs setAutoEnabled, which shows or hides the list and calls
 * presenter.reset to request data. The list is then filled through setItems or refreshItems, with
 * loading, no-data and pull-to-refresh states driven by the other public methods. Tapping an item
 * marks it selected in the adapter and passes it to presenter.attachView.
 */
package com.velvimex.hw.HD.ui.setting;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.history.PreviewView;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.model.IUIView;

import java.util.ArrayList;
import java.util.List;

public class AutoEnableLiveViewFragment extends Fragment {
    // 控制实况查看的事件处理
    private PreviewView presenter;

    private View rootView;

    // 自动启动实况开关按钮
    private CheckBox autoEnableCheckBox;

    private FrameLayout listLayout;

    private SwipeListView listView;
    // 加载过程提示框
    private Dialog loadingDialog;

    private RelativeLayout noDataLayout;

    private AutoEnableLiveViewAdapter listAdapter;

    /**
     * Backing list that setItems replaces in full on every call; the adapter is given this same
     * list.
     */
    private ArrayList<IUIView> items = new ArrayList<IUIView>();

    // 点击选中
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.auto_enable_view_item:
                // Each row view carries its IUIView as the tag; a row without a tag is ignored.
                IUIView view = (IUIView) v.getTag();
                if (null != view) {
                    listAdapter.setSelectedView(view);
                    presenter.attachView(view);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * setChecked fires the checkbox listener only when the state really changes, so this method
     * calling it from inside that listener does not loop: the nested call finds the box already in
     * the requested state.
     */
    private void setAutoEnabled(boolean enabled) {
        autoEnableCheckBox.setChecked(enabled);

        // Without a presenter only the checkbox changes; list visibility and data loading are left
        // alone.
        if (presenter != null) {
            presenter.setVisible(enabled);
            if (enabled) {
                listLayout.setVisibility(View.VISIBLE);
                requestLiveView();
            } else {
                // 隐藏列表布局
                listLayout.setVisibility(View.GONE);
            }
        }
    }

    // 初始化适配器
    private void initAdapter() {
        // The adapter starts with no data; rows arrive later through setViews in setItems or
        // refreshItems.
        listAdapter = new AutoEnableLiveViewAdapter(getActivity(), null, itemClickListener);
        listView.setAdapter(listAdapter);

        // Restores the state the presenter already holds: if auto live view is shown, its current
        // view is preselected before the list is made visible.
        boolean enabled = presenter.isShown();
        IUIView selectedView = presenter.getView();
        if (enabled) {
            listAdapter.setSelectedView(selectedView);
            setAutoEnabled(true);
        } else {
            setAutoEnabled(false);
        }
    }

    // 请求实况数据
    private void requestLiveView() {
        // Resetting the presenter is how data is requested here; the list is filled only when
        // setItems or refreshItems is called.
        presenter.reset();
    }

    // 获取控件
    private void findViews() {
        listView = (SwipeListView) this.rootView.findViewById(R.id.auto_enable_list_view);
        autoEnableCheckBox = (CheckBox) this.rootView.findViewById(R.id.setting_auto_enable_live_view_fragment_live_view_btn);
        listLayout = (FrameLayout) this.rootView.findViewById(R.id.auto_enable_list_view_layout);
        noDataLayout = (RelativeLayout) this.rootView.findViewById(R.id.list_view_no_data_layout);
    }

    // 控件点击事件挂载
    private void setListeners() {
        // 设置是否自启动
        autoEnableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // CheckBox选中状态改变监听器
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAutoEnabled(isChecked);
            }
        });

        // Both pull actions start enabled; setItems and refreshItems later switch load-more off
        // when there are no further pages.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        // 设置列表的刷新及加载更多的监听器
        listView.setListViewListener(new SwipeListView.SwipeListViewListener() {
            // 刷新加载第一页，加载更多加载下一页
            @Override
            public void onRefresh() {
                presenter.showPage(PAGE_SERIAL.PAGE_FIRST);
            }

            @Override
            public void onLoadMore() {
                presenter.showPage(PAGE_SERIAL.PAGE_NEXT);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 列表子项的选中监听事件，位置0为列表头
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the list header, so adapter index is position minus one: position 3
                // maps to item 2. Positions past getCount, such as the footer row, are ignored.
                if (position != 0 && position <= listAdapter.getCount()) {
                    IUIView viewItem = listAdapter.getViewAt(position - 1);
                    // 单个视图子项选择控制
                    listAdapter.setSelectedView(viewItem);
                    presenter.attachView(viewItem);
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled with the back key, so it closes only through
     * showLoading(false).
     */
    private Dialog createLoadingDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogStyle);
        dialog.setContentView(R.layout.loading_dialog);
        dialog.setCancelable(false);
        final TextView loadingTipView = (TextView) dialog.findViewById(R.id.textTip);
        loadingTipView.setText(R.string.kLoading);
        return dialog;
    }

    /*************************************** public **********************************************/

    public void showNoData() {
        // Hiding the footer removes the load-more row while the empty-state panel is shown;
        // hideNoData undoes both.
        noDataLayout.setVisibility(View.VISIBLE);
        listView.hideFooter();
    }

    // 设置该视图的presenter
    public void setController(PreviewView controller) {
        this.presenter = controller;
    }

    public void showToast(String tip) {
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), tip, Toast.LENGTH_SHORT);
        }
    }

    /**
     * If the given selection is null and the list has items, the first item is selected and
     * attached to the presenter; an empty list leaves nothing selected. The load-more flag comes
     * from the session user's view list state.
     */
    public void refreshItems(List<IUIView> list, IUIView selectedItem) {
        listAdapter.setSelectedView(selectedItem);

        if (listAdapter.getSelectedView() == null && list.size() > 0) {
            listAdapter.setSelectedView(list.get(0));
            presenter.attachView(list.get(0));
        }
        listAdapter.setViews(list);
        // 判断是否含有下一页
        listView.setPullLoadEnable(SessionManager.getInstance().getUser()._getViewListBehavior().hasMoreData());
    }

    // 设置列表项
    public void setItems(List<IUIView> list, boolean hasMore) {
        items.clear();
        items.addAll(list);

        // An empty list shows the no-data panel instead of rows.
        if (items.size() > 0) {
            hideNoData();
        } else {
            showNoData();
        }

        listAdapter.setViews(items);
        listAdapter.notifyDataSetChanged();
        // 是否含有下一页
        listView.setPullLoadEnable(hasMore);
    }

    public void showLoading(boolean loading) {
        // The dialog is built on first use and reused; show and dismiss are guarded, so repeated
        // calls with the same flag do nothing.
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }

        if (loading) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void hideNoData() {
        noDataLayout.setVisibility(View.GONE);
        listView.showFooter();
    }

    public void stopRefresh() {
        listView.stopRefresh();
    }

    public void stopLoadMore() {
        listView.stopLoadMore();
    }

    public void notifyDataChanged() {
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached, so later view re-creations return the same views and
        // listeners are attached only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.setting_auto_enable_live_layout, container, false);
            findViews();
            if (this.presenter != null) {
                initAdapter();
            }
            setListeners();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each time the view is created the presenter is reset, so data is requested afresh even
        // when the cached view is reused.
        if (this.presenter != null) {
            this.presenter.reset();
        }
    }
}
