/*
 * Drives the home screen: a gallery of feature modules with a row of six buttons, one per module,
 * kept in step in both directions. ModuleAdapter holds three parallel lists (icon, name string,
 * wave icon), and a module's gallery position is found by looking up its icon resource id, so
 * positions stay correct after modules are removed. hideModule hides a module's button and drops
 * it from the adapter, and onNewIntent restores every module before the controller hides
 * unsupported ones again. initViews must run before initListeners and initData, because both use
 * the view fields it sets. Each onResume starts a new update-check presenter and initialises the
 * controller, and onStop stops that presenter.
 */
package com.velvimex.hw.HD.ui.mainview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.FeatureModule;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.control.history.FeatureView;
import com.velvimex.hw.HD.control.history.Startable;
import com.velvimex.hw.HD.control.mainview.MainViewControl;
import com.velvimex.hw.HD.control.push.CheckUpdateControl;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.component.CustomDialog;
import com.velvimex.hw.HD.ui.component.SpeedSlowGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Activity<br/>
 * Shows the feature modules in a gallery together with a row of module
 * buttons; modules can be hidden and opened from here.
 * 
 */
public class MainViewActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Replaced with a new instance on every onResume; onStop stops whichever instance the last
     * resume created.
     */
    private Startable presenter;
    /**
     * Created in initData, or in onNewIntent if still null; onResume calls init on it without a
     * null check.
     */
    private FeatureView controller;
    private SpeedSlowGallery gallery;
    private ModuleAdapter adapter;
    private RelativeLayout videoButton;
    private RelativeLayout discoverButton;
    private RelativeLayout myButton;
    private RelativeLayout imButton;
    private RelativeLayout biButton;
    private RelativeLayout alarmButton;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always exceed the two-second window.
     */
    private long backTime = 0;
    /**
     * Created lazily by showPasswordRiskDialog and then reused, so one dialog instance serves
     * every call.
     */
    private CustomDialog exitDialog = null;

    /**
     * The six buttons used by onClick to keep exactly one selected. It is filled in initData, so
     * it holds nulls if initViews has not run first.
     */
    private ArrayList<RelativeLayout> module = new ArrayList<RelativeLayout>();

    /**
     * 打开视图
     * @param moduleTitle
     */
    private void openModule(FeatureModule moduleTitle) {
        // The controller decides how the chosen module is shown; this activity only maps gallery
        // clicks to module values.
        controller.showFeature(moduleTitle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mainview_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new ModuleAdapter(MainViewActivity.this);
        controller = new MainViewControl(MainViewActivity.this,
                savedInstanceState);
        // Adds the buttons in the same order as the adapter's initial gallery order.
        module.add(videoButton);
        module.add(alarmButton);
        module.add(biButton);
        module.add(discoverButton);
        module.add(imButton);
        module.add(myButton);
        gallery.setAdapter(adapter);
        // Starts on position 0, which is the video module while no module has been removed.
        gallery.setSelection(0);
        CustomApplication.getInstance().setLoggedIn(true);
        CustomApplication.getInstance().setInitialized(true);
    }

    /**
     * 隐藏视图
     * @param moduleTitle
     */
    public void hideModule(FeatureModule moduleTitle) {
        // The button stays hidden until showAllModuleButtons is called. A value not listed here
        // still reaches removeModule, which then leaves the lists unchanged.
        switch (moduleTitle) {
            case VIDEO_MODULE:
                videoButton.setVisibility(View.GONE);
                break;
            case BI_MODULE:
                biButton.setVisibility(View.GONE);
                break;
            case DISCOVER_MODULE:
                discoverButton.setVisibility(View.GONE);
                break;
            case IMAGE_MODULE:
                imButton.setVisibility(View.GONE);
                break;
            case ME_MODULE:
                myButton.setVisibility(View.GONE);
                break;
            case ALARM_MODULE:
                alarmButton.setVisibility((View.GONE));
                break;
            default:
                break;
        }
        // Removing the module also shifts the gallery positions of every module after it.
        adapter.removeModule(moduleTitle);
    }

    @Override
    protected void initViews() {
        biButton = (RelativeLayout) findViewById(R.id.bibtn);
        alarmButton = (RelativeLayout) findViewById(R.id.alarmbtn);
        videoButton = (RelativeLayout) findViewById(R.id.videobtn);
        imButton = (RelativeLayout) findViewById(R.id.imbtn);
        myButton = (RelativeLayout) findViewById(R.id.mybtn);
        discoverButton = (RelativeLayout) findViewById(R.id.discoverbtn);
        gallery = (SpeedSlowGallery) findViewById(R.id.mainviewgallery);
    }

    @Override
    protected void initListeners() {
        biButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        imButton.setOnClickListener(this);
        myButton.setOnClickListener(this);
        discoverButton.setOnClickListener(this);
        // Each branch compares against the module's current position instead of a fixed index,
        // because positions shift as modules are removed. For example, once the alarm module is
        // removed the BI icon moves from position 2 to 1. A removed module's positionOf is -1,
        // which never equals a clicked position.
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == adapter
                        .positionOf(R.mipmap.video)) {
                    openModule(FeatureModule.VIDEO_MODULE);
                } else if (position == adapter
                        .positionOf(R.mipmap.bi)) {
                    openModule(FeatureModule.BI_MODULE);
                } else if (position == adapter
                        .positionOf(R.mipmap.discover)) {
                    openModule(FeatureModule.DISCOVER_MODULE);
                } else if (position == adapter
                        .positionOf(R.mipmap.im)) {
                    openModule(FeatureModule.IMAGE_MODULE);
                } else if (position == adapter
                        .positionOf(R.mipmap.me)) {
                    openModule(FeatureModule.ME_MODULE);
                } else if (position == adapter
                        .positionOf(R.mipmap.alarm)) {
                    openModule(FeatureModule.ALARM_MODULE);
                }
            }
        });

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                // Marks only the button of the module now at the selected position and clears the
                // other five, so swiping the gallery moves the highlight along the button row.
                switch (adapter.itemAt(position)) {
                    case R.mipmap.video:
                        videoButton.setSelected(true);
                        discoverButton.setSelected(false);
                        myButton.setSelected(false);
                        biButton.setSelected(false);
                        alarmButton.setSelected(false);
                        imButton.setSelected(false);
                        break;
                    case R.mipmap.discover:
                        discoverButton.setSelected(true);
                        alarmButton.setSelected(false);
                        imButton.setSelected(false);
                        myButton.setSelected(false);
                        biButton.setSelected(false);
                        videoButton.setSelected(false);
                        break;
                    case R.mipmap.alarm:
                        alarmButton.setSelected(true);
                        myButton.setSelected(false);
                        imButton.setSelected(false);
                        discoverButton.setSelected(false);
                        biButton.setSelected(false);
                        videoButton.setSelected(false);
                        break;
                    case R.mipmap.bi:
                        biButton.setSelected(true);
                        alarmButton.setSelected(false);
                        discoverButton.setSelected(false);
                        imButton.setSelected(false);
                        myButton.setSelected(false);
                        videoButton.setSelected(false);
                        break;
                    case R.mipmap.im:
                        imButton.setSelected(true);
                        alarmButton.setSelected(false);
                        myButton.setSelected(false);
                        discoverButton.setSelected(false);
                        biButton.setSelected(false);
                        videoButton.setSelected(false);
                        break;
                    case R.mipmap.me:
                        myButton.setSelected(true);
                        alarmButton.setSelected(false);
                        imButton.setSelected(false);
                        discoverButton.setSelected(false);
                        biButton.setSelected(false);
                        videoButton.setSelected(false);
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Restores all modules in the gallery.
     */
    public void resetModules() {
        // Restores the adapter's lists only; the buttons are made visible separately by
        // showAllModuleButtons.
        adapter.resetItems();
    }

    /**
     * Selects the last module in the gallery.
     */
    public void selectLastModule() {
        // Uses the adapter's current count, so after removals this is the last remaining module
        // rather than a fixed one.
        gallery.setSelection(adapter.getCount() - 1);
    }

    /**
     * Shows all module buttons again.
     */
    public void showAllModuleButtons() {
        videoButton.setVisibility(View.VISIBLE);
        biButton.setVisibility(View.VISIBLE);
        discoverButton.setVisibility(View.VISIBLE);
        imButton.setVisibility(View.VISIBLE);
        myButton.setVisibility(View.VISIBLE);
        alarmButton.setVisibility(View.VISIBLE);
    }


    /**
     * Shows a dialog warning that the password is at risk.
     */
    public void showPasswordRiskDialog() {
        // Builds the dialog only on first use. If it is already showing the call returns, so
        // repeated warnings do not call show again, while a dismissed dialog is shown again on the
        // next call.
        if (exitDialog == null) {
            exitDialog = new CustomDialog(MainViewActivity.this);
            exitDialog.setContent(getString(R.string.kPasswordRisk));
            exitDialog.setSingleButton(R.string.kOK,
                    new CustomDialog.ButtonListener() {

                        @Override
                        public void onPressed() {
                            // Closing the dialog keeps the instance, which is why later calls can
                            // show it again.
                            exitDialog.dismiss();
                        }
                    });
        } else if (exitDialog.isShowing()) {
            return;
        }
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each case moves the gallery to the module's current position and selects only that
        // button by walking the module list. The gallery's own selection listener may also update
        // the buttons.
        switch (v.getId()) {
            case R.id.videobtn:
                gallery.setSelection(adapter
                        .positionOf(R.mipmap.video));
                for (RelativeLayout li : module) {
                    if (li == videoButton)
                        li.setSelected(true);
                    else
                        li.setSelected(false);
                }
                break;
            case R.id.alarmbtn:
                gallery.setSelection(adapter
                        .positionOf(R.mipmap.alarm));
                for (RelativeLayout li : module) {
                    if (li == alarmButton)
                        li.setSelected(true);
                    else
                        li.setSelected(false);
                }
                break;
            case R.id.bibtn:
                gallery.setSelection(adapter
                        .positionOf(R.mipmap.bi));
                for (RelativeLayout li : module) {
                    if (li == biButton)
                        li.setSelected(true);
                    else
                        li.setSelected(false);
                }
                break;
            case R.id.discoverbtn:
                gallery.setSelection(adapter
                        .positionOf(R.mipmap.discover));
                for (RelativeLayout li : module) {
                    if (li == discoverButton)
                        li.setSelected(true);
                    else
                        li.setSelected(false);
                }
                break;
            case R.id.imbtn:
                gallery.setSelection(adapter
                        .positionOf(R.mipmap.im));
                for (RelativeLayout li : module) {
                    if (li == imButton)
                        li.setSelected(true);
                    else
                        li.setSelected(false);
                }
                break;
            case R.id.mybtn:
                gallery.setSelection(adapter
                        .positionOf(R.mipmap.me));
                for (RelativeLayout li : module) {
                    if (li == myButton)
                        li.setSelected(true);
                    else
                        li.setSelected(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds three lists that must stay the same length and in the same order, since index i in
     * each describes the same module; every add and remove below touches all three together.
     */
    class ModuleAdapter extends BaseAdapter {
        private Context context;
        private List<Integer> moduleTitles = new ArrayList<Integer>();
        private List<Integer> waveIcons = new ArrayList<Integer>();
        private List<Integer> moduleNames = new ArrayList<Integer>();

        public ModuleAdapter(Context context) {
            this.context = context;
            loadModules();
        }

        /**
         * 计算当前模块被放置的位置
         * @param modTitle 当前模块
         * @return 位置
         */
        public int positionOf(Integer modTitle) {
            // Looks up by icon resource id and returns -1 when that module has been removed.
            int position = moduleTitles.indexOf(modTitle);
            LogUtil.logVerbose("MainViewActivity","对应的位置为" +position);
            return position;
        }

        /**
         * 找出不同下表位置的模块
         * @param position 下标
         * @return 模块
         */
        public Integer itemAt(int position) {
            Integer moduleTitle = null;
            // Gives null for a position past the end of the list instead of throwing.
            if (position < moduleTitles.size()) {
                moduleTitle = (Integer) moduleTitles.get(position);
            }

            return moduleTitle;
        }

        /**
         * Creates the modules to display in this adapter.
         */
        public void loadModules() {
            // The order here sets the initial gallery order and must match across all three lists.
            moduleTitles.add(R.mipmap.video);
            moduleTitles.add(R.mipmap.alarm);
            moduleTitles.add(R.mipmap.bi);
            moduleTitles.add(R.mipmap.discover);
            moduleTitles.add(R.mipmap.im);
            moduleTitles.add(R.mipmap.me);
            moduleNames.add(R.string.kVideo);
            moduleNames.add(R.string.kAlarm);
            moduleNames.add(R.string.kBI);
            moduleNames.add(R.string.kDiscover);
            moduleNames.add(R.string.kPictureAndVideo);
            moduleNames.add(R.string.kMy);
            waveIcons.add(R.mipmap.wave_video);
            waveIcons.add(R.mipmap.wave_alarm);
            waveIcons.add(R.mipmap.wave_bi);
            waveIcons.add(R.mipmap.wave_discover);
            waveIcons.add(R.mipmap.wave_img);
            waveIcons.add(R.mipmap.wave_me);
        }

        /**
         * Removes one module's entry from all three lists and refreshes the gallery.
         */
        public void removeModule(FeatureModule moduleType) {

            switch (moduleType) {
                case VIDEO_MODULE:
                    // The Integer cast selects List.remove(Object), which removes by value.
                    // Without it, remove(int) would treat the resource id as an index.
                    moduleTitles.remove((Integer) R.mipmap.video);
                    moduleNames.remove((Integer) R.string.kVideo);
                    waveIcons.remove((Integer) R.mipmap.wave_video);
                    break;
                case DISCOVER_MODULE:
                    moduleTitles.remove((Integer) R.mipmap.discover);
                    moduleNames.remove((Integer) R.string.kDiscover);
                    waveIcons.remove((Integer) R.mipmap.wave_discover);
                    break;
                case ME_MODULE:
                    moduleTitles.remove((Integer) R.mipmap.me);
                    moduleNames.remove((Integer) R.string.kMy);
                    waveIcons.remove((Integer) R.mipmap.wave_me);
                    break;
                case BI_MODULE:
                    moduleTitles.remove((Integer) R.mipmap.bi);
                    moduleNames.remove((Integer) R.string.kBI);
                    waveIcons.remove((Integer) R.mipmap.wave_bi);
                    break;
                case IMAGE_MODULE:
                    moduleTitles.remove((Integer) R.mipmap.im);
                    moduleNames.remove((Integer) R.string.kPictureAndVideo);
                    waveIcons.remove((Integer) R.mipmap.wave_img);
                    break;
                case ALARM_MODULE:
                    moduleTitles.remove((Integer) R.mipmap.alarm);
                    moduleNames.remove((Integer) R.string.kAlarm);
                    waveIcons.remove((Integer) R.mipmap.wave_alarm);
                    break;
                default:
                    break;
            }
            notifyDataSetChanged();
        }

        /**
         * Clears before re-adding so a reset never leaves duplicate modules; the content matches
         * what loadModules builds.
         */
        public void resetItems() {
            moduleTitles.clear();
            moduleNames.clear();
            waveIcons.clear();
            moduleTitles.add(R.mipmap.video);
            moduleTitles.add(R.mipmap.alarm);
            moduleTitles.add(R.mipmap.bi);
            moduleTitles.add(R.mipmap.discover);
            moduleTitles.add(R.mipmap.im);
            moduleTitles.add(R.mipmap.me);
            moduleNames.add(R.string.kVideo);
            moduleNames.add(R.string.kAlarm);
            moduleNames.add(R.string.kBI);
            moduleNames.add(R.string.kDiscover);
            moduleNames.add(R.string.kPictureAndVideo);
            moduleNames.add(R.string.kMy);
            waveIcons.add(R.mipmap.wave_video);
            waveIcons.add(R.mipmap.wave_alarm);
            waveIcons.add(R.mipmap.wave_bi);
            waveIcons.add(R.mipmap.wave_discover);
            waveIcons.add(R.mipmap.wave_img);
            waveIcons.add(R.mipmap.wave_me);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (moduleTitles == null ? 0 : moduleTitles.size());
        }

        @Override
        public Object getItem(int item) {
            return itemAt(item);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever a module is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GalleryItemHolder holder = null;

            if (convertView == null) {
                holder = new GalleryItemHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.main_gallery_item,
                        null);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.image);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.first_text);
                holder.pointImageView = (ImageView) convertView
                        .findViewById(R.id.point_img);
            }
            // The bound check skips binding for a position past the lists' current size; icon,
            // wave icon and name come from the same index, so they all belong to one module.
            if (position < moduleTitles.size()) {
                holder.imageView.setImageResource(moduleTitles.get(position));
                holder.pointImageView.setImageResource(waveIcons.get(position));
                holder.titleView.setText(moduleNames.get(position));
            }

            return convertView;
        }

        /**
         * Caches the views of one gallery item so getView can bind them without looking them up
         * again.
         */
        class GalleryItemHolder {
            ImageView imageView;
            TextView titleView;
            ImageView pointImageView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, a first press at 10000 ms with backTime 0 differs by more than 2000, so
            // the toast is shown, backTime becomes 10000 and the key is consumed. A second press
            // at 11500 ms differs by 1500, so it falls through and the process is ended.
            long currentTime = System.currentTimeMillis();
            if ((currentTime - backTime) > 2000) {
                ToastUtil.showToast(MainViewActivity.this,
                        R.string.kClickAgainExit,
                        Toast.LENGTH_SHORT);
                backTime = currentTime;
                return true;
            }
            // The logged-in flag is cleared before the process is killed, because nothing after
            // killProcess runs.
            CustomApplication.getInstance().setLoggedIn(false);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Resets modules and buttons before asking the controller to hide unsupported ones, so the
        // hiding applies to a full set and is not undone afterwards.
        if (controller != null) {
            resetModules();
            showAllModuleButtons();
            ((MainViewControl) controller).hideUnsupportedModules();
        } else {
            controller = new MainViewControl(this, null);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new presenter is created and started on every resume, paired with the stop in onStop.
        presenter = new CheckUpdateControl(this);
        presenter.start();
        // Runs on every resume, including the first one after initData created the controller.
        controller.init();
    }

    @Override
    protected void onStop() {
        // Stops the presenter started by the latest onResume before the activity's own stop
        // handling.
        presenter.stop();
        super.onStop();
    }
}
