/*
 * Shows the cameras of one area in a pull-to-refresh grid, lets the user mark cameras as selected,
 * and hands the selection to a presenter when OK is pressed. The presenter built in initData
 * drives the screen through the public methods here (showCameras, showAreaCameras, loading and
 * popup calls, onRefreshComplete), while clicks, pull gestures and area-popup events are forwarded
 * back to it. initViews must run before initData, because the adapter is attached to the grid view
 * it binds. currentArea and the two camera lists are the shared state that the popup, the grid,
 * the refresh handler and saved state all read.
 */
package com.velvimex.hw.HD.ui.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.control.cameraselect.ViewCameraControl;
import com.velvimex.hw.HD.control.camera.CameraDetailControl;
import com.velvimex.hw.HD.control.history.AreaView;
import com.velvimex.hw.HD.control.history.SurfaceControl;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.callback.AreaListener;
import com.velvimex.hw.HD.ui.callback.SiteAreaListener;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshBase;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView;
import com.velvimex.hw.HD.ui.entity.FloatRect;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUISiteAreaView;
import com.velvimex.hw.HD.ui.video.AreaSelectPopup;

import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends BaseActivity implements OnClickListener{
    private AreaSelectPopup areaPopup;
    private CameraGridAdapter cameraAdapter;

    private PullToRefreshGridView pullRefreshGrid;
    private GridView gridView;

    private TextView showSelectText, numberText, areaNameText;
    private Button searchButton, okButton;
    private ImageView arrowIcon;
    private View controlCenterLayout;
    private View detailLayout;

    /**
     * Typed as AreaView but built as ViewCameraControl in initData; it is reset and cleared in
     * onDestroy, so calls after that point find null.
     */
    private AreaView cameraPresenter;
    private SurfaceControl detailPresenter;

    /**
     * Null until showCameras, an area-popup change or onAreaSelected sets it; refreshAreaName,
     * setSelectMode(false), the pull-refresh handler and showAreaCameras all dereference it.
     */
    private IUIArea currentArea;
    /**
     * Both lists are cleared and refilled in place by showCameras, so the list objects passed to
     * the adapter's constructor stay the ones that get updated.
     */
    private ArrayList<IUICamera> areaCameras = new ArrayList<IUICamera>();
    private ArrayList<IUICamera> selectedCameras = new ArrayList<IUICamera>();

    /**
     * False while the grid shows only selected cameras; onClick opens the area popup only while
     * this is true.
     */
    private boolean areaSelectable = true;

    /**
     * Handles the per-item buttons inside grid cells; each button's tag must hold its IUICamera,
     * since the cast here reads the camera from the tag.
     */
    private OnClickListener itemClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View arg0)
        {
            switch (arg0.getId())
            {
                case R.id.camera_item_detail_button:
                    detailPresenter.setCamera(true, (IUICamera)arg0.getTag());
                    break;

                case R.id.camera_item_favorite_button:
                    cameraPresenter.selectCamera((IUICamera)arg0.getTag());
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Updates the selection badge: zero or negative hides it, and two-digit counts use the smaller
     * font, e.g. 9 uses 14sp while 10 uses 12sp.
     */
    private void showCount(int count)
    {
        if (count <= 0)
        {
            numberText.setVisibility(View.GONE);
        }
        else
        {
            if (count >= 10) {
                numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_textsize_small_12sp));
            }
            else {
                numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_textsize_small_14sp));
            }
            numberText.setVisibility(View.VISIBLE);
            // Concatenating with "" passes a String; TextView.setText(int) would treat the number
            // as a string resource id.
            numberText.setText("" + count);
        }
    }

    /**
     * True switches the header to the "selected" label, hides the arrow and blocks the area popup;
     * false restores the current area's name and re-enables the popup.
     */
    private void setSelectMode(boolean b)
    {
        if (b)
        {
            areaNameText.setText(getResources().getString(R.string.kSelected));
            arrowIcon.setVisibility(View.GONE);
            areaSelectable = false;
        }
        else
        {
            areaNameText.setText(currentArea.getName());
            arrowIcon.setVisibility(View.VISIBLE);
            areaSelectable = true;
        }
    }

    /**
     * The adapter reports the number of selected cameras through this listener, which feeds the
     * badge.
     */
    private CameraGridAdapter.OnCountChangedListener createCountListener()
    {
        return new CameraGridAdapter.OnCountChangedListener()
        {
            @Override
            public void onCountChanged(int count)
            {
                showCount(count);
            }
        };
    }

    /**
     * Creates the popup only on first use and wires both listeners once, then builds the on-screen
     * rectangle of the control bar for the popup, e.g. a bar at (100, 40) sized 300×60 gives
     * FloatRect(100, 40, 400, 100).
     */
    private void showAreaPopup()
    {
        if (null == areaPopup)
        {
            areaPopup = new AreaSelectPopup(this);
            areaPopup.setAreaListener(createAreaSelectListener());
            areaPopup.setSiteAreaListener(createSiteAreaListener());
        }
        int[] location = new int[2];
        controlCenterLayout.getLocationOnScreen(location);

        // Measured width and height are valid here because the bar has already been laid out when
        // the user can tap it.
        FloatRect between = new FloatRect(
                location[0],
                location[1],
                location[0] + controlCenterLayout.getMeasuredWidth(),
                location[1] + controlCenterLayout.getMeasuredHeight());



        controlCenterLayout.getLocationOnScreen(location);
        int popwidth = (int)this.getResources().getDimension(R.dimen.area_select_popupwindow_width);
        areaPopup.showAtAnchor(currentArea,true,controlCenterLayout,between);


    }

    private AreaListener createAreaSelectListener()
    {
        return new AreaListener()
        {
            // Keeps currentArea in step with the popup, asks the presenter to load that area, then
            // updates the header label.
            @Override
            public void onAreaChanged(IUIArea area)
            {
                currentArea = area;
                cameraPresenter.selectArea(area);
                refreshAreaName();
            }

            @Override
            public void onCleared()
            {

            }

            @Override
            public void onAreaSelected(IUIArea area)
            {
                cameraPresenter.removeArea(area);
            }

            @Override
            public void onAreaRemoved(IUIArea area)
            {
                cameraPresenter.addArea(area);
            }
        };
    }

    private SiteAreaListener createSiteAreaListener()
    {
        return new SiteAreaListener()
        {
            // Any change of site sends the presenter back to its first page.
            @Override
            public void onSiteAreaChanged(IUISiteAreaView siteArea)
            {
                cameraPresenter.showPage(PAGE_SERIAL.PAGE_FIRST);
            }
        };
    }

    private void refreshAreaName()
    {
        areaNameText.setText(currentArea.getName());
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.camera_activity;
    }

    /**
     * The adapter starts in show-all mode; ViewCameraControl receives savedInstanceState so it can
     * rebuild prior state, and CameraDetailControl needs detailLayout, which initViews has already
     * bound.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        cameraAdapter = new CameraGridAdapter(this,
                areaCameras, selectedCameras, itemClickListener,
                createCountListener());
        gridView.setAdapter(cameraAdapter);
        cameraAdapter.setShowSelectedOnly(false);
        cameraPresenter = new ViewCameraControl(this, savedInstanceState);
        detailPresenter = new CameraDetailControl(getDetailLayout());
    }

    /**
     * Does the same as the popup's onAreaChanged path, and also dismisses the popup, so the popup
     * must already have been created by showAreaPopup.
     */
    public void onAreaSelected(IUIArea area)
    {
        areaPopup.dismiss();
        currentArea = area;
        cameraPresenter.selectArea(currentArea);
        refreshAreaName();
    }

    /**
     * Passes a loaded snapshot to the adapter for that camera's cell.
     */
    public void updateCameraImage(IUICamera camera, Bitmap bitmap)
    {
        cameraAdapter.setCameraImage(camera, bitmap);
    }

    public void showMessage(String message)
    {
        showToast(message);
    }

    /**
     * The area must be non-null. Both lists are emptied first, so a selection or area camera list
     * that ListUtils reports as empty leaves the matching list empty. The adapter then clears
     * window numbers for the selection, recomputes window types and redraws, and the badge shows
     * the selection size.
     */
    public void showCameras(List<IUICamera> selection,IUIArea area)
    {
        this.currentArea = area;
        refreshAreaName();
        selectedCameras.clear();
        areaCameras.clear();
        if (!ListUtils.isEmpty(selection))
        {
            selectedCameras.addAll(selection);
        }
        if (!ListUtils.isEmpty(area.getUICameraBehavior().getCameras()))
        {
            areaCameras.addAll(area.getUICameraBehavior().getCameras());
        }

        cameraAdapter.clearLiveViewWindowNos(selectedCameras);
        cameraAdapter.updateWindowTypes();
        cameraAdapter.notifyDataSetChanged();
        showCount(selectedCameras.size());
    }

    /**
     * Row and column spacing come from dimension resources cast to int, which truncates, e.g.
     * 12.6px becomes 12px.
     */
    @Override
    protected void initViews() {
        pullRefreshGrid = (PullToRefreshGridView) findViewById(R.id.camera_gridview);
        gridView = (GridView) pullRefreshGrid.getRefreshableView();
        searchButton = (Button) findViewById(R.id.cameraSelectSearchBtn);
        okButton = (Button) findViewById(R.id.cameraSelectOKBtn);
        areaNameText = (TextView) findViewById(R.id.camera_area_name_textview);
        controlCenterLayout = findViewById(R.id.camera_control_center_layout);
        numberText = (TextView) findViewById(R.id.numTxt);
        showSelectText = (TextView) findViewById(R.id.showSelectCamerasTxt);
        detailLayout = findViewById(R.id.cameraDetailLayout);
        arrowIcon = (ImageView)findViewById(R.id.camera_arrow_icon);
        ((GridView)pullRefreshGrid.getRefreshableView()).setVerticalSpacing((int) getResources().getDimension(R.dimen.view_camera_select_space_row));
        ((GridView)pullRefreshGrid.getRefreshableView()).setHorizontalSpacing((int)getResources().getDimension(R.dimen.view_camera_select_space_column));
    }

    @Override
    protected void initListeners() {
        searchButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        showSelectText.setOnClickListener(this);
        areaNameText.setOnClickListener(this);

        // Mode 1 calls updateArea and mode 2 calls refreshArea for the current area; any other
        // mode does nothing. onRefreshComplete is the call that ends the grid's refreshing state
        // afterwards.
        pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                switch (pullRefreshGrid.getCurrentMode())
                {
                    case 1:
                        cameraPresenter.updateArea(currentArea);
                        break;

                    case 2:
                        cameraPresenter.refreshArea(currentArea);
                        break;
                }
            }
        });
    }

    /**
     * Gives the adapter the current area's camera list directly, without going through
     * areaCameras.
     */
    public void showAreaCameras()
    {
        List<IUICamera> data = currentArea.getUICameraBehavior().getCameras();
        cameraAdapter.setCameraList(data);
        cameraAdapter.notifyDataSetChanged();
    }

    public void onNoCameras()
    {

    }

    public void showListLoading()
    {
        showLoadingDialog();
    }

    public void hideListLoading()
    {
        dismissLoadingDialog();
    }


    public void onRefreshComplete() {
        pullRefreshGrid.onRefreshComplete();
    }

    /**
     * The popup helpers below all expect areaPopup to exist, which holds only after showAreaPopup
     * has run once.
     */
    public void showPopupLoading()
    {
        areaPopup.showLoading();
    }

    public void hidePopup() {
        areaPopup.hideLoading();
    }

    public void clearPopup() {
        areaPopup.showCurrentArea();
    }

    public void notifyCameraDataChanged() {
        cameraAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the popup's columns only while it is visible; otherwise nothing happens.
     */
    public void closePopupIfShowing()
    {
        if (areaPopup.isShowing())
        {
            areaPopup.refreshColumns();
        }
    }

    /**
     * The search button closes the screen. OK hands the current selection to the presenter. The
     * toggle flips the adapter's filter: in selected-only mode the label offers "show all" and
     * area switching is locked.
     */
    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
            case R.id.camera_area_name_textview:
                if (areaSelectable)
                    showAreaPopup();
                break;

            case R.id.cameraSelectSearchBtn:
                finish();
                break;

            case R.id.cameraSelectOKBtn:
                cameraPresenter.setCameras(selectedCameras);
                break;

            case R.id.showSelectCamerasTxt:
                cameraAdapter.setShowSelectedOnly(!cameraAdapter.isShowSelectedOnly());
                if (cameraAdapter.isShowSelectedOnly())
                {
                    showSelectText.setText(R.string.kShowAllCameras);
                    setSelectMode(true);
                }
                else
                {
                    showSelectText.setText(R.string.kShowSelectedCameras);
                    setSelectMode(false);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Both presenters are reset or released before their references are dropped and before the
     * superclass tears down.
     */
    @Override
    protected void onDestroy()
    {
        cameraPresenter.reset();
        detailPresenter.release();
        detailPresenter = null;
        cameraPresenter = null;
        super.onDestroy();
    }

    /**
     * Passes the outgoing bundle, the current area and the selection to the presenter before the
     * superclass saves view state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        cameraPresenter.restoreState(outState, currentArea, selectedCameras);
        super.onSaveInstanceState(outState);
    }

    public View getDetailLayout() {
        return detailLayout;
    }
}
