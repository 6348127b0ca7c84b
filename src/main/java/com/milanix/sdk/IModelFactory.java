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
 * Model抽象工厂
 */
public interface IModelFactory {
    /**
     * 创建Model层的DOServer<br>
     */
    DOServer createServer();

    /**
     * 创建Model层的DOView<br>
     */
    DOView createView();

    /**
     * 创建Model层的DOVAGServer<br>
     */
    DOVAGServer createVAGServer();

    /**
     * 创建Model层的ErrorInfo<br>
     */
    ErrorInfo createErrorInfo();

    /**
     * 创建Model层的ModifyView<br>
     */
    DOModifyView createModifyView();

    /**
     * 创建Model层的PlayConvertAbility<br>
     */
    DOPlayConvertAbility createPlayConvertAbility();

    /**
     * 创建Model层的Point<br>
     */
    Point createPoint();

    /**
     * 创建Model层的PTZParam<br>
     */
    PTZParam createPTZParam();

    /**
     * 创建Model层的Rect<br>
     */
    Rect createRect();

    /**
     * 创建Model层的Size<br>
     */
    Size createSize();

    /**
     * 创建Model层的Site<br>
     * @return site
     */
    DOSite createSite();

    /**
     * 创建Model层的ViewListBehavior<br>
     */
    DOViewListBehavior createViewListBehavior();

    /**
     * 创建Model层的SiteListBehavior<br>
     */
    DOSiteListBehavior createSiteListBehavior();

    /**
     * 创建Model层的AlarmListBehavior<br>
     */
    DOAlarmListBehavior createAlarmListBehavior();

    /**
     * 创建Model层的XCTime<br>
     */
    XCTime createXCTime();

    /**
     * 创建Model层的FTPServer<br>
     */
    DOFTPServer createFTPServer();

    /**
     * 创建Model层的FishEyeParam<br>
     */
    FishEyeParam createFishEyeParam();

    /**
     * 创建Model层的CycleParam<br>
     */
    CycleParam createCycleParam();

    /**
     * 创建Model层的AreaListBehavior<br>
     */
    DOAreaListBehavior createAreaListBehavior();

    /**
     * 创建Model层的Area<br>
     */
    DOArea createArea();

    /**
     * 创建Model层的CameraListBehavior<br>
     */
    DOCameraListBehavior createCameraListBehavior();

    /**
     * 创建Model层的Camera<br>
     */
    DOCamera createCamera();

    /**
     * 创建Model层AudioCodecParam<br>
     */
    AudioCodecParam createAudioCodecParam();

    /**
     * 创建Model层DOViewItem<br>
     */
    DOViewItem createViewItem();

    /**
     * 创建Model层DORecordSegment<br>
     */
    DORecordSegment createRecordSegment();

    /**
     * 创建Model层DOPTZBehavior<br>
     */
    DOPTZBehavior createPTZBehavior();

    /**
     * 创建Model层DORecordPosition<br>
     */
    DORecordPosition createRecordPosition();

    /**
     * 创建Model层DOAlarm<br>
     */
    DOAlarm createAlarm();

    /**
     * 创建Model层DOAlarmType<br>
     */
    DOAlarmType createDOAlarmType();

    /**
     * 创建Model层DOVideoResolutionEntry
     */
    DOVideoResolutionEntry createDOVideoResolutionEntry();

    /**
     * 创建Model层DOVideoFrameRate
     */
    DOVideoFrameRate createDOVideoFrameRate();

    /**
     * 创建Model层DOVideoBitrate
     */
    DOVideoBitrate createDOVideoBitrate();

    /**
     * 创建Model层DOHotAreaPoint<br>
     */
    DOHotAreaPoint createHotAreaPoint();

    /**
     * 创建Model层DOHotAreaEmap<br>
     */
    DOHotAreaEmap createHotAreaEmap();

    /**
     * 创建Model层DOHeatTime<br>
     */
    DOHeatTime createHeatTime();

    /**
     * 创建Model层DOHeatMap<br>
     */
    DOHeatMap createHeatMap();

    /**
     * 创建Model层DOHeatCameraListBehavior<br>
     */
    DOHeatCameraListBehavior createHeatCameraListBehavior();

    /**
     * 创建Model层DOHeatArea<br>
     */
    DOHeatArea createHeatArea();

    /**
     * 创建Model层DOBi<br>
     */
    DOBi createBi();

    /**
     * 创建Model层DOBITemplate<br>
     */
    DOBITemplate createBITemplate();

    /**
     * 创建Model层DOUser<br>
     */
    DOUser createUser();
}
