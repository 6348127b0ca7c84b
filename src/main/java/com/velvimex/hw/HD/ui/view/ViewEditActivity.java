/*
 * Runs the view editor screen, which has four swipeable pages of FlowWindowLayout grids and a name
 * field capped at 64 UTF-8 bytes. initViews builds the pages and ties the pager to the dot
 * indicators, and initListeners wires the buttons and the length guard on the name. initData
 * creates the ViewEditControl, and the clicks, activity results, state saving and teardown are all
 * handed to it. Each camera is keyed by a global window number: its container's serial plus 16
 * times the page index. collectCameras writes that number, while showViewDetail and
 * distributeCameras read it back through findCameraByWindowNo to rebind the grids.
 */
package com.velvimex.hw.HD.ui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.control.history.CameraListView;
import com.velvimex.hw.HD.control.video.ViewEditControl;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.component.FlowWindowLayout;
import com.velvimex.hw.HD.ui.component.PageIndicatorsView;
import com.velvimex.hw.HD.ui.component.PageScollView;
import com.velvimex.hw.HD.ui.component.ViewItemContainer;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick, switching on the view id, serves the cancel, OK
 * and add views.
 */
public class ViewEditActivity extends BaseActivity implements View.OnClickListener{

    private Button okBtn;
    private Button cancelBtn;
    private View addLayout;
    private EditText nameEdit;
    private TextView titleText;
    /**
     * Declared as CameraListView but assigned the ViewEditControl built in initData; onClick,
     * onActivityResult, onSaveInstanceState and onDestroy all dereference it, so they depend on
     * initData having run first.
     */
    private CameraListView viewEditControl;

    private PageScollView pager;
    private LayoutInflater inflater;
    private PageIndicatorsView pageIndicators;
    /**
     * Pages built in initViews and dots shown by the indicator; distributeCameras declares a local
     * of the same name that shadows this field.
     */
    private int pageCount = 4;
    /**
     * One grid per page, in page order; a grid's list index is the page index i used in the serial
     * + i * 16 window numbering.
     */
    private List<FlowWindowLayout> mFlowLayouts = new ArrayList<FlowWindowLayout>();

    private int mCurrentPage = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.view_edit_activity;
    }

    @Override
    protected void initViews() {

        LogUtil.logVerbose("ViewEditActivity","---------------------------------mFlowWindowLayout = (FlowWindowLayout) findViewById(R.id.flowWindowLayout);");
        cancelBtn = (Button)findViewById(R.id.viewEditCancelBtn);
        okBtn = (Button)findViewById(R.id.viewEditOkBtn);
        addLayout = findViewById(R.id.addLayout);
        nameEdit = (EditText) findViewById(R.id.viewnameEt);

        titleText = (TextView) findViewById(R.id.viewEditTitleTxt);

        //多页代码
        pager = (PageScollView) findViewById(R.id.view_manager_pager);
        inflater = LayoutInflater.from(this);
        // Each inflated page contributes its FlowWindowLayout to mFlowLayouts and its root view to
        // the pager, so both stay in the same order.
        for (int i = 0; i < pageCount; i++) {
            View view = inflater.inflate(R.layout.viewedit_layout,null);
            FlowWindowLayout layout = (FlowWindowLayout)view.findViewById(R.id.flowWindowLayout);
            mFlowLayouts.add(layout);
            pager.addPage(view);
        }
        LogUtil.logVerbose("ViewEditActivity","---------------------------------mFlowLayouts ："+"--"+pager.getPageCount());

        pageIndicators = (PageIndicatorsView) findViewById(R.id.view_manager_page_indicator);

        pageIndicators.setItemCount(pageCount);
        pageIndicators.setItemDrawable(R.drawable.page_indicators_selector);

        // Keeps mCurrentPage and the selected dot in step with the page the user swipes to.
        pager.setIPageSelected(new PageScollView.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int index) {
                mCurrentPage = index;

                pageIndicators.setSelectIndex(index);

                LogUtil.logVerbose("ViewEditActivity","--------------mCurrentPage-------------------mFlowLayouts ："+"--"+mCurrentPage);


            }
        });
    }

    @Override
    protected void initListeners() {
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            // Last text seen at no more than 64 UTF-8 bytes; afterTextChanged falls back to it
            // when an edit goes over the limit.
            private String before;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.logVerbose("ViewEditActivity","beforeTextChanged--------------:"+s.toString());
                String text = s.toString();
                try {
                    // Only text within the limit is stored, so before only ever takes a value that
                    // afterTextChanged can safely restore.
                    if(text.getBytes("UTF-8").length <= 64)
                    {
                        before = s.toString();
                        // 将获取的内容设置为上次字符串内容
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.logVerbose("ViewEditActivity","onTextChanged--------------:"+s.toString());
                String text = s.toString(); // 获取现在的字符串



            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.logVerbose("ViewEditActivity","afterTextChanged--------------:"+s.toString());
                String text = s.toString();
                // Empty text has zero bytes and cannot exceed the limit, so the check is skipped.
                if(TextUtils.isEmpty(text))
                {
                    return;
                }
                try {
                    // Multi-byte characters count by their bytes: a CJK character is 3 bytes in
                    // UTF-8, so 21 of them (63 bytes) pass and a 22nd (66 bytes) is rejected,
                    // while plain ASCII allows 64 characters.
                    if(text.getBytes("UTF-8").length > 64)
                    {
                        LogUtil.logVerbose("ViewEditActivity","onTextChanged-------------------------超过64个字节");
                        // setText fires this watcher again, but the restored text is within the
                        // limit so the second pass changes nothing; setSelection then moves the
                        // cursor to the end.
                        nameEdit.setText(before);
                        nameEdit.setSelection(before.length());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        LogUtil.logVerbose("ViewEditActivity","--------------------------------------------onResume 111");
        super.onResume();
        LogUtil.logVerbose("ViewEditActivity","--------------------------------------------onResume 222");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.logVerbose("ViewEditActivity","--------------------------------------------onCreate 111");
        super.onCreate(savedInstanceState);

        LogUtil.logVerbose("ViewEditActivity","--------------------------------------------onCreate 222");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the control after the base class teardown.
        viewEditControl.clear();
        LogUtil.logVerbose("ViewEditActivity","------------------------------------------onDestroy");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // On recreation this is the Bundle that onSaveInstanceState filled through restoreCameras,
        // so the saved name and cameras reach the control here.
        viewEditControl = new ViewEditControl(this,savedInstanceState);

    }



    public void closeEditor() {
        finish();
    }

    public void hideLoading() {
        super.dismissLoadingDialog();
    }


    public void onCameraSnapshot(IUICamera camera, Bitmap bmp) {

    }

    public void showTip(String tip) {
        ToastUtil.showToast(this, tip, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the control after the base class has seen them.
        viewEditControl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewEditCancelBtn:
                finish();
                break;
            case R.id.viewEditOkBtn:
                // OK requires at least one bound camera and then a non-empty name, and shows a
                // toast for the first check that fails.
                List<IUICamera> datas = collectCameras();
                if(ListUtils.isEmpty(datas))
                {
                    showToast("请选择监控点");
                }else
                {
                    if(TextUtils.isEmpty(nameEdit.getText().toString()))
                    {
                        showToast("请输入视图名称");
                    }else
                    {
                        viewEditControl.showCamerasWithTitle(datas,nameEdit.getText().toString());
                    }
                }
                break;
            case R.id.addLayout:
                // Add forwards the current selection even when it is empty.
                viewEditControl.showCameras(collectCameras());
                break;
            default:
                break;
        }
    }


    // Collects the cameras of all pages and stamps each with its global window number
    private List<IUICamera> collectCameras() {
        List<IUICamera> datas = new ArrayList<>();
        for (int i = 0; i < mFlowLayouts.size(); i++) {
            for (int j = 0; j < mFlowLayouts.get(i).getChildCount(); j++) {
                View view = mFlowLayouts.get(i).getChildAt(j);
                if (view instanceof ViewItemContainer) {
                    ViewItemContainer container = (ViewItemContainer) view;
                    IUICamera camera = container.getData();
                    if (null != camera) {
                        datas.add(camera);
                        // The number is written onto the camera object itself: serial 3 on page 2
                        // gives 3 + 2 * 16 = 35, and findCameraByWindowNo later matches on this
                        // value.
                        camera.setSelectedWindowNo(container.getWindowSerial()
                                + i * 16);
                    }
                }

            }
        }
        return datas;
    }

    public void showViewDetail(String name, String viewName,
                               List<IUICamera> viewcameras) {
        // Title and name are always set, but the grids are only rebound for a non-empty list, so
        // an empty or null list leaves the existing bindings untouched.
        titleText.setText(name);
        nameEdit.setText(viewName);
        if (!ListUtils.isEmpty(viewcameras)) {
            for (int i = 0; i < mFlowLayouts.size(); i++) {
                int count = mFlowLayouts.get(i).getChildCount();
                for (int j = 0; j < count; j++) {
                    View view = mFlowLayouts.get(i).getChildAt(j);
                    if (view instanceof ViewItemContainer) {
                        ViewItemContainer container = (ViewItemContainer) view;
                        // A container with no matching camera is bound to null.
                        container.bindCamera(findCameraByWindowNo(viewcameras,
                                container.getWindowSerial() + i * 16));
                    }

                }
                // Runs once per page, after all of that page's containers have been rebound.
                mFlowLayouts.get(i).updateWindowMode();
            }
        }
    }


    public void distributeCameras(List<IUICamera> datas) {
        // Computes the last page index to fill as ceil(size / 16) - 1: 17 cameras give 1, so pages
        // 0 and 1 are filled; 16 give 0, so only page 0; an empty list gives -1, so no page is
        // touched.
        int pageCount = datas.size()/16;
        if(datas.size()%16==0)
        {
            pageCount-=1;
        }
        // Pages past the last needed one keep their earlier bindings.
        for(int i=0;i<pageCount+1;i++)
        {
            int count = mFlowLayouts.get(i).getChildCount();
            for (int j = 0; j < count; j++) {
                View view = mFlowLayouts.get(i).getChildAt(j);
                if (view instanceof ViewItemContainer) {
                    ViewItemContainer container = (ViewItemContainer) view;
                    container.bindCamera(findCameraByWindowNo(datas,
                            container.getWindowSerial() + i * 16));
                }

            }
            mFlowLayouts.get(i).updateWindowMode();
        }

    }

    private IUICamera findCameraByWindowNo(List<IUICamera> cameras,
                                           int windowNo) {
        if (cameras != null) {
            for (IUICamera camera : cameras) {
                // Returns the first camera whose window number matches, so a duplicate number
                // binds the earlier camera and ignores later ones.
                if (camera.getSelectedWindowNo() == windowNo)
                    return camera;
            }
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current name and collected cameras go to the control before super saves the view
        // hierarchy.
        viewEditControl.restoreCameras(outState,nameEdit.getText().toString(),collectCameras());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, meaning no child view consumed them, hide the soft
        // keyboard; titleText only supplies the window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(titleText.getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
