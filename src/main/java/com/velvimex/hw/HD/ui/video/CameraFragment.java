/*
 * Shows the cameras of the current area, or of a search, in either a swipe list or a
 * pull-to-refresh grid, and lets the user pick cameras for live view or playback. The LiveView
 * controller loads pages and reports back through onCameraListLoaded, showSearchResult and
 * reloadCameraList. Those calls refill the one shared cameraList that both adapters were built on,
 * and refreshSelectionState then matches each camera's window numbers against the selection lists
 * taken from the CameraListManager and CameraSelectionManager singletons. UI events go out through
 * LayoutObservable. setController must be called before the user can click, because the click,
 * refresh and area callbacks use controller without a null check.
 */
package com.velvimex.hw.HD.ui.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.control.history.LiveView;
import com.velvimex.hw.HD.ui.base.BaseFragment;
import com.velvimex.hw.HD.ui.callback.AreaListener;
import com.velvimex.hw.HD.ui.callback.SiteAreaListener;
import com.velvimex.hw.HD.ui.camera.CameraSearchActivity;
import com.velvimex.hw.HD.ui.component.SlideSwitch;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshBase;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView;
import com.velvimex.hw.HD.ui.entity.FloatRect;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUISiteAreaView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Handles its own header, search and bottom-bar clicks in onClick. The slide switch, list, grid
 * and popup get separate listener objects, built in bindListeners, setupRefresh, setupDragListener
 * and showControlCenterPopup.
 */
public class CameraFragment extends BaseFragment implements OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * false means live view and true means playback. It picks which selected list, window list and
     * window number each selection step reads.
     */
    private boolean                      playbackMode    =false;                                           /* 当前模式 */
    /**
     * Read only in onClick. When true, tapping the control center toggles the inline area layout
     * instead of opening the area popup.
     */
    private Boolean                      controlExpanded =false;                                           /* 类型栏是否展开 */
    /**
     * Set only through setGridMode. It decides which adapter receives thumbnails and which layout
     * onViewCreated builds.
     */
    private Boolean                      gridMode        =false;                                           /* 是否显示网格 */
    /**
     * One list object shared with both adapters. The code clears and refills it in place so that
     * both adapters keep seeing the same contents.
     */
    private List<IUICamera>              cameraList      = new ArrayList<IUICamera>();                     /* 所属区域摄像头列表 */
    /**
     * Set false while the grid adapter shows only selected cameras, so a tap on the control center
     * then does nothing.
     */
    private boolean                      popupEnabled    =true;                                            /* 控制弹窗是否显示 */
    /* 摄像头 */
    private ArrayList<IUICamera>         liveSelectedCameras;                                              /* 所有的选中的预览摄像头 */
    /**
     * Taken from CameraListManager.getCheckedCameras in loadData. Like the other three selection
     * lists, it is fetched once and read later by the restore and update steps.
     */
    private ArrayList<IUICamera>         playbackSelectedCameras;                                          /* 所有的选中的回放摄像头 */
    /**
     * Taken from CameraSelectionManager in loadData. It is the list the grid adapter is given as
     * its live selection, and its size drives the badge in live mode.
     */
    private ArrayList<IUICamera>         liveWindowCameras;                                                /* 正在预览的摄像头列表 */
    /**
     * Playback counterpart of liveWindowCameras. The play button also reads it to decide whether
     * there is anything to play.
     */
    private ArrayList<IUICamera>         playbackWindowCameras;                                            /* 正在回放的摄像头列表 */
    private View                         rootView;                                                         /* 根视图 */
    private SwipeListView                swipeListView;                                                    /* 列表 */
    private com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView pullRefreshGrid;          /* 上拉下拉刷新容器 */
    private GridView                     gridView;     /* 网格 */
    private CameraListAdapter            listAdapter;                                                      /* 列表适配器 */
    private CameraGridViewAdapter        gridAdapter;                                                      /* 网格适配器 */
    private CameraSelectionManager       windowManager;                                                    /* 选中管理窗口 */
    private ImageView                    gridSearchButton;                                                 /* 网格搜索按钮 */
    private ImageView                    listSearchButton;                                                 /* 列表搜索按钮 */
    private ImageButton                  switchButton;                                                     /* 切换按钮 */
    /**
     * Shown only when the grid is scrolled so that its last item is visible (see the grid scroll
     * listener).
     */
    private View                         lastItemView;
    private View                         switchModel;                                                      /* 选择预览回放视图 */
    private SlideSwitch                  slideSwitch;                                                      /* 预览回访开关 */
    private ImageView                    liveViewIcon;                                                     /* 预览图标 */
    private ImageView                    playbackIcon;                                                     /* 回放图标 */
    private TextView                     areaNameText;                                                     /* 区域名称 */
    private ImageView                    arrowIcon;                                                        /* 箭头 */
    private View                         controlCenterLayout;                                              /* 控制中心 */
    private View                         areaSelectedLayout;                                               /*  区域选择  */
    private View                         liveViewLayout;   /* 预览视图 */
    private View                         playbackLayout;                                                   /* 回放视图 */
    private LinearLayout                 searchResultLayout;                                               /* 搜索结果 */
    private TextView                     searchResultText;                                                 /* 搜索结果 */
    private LinearLayout                 controlCenterFatherLayout;                                        /* 控制中心 */
    private ImageButton                  cancelSearchButton;                                               /* 取消按钮 */
    private RelativeLayout               searchResultBackground;                                           /* 搜索结果背景 */
    private View                         bottomBar;                                                        /* 底部 */
    private TextView                     showSelectedButton;                                               /* 选中摄像头按钮 */
    private ImageView                    playButton;                                                       /* 播放按钮 */
    private ProgressBar                  progressBar;                                                      /* 界面加载进度框 */
    private TextView                     selectedNumText;
    private ImageView                    selectedNumBackground;
    private ImageView                    selectedNumBigBackground;
    /**
     * Time in milliseconds of the last accepted tap on the switch button. It is used for a
     * one-second debounce.
     */
    private long                         lastClickTime;
    private LinearLayout                 gridLayout;                                                       /* 预览回放列表 */
    private RelativeLayout               noDataLayout;                                       /* 未搜索到数据提示条 */
    private AreaSelectPopup              areaPopup;                                                        /* 区域弹层 */
    private IUIArea                      currentArea;                                                      /* 当前区域 */
    /**
     * true from showSearchResult until cancelSearchResult succeeds. Refresh and load-more use it
     * to choose between search pages and area pages.
     */
    private boolean                      searchMode       =false;     /* 搜索模式 */
    private String                       searchText       =null;                                           /* 搜索文本 */
    /**
     * Copied from controller.isSearchUnsupported in setController. When true, the layout methods
     * keep the search buttons, search bar and mode switch hidden.
     */
    private boolean                      searchOnly;
    private LiveView                     controller;      /* 控制层 */
    /**
     * Shared by both adapters. Each button carries its camera in its view tag. The camera_item_
     * ids pass true to notifyCameraDetailButton and the plain ids pass false; both favorite ids go
     * to the controller.
     */
    private OnClickListener              itemClickListener= new OnClickListener() {

                                                              @Override
                                                              public void onClick(View v) {
                                                                  // The tag cast assumes the adapters set an IUICamera
                                                                  // tag on every view that uses this listener.
                                                                  int viewId = v.getId();
                                                                  switch (viewId) {
                                                                  case R.id.camera_item_detail_button: {
                                                                      LayoutObservable
                                                                              .getInstance()
                                                                              .notifyCameraDetailButton(true, (IUICamera) v.getTag());
                                                                      break;
                                                                  }
                                                                  case R.id.camera_item_favorite_button: {
                                                                      controller
                                                                              .toggleFavorite((IUICamera) v.getTag());
                                                                      break;
                                                                  }
                                                                  case R.id.detail_button: {
                                                                      LayoutObservable.getInstance().notifyCameraDetailButton(false, (IUICamera) v.getTag());
                                                                      break;
                                                                  }
                                                                  case R.id.favorite_button: {
                                                                      controller.toggleFavorite((IUICamera) v.getTag());
                                                                      break;
                                                                  }
                                                                  }
                                                              }
                                                          };

    /**
     * Must run before initAdapters, because the grid adapter is built with liveWindowCameras and
     * would otherwise get null.
     */
    private void loadData() {
        windowManager = CameraSelectionManager.getInstance();
        this.liveSelectedCameras = CameraListManager.getInstance().getCameras();
        this.playbackSelectedCameras = CameraListManager.getInstance().getCheckedCameras();
        this.liveWindowCameras = windowManager.getLiveViewCameras();
        this.playbackWindowCameras = windowManager.getPlaybackCameras();
    }

    /**
     * Every plain click target is routed to this fragment's onClick, which dispatches on the view
     * id.
     */
    private void bindListeners() {
        (switchButton).setOnClickListener(this);
        (controlCenterLayout).setOnClickListener(this);
        (gridSearchButton).setOnClickListener(this);
        (listSearchButton).setOnClickListener(this);
        (slideSwitch).setOnClickListener(this);
        (showSelectedButton).setOnClickListener(this);
        (playButton).setOnClickListener(this);
        (cancelSearchButton).setOnClickListener(this);
        (searchResultLayout).setOnClickListener(this);
        bottomBar.setOnClickListener(this);

        gridView.setOnScrollListener(new SwipeListView.ListScrollCallback() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // Any change of scroll state sets the grid adapter's pending-close flag.
                gridAdapter.setPendingClose(true);

            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
                // Uses the first visible position, the visible count and the total count. With 10,
                // 6 and 20, 16 < 20 hides the last-item view; with 14, 6 and 20 the sum reaches 20
                // and the view is shown.
                if (arg1 + arg2 < arg3) {
                    lastItemView.setVisibility(View.GONE);
                } else {
                    lastItemView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onListScrolled(View view) {
            }
        });

        slideSwitch.setOnSwitchChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                // Ignores repeated reports of the same state. Callers that set the switch from
                // code use setCheckedWithoutListener, so they do not reach this branch.
                if (playbackMode != isChecked) {
                    playbackMode = isChecked;
                    // Switching to live selects the live icon and sends notifyChangeLiveView;
                    // switching to playback does the reverse with notifyChangePlayback.
                    if (!playbackMode) {
                        liveViewIcon.setSelected(true);
                        playbackIcon.setSelected(false);
                        LayoutObservable.getInstance().notifyChangeLiveView();
                    } else {
                        liveViewIcon.setSelected(false);
                        playbackIcon.setSelected(true);
                        LayoutObservable.getInstance().notifyChangePlayback();
                    }
                    // Rebuilds the per-camera selection for the new mode, so the grid and badge
                    // show the other mode's choices.
                    refreshSelection();
                }
            }
        });
    }

    /**
     * Wires pull-down and pull-up for the grid, and refresh and load-more for the list, to the
     * same controller calls.
     */
    private void setupRefresh() {
        pullRefreshGrid
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // 1: 下拉刷新, 2: 上拉加载更多
                        if (pullRefreshGrid.getCurrentMode() == 1) {
                            // In search mode the keyword is read back from the result label, so
                            // searchResultText must hold the current query for paging to work.
                            if (searchMode) {
                                controller.loadSearchPage(searchResultText
                                        .getText().toString(), PAGE_SERIAL.PAGE_FIRST);
                            } else {
                                // With no current area there is nothing to reload, and no
                                // controller call is made.
                                if (currentArea != null) {
                                    controller.updateArea(currentArea);
                                }
                            }
                        } else if (pullRefreshGrid.getCurrentMode() == 2) {
                            if (searchMode) {
                                controller.loadSearchPage(searchResultText
                                        .getText().toString(), PAGE_SERIAL.PAGE_NEXT);
                            } else {
                                if (currentArea != null) {
                                    controller.loadNextCameraPage(currentArea);
                                }
                            }
                        }
                    }
                });
        // Both pull directions start enabled. Later, the list's load-more is switched on or off
        // from each result's has-more flag.
        swipeListView.setPullLoadEnable(true);
        swipeListView.setPullRefreshEnable(true);
        swipeListView
                .setListViewListener(new SwipeListView.SwipeListViewListener() {
                    @Override
                    public void onRefresh() {
                        // The list uses the same rule as the grid: refresh reloads the first page
                        // or updates the area, and load-more fetches the next search page or the
                        // area's next camera page.
                        if (searchMode) {
                            controller.loadSearchPage(searchResultText.getText()
                                    .toString(), PAGE_SERIAL.PAGE_FIRST);
                        } else {
                            if (currentArea != null) {
                                controller.updateArea(currentArea);
                            }
                        }
                    }

                    @Override
                    public void onLoadMore() {
                        if (searchMode) {
                            controller.loadSearchPage(searchResultText.getText()
                                    .toString(), PAGE_SERIAL.PAGE_NEXT);
                        } else {
                            if (currentArea != null) {
                                controller.loadNextCameraPage(currentArea);
                            }
                        }
                    }
                });
    }

    /**
     * The popup is built once on first use and then reused. Its two listeners are attached only at
     * creation time.
     */
    private void showControlCenterPopup() {
        if (areaPopup == null) {
            areaPopup = new AreaSelectPopup(getActivity());
            areaPopup.setAreaListener(createAreaListener());
            areaPopup.setSiteAreaListener(createSiteAreaListener());
        }

        // getLocationOnScreen fills the array with absolute x and y, so the anchor rectangle is in
        // screen coordinates rather than parent coordinates.
        int[] locations = new int[2];
        controlCenterLayout.getLocationOnScreen(locations);
        int x = locations[0];
        int y = locations[1];
        int right = locations[0] + controlCenterLayout.getMeasuredWidth();
        // The anchor is the control's own screen rectangle. Example: a control at (100, 80) sized
        // 200x40 gives the rect (100, 80, 300, 120).
        FloatRect anchorRect = new FloatRect(x, y, right, y + controlCenterLayout.getMeasuredHeight());
        // Passes the current area and gridMode so the popup can open on the area already shown.
        areaPopup.showAtAnchor(currentArea, gridMode, controlCenterLayout, anchorRect);
    }

    /**
     * Reacts only when the controller reports full screen, and then returns it to its first page.
     */
    private SiteAreaListener createSiteAreaListener() {
        return new SiteAreaListener() {
            @Override
            public void onSiteAreaChanged(IUISiteAreaView uiSiteAreaView) {
                if (controller.isFullScreen()) {
                    controller.showPage(PAGE_SERIAL.PAGE_FIRST);
                }
            }
        };
    }

    /**
     * onAreaSelected only loads the next page of sub-areas and leaves currentArea alone.
     * onAreaRemoved and onAreaChanged both adopt the area as current and retitle the header; the
     * first calls selectArea and the second loads the area's cameras.
     */
    private AreaListener createAreaListener() {
        return new AreaListener() {
            @Override
            public void onCleared() {

            }

            @Override
            public void onAreaSelected(IUIArea area) {
                controller.loadNextSubAreaPage(area);
            }

            @Override
            public void onAreaRemoved(IUIArea area) {
                // area must be non-null, because its name is read right after the controller call.
                currentArea=area;
                controller.selectArea(area);
                areaNameText.setText(currentArea.getName());
                LogUtil.logVerbose("1111", areaNameText.getText().toString()+"onLoad" );
            }

            @Override
            public void onAreaChanged(IUIArea area) {
                currentArea=area;
                controller.loadAreaCameras(area);
                areaNameText.setText(currentArea.getName());
                LogUtil.logVerbose("1111", areaNameText.getText().toString()+"onLoadCameras" );
            }
        };
    }

    /**
     * True only when the inline area layout is VISIBLE. INVISIBLE and GONE both count as hidden.
     */
    private boolean isSelectedLayoutVisible() {
        return areaSelectedLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Replaces the window manager's live selection with liveSelectedCameras, in list order. An
     * empty list skips the clear, so the manager keeps whatever it held.
     */
    private void restoreLiveSelection() {
        if (liveSelectedCameras.size() != 0) {
            windowManager.clearLiveView();
            for (IUICamera camera : liveSelectedCameras) {
                windowManager.selectLiveView(camera);
            }
        }
    }

    /**
     * Playback counterpart of restoreLiveSelection. An empty playbackSelectedCameras likewise
     * leaves the manager's playback selection untouched.
     */
    private void restorePlaybackSelection() {
        if (playbackSelectedCameras.size() != 0) {
            windowManager.clearPlayback();
            for (IUICamera camera : playbackSelectedCameras) {
                windowManager.selectPlayback(camera);
            }
        }
    }

    /**
     * Both adapters wrap the same cameraList. They receive the playbackMode value current at this
     * moment, and later mode changes reach them through updateSelection and setPlaybackMode.
     */
    private void initAdapters() {

        gridAdapter = new CameraGridViewAdapter(getActivity(), cameraList,
                liveWindowCameras, itemClickListener, playbackMode,
                createAdapterCallback(),false);
        gridView.setAdapter(gridAdapter);

        // The list adapter gets its item width in pixels from the swipeListViewWidth dimension,
        // truncated to int.
        int width = (int) (getResources()
                .getDimension(R.dimen.swipeListViewWidth));
        listAdapter = new CameraListAdapter(getActivity(), width, cameraList,
                itemClickListener, playbackMode);
        swipeListView.setAdapter(listAdapter);
    }

    /**
     * Bridges the grid adapter to the controller for window layout and selection. Each add or
     * remove also refreshes the badge with the controller's new count for that mode.
     */
    private CameraGridViewAdapter.SelectionListener createAdapterCallback() {
        return new CameraGridViewAdapter.SelectionListener() {
            @Override
            public int getWindowType() {
                return controller.getLayout();
            }

            @Override
            public List<IUICamera> getSelectedCameras(boolean playBack) {
                // Only this method checks for a null controller. The others would throw if called
                // before setController.
                return (controller == null ? null : controller
                        .getSelectedCameras(playBack));
            }

            @Override
            public void setWindowType(int windowType) {
                controller.setLayout(windowType);
            }

            @Override
            public void saveWindowTypeMap(Map<Integer, Integer> windowMap) {
                controller.setWindowMap(windowMap);
            }

            @Override
            public void addSelectedCamera(IUICamera camera, boolean playBack) {
                controller.selectCamera(camera, playBack);
                updateSelectedNum(controller.getSelectedCameras(playBack).size());
            }

            @Override
            public void removeSelectedCamera(IUICamera camera, boolean playBack) {
                controller.deselectCamera(camera, playBack);
                updateSelectedNum(controller.getSelectedCameras(playBack).size());
            }
        };
    }

    /**
     * Returns the first camera in the list whose window number for the mode is -1, meaning it is
     * not placed in a window, or null if there is none. For [A(2), B(-1), C(-1)] it returns B; for
     * an empty list it returns null.
     */
    private IUICamera findFreeWindowCamera(boolean playBack,
                                           List<IUICamera> selectedList) {
        IUICamera actionCamera = null;
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (playBack) {
                    if (selectedList.get(i).getPlaybackWindowNo() == -1) {
                        actionCamera = selectedList.get(i);
                        return actionCamera;
                    }
                } else {
                    if (selectedList.get(i).getLiveViewWindowNo() == -1) {
                        actionCamera = selectedList.get(i);
                        return actionCamera;
                    }
                }
            }

        }
        return actionCamera;
    }

    /**
     * Drives the selection badge. A count of 0 hides everything, 1 to 9 uses the small background,
     * and 10 or more uses the big one. For example, 12 shows "12" on the big background. Negative
     * counts match no branch and leave the badge as it was.
     */
    private void updateSelectedNum(int updateSelectedItem) {
        LogUtil.logVerbose("CameraFragment", "选中列表大小 updateSelectedNum" + updateSelectedItem);
        if (updateSelectedItem == 0) {
            selectedNumBackground.setVisibility(View.GONE);
            selectedNumBigBackground.setVisibility(View.GONE);
            selectedNumText.setVisibility(View.GONE);
        } else if (updateSelectedItem > 0 && updateSelectedItem < 10) {
            selectedNumBackground.setVisibility(View.VISIBLE);
            selectedNumBigBackground.setVisibility(View.GONE);
            selectedNumText.setVisibility(View.VISIBLE);
            selectedNumText.setText(updateSelectedItem + "");
        } else if (updateSelectedItem >= 10) {
            selectedNumBackground.setVisibility(View.GONE);
            selectedNumBigBackground.setVisibility(View.VISIBLE);
            selectedNumText.setVisibility(View.VISIBLE);
            selectedNumText.setText(updateSelectedItem + "");
        }
    }

    /**
     * Keeps one camera's membership in the selected list in step with its window number for the
     * mode. A camera with a window (>= 0) that is not yet listed first evicts at most one
     * windowless entry, then is appended and copies its window number into its selected-window
     * number. A listed camera without a window is removed and reset to -1.
     */
    private void updateCameraSelection(boolean playBack, IUICamera camera,
                                       List<IUICamera> actionSelectedList) {
        if (playBack) {
            if (camera.getPlaybackWindowNo() >= 0) {
                if (!actionSelectedList.contains(camera)) {
                    // Example: the list is [A(-1)] and camera C has playback window 3. A is reset
                    // to -1 and removed, then C is added with selected window 3, giving [C]. The
                    // list only grows when no windowless entry is left to evict.
                    IUICamera mCamera = findFreeWindowCamera(playBack,
                            actionSelectedList);
                    if (mCamera != null) {
                        mCamera.setPlaybackSelectedWindowNo(-1);
                        actionSelectedList.remove(mCamera);
                    }
                    actionSelectedList.add(camera);
                    camera.setPlaybackSelectedWindowNo(camera
                            .getPlaybackWindowNo());
                }
            } else {
                if (actionSelectedList.contains(camera)) {
                    actionSelectedList.remove(camera);
                    camera.setPlaybackSelectedWindowNo(-1);
                }
            }
        } else {
            // Same rule as the playback branch, using the live-view window numbers.
            if (camera.getLiveViewWindowNo() >= 0) {
                if (!actionSelectedList.contains(camera)) {
                    IUICamera mCamera = findFreeWindowCamera(playBack,
                            actionSelectedList);
                    if (mCamera != null) {
                        mCamera.setLiveViewSelectedWindowNo(-1);
                        actionSelectedList.remove(mCamera);
                    }
                    actionSelectedList.add(camera);
                    camera.setLiveViewSelectedWindowNo(camera
                            .getLiveViewWindowNo());
                }
            } else {
                if (actionSelectedList.contains(camera)) {
                    actionSelectedList.remove(camera);
                    camera.setLiveViewSelectedWindowNo(-1);
                }
            }
        }
    }

    /**
     * true expands the inline area layout and shows the up arrow; false collapses it and shows the
     * down arrow.
     */
    private void setArrowState(boolean arrowClick) {
        if (!arrowClick) {
            areaSelectedLayout.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.mipmap.monitory_bar_down_btn);
        } else {
            areaSelectedLayout.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(R.mipmap.monitory_bar_up_btn);
        }
    }

    /**
     * Callers pass searchMode as bal. In search mode the list search button stays hidden because
     * the search result bar takes its place. When searchOnly is set, the search button, search bar
     * and mode switch are all hidden.
     */
    private void showListLayout(boolean bal) {
        gridLayout.setVisibility(View.GONE);
        pullRefreshGrid.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        gridSearchButton.setVisibility(View.GONE);
        liveViewLayout.setVisibility(View.GONE);
        slideSwitch.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.GONE);
        switchModel.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        if (!searchOnly) {
            if (bal) {
                listSearchButton.setVisibility(View.GONE);
            } else {
                listSearchButton.setVisibility(View.VISIBLE);
            }
        } else {
            switchModel.setVisibility(View.GONE);
            listSearchButton.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
        }
        // The search result bar gets a width specific to list mode. showGridLayout sets the grid
        // width, so the bar matches whichever layout was shown last.
        searchResultBackground
                .getLayoutParams()
                .width = (int) getResources().getDimension(
                R.dimen.camera_search_result_width_listview);
        swipeListView.setVisibility(View.VISIBLE);
        areaNameText.setTextSize(15f);
    }

    /**
     * Grid counterpart of showListLayout. The grid search button is made visible only when not in
     * search mode and not searchOnly. The grid controls, bottom bar and play button are then
     * shown.
     */
    private void showGridLayout(boolean bal) {
        gridLayout.setVisibility(View.VISIBLE);
        swipeListView.setVisibility(View.GONE);
        listSearchButton.setVisibility(View.GONE);
        pullRefreshGrid.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        if (!searchOnly) {
            if (bal) {
                listSearchButton.setVisibility(View.GONE);
            } else {
                gridSearchButton.setVisibility(View.VISIBLE);
            }
        } else {
            switchModel.setVisibility(View.GONE);
            listSearchButton.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
        }
        searchResultBackground
                .getLayoutParams()
                .width = (int) getResources().getDimension(
                R.dimen.camera_search_result_width_gridview);
        liveViewLayout.setVisibility(View.VISIBLE);
        slideSwitch.setVisibility(View.VISIBLE);
        playbackLayout.setVisibility(View.VISIBLE);
        switchModel.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        areaNameText.setTextSize(18f);
    }

    /**
     * Called when the slide switch changes mode. It first updates every listed camera against the
     * new mode's selected list. List mode then only tells the list adapter the mode. Grid mode
     * also rebuilds the window selection, pushes it to the grid adapter and updates the badge.
     */
    private void refreshSelection() {
        for (IUICamera camera : cameraList) {
            if (playbackMode) {
                updateCameraSelection(playbackMode, camera,
                        playbackSelectedCameras);
            } else {
                updateCameraSelection(playbackMode, camera,
                        liveSelectedCameras);
            }
        }

        if (!gridMode) {
            if (listAdapter != null) {
                listAdapter.setPlaybackMode(playbackMode);
            }
        } else {
            // Playback restores the manager's playback selection from playbackSelectedCameras, and
            // the badge counts playbackWindowCameras.
            if (playbackMode) {
                restorePlaybackSelection();
                if (gridAdapter != null) {
                    LogUtil.logVerbose("CameraFragment", "当前选中的列表为notifyDataChangeWithRefreshSelected" + playbackWindowCameras.size()
                            + playbackMode);
                    gridAdapter.updateSelection(playbackWindowCameras, playbackMode);
                }
                updateSelectedNum(playbackWindowCameras.size());
            } else {
                // Live instead clears the manager, then reselects only cameras from cameraList
                // that have a live window or a selected live window. The badge reads its count
                // back from the manager.
                windowManager.clearLiveView();
                for (IUICamera camera : cameraList) {
                    if (camera.getLiveViewWindowNo() >= 0
                            || camera.getLiveViewSelectedWindowNo() >= 0) {
                        windowManager.selectLiveView(camera);
                    }
                }
                if (gridAdapter != null) {
                    LogUtil.logVerbose("CameraFragment", "当前选中的列表为notifyDataChangeWithRefreshSelected" + liveWindowCameras.size() + playbackMode);
                    gridAdapter.updateSelection(liveWindowCameras, playbackMode);
                }
                updateSelectedNum(windowManager.getLiveViewCameras()
                        .size());
            }
        }
    }

    /**
     * Must run first in setup, since every later step uses these views. The grid is the
     * refreshable view inside pullRefreshGrid. The live icon starts selected and the list footer
     * starts hidden until data arrives.
     */
    private void findViews() {
        swipeListView = (SwipeListView) rootView.findViewById(R.id.camera_swipe_listview);
        pullRefreshGrid = (com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView) rootView.findViewById(R.id.camera_gridview);
        gridView = pullRefreshGrid.getRefreshableView();

        switchButton = (ImageButton) rootView.findViewById(R.id.camera_switch_button);
        gridSearchButton = (ImageView) rootView.findViewById(R.id.camera_gridview_search);
        listSearchButton = (ImageView) rootView.findViewById(R.id.camera_listview_search);
        switchModel = rootView.findViewById(R.id.camera_switch_model);
        arrowIcon = (ImageView) rootView.findViewById(R.id.camera_arrow_icon);
        areaSelectedLayout = rootView.findViewById(R.id.camera_area_seleted_layout);

        controlCenterLayout = rootView.findViewById(R.id.camera_control_center_layout);
        areaNameText = (TextView) rootView.findViewById(R.id.camera_area_name_textview);
        liveViewLayout = rootView.findViewById(R.id.camera_live_view_layout);
        playbackLayout = rootView.findViewById(R.id.camera_playback_layout);
        slideSwitch = (SlideSwitch) rootView.findViewById(R.id.camera_select_status);
        liveViewIcon = (ImageView) rootView.findViewById(R.id.camera_liveview_icon);
        playbackIcon = (ImageView) rootView.findViewById(R.id.camera_playback_icon);

        lastItemView = rootView.findViewById(R.id.lastItemView);
        gridLayout = (LinearLayout) rootView.findViewById(R.id.camera_gridview_layout);

        liveViewIcon.setSelected(true);
        playbackIcon.setSelected(false);

        bottomBar = rootView.findViewById(R.id.camera_bottom_bar);
        showSelectedButton = (TextView) rootView.findViewById(R.id.camera_show_seleted_camera_button);
        playButton = (ImageView) rootView.findViewById(R.id.camera_play_button);
        progressBar = (ProgressBar) rootView.findViewById(R.id.camera_progress_bar);
        selectedNumText = (TextView) rootView.findViewById(R.id.camera_selected_cameras_number);
        selectedNumBackground = (ImageView) rootView.findViewById(R.id.camera_selected_cameras_number_background);
        selectedNumBigBackground = (ImageView) rootView.findViewById(R.id.camera_selected_cameras_number_background_big);

        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.camera_no_data_layout);
        searchResultLayout = (LinearLayout) rootView.findViewById(R.id.camera_search_result_layout);
        searchResultText = (TextView) rootView.findViewById(R.id.camera_search_result);
        controlCenterFatherLayout = (LinearLayout) rootView.findViewById(R.id.camera_control_center_father_layout);
        cancelSearchButton = (ImageButton) rootView.findViewById(R.id.camera_cancel_search_result_button);
        searchResultBackground = (RelativeLayout) rootView.findViewById(R.id.camera_search_result_background);

        swipeListView.hideFooter();
    }

    /**
     * Syncs the header and pull mode with the grid adapter's show-selected state. The no-data bar
     * is driven by the grid adapter's count. While only selected cameras are shown, the pull mode
     * is -1, the title reads "Selected", switching and search controls are hidden and the popup is
     * disabled; otherwise mode 3 and the area title return.
     */
    private void updateModeUi() {
        if (gridAdapter.getCount() != 0) {
            hideNoData();
        } else {
            showNoData();
        }
        if (gridAdapter.isSelectedMode()) {
            pullRefreshGrid.setMode(-1);
            showSelectedButton.setText(CustomApplication.getInstance().getString(R.string.kShowAllCameras));
            switchButton.setVisibility(View.GONE);
            areaNameText.setText(getResources().getString(R.string.kSelected));
            arrowIcon.setVisibility(View.GONE);
            switchModel.setVisibility(View.GONE);
            gridSearchButton.setVisibility(View.GONE);

            this.popupEnabled = false;
        } else {
            pullRefreshGrid.setMode(3);
            showSelectedButton.setText(CustomApplication.getInstance().getString(R.string.kShowSelectedCameras));
            switchButton.setVisibility(View.VISIBLE);
            if(this.currentArea!=null){
                areaNameText.setText(this.currentArea.getName());
            }
            arrowIcon.setVisibility(View.VISIBLE);
            switchModel.setVisibility(View.VISIBLE);
            gridSearchButton.setVisibility(View.VISIBLE);

            this.popupEnabled = true;
        }
    }

    /**
     * Leaves search: restores the control center bar, ends any pending refresh or load-more and
     * shows the search button for the current layout. It then refills cameraList from the current
     * area's cached cameras. With no current area the list stays empty and searchMode keeps its
     * value.
     */
    private void cancelSearchResult() {
        searchResultLayout.setVisibility(View.GONE);
        controlCenterFatherLayout.setVisibility(View.VISIBLE);
        stopRefreshing();
        stopLoadingMore();
        if (!searchOnly) {
            if (!gridMode) {
                listSearchButton.setVisibility(View.VISIBLE);
            } else {
                gridSearchButton.setVisibility(View.VISIBLE);
            }
        } else {
            switchModel.setVisibility(View.GONE);
            listSearchButton.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
        }
        cameraList.clear();
        if (currentArea != null) {
            cameraList.addAll(currentArea.getUICameraBehavior().getCameras());
            this.searchMode = false;
            // The load-more switch follows the area's has-more flag, so the list stops offering
            // more pages once the area is exhausted.
            swipeListView.setPullLoadEnable(currentArea.getUIAreaBehavior().hasMoreData());
            refreshSelectionState();
        }
    }

    /**
     * liveView must be non-null, because isSearchUnsupported is read at once. The value it returns
     * replaces any earlier setSearchOnly.
     */
    public void setController(LiveView liveView) {
        this.controller = liveView;
        this.searchOnly=controller.isSearchUnsupported();
    }

    public void setCurrentArea(IUIArea area) {
        this.currentArea = area;
    }

    /**
     * Routes the bitmap to the adapter for the current gridMode, so only the visible presentation
     * is updated.
     */
    public void updateCameraThumbnail(IUICamera camera, Bitmap thumbnail) {
        if (gridMode) {
            gridAdapter.setThumbnail(camera, thumbnail);
        } else {
            listAdapter.updateThumbnail(camera, thumbnail);
        }
    }

    public void showToast(String msg) {
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Replaces the header with the result bar and cameraList with the results, and sets
     * searchMode. The keyword is joined to "", so a null keyword shows as "null". Load-more
     * follows isMoreData, and the selection state is then rebuilt for the new cameras.
     */
    public void showSearchResult(String keyWord, List<IUICamera> cameras, boolean isMoreData) {
        this.controlCenterFatherLayout.setVisibility(View.GONE);
        this.searchResultLayout.setVisibility(View.VISIBLE);
        this.searchResultText.setText("" + keyWord);
        this.listSearchButton.setVisibility(View.GONE);
        this.gridSearchButton.setVisibility(View.GONE);
        this.cameraList.clear();
        this.cameraList.addAll(cameras);
        this.searchMode = true;
        swipeListView.setPullLoadEnable(isMoreData);
        refreshSelectionState();
    }

    public void setSearchOnly(boolean isSearch) {
        this.searchOnly = isSearch;

    }

    /**
     * Acts only in search mode; otherwise it does nothing, not even stopping the refresh
     * indicators. In search mode the indicators are stopped whatever the result, but a failed load
     * keeps the previous list.
     */
    public void onCameraListLoaded(boolean isSuccess, List<IUICamera> cameras, boolean isMoreData) {
        if (searchMode) {
            stopRefreshing();
            stopLoadingMore();
            if (isSuccess) {
                cameraList.clear();
                cameraList.addAll(cameras);
                swipeListView.setPullLoadEnable(isMoreData);
                refreshSelectionState();
            }
        }
    }

    /**
     * Requires that the area popup was already created by showControlCenterPopup. currentArea is
     * replaced even with null, and cameras are loaded only for a non-null area.
     */
    public void onAreaChosen(IUIArea area) {
        areaPopup.dismiss();
        this.currentArea=area;
        if(currentArea!=null){
            controller.loadAreaCameras(currentArea);
            areaNameText.setText(currentArea.getName());
        }
    }

    public void setGridMode(boolean isGridMode) {
        this.gridMode = isGridMode;
    }

    /**
     * Refills cameraList from the current area's cache, toggles the no-data bar and notifies both
     * adapters. Unlike the search paths, it does not call refreshSelectionState.
     */
    public void reloadCameraList() {
        cameraList.clear();
        if (currentArea != null) {
            cameraList.addAll(currentArea.getUICameraBehavior().getCameras());
        }
        if (cameraList.size() > 0) {
            hideNoData();
        } else {
            showNoData();
        }
        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
        if (currentArea != null) {
            swipeListView.setPullLoadEnable(currentArea.getUICameraBehavior().hasMoreData());
        }
    }

    public void setPlaybackMode(boolean isPlaybackMode) {
        this.playbackMode = isPlaybackMode;
    }

    /**
     * Like the other popup methods below, except dismissAreaPopup, this assumes the popup was
     * created.
     */
    public void showAreaPopup() {
        areaPopup.showLoading();
    }

    /**
     * true fades to the grid and false fades to the list. The switch button gets the icon for the
     * mode just entered.
     */
    public void switchView(boolean bal) {
        if (bal) {
            animateToGrid();
            switchButton.setBackgroundResource(R.drawable.topbar_view_switch_btn_selector);
        }else{
            animateToList();
            switchButton.setBackgroundResource(R.drawable.topbar_list_switch_btn_selector);
        }
    }

    public void dismissAreaPopup() {
        if(areaPopup!=null){
            areaPopup.dismiss();
        }

    }

    /**
     * Sets the same end alphas the two animations reach, without animating. The bottom bar settles
     * at 0.9 rather than 1 in grid mode.
     */
    public void setViewAlpha(boolean gridMode) {
        if(gridMode){
            pullRefreshGrid.setAlpha(1f);
            swipeListView.setAlpha(0f);
            gridSearchButton.setAlpha(1f);
            liveViewLayout.setAlpha(1f);
            slideSwitch.setAlpha(1f);
            playbackLayout.setAlpha(1f);
            bottomBar.setAlpha(0.9f);
        }else{
            pullRefreshGrid.setAlpha(0f);
            swipeListView.setAlpha(1f);
            gridSearchButton.setAlpha(0f);
            liveViewLayout.setAlpha(0f);
            slideSwitch.setAlpha(0f);
            playbackLayout.setAlpha(0f);
            bottomBar.setAlpha(0f);
        }
    }

    public void showPopupContent() {
        areaPopup.hideLoading();
    }

    /**
     * Refreshes the popup's columns only while it is on screen.
     */
    public void refreshPopup() {
        if(areaPopup.isShowing()){
            areaPopup.refreshColumns();
        }
    }

    public void hidePopupContent() {
        areaPopup.showCurrentArea();
    }

    public void resetPopup() {
        areaPopup.showSiteAndArea();
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);

    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);

    }

    /**
     * The list footer is hidden whenever the no-data bar is shown, and hideNoData shows it again.
     */
    public void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        swipeListView.hideFooter();
    }

    public void hideNoData() {
        noDataLayout.setVisibility(View.GONE);
        swipeListView.showFooter();
    }

    /**
     * Also resets the header title to the current area's name. Both widgets are stopped, whichever
     * one is visible.
     */
    public void stopRefreshing() {
        if (currentArea != null) {
            areaNameText.setText(currentArea.getName());
            LogUtil.logVerbose("1111", areaNameText.getText().toString()+"stopRefresh" );
        }
        swipeListView.stopRefresh();
        pullRefreshGrid.onRefreshComplete();
    }

    /**
     * pullRefreshGrid has one completion call for both directions, so it is used here as in
     * stopRefreshing.
     */
    public void stopLoadingMore() {
        swipeListView.stopLoadMore();
        pullRefreshGrid.onRefreshComplete();
    }

    /**
     * Left empty. The slide switch reports through its own listener set in bindListeners.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.camera_control_center_layout:
            // With controlExpanded, the tap toggles the inline area layout. Otherwise it opens the
            // popup, but only when popupEnabled is true.
            if (controlExpanded) {
                setArrowState(isSelectedLayoutVisible() ? false : true);
            } else {
                if (popupEnabled) {
                    showControlCenterPopup();
                } else {
                    return;
                }
            }
            break;
        case R.id.camera_switch_button:
            // Taps less than 1000 ms after the last accepted one are dropped. Example: accepted at
            // 5000, a tap at 5600 is ignored and one at 6000 is accepted. Only accepted taps move
            // lastClickTime.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime >= 1000) {
                lastClickTime = currentTime;
            } else {
                return;
            }
            toggleViewMode();

            break;
        case R.id.camera_gridview_search:
            // All three search launches use request code 1. This one starts with no existing
            // query.
            ListUtils.startActivityForResult(getActivity(), CameraSearchActivity.class, null, 1);

            break;
        case R.id.camera_search_result_layout:
            // Passes the shown query under "search_result" so the search screen can open with it.
            searchText = searchResultText.getText().toString();
            Bundle data = new Bundle();
            data.putSerializable("search_result", searchText);
            ListUtils.startActivityForResult(getActivity(), CameraSearchActivity.class, data, 1);

            break;
        case R.id.camera_cancel_search_result_button:
            cancelSearchResult();

            break;
        case R.id.camera_listview_search:
            ListUtils.startActivityForResult(getActivity(), CameraSearchActivity.class, null, 1);

            break;
        case R.id.camera_show_seleted_camera_button:
            // Flips the grid adapter between all and selected-only cameras, redraws it, then
            // updates the header to match.
            gridAdapter.setSelectedMode(gridAdapter.isSelectedMode() ? false: true);
            gridAdapter.notifyDataSetChanged();
            updateModeUi();
            break;

        case R.id.camera_play_button:
            // Reacts only when the current mode's window list is non-empty. It then fades to the
            // list, re-enables the popup and sends notifyResourceNormalOrExpand(true).
            if (playbackMode ? playbackWindowCameras.size() > 0
                    : liveWindowCameras.size() > 0) {
                popupEnabled = true;
                animateToList();
                switchButton.setVisibility(View.VISIBLE);
                switchButton.setBackgroundResource(R.drawable.topbar_list_switch_btn_selector);
                LayoutObservable.getInstance().notifyResourceNormalOrExpand(true);
                if (currentArea != null) {
                    areaNameText.setText(currentArea.getName());
                }
                arrowIcon.setVisibility(View.VISIBLE);
                if (gridAdapter.isSelectedMode()) {
                    showSelectedButton.setText(CustomApplication.getInstance().getString(R.string.kShowAllCameras));
                } else {
                    showSelectedButton.setText(CustomApplication.getInstance().getString(R.string.kShowSelectedCameras));
                }
                // When playing live, every camera in playbackWindowCameras has both playback
                // window numbers reset to -1, and null entries are skipped.
                if (!playbackMode) {
                    if (!ListUtils.isEmpty(playbackWindowCameras)) {
                        for (IUICamera camera : playbackWindowCameras) {
                            if (camera != null) {
                                camera.setPlaybackWindowNo(-1);
                                camera.setPlaybackSelectedWindowNo(-1);
                            }
                        }
                    }
                }
            }

            break;
        }
    }

    /**
     * The inflated view is cached, so setup runs only once and later calls return the same view
     * with its adapters and listeners. Order matters: findViews first, and loadData before
     * initAdapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.camera_fragment, container,
                    false);
            findViews();
            loadData();
            bindListeners();
            setupRefresh();
            initAdapters();
            setupDragListener();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The current area's cameras are shown on each view creation, but only when both the
        // controller and an area are present.
        if(controller!=null){
            if(currentArea!=null){
                controller.showAreaCameras(currentArea);
            }
        }
        // The slide switch is set without its listener, so restoring the mode does not re-run
        // refreshSelection.
        if (gridMode) {
            switchButton.setBackgroundResource(R.drawable.topbar_view_switch_btn_selector);
            switchModel.setVisibility(View.VISIBLE);
            swipeListView.setVisibility(View.GONE);
            showGridLayout(searchMode);

            if (!playbackMode) {
                liveViewIcon.setSelected(true);
                playbackIcon.setSelected(false);
                slideSwitch.setCheckedWithoutListener(false);
                    LogUtil.logVerbose("CameraFragment", "当前选中的列表为onViewCreated" + liveWindowCameras.size() + playbackMode);
                    gridAdapter.updateSelection(liveWindowCameras, playbackMode);
                updateSelectedNum(liveWindowCameras.size());
            } else {
                liveViewIcon.setSelected(false);
                playbackIcon.setSelected(true);
                slideSwitch.setCheckedWithoutListener(true);
                    LogUtil.logVerbose("CameraFragment", "当前选中的列表为onViewCreated" + playbackWindowCameras.size() + playbackMode);
                    gridAdapter.updateSelection(playbackWindowCameras, playbackMode);
                updateSelectedNum(playbackWindowCameras.size());
            }
        } else {
            // In list layout the grid's show-selected state is left by simulating a tap on its
            // button, which also runs updateModeUi.
            if (gridAdapter.isSelectedMode()) {
                onClick(showSelectedButton);
            }
            switchButton.setBackgroundResource(R.drawable.topbar_list_switch_btn_selector);
            switchModel.setVisibility(View.GONE);
            showListLayout(searchMode);
        }
        // Snaps alphas to the chosen layout, since the fade animations only run on an explicit
        // switch.
        setViewAlpha(gridMode);
    }

    /**
     * The flag changes even before the view exists, so a later onViewCreated starts in playback.
     * The icons, switch, play button and badge are updated only once rootView exists.
     */
    public void enterPlaybackMode() {
        playbackMode = true;
        if (rootView != null) {
            liveViewIcon.setSelected(false);
            playbackIcon.setSelected(true);
            slideSwitch.setCheckedWithoutListener(true);
            playButton.setSelected(true);

            refreshSelectionState();
            updateSelectedNum(playbackWindowCameras.size());
        }
    }

    /**
     * Besides switching the UI to live, it clears CameraListManager's checked cameras and the
     * window manager's playback selection, then rebuilds the live selection and badge.
     */
    public void enterLiveMode() {
        playbackMode = false;
        if (rootView != null) {
            liveViewIcon.setSelected(true);
            playbackIcon.setSelected(false);
            slideSwitch.setCheckedWithoutListener(false);
            playButton.setSelected(false);

            CameraListManager.getInstance().getCheckedCameras().clear();
            CameraSelectionManager.getInstance().clearPlayback();

            refreshSelectionState();
            updateSelectedNum(liveWindowCameras.size());
        }
    }

    /**
     * For each listed camera it updates that camera for the active mode and then restores the
     * manager's selection from the selected list, inside the same loop. An empty cameraList
     * therefore restores nothing. Afterwards the matching window list is pushed to the visible
     * adapter, without touching the badge.
     */
    public void refreshSelectionState() {
        for (IUICamera camera : cameraList) {
            if (playbackMode) {
                updateCameraSelection(playbackMode, camera,
                        playbackSelectedCameras);
                restorePlaybackSelection();
            } else {
                updateCameraSelection(playbackMode, camera,
                        liveSelectedCameras);
                restoreLiveSelection();
            }
        }
        if (!gridMode) {
            if (listAdapter != null) {
                listAdapter.setPlaybackMode(playbackMode);
            }
        } else {
            if (playbackMode) {
                if (gridAdapter != null) {
                    LogUtil.logVerbose("CameraFragment", "当前选中的列表为notifyDataChange" + playbackWindowCameras.size() + playbackMode);
                    gridAdapter.updateSelection(playbackWindowCameras, playbackMode);
                }
            } else {
                if (gridAdapter != null) {
                    LogUtil.logVerbose("CameraFragment", "当前选中的列表为notifyDataChange" + liveWindowCameras.size() + playbackMode);
                    gridAdapter.updateSelection(liveWindowCameras, playbackMode);
                }
            }
        }
    }

    /**
     * A 500 ms cross-fade into the grid. showGridLayout runs at the start so the fading-in views
     * are visible. The selection, adapter and badge are synced when the animation ends.
     */
    public void animateToGrid() {
        ObjectAnimator pullRefreshGridAnima = ObjectAnimator.ofFloat(pullRefreshGrid, "alpha",0,1);
        ObjectAnimator swipeListViewAnima = ObjectAnimator.ofFloat(swipeListView, "alpha", 1, 0);
        ObjectAnimator gridSearchButtonAnima = ObjectAnimator.ofFloat(gridSearchButton, "alpha",0,1);
        ObjectAnimator liveViewLayoutAnima = ObjectAnimator.ofFloat(liveViewLayout, "alpha",0,1);
        ObjectAnimator slideSwitchAnima = ObjectAnimator.ofFloat(slideSwitch, "alpha",0,1);
        ObjectAnimator playbackLayoutAnima = ObjectAnimator.ofFloat(playbackLayout, "alpha",0,1);
        ObjectAnimator bottomBarAnima = ObjectAnimator.ofFloat(bottomBar, "alpha",0,0.9f);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (playbackMode) {
                    restorePlaybackSelection();
                    LogUtil.logVerbose("CameraFragment", "当前选中的列表为onAnimationEnd"+ playbackWindowCameras.size() + playbackMode);
                    gridAdapter.updateSelection(playbackWindowCameras, playbackMode);
                    updateSelectedNum(playbackWindowCameras.size());
                } else {
                    restoreLiveSelection();
                    LogUtil.logVerbose("CameraFragment", "当前选中的列表为onAnimationEnd"+ CameraSelectionManager.getInstance().getLiveViewCameras().size() + playbackMode);
                    gridAdapter.updateSelection(liveWindowCameras, playbackMode);
                    updateSelectedNum(liveWindowCameras.size());
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                showGridLayout(searchMode);
            }
        });
        set.setDuration(500);
        set.playTogether(swipeListViewAnima, pullRefreshGridAnima,
                gridSearchButtonAnima, liveViewLayoutAnima, slideSwitchAnima,
                playbackLayoutAnima, bottomBarAnima);
        set.start();
    }

    /**
     * A 500 ms cross-fade into the list. The grid controls fade out first, and showListLayout runs
     * only at the end. The list adapter then gets the current mode.
     */
    public void animateToList() {
        ObjectAnimator swipeListViewAnima = ObjectAnimator.ofFloat(swipeListView, "alpha", 0,1);
        ObjectAnimator pullRefreshGridAnima = ObjectAnimator.ofFloat(pullRefreshGrid, "alpha",1,0);
        ObjectAnimator gridSearchButtonAnima = ObjectAnimator.ofFloat(gridSearchButton, "alpha",1,0);
        ObjectAnimator liveViewLayoutAnima = ObjectAnimator.ofFloat(liveViewLayout, "alpha",1,0);
        ObjectAnimator slideSwitchAnima = ObjectAnimator.ofFloat(slideSwitch, "alpha",1,0);
        ObjectAnimator playbackLayoutAnima = ObjectAnimator.ofFloat(playbackLayout, "alpha",1,0);
        ObjectAnimator bottomBarAnima = ObjectAnimator.ofFloat(bottomBar, "alpha",0.9f,0);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (playbackMode) {
                    restorePlaybackSelection();
                } else {
                    restoreLiveSelection();
                }
                showListLayout(searchMode);
                listAdapter.setPlaybackMode(playbackMode);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        set.setDuration(500);
        set.playTogether(swipeListViewAnima, pullRefreshGridAnima,
                gridSearchButtonAnima, liveViewLayoutAnima, slideSwitchAnima,
                playbackLayoutAnima, bottomBarAnima);
        set.start();
    }

    /**
     * A long press in the list starts a drag only for a camera with no window in the current mode.
     * The pressed position is kept in dragPosition for the move and end callbacks.
     */
    public void setupDragListener() {
        swipeListView.setOnItemDragListener(new SwipeListView.OnItemDragListener() {
            int dragPosition;

            @Override
            public void onLongPress(float x, float y, int position) {
                this.dragPosition = position;
                // Each callback rechecks the position against cameraList, since the list can be
                // refilled between callbacks.
                if (dragPosition < cameraList.size()) {
                    IUICamera camera = cameraList.get(dragPosition);
                    if (camera.getLiveViewWindowNo() < 0 && !playbackMode) {
                        LayoutObservable.getInstance().notifyCameraDragStart(x, y, camera);
                    } else if (camera.getPlaybackWindowNo() < 0 && playbackMode) {
                        LayoutObservable.getInstance().notifyCameraDragStart(x, y, camera);
                    }
                }
            }

            @Override
            public void onDragEnd() {
                if (dragPosition < cameraList.size()) {
                    IUICamera camera = cameraList.get(dragPosition);
                    if (camera.getLiveViewWindowNo() < 0 && !playbackMode) {
                        LayoutObservable.getInstance().notifyCameraDragEnd();
                    } else if (camera.getPlaybackWindowNo() < 0 && playbackMode) {
                        LayoutObservable.getInstance().notifyCameraDragEnd();
                    }
                }
            }

            @Override
            public void onDragMove(float x, float y) {
                if (dragPosition < cameraList.size()) {
                    IUICamera camera = cameraList.get(dragPosition);
                    if (camera.getLiveViewWindowNo() < 0 && !playbackMode) {
                        LayoutObservable.getInstance().notifyCameraDragging(x, y);
                    } else if (camera.getPlaybackWindowNo() < 0 && playbackMode) {
                        LayoutObservable.getInstance().notifyCameraDragging(x, y);
                    }
                }
            }
        });
    }

    /**
     * Switches to the opposite of gridMode, which this class changes only through setGridMode. It
     * then refreshes the header and sends notifyResourceNormalOrExpand(false).
     */
    public void toggleViewMode() {
        switchView(!this.gridMode);
        updateModeUi();
        LayoutObservable.getInstance().notifyResourceNormalOrExpand(false);
    }
}
