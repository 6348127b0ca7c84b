/*
 * Broadcasts layout and playback UI events to every observer registered on one shared
 * java.util.Observable. Each notify method sets the changed flag and then calls notifyObservers
 * with an Event that holds an OBSERVABLE_TYPE and an optional Bundle. Delivery is synchronous:
 * each observer's update runs on the caller's thread before the notify method returns. Observers
 * tell events apart only by Event.type and read arguments from Event.data by fixed string keys.
 * Some types carry null data, some an empty Bundle and some a filled one, and drag events arrive
 * as start, moving and end calls of matching types.
 */
package com.velvimex.hw.HD.business.core;

import android.os.Bundle;

import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.constant.LiveViewConstant;
import com.velvimex.hw.HD.base.constant.MENU_SELECT;
import com.velvimex.hw.HD.base.constant.OBSERVABLE_TYPE;
import com.velvimex.hw.HD.base.constant.SETTING_LIST_SELECT;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.video.PlayWindow;

import java.util.Observable;

public class LayoutObservable extends Observable {
    /**
     * Used as the log tag for the verbose drag-start and drag-end messages.
     */
    private String tag = LayoutObservable.class.getSimpleName();
    public static LayoutObservable instance;

    /**
     * Creates the shared instance on the first call and returns the stored one after that. Senders
     * and observers must both go through this method, or the events will not reach the observers.
     */
    public static LayoutObservable getInstance(){
        if(instance == null){
            synchronized (LayoutObservable.class){
                instance = new LayoutObservable();
            }
        }
        return instance;
    }


    // full_screen_button
    public void notifyFullButton(){
        // setChanged must come first because notifyObservers delivers nothing while the changed
        // flag is clear, and it clears the flag again after delivery. That is why every notify
        // method repeats this pair of calls.
        setChanged();
        // Event.data is null for this type, so an observer that reads keys from it without
        // checking will throw a NullPointerException.
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_BUTTON, null));
    }

    public void notifyFullScreenAsynchroButton(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_ASYNCHRO_BUTTON, null));
    }

    public void notifyFullScreenPauseButton(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_PAUSE_BUTTON, null));
    }

    // play_back_speed_four_button
    public void notifyPlayBackSpeedFourButton(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_PLAY_BACK_SPEED_FOUR_BUTTON, null));
    }
    // play_back_speed_two_button
    public void notifyPlayBackSpeedTwoButton(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_PLAY_BACK_SPEED_TWO_BUTTON, null));
    }
    // play_back_speed_one_button
    public void notifyPlayBackSpeedOneButton(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_PLAY_BACK_SPEED_ONE_BUTTON, null));
    }
    // play_back_speed_half_button
    public void notifyPlayBackSpeedHalfButton(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_PLAY_BACK_SPEED_HALF_BUTTON, null));
    }
    // play_back_speed_quarter_button
    public void notifyPlayBackSpeedQuarterButton(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_PLAY_BACK_SPEED_QUARTER_BUTTON, null));
    }

    // live_view_stream_fluent_button
    public void notifyLiveViewStreamFluentButton(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_LIVE_VIEW_STREAM_FLUENT_BUTTON, null));
    }
    // live_view_stream_sd_button
    public void notifyLiveViewStreamSdButton(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_LIVE_VIEW_STREAM_SD_BUTTON, null));
    }
    // live_view_stream_hd_button
    public void notifyLiveViewStreamHdButton(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_LIVE_VIEW_STREAM_HD_BUTTON, null));
    }

    // my_account_alias_content
    public void notifyMyAccountAliasContent(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_MY_ACCOUNT_ALIAS_CONTENT, null));
    }

    // menu_home_button
    public void notifyMenuHomeButton(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_MENU_HOME_BUTTON, null));
    }

    // play_back_stream_main_button
    public void notifyPlayBackStreamMainButton(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_PLAY_BACK_STREAM_MAIN_BUTTON, null));
    }
    public void notifyPlayBackStreamSubButton(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_PLAY_BACK_STREAM_SUB_BUTTON, null));
    }

    /**
     * Coordinates are stored as floats under drag_x and drag_y, so observers must read them with
     * getFloat. The play-drag events store the same keys as ints, and Bundle.getFloat on an int
     * entry returns the default 0.0 instead of the value.
     */
    public void notifyCameraDragging (float x, float y){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putFloat("drag_x", x);
        bundle.putFloat("drag_y", y);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_CAMERA_DRAGING, bundle));
    }

    /**
     * Starts a camera drag. Along with the position, the bundle carries the camera name and the
     * camera object itself. uiCamera must not be null because getCameraName is called on it.
     */
    public void notifyCameraDragStart (float x, float y, IUICamera uiCamera){
        LogUtil.logVerbose(tag, "onCameraDragStart");
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putFloat("drag_x", x);
        bundle.putFloat("drag_y", y);
        bundle.putString("drag_name", uiCamera.getCameraName());
        bundle.putSerializable("drag_UIcamera",uiCamera);
        // Logs with the camera's string form as the tag.
        LogUtil.logVerbose(uiCamera+"","+++++++++++++++++++++++++++++uiCamera+++++++++++++++++++++++");
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_CAMERA_DRAG_START, bundle));
    }


    /**
     * Starts a view drag. The view's name goes under view_drag_name and the view under
     * drag_ui_view. iuiView must not be null because getViewName is called on it.
     */
    public void notifyViewDragStart (float x, float y, IUIView iuiView){
        LogUtil.logVerbose(tag, "onViewDragStart");
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putFloat("drag_x", x);
        bundle.putFloat("drag_y", y);
        bundle.putString("view_drag_name", iuiView.getViewName());
        bundle.putSerializable("drag_ui_view",iuiView);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_VIEW_DRAG_START, bundle));
    }
    /**
     * Unlike notifyCameraDragging, this stores int coordinates under drag_x and drag_y, so
     * observers of this type must use getInt. For example, x = 120 put here reads back as 0.0 with
     * getFloat.
     */
    public void notifyPlayDragging (int x, int y){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putInt("drag_x", x);
        bundle.putInt("drag_y", y);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_PLAY_DRAGGING, bundle));
    }

    /**
     * Sends an empty Bundle that is not null, so this event carries no end position.
     * notifyPlayDragEnd, by contrast, includes coordinates and the camera.
     */
    public void notifyCameraDragEnd (){
        LogUtil.logVerbose(tag, "onCameraDragEnd");
        setChanged();
        Bundle bundle = new Bundle();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_CAMERA_DRAG_END, bundle));
    }

    public void notifyViewDragEnd (){
        LogUtil.logVerbose(tag, "onViewDragEnd");
        setChanged();
        Bundle bundle = new Bundle();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_VIEW_DRAG_END, bundle));
    }
    /**
     * Ends a play drag with its int position and the dragged camera under drag_UIcamera, the same
     * key that notifyCameraDragStart uses.
     */
    public void notifyPlayDragEnd (int x, int y, IUICamera uiCamera){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putInt("drag_x", x);
        bundle.putInt("drag_y", y);
        bundle.putSerializable("drag_UIcamera", uiCamera);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_PLAY_DRAG_END, bundle));
    }


    /**
     * Unlike camera play dragging, every move event here also carries the dragged view under
     * drag_ui_view.
     */
    public void notifyViewPlayDragging (int x, int y, IUIView iuiView){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putInt("drag_x", x);
        bundle.putInt("drag_y", y);
        bundle.putSerializable("drag_ui_view", iuiView);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_VIEW_PLAY_DRAGGING, bundle));
    }
    /**
     * Float coordinates, read with getFloat, like the camera-dragging event.
     */
    public void notifyViewDragging (float x, float y){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putFloat("drag_x", x);
        bundle.putFloat("drag_y", y);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_VIEW_DRAGGING, bundle));
    }


    /**
     * Ends a view play drag with the int drop position and the view. The keys match
     * notifyViewPlayDragging, so one reader can handle both types.
     */
    public void notifyViewPlayDragEnd (int x, int y, IUIView iuiView){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putInt("drag_x", x);
        bundle.putInt("drag_y", y);
        bundle.putSerializable("drag_ui_view", iuiView);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_VIEW_PLAY_DRAG_END, bundle));
    }

    /**
     * The zoom value goes under ptz_3d_zoom, and observers read it back with getSerializable and a
     * cast.
     */
    public void notifyPtz3dZoom (LiveViewConstant.PTZ_3D_Zoom ptz3dZoom){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ptz_3d_zoom", ptz3dZoom);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_PTZ_3D_ZOOM, bundle));
    }

    /**
     * The selected menu goes under menu_select. notifyMyContentChanged passes the same type but
     * uses the key my_menu_select.
     */
    public void notifyResourceChanged(MENU_SELECT menuSelect){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putSerializable("menu_select", menuSelect);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_RESOURCE_CHANGED, bundle));
    }

    /**
     * Despite the parameter name, this carries a SETTING_LIST_SELECT value, stored under
     * setting_list_select.
     */
    public void notifySettingContentChanged(SETTING_LIST_SELECT menuSelect){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putSerializable("setting_list_select", menuSelect);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_SETTING_CONTENT_CHANGED, bundle));
    }

    /**
     * playWindow must not be null because getWindowParam is called on it. Observers get the
     * result flag and that camera.
     */
    public void notifyPlaybackStartFinish(PlayWindow playWindow, boolean result, ErrorInfo error){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putBoolean("playback_result", result);
        // The value returned by getWindowParam is what observers receive as the camera, not the
        // PlayWindow itself.
        bundle.putSerializable("playback_camera", playWindow.getWindowParam());
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_PLAYBACK_START_FINISH, bundle));
    }

    /**
     * The flag goes under play_select, and observers decide between the normal and expanded
     * resource layout from it.
     */
    public void notifyResourceNormalOrExpand(boolean playSelect){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_select", playSelect);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_RESOURCE_NORMAL_OR_EXPAND, bundle));
    }

    /**
     * The parameter playSelect is stored under camera_detail_is_expand, together with the camera
     * whose details are shown.
     */
    public void notifyCameraDetailButton(boolean playSelect, IUICamera iuiCamera){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putBoolean("camera_detail_is_expand", playSelect);
        bundle.putSerializable("camera_detail_iui_camera", iuiCamera);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_CAMERA_DETAIL_BUTTON, bundle));
    }


    /**
     * Sends an empty Bundle rather than null, so Event.data is non-null but holds no keys.
     */
    public void notifyPlayNormalOrExpand(){
        setChanged();
        Bundle bundle = new Bundle();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_PLAY_NORMAL_OR_EXPAND, bundle));
    }

    public void notifyMyContentChanged(MENU_SELECT menuSelect){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putSerializable("my_menu_select", menuSelect);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_MY_CONTENT_CHANGED, bundle));
    }

    /**
     * Audio open and close both use the key audio_result. Observers can tell the two results apart
     * only by Event.type.
     */
    public void notifyAudioOpen(boolean openResult){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putBoolean("audio_result", openResult);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_AUDIO_OPEN, bundle));
    }

    public void notifyPtzNormalOrExpand() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_PTZ_NORMAL_OR_EXPAND, null));
    }

    public void notifyAudioClose(boolean closeResult){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putBoolean("audio_result", closeResult);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_AUDIO_CLOSE, bundle));
    }

    public void notifyFisheyeNormalOrExpand(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FISHEYE_NORMAL_OR_EXPAND, null));
    }

    /**
     * The result goes under close_result.
     */
    public void notifyCloseAll(boolean closeResult){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putBoolean("close_result", closeResult);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_CLOSE_ALL, bundle));
    }

    public void notifyTranscodingNormalOrExpand(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_TRANSCODING_NORMAL_OR_EXPAND, null));
    }

    /**
     * The resume result is stored under close_result, the same key notifyCloseAll uses. Observers
     * read it with that key and tell the two events apart by type.
     */
    public void notifyResumeAll(boolean resumeResult){
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putBoolean("close_result", resumeResult);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_RESUME_ALL, bundle));
    }

    public void notifyDateNormalOrExpand(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_DATE_NORMAL_OR_EXPAND, null));
    }



    /**
     * The flag goes under camera_detail_iui_dismiss.
     */
    public void notifyDismissCameraDetail(boolean dismiss) {
        setChanged();
        Bundle bundle = new Bundle();
        bundle.putBoolean("camera_detail_iui_dismiss", dismiss);
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_DISMISS_CAMERA_DETAIL, bundle));
    }

    public void notifyChangeLiveView() {
        setChanged();
        Bundle bundle = new Bundle();
        // Observers receive null data for this type.
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_CHANGE_LIVEVIEW, null));
    }

    public void notifyChangePlayback() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_CHANGE_PLAYBACK, null));
    }

    public void notifyResourceRecovery(){
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_RESOURCE_RECOVERY, null));
    }

    public void notifyFullScreenNarrowButton() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_NARROW_BUTTON, null));
    }

    public void notifyFullScreenCloseAllButton() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_CLOSE_ALL_BUTTON, null));
    }

    public void notifyFullScreenFavoriteButton() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_FAVORITE_BUTTON, null));
    }

    public void notifyFullScreenRecordButton() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_RECORD_BUTTON, null));
    }

    public void notifyFullScreenSoundButton() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_SOUND_BUTTON, null));
    }

    public void notifyFullScreenFisheye180Button() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_FISHEYE_180_BUTTON, null));
    }

    public void notifyFullScreenFisheye360Button() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_FISHEYE_360_BUTTON, null));
    }

    public void notifyFullScreenFisheyePanoButton() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_FISHEYE_PANO_BUTTON, null));
    }

    public void notifyFullScreenFisheyePtzButton() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_FISHEYE_PTZ_BUTTON, null));
    }

    public void notifyFullScreenEnlargeButton() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_ENLARGE_BUTTON, null));
    }

    public void notifyFullScreenCaptureButton() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_CAPTURE_BUTTON, null));
    }

    public void notifyFullScreenPinButton() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_PIN_BUTTON, null));
    }

    public void notifyFullScreenVoiceTalkOpen() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_FULL_SCREEN_VOICE_TALK_OPEN, null));
    }

    /**
     * Entering and leaving picture-in-picture both carry null data. PipStatusObservable and
     * PipWindowObservable send the state and window separately.
     */
    public void notifyEnterPipButton() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_ENTER_PIP_BUTTON, null));
    }

    public void notifyExitPipButton() {
        setChanged();
        notifyObservers(new Event(OBSERVABLE_TYPE.OBSERVABLE_EXIT_PIP_BUTTON, null));

    }

    /**
     * Event is a non-static inner class, so each instance keeps a reference to the
     * LayoutObservable that made it. Every observer receives the same Event object, and its fields
     * are public and mutable. A change made by one observer is therefore seen by the observers
     * notified after it.
     */
    public class Event{
        public OBSERVABLE_TYPE type;
        public Bundle data;
        public Event(OBSERVABLE_TYPE type, Bundle data){
            this.type = type;
            this.data = data;
        }

    }



}
