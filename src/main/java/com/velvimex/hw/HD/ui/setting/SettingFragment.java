/*
 * Fragment that shows settings as a list pane beside a content pane, each filled by its own
 * presenter. The view is inflated and the presenters built only when no cached root view exists. A
 * user-change notification drops the cached view, so the next onCreateView builds everything again
 * for the new user. The list presenter is destroyed whenever the view is torn down.
 */
package com.velvimex.hw.HD.ui.setting;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.UserChangeObservable;
import com.velvimex.hw.HD.control.history.ViewLifecycle;
import com.velvimex.hw.HD.control.push.PushSettingPresenter;
import com.velvimex.hw.HD.control.push.SettingListControl;

import java.util.Observable;
import java.util.Observer;

public class SettingFragment extends Fragment implements Observer {
    // 视图容器
    private View rootView;

    // 设置列表子菜单布局
    private LinearLayout listLayout;
    // 设置该列表内容布局
    private LinearLayout contentLayout;

    // 列表内容控制
    private SettingListControl contentPresenter;
    // 设置列表控制
    private ViewLifecycle listController;

    private void findViews() {
        listLayout = (LinearLayout) rootView.findViewById(R.id.setting_list_layout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.setting_content_layout);
    }

    /**
     * The list presenter is created against listLayout before create() builds its content. The
     * content presenter fills contentLayout; one built for an earlier view stops listening first.
     */
    private void initControllers() {
        listController = new PushSettingPresenter(this, listLayout);
        LayoutObservable.getInstance().deleteObserver(contentPresenter);
        contentPresenter = new SettingListControl(contentLayout, getFragmentManager());
        listController.create();
    }

    private void initExtras() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment registers on each view creation; java.util.Observable adds an observer only
        // once, so repeated calls do not cause duplicate updates.
        UserChangeObservable.getInstance().addObserver(this);//添加观察者，当用户发生变化时
        //rootView为空时，通过LayoutInflater初始化列表项视图，找到各个实例，并进行列表内容的初始化以及额外的展示
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_setting_layout, container, false);
            findViews();
            // Presenters are built only together with a freshly inflated view, never for a cached
            // one.
            initControllers();
            initExtras();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The list presenter is destroyed each time the view goes away, whether or not the root
        // view is later reused.
        listController.destroy();
        super.onDestroyView();
    }

    @Override
    public void update(Observable o, Object data) {
        // Clearing the cache makes the next onCreateView inflate a new layout and create new
        // presenters.
        if (o instanceof UserChangeObservable) {
            // 用户变化后，下次进入时重新创建布局
            rootView = null;
        }
    }
}
