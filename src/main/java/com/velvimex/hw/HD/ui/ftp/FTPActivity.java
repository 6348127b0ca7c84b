/*
 * Shows the upload queue as a grid and drives uploads through the FTPUploadControl singleton.
 * initData merges the records UploadRecordManager already holds with images passed in the intent,
 * skipping names already present. It then hands the combined list to the adapter, the manager and
 * the controller, and starts uploading. The controller reports through an UploadCallback that
 * packs each event into a Message for handler, which updates the record in the manager and
 * repaints one item's progress bar, or removes the record on success. An edit mode marks every
 * record paused for selecting and deleting, and calls retry on the records when it ends.
 */
package com.velvimex.hw.HD.ui.ftp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.FileSizeUtil;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.ftp.FTPUploadControl;
import com.velvimex.hw.HD.control.ftp.UploadRecordManager;
import com.velvimex.hw.HD.control.history.UploadCallback;
import com.velvimex.hw.HD.control.history.UploadManager;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.entity.UploadRecord;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.component.CircleProgressBar;
import com.velvimex.hw.HD.ui.imageManagement.Image;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * FTP上传列表页面
 * <p/>
 */
public class FTPActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 控件
     */
    private GridView gridView;
    private Button backButton;
    private TextView titleTextView;
    private TextView editButton;
    private TextView selectAllButton;
    private ImageView deleteButton;
    private RelativeLayout deleteLayout;
    private RelativeLayout emptyLayout;

    /**
     * 适配器
     */
    private UploadRecordAdapter adapter;

    /**
     * 数据
     */
    private boolean firstResume = true;  // 第一次进入页面
    /**
     * Filled from the intent's "list" extra only on a fresh start; after a restore it stays empty,
     * so only the manager's records are shown.
     */
    private List<Image> images = new LinkedList<Image>();  // 传递过来准备提交上传的图片
    /**
     * Same list object the adapter holds and edits, so removals made through the adapter also
     * change this list and the size shown in the title.
     */
    private List<UploadRecord> uploadRecords = new LinkedList<UploadRecord>();  // 上传记录
    /**
     * Set in initData to the FTPUploadControl singleton; onResume and the click handlers use it,
     * so they rely on initData having run.
     */
    private UploadManager uploadController;  // 上传管理
    /**
     * Toggled only by the select-all button; tapping a single item does not update it.
     */
    private boolean allSelected = false;  // 是否全选
    /**
     * Set in onCreate when a saved state exists, and cleared by initData after it skips reading
     * the intent.
     */
    private boolean restoredFromState = false;  // 是否由保存的状态重建
    private Map<String, Integer> fileIndexMap = new HashMap<String, Integer>();
    private boolean ready = true;

    /**
     * 屏幕状态改变的广播
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.logVerbose("关闭屏幕", "=============================");
            // On screen-off, submits whatever records UploadRecordManager holds to the upload
            // control, whatever this page's edit mode is.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {  // 关闭手机屏幕时
                FTPUploadControl.getInstance().upload(UploadRecordManager.getInstance().getRecords());
            }
        }
    };

    /**
     * 列表项的子控件的事件监听器
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ftp_item_progress_bar:  // 圆形进度条
                    // The tag is the record the adapter's getView set on this bar, so the state
                    // change applies to the shared record object.
                    UploadRecord record = (UploadRecord) view.getTag();
                    // Tapping cycles the state: uploading or waiting records become PAUSE (via
                    // exists or remove on the controller), while paused or failed records are
                    // passed to matches with their local path and become WAIT.
                    switch (record.getState()) {
                        case NORMAL:  // 正在上传状态
                            uploadController.exists(record.getName());
                            record.setState(CircleProgressBar.STATE.PAUSE);
                            break;
                        case PAUSE:  // 已暂停状态
                            uploadController.matches(record.getName(), record.getLocalPath());
                            record.setState(CircleProgressBar.STATE.WAIT);
                            break;
                        case FAIL:  // 上传失败状态
                            uploadController.matches(record.getName(), record.getLocalPath());
                            record.setState(CircleProgressBar.STATE.WAIT);
                            break;
                        case WAIT:  // 等待上传状态
                            uploadController.remove(record.getName());
                            record.setState(CircleProgressBar.STATE.PAUSE);
                            break;
                    }
                    // 修改进度条
                    int state_position = adapter.indexOfRecord(record.getName());
                    // The bar is redrawn at once with the record's own progress and a zero speed
                    // label, instead of waiting for the next upload callback.
                    int progress = record.getUploadRecordProcess();
                    CircleProgressBar.STATE state = record.getState();
                    updateItemProgress(state_position, progress, state, "0KB/s");
                    break;
            }
        }
    };

    /**
     * 更新某条进度条
     *
     * @param position 位置
     * @param progress 进度
     * @param currentState   当前状态
     */
    public void updateItemProgress(int position, int progress, CircleProgressBar.STATE currentState, String currentSpeed) {
        // getChildAt counts only attached children and returns null for a negative index or any
        // index past the last child. In that case nothing is drawn here, and the new state appears
        // on the next getView.
        View view = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
        // Example: for adapter position 12 while position 8 is first visible, child 4 is updated;
        // a position of -1 from indexOfRecord also finds no child.
        if (view != null) {
            CircleProgressBar progressBar = (CircleProgressBar) view.findViewById(R.id.ftp_item_progress_bar);
            progressBar.setProgress(progress, currentSpeed);
            progressBar.setState(currentState);
            progressBar.postInvalidate();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ftp_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Stays null when there is no intent list or the page was restored, and is then stored on
        // each new record as is.
        String fileDetail = null;
        // 首次进入
        if (!restoredFromState) {
            if (getIntent().getSerializableExtra("list") != null) {
                images = (List) getIntent().getSerializableExtra("list");
                fileDetail = getIntent().getStringExtra("fileDetails");
            }
        } else {  // 由保存的状态重建
            restoredFromState = false;
        }
        uploadRecords.clear();

        // 添加新加数据到上传记录
        uploadRecords.addAll(UploadRecordManager.getInstance().getRecords());
        long timestamp = Calendar.getInstance().getTimeInMillis();
        for (Image image : images) {
            boolean exist = false;
            for (UploadRecord uploadRecord : uploadRecords) {
                // Once a name matches, exist stays true for the rest of the scan, so an image is
                // added only if no record has its name; e.g. images a and b against record a give
                // one new record, for b.
                exist = image.getName().equals(uploadRecord.getName()) ? true : exist;
            }
            if (!exist) {
                UploadRecord record = new UploadRecord();
                record.setLocalPath(image.getImagePath());
                // Without a thumbnail the image path is used for both fields; the adapter checks
                // for equal paths to choose how to load the picture.
                if (image.getThumbnailsPath() == null) {
                    record.setThumbnailPath(image.getImagePath());
                } else {
                    record.setThumbnailPath(image.getThumbnailsPath());
                }
                record.setName(image.getName());
                record.setSize((long) FileSizeUtil.getFileSize(image.getImagePath(), 1));
                record.setType(image.getType());
                record.setLastModified(image.getLastModified());
                // All records added in one call share this timestamp.
                record.setUploadRecordTime(timestamp);
                record.setFileDetail(fileDetail);
                uploadRecords.add(record);
            }
        }

        // 创建适配器并绑定到列表
        adapter = new UploadRecordAdapter(FTPActivity.this, uploadRecords, itemClickListener);
        gridView.setAdapter(adapter);
        // Rewrites the title with the selected count whenever a thumbnail tap toggles a selection.
        adapter.setSelectionListener(new UploadRecordAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                if (adapter != null) {
                    titleTextView.setText(getResources().getString(R.string.kSelected)
                            + "(" + adapter.getSelectedRecords().size() + ")");
                }
            }
        });

        // 上传控制器配置并传入记录
        uploadController = FTPUploadControl.getInstance();
        uploadController.setCallback(createUploadCallback());
        uploadController.uploadAll(uploadRecords, true);
        titleTextView.setText(getResources().getString(R.string.kUploadCenter)
                + "(" + uploadRecords.size() + ")");
        updateEditButtonState();
        updateEmptyView(uploadRecords.size());
        // The manager is given this merged list, so later lookups by name in handler and in the
        // screen-off receiver also see the new records.
        UploadRecordManager.getInstance().setRecords(uploadRecords);
    }

    @Override
    protected void initViews() {
        gridView = (GridView) findViewById(R.id.ftp_gridView);
        backButton = (Button) findViewById(R.id.ftp_back_button);
        titleTextView = (TextView) findViewById(R.id.ftp_title_textView);
        editButton = (TextView) findViewById(R.id.ftp_edit_button);
        selectAllButton = (TextView) findViewById(R.id.ftp_select_all_button);
        deleteButton = (ImageView) findViewById(R.id.ftp_delete_button);
        deleteLayout = (RelativeLayout) findViewById(R.id.ftp_delete_layout);
        emptyLayout = (RelativeLayout) findViewById(R.id.ftp_empty_layout);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * 视图点击事件监听
     *
     * @param view 被点击的视图
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ftp_back_button:
                finish();
                break;
            case R.id.ftp_select_all_button:
                if (!allSelected) {  // 全选
                    adapter.selectAll(true);
                    allSelected = true;
                    selectAllButton.setText(getString(R.string.kDeselectAll));
                } else {  // 取消全选
                    adapter.selectAll(false);
                    allSelected = false;
                    selectAllButton.setText(getString(R.string.kSelectAll));
                }
                titleTextView.setText(getResources().getString(R.string.kSelected) + "(" + adapter.getSelectedRecords().size() + ")");
                break;
            case R.id.ftp_edit_button:
                // setEditMode takes the current select mode, so a tap in normal mode passes false
                // and enters selection, and a tap in selection mode passes true and leaves it.
                setEditMode(adapter.isSelectMode());
                break;
            case R.id.ftp_delete_button:
                // The manager is cleared of the selected records before the adapter removes them,
                // because removeSelectedRecords also empties the selection list.
                UploadRecordManager.getInstance().removeRecords(adapter.getSelectedRecords());
                adapter.removeSelectedRecords();
                titleTextView.setText(getResources().getString(R.string.kSelected)
                        + "(" + adapter.getSelectedRecords().size() + ")");
                updateEmptyView(adapter.getCount());
                // After a deletion the page leaves selection mode, which also calls retry on the
                // remaining records.
                setEditMode(true);
                updateEditButtonState();
                break;
        }
    }

    /**
     * 更新空页面显示
     *
     * @param sizeCount 数据总数
     */
    private void updateEmptyView(int sizeCount) {
        // Callers pass either uploadRecords.size() or adapter.getCount(); these are equal because
        // both read the same list.
        if (sizeCount == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 非首次创建的恢复
        if (savedInstanceState != null) {
            // Read by initData to skip the intent extras, so the intent's images are not merged
            // again after recreation.
            restoredFromState = true;
        }
        // 注册广播接受器
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
        // restoredFromState and the receiver are set up before super.onCreate runs, so both are in
        // place for anything it calls.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁广播
        if (screenOffReceiver != null) {
            // Any exception from unregisterReceiver is swallowed so that onDestroy finishes.
            try {
                unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onResume() {
        // 处于非选择模式且不是第一次显示本页时，重新提交上传
        if (!(adapter.isSelectMode() || firstResume)) {
            // The first resume is skipped because initData has already called uploadAll; later
            // resumes outside selection mode call retry with false, while leaving selection mode
            // calls it with true.
            uploadController.retry(uploadRecords, false);
        }
        firstResume = false;
        super.onResume();
    }

    /**
     * Built without an explicit Looper while the activity is constructed, so handleMessage runs on
     * the main thread whatever thread calls the upload callback.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int tag = b.getInt("tag");
            int progress = b.getInt("progress");
            int status = b.getInt("status");
            String currentSpeed = b.getString("currentSpeed");
            String name = b.getString("name");
            // A bare "0" speed is shown as "0B/S"; any other string is passed through unchanged.
            if (currentSpeed.equals("0")) {
                currentSpeed = "0B/S";
            }
            // Status 2 updates progress, 1 removes the finished record, and 3, 4, 5 and 550 all
            // mark it failed; any other status is ignored.
            if (status == 2) {  // 正在上传
                onUploadProgress(name, progress, tag, currentSpeed);
            } else {
                switch (status) {
                    case 1:  //上传成功
                        AppPreferences.getInstance().getCmsVersion();
                        // Only when the current server supports FTP_LOG is the finished record
                        // looked up and passed to isUploaded; this must happen before removeRecord
                        // deletes it from the manager.
                        if (SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.FTP_LOG)) {
                            UploadRecord uploadRecord = UploadRecordManager.getInstance().findRecord(name);
                            uploadController.isUploaded(uploadRecord);
                        }
                        //上传成功 移除数据
                        removeRecord(name);
                        break;
                    case 3:
                        onUploadFailed(progress, name);
                        break;
                    case 4:
                        onUploadFailed(progress, name);
                        break;
                    case 5:
                        onUploadFailed(progress, name);
                        break;
                    case 550:
                        onUploadFailed(progress, name);
                        break;
                }
            }
        }
    };

    /**
     * 上传失败的处理
     *
     * @param progress 进度
     * @param name     名称
     */
    private void onUploadFailed(int progress, String name) {
        // The failed record keeps its last progress and is removed from the controller, so it
        // stays listed as FAIL until the user taps its bar, which passes it back to matches.
        int state_position = adapter.indexOfRecord(name);
        UploadRecordManager.getInstance().updateRecord(name, progress, CircleProgressBar.STATE.FAIL);
        updateItemProgress(state_position, progress, CircleProgressBar.STATE.FAIL, "");
        uploadController.remove(name);
    }

    /**
     * 移除某名称的记录和列表项
     *
     * @param name 名称
     */
    private void removeRecord(String name) {
        // The record leaves the manager and the adapter's list, which is uploadRecords itself, so
        // the title count computed next is already reduced.
        UploadRecordManager.getInstance().removeRecord(name);
        adapter.removeRecordByName(name);
        titleTextView.setText(getResources().getString(R.string.kUploadCenter)
                + "(" + uploadRecords.size() + ")");
        updateEditButtonState();
        updateEmptyView(adapter.getCount());
    }

    /**
     * 更新正在上传中的进度
     *
     * @param name     名称
     * @param progress 进度
     * @param tag      标签
     */
    private void onUploadProgress(String name, int progress, int tag, String currentSpeed) {
        // Each progress event writes the progress and NORMAL state into the manager's record, then
        // repaints just that item.
        int state_position = adapter.indexOfRecord(name);
        UploadRecordManager.getInstance().updateRecord(name, progress, CircleProgressBar.STATE.NORMAL);
        updateItemProgress(state_position, progress, CircleProgressBar.STATE.NORMAL, currentSpeed);
    }

    /**
     * 设置编辑模式
     *
     * @param isEdit 是否编辑模式
     */
    private void setEditMode(boolean isEdit) {
        // false enters selection mode and true returns to upload mode; the adapter's selectMode
        // ends up as the opposite of isEdit.
        if (!isEdit) {  // 编辑模式
            // 提交上传记录列表
            uploadController.upload(uploadRecords);

            selectAllButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            editButton.setText(getString(R.string.kComplete));
            // Selection mode starts with nothing selected, so the title shows zero.
            adapter.selectAll(false);
            titleTextView.setText(getResources().getString(R.string.kSelected) + "(" + adapter.getSelectedRecords().size() + ")");
            deleteLayout.setVisibility(View.VISIBLE);
            // Every record is marked PAUSE while selecting; leaving selection marks them all WAIT.
            adapter.setAllPaused(true);
        } else {
            uploadController.retry(uploadRecords, true);
            selectAllButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            editButton.setText(getString(R.string.kModify));
            titleTextView.setText(getResources().getString(R.string.kUploadCenter) + "(" + uploadRecords.size() + ")");
            deleteLayout.setVisibility(View.GONE);
            adapter.setAllPaused(false);
        }
        adapter.setSelectMode(!isEdit);
        adapter.notifyDataSetChanged();
    }

    /**
     * 创建上传回调，把上传状态转发给handler
     */
    private UploadCallback createUploadCallback() {
        return new UploadCallback() {
            @Override
            public void onProgress(int msg, int tag, int progress, String name, String currentSpeed) {
                LogUtil.logVerbose("测试崩溃内容", "======================接受回调==========");
                // Values go into a Bundle under the keys handleMessage reads; message.what is
                // always 1 and is not checked there.
                Bundle bundle = new Bundle();
                bundle.putInt("status", msg);
                bundle.putInt("tag", tag);
                bundle.putInt("progress", progress);
                bundle.putString("name", name);
                bundle.putString("currentSpeed", currentSpeed);
                Message message = new Message();
                message.what = 1;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        };
    }

    /**
     * 有上传记录时才可编辑
     */
    private void updateEditButtonState() {
        // Editing is allowed only with at least one record; for an empty list the button is
        // disabled.
        if (uploadRecords.size() > 0) {
            editButton.setEnabled(true);
        } else {
            editButton.setEnabled(false);
        }
    }
}
