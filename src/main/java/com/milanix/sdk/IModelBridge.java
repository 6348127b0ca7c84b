/*
 * Declares no-argument creators that each return a new model object typed only as Object, so
 * callers of this interface see no concrete model classes. ModelBridge implements it by forwarding
 * each creator to a ModelFactory.
 */
package com.milanix.sdk;

public interface IModelBridge {
    Object createAlarm();

    Object createAlarmListBehavior();

    /**
     * Maps to createDOAlarmType in the factory.
     */
    Object createAlarmType();

    Object createArea();

    Object createAreaListBehavior();

    Object createAudioCodecParam();

    Object createBITemplate();

    Object createBi();

    Object createCamera();

    Object createCameraListBehavior();

    Object createCycleParam();

    Object createErrorInfo();

    Object createFTPServer();

    Object createFishEyeParam();

    Object createHeatArea();

    Object createHeatCameraListBehavior();

    Object createHeatMap();

    Object createHeatTime();

    Object createHotAreaEmap();

    Object createHotAreaPoint();

    Object createModifyView();

    Object createPTZBehavior();

    Object createPTZParam();

    Object createPlayConvertAbility();

    Object createPoint();

    Object createRecordPosition();

    Object createRecordSegment();

    Object createRect();

    Object createServer();

    Object createSite();

    Object createSiteListBehavior();

    Object createSize();

    Object createUser();

    Object createVAGServer();

    Object createVideoBitrate();

    Object createVideoFrameRate();

    /**
     * The bridge name drops the DO prefix that the factory method carries, for example
     * createVideoResolutionEntry forwards to createDOVideoResolutionEntry.
     */
    Object createVideoResolutionEntry();

    Object createView();

    Object createViewItem();

    Object createViewListBehavior();

    Object createXCTime();
}
