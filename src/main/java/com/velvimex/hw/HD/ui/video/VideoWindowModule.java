/*
 * Hosts the four-page swipe area of play windows and the dialogs for saving the current camera or
 * layout. initViews inflates four page layouts, adds each to the WindowPageScrollView and wraps it
 * in a PlayWindowViewModule kept in itemModules, sizes the scroller to the screen width left
 * between the two side menus, and creates the collect and confirm dialogs; initData then attaches
 * the collect listener. In the collect dialog, choosing the camera opens the confirm dialog, whose
 * OK calls CollectObservable.addCurrentCamera, and choosing the view opens a name dialog, whose
 * Save passes the entered name to PreviewObservable.saveView. Other methods let callers switch
 * pages, indicators and scrolling and show toasts.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.CollectObservable;
import com.velvimex.hw.HD.business.core.PreviewObservable;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.CollectDialog;
import com.velvimex.hw.HD.ui.component.CustomDialog;
import com.velvimex.hw.HD.ui.component.PageIndicatorsView;
import com.velvimex.hw.HD.ui.component.WindowPageScrollView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class VideoWindowModule extends BaseDialogView  {



    private WindowPageScrollView pageScroll;
    private PageIndicatorsView pageIndicators;

    private List<PlayWindowViewModule> itemModules;

    private CollectDialog favoriteDialog;
    private CustomDialog confirmDialog;
    private CustomDialog nameDialog;  //添加视图输入名称的dialog




    /**
     * Private, so create is the only way to obtain one, and create calls setUp right after
     * construction.
     */
    private VideoWindowModule(View v) {
        super(v);
        itemModules = new ArrayList<>();
    }

    public static VideoWindowModule create(View v) {
        VideoWindowModule viewModule = new VideoWindowModule(v);
        viewModule.setUp();
        return viewModule;
    }



    /**
     * Routes the collect dialog's two choices to the confirm dialog or the name dialog; cancel
     * does nothing here.
     */
    private CollectDialog.CollectListener createFavoriteListener() {
        return  new CollectDialog.CollectListener() {
            @Override
            public void onCameraSelected() {
                LogUtil.logInfo("VideoWindowViewModule","*******************add to favotite*****************");
                showAddFavoriteDialog();

            }

            @Override
            public void onViewSelected() {
                LogUtil.logInfo("VideoWindowViewModule","*******************add to view*****************");
                showViewNameDialog();
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * 设置视图的名称对话框
     */
    private void showViewNameDialog(){

        // The dialog and its Save handler are built once and reused; later calls only replace the
        // text watcher and show it again.
        if(nameDialog == null){
            nameDialog = new CustomDialog(getContext());
            nameDialog.setTitle(R.string.kViewName);
            nameDialog.setContent(R.string.kInPutCameraViewsName);
            nameDialog.setShowEdit(true);
            nameDialog.setLeftButton(R.string.kCancel, null);
            //保存视图
            nameDialog.setRightButton(R.string.kSave , new CustomDialog.ButtonListener() {
                @Override
                public void onPressed() {

                    //保存视图
                    String inputText = nameDialog.getInputText();
                    // An empty name keeps the dialog open and repeats the prompt as a toast; only
                    // a non-empty name is saved and closes the dialog.
                    if(TextUtils.isEmpty(inputText)){
                        ToastUtil.showToast(getContext(), R.string.kInPutCameraViewsName, Toast.LENGTH_SHORT);
                    }else{
                        //创建收藏视图任务
                        PreviewObservable.getInstance().saveView(inputText);
                        nameDialog.dismiss();
                    }
                }
            });
        }
        nameDialog.setTextWatcher(new TextWatcher() {
            // Field text as it was before the latest edit, recorded only while it fits in 64 UTF-8
            // bytes, so afterTextChanged can roll back to it.
            private String lastValidText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                LogUtil.logVerbose("VideoWindowViewModule", "beforeTextChanged--------------:" + s.toString());
                String tmp = s.toString();
                try{
                    //当输入不能超过64个字节
                    if(tmp.getBytes("UTF-8").length > 64){
                        return;
                    }else{
                        lastValidText = s.toString();
                    }
                }catch(UnsupportedEncodingException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                LogUtil.logVerbose("VideoWindowViewModule", "onTextChanged--------------:" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.logVerbose("VideoWindowViewModule", "afterTextChanged--------------:" + s.toString());
                String tmp = s.toString();
                if(!TextUtils.isEmpty(tmp)){
                    try{
                        if(tmp.getBytes("UTF-8").length > 64){
                            //删除多余的内容
                            LogUtil.logVerbose("VideoWindowViewModule", "onTextChanged-------------------------超过64个字节");
                            // Puts back the last text that fitted and moves the cursor to its end.
                            nameDialog.setInputText(lastValidText);
                            nameDialog.setEditSelection(lastValidText.length());
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        nameDialog.show();
    }



    /**
     *显示确认是否添加到收藏夹
     */
    private void showAddFavoriteDialog() {

        // confirmDialog is created in initViews, so this needs setup to have run; the buttons are
        // set again on each call, replacing the previous OK handler, and OK itself does not
        // dismiss the dialog, which closeFavoriteMenu does.
        confirmDialog.setContent(R.string.kWhetherAddCurrentCamera);
        //添加消失按钮
        confirmDialog.setLeftButton(R.string.kCancel, null);

        //确定添加按钮
        confirmDialog.setRightButton(R.string.kOK, new CustomDialog.ButtonListener() {
            @Override
            public void onPressed() {

                //创建添加进收藏夹的任务
                CollectObservable.getInstance().addCurrentCamera();

            }
        });
        confirmDialog.show();
    }


    /**
     *  设置页面选中监听器
     * @param pageSelectedListener  pageScroll目标事件监听器
     */
    public void setPageSelectedListener(WindowPageScrollView.PageSelectedListener pageSelectedListener) {
        pageScroll.setIPageSelected(pageSelectedListener);

    }

    /**
     *  设置是否可以滑动
     * @param scrollable
     */

    public void setScrollable(boolean scrollable){

        pageScroll.setScrollable(scrollable);
        // Indicators are shown only while paging between pages is allowed.
        pageIndicators.setVisibility(scrollable ? View.VISIBLE :View.GONE);
    }

    public void showErrorToast(String message)
    {
        ToastUtil.showToast(getContext(), message, Toast.LENGTH_SHORT);
    }

    public void setFavoriteVisible(boolean isVisible) {
        // The collect dialog is shown whatever the flag; the flag only chooses the value passed to
        // setMode, 8 for false and 0 for true.
        favoriteDialog.show();
       if(isVisible == false)
       {
           favoriteDialog.setMode(8);


       }else{
           favoriteDialog.setMode(0);
       }

    }


    public void selectPage(int newPage) {
        pageScroll.setSelectPage(newPage);
    }

    public void selectIndicator(int newSelection) {
        pageIndicators.setSelectIndex(newSelection);
    }

    @Override
    protected void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        pageScroll = (WindowPageScrollView) findView(R.id.playWindow_manager_pager);
        pageIndicators = (PageIndicatorsView) findView(R.id.play_window_page_indicator);
        pageIndicators.setItemCount(4);
        pageIndicators.setItemDrawable(R.drawable.page_indicators_selector);
        //设置滑动控件的宽度
        int leftMenuWidth = (int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width);
        int rightMenuWidth = (int)CustomApplication.getInstance().getResources().getDimension(R.dimen.swipeListViewWidth);

        int frame_width = getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels-leftMenuWidth-rightMenuWidth;
        pageScroll.setWidth(frame_width);


        // Four pages, matching the four indicator items set above; itemModules holds the page
        // modules in page order for getPageModules.
        for (int i = 0; i < 4; i++) {

            // Inflated with no parent, so no layout params come from a parent here; addPage is
            // what places the page in the scroller.
            View view = inflater.inflate(R.layout.play_window_group_layout,null);
            pageScroll.addPage(view);
            PlayWindowViewModule viewModule = PlayWindowViewModule.create(view);
            itemModules.add(viewModule);
        }

        favoriteDialog = new CollectDialog(getContext(), R.layout.liveview_favorite_dialog);

        confirmDialog = new CustomDialog(this.getContext());

    }

    @Override
    protected void initListeners() {


    }

    @Override
    protected void initData() {
        favoriteDialog.setCollectListener(createFavoriteListener());
    }


    public List<PlayWindowViewModule> getPageModules() {
        return itemModules;
    }

    /**
     * 获取屏幕的位置
     * @return
     */
    public int[] getScreenLocation(){

        int[] locations = new int[2];
        // Top-left of the scroller in screen pixels; the measured width and height below stay 0
        // until the scroller has been measured.
        pageScroll.getLocationOnScreen(locations);
        return locations;
    }

    public int getWidth(){

        return pageScroll.getMeasuredWidth();
    }

    public int getHeight(){
        return pageScroll.getMeasuredHeight();
    }

    /**
     * 添加收藏
     */
    public void onAddFavoriteRequested() {

        showAddFavoriteDialog();
    }

    /**
     * 已收藏的提示
     */
    public void showCollectedToast(){
         ToastUtil.showToast(getContext(), R.string.kCollected, Toast.LENGTH_SHORT);
    }

    /**
     * 关闭确认对话框
     */
    public void closeFavoriteMenu(){
        // Does nothing unless the confirm dialog is currently showing.
        if(confirmDialog != null && confirmDialog.isShowing()){
            confirmDialog.dismiss();
        }
    }

    /**
     * 已经添加视图的提示
     */
    public void showAddedToast(){
        ToastUtil.showToast(getContext(), R.string.kAdded, Toast.LENGTH_SHORT);
    }

    public void onPause(){
        super.showLoadingDialog();
    }

    public void onDestroy() {

        super.dismissLoadingDialog();
    }


}
