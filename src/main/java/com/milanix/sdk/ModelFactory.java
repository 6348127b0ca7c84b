/*
 * Default IModelFactory: every creator builds a fresh model object with its no-argument
 * constructor and returns it. The class keeps no fields, cache or shared state between calls.
 * Because nothing is reused, callers own each returned object and may change it without affecting
 * later calls. ModelBridge takes this class as its source, so subclassing it and overriding a
 * creator is the way to supply different model instances to the bridge.
 */
package com.milanix.sdk;

import com.milanix.sdk.domain.DOAlarm;
import com.milanix.sdk.domain.DOAlarmListBehavior;
import com.milanix.sdk.domain.DOAlarmType;
import com.milanix.sdk.domain.DOArea;
import com.milanix.sdk.domain.DOAreaListBehavior;
import com.milanix.sdk.domain.DOBITemplate;
import com.milanix.sdk.domain.DOBi;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOCameraListBehavior;
import com.milanix.sdk.domain.DOFTPServer;
import com.milanix.sdk.domain.DOHeatArea;
import com.milanix.sdk.domain.DOHeatCameraListBehavior;
import com.milanix.sdk.domain.DOHeatMap;
import com.milanix.sdk.domain.DOHeatTime;
import com.milanix.sdk.domain.DOHotAreaEmap;
import com.milanix.sdk.domain.DOHotAreaPoint;
import com.milanix.sdk.domain.DOModifyView;
import com.milanix.sdk.domain.DOPTZBehavior;
import com.milanix.sdk.domain.DOPlayConvertAbility;
import com.milanix.sdk.domain.DORecordPosition;
import com.milanix.sdk.domain.DORecordSegment;
import com.milanix.sdk.domain.DOServer;
import com.milanix.sdk.domain.DOSite;
import com.milanix.sdk.domain.DOSiteListBehavior;
import com.milanix.sdk.domain.DOUser;
import com.milanix.sdk.domain.DOVAGServer;
import com.milanix.sdk.domain.DOVideoBitrate;
import com.milanix.sdk.domain.DOVideoFrameRate;
import com.milanix.sdk.domain.DOVideoResolutionEntry;
import com.milanix.sdk.domain.DOView;
import com.milanix.sdk.domain.DOViewItem;
import com.milanix.sdk.domain.DOViewListBehavior;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.AudioCodecParam;
import com.milanix.sdk.param.CycleParam;
import com.milanix.sdk.param.FishEyeParam;
import com.milanix.sdk.param.PTZParam;
import com.milanix.sdk.param.Point;
import com.milanix.sdk.param.Rect;
import com.milanix.sdk.param.Size;
import com.milanix.sdk.param.XCTime;

/**
 * model工厂<br>
 * 实现对model对象的创建<br>
 */
public class ModelFactory implements IModelFactory {
    @Override
    public DOServer createServer() {
        // Return types here are the concrete model classes, narrower than ModelBridge's Object; an
        // override must return the same type or a subtype.
        return new DOServer();
    }

    @Override
    public DOView createView() {
        return new DOView();
    }

    @Override
    public DOVAGServer createVAGServer() {
        return new DOVAGServer();
    }

    @Override
    public ErrorInfo createErrorInfo() {
        // ErrorInfo is created fresh per call like the others, so error objects from separate
        // calls never alias.
        return new ErrorInfo();
    }

    @Override
    public DOModifyView createModifyView() {
        return new DOModifyView();
    }

    @Override
    public DOPlayConvertAbility createPlayConvertAbility() {
        return new DOPlayConvertAbility();
    }

    @Override
    public Point createPoint() {
        // Point, Rect and Size below are param-package types, built the same way as domain
        // objects.
        return new Point();
    }

    @Override
    public Rect createRect() {
        return new Rect();
    }

    @Override
    public Size createSize() {
        return new Size();
    }

    @Override
    public DOSite createSite() {
        return new DOSite();
    }

    @Override
    public DOViewListBehavior createViewListBehavior() {
        return new DOViewListBehavior();
    }

    @Override
    public DOSiteListBehavior createSiteListBehavior() {
        return new DOSiteListBehavior();
    }

    @Override
    public DOAlarm createAlarm() {
        // A new DOAlarm per call; calls for alarms, alarm types and alarm lists return unrelated
        // objects.
        return new DOAlarm();
    }

    @Override
    public DOAlarmType createDOAlarmType() {
        // The method name keeps the DO prefix that the bridge's createAlarmType drops; the bridge
        // calls this name directly.
        return new DOAlarmType();
    }

    @Override
    public DOAlarmListBehavior createAlarmListBehavior() {
        return new DOAlarmListBehavior();
    }

    @Override
    public XCTime createXCTime() {
        return new XCTime();
    }

    @Override
    public DOFTPServer createFTPServer() {
        return new DOFTPServer();
    }

    @Override
    public FishEyeParam createFishEyeParam(){
        // A fresh FishEyeParam per call; any defaults come from its own constructor, not from this
        // factory.
        return new FishEyeParam();
    }

    @Override
    public CycleParam createCycleParam() {
        return new CycleParam();
    }

    @Override
    public DOAreaListBehavior createAreaListBehavior() {
        return new DOAreaListBehavior();
    }

    @Override
    public DOArea createArea() {
        return new DOArea();
    }

    @Override
    public DOCamera createCamera() {
        // Camera and camera-list objects come from separate creators, so this factory never places
        // a camera into a list.
        return new DOCamera();
    }

    @Override
    public DOCameraListBehavior createCameraListBehavior() {
        return new DOCameraListBehavior();
    }

    @Override
    public AudioCodecParam createAudioCodecParam() {
        return new AudioCodecParam();
    }

    @Override
    public DOViewItem createViewItem() {
        return new DOViewItem();
    }

    /**
     * Written on one line but behaves like the other creators: a new DORecordSegment on every
     * call.
     */
    @Override
    public DORecordSegment createRecordSegment(){ return new DORecordSegment(); }

    @Override
    public DOPTZBehavior createPTZBehavior(){
        return new DOPTZBehavior();
    }

    @Override
    public DORecordPosition createRecordPosition(){
        return new DORecordPosition();
    }

    @Override
    public PTZParam createPTZParam(){
        return new PTZParam();
    }

    @Override
    public DOVideoResolutionEntry createDOVideoResolutionEntry(){
        // The three createDOVideo methods keep the DO prefix; ModelBridge's
        // createVideoResolutionEntry, createVideoFrameRate and createVideoBitrate call them.
        return new DOVideoResolutionEntry();
    }

    @Override
    public DOVideoFrameRate createDOVideoFrameRate(){
        return new DOVideoFrameRate();
    }

    @Override
    public DOVideoBitrate createDOVideoBitrate(){
        return new DOVideoBitrate();
    }

    @Override
    public DOHotAreaPoint createHotAreaPoint(){
        return new DOHotAreaPoint();
    }

    @Override
    public DOHotAreaEmap createHotAreaEmap(){
        return new DOHotAreaEmap();
    }

    @Override
    public DOHeatTime createHeatTime(){
        return new DOHeatTime();
    }

    @Override
    public DOHeatMap createHeatMap(){
        // No state links the heat creators: DOHeatMap, DOHeatTime and DOHeatArea are built
        // independently, and this factory wires none of them together.
        return new DOHeatMap();
    }

    @Override
    public DOHeatCameraListBehavior createHeatCameraListBehavior(){
        return new DOHeatCameraListBehavior();
    }

    @Override
    public DOHeatArea createHeatArea(){
        return new DOHeatArea();
    }

    @Override
    public DOBi createBi(){
        return new DOBi();
    }

    @Override
    public DOBITemplate createBITemplate(){
        return new DOBITemplate();
    }

    @Override
    public DOUser createUser(){
        // No argument reaches any creator, so a user object starts only with what DOUser's
        // constructor sets.
        return new DOUser();
    }
}
