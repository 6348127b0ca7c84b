/*
 * Binds the SDK's ModelFactory to this app's model classes. Each override answers one SDK domain
 * interface, such as DOCamera or DOSiteListBehavior, with a new instance of a local class from the
 * control.model package. Code that holds this object as a ModelFactory therefore gets app-side
 * objects while still seeing only the SDK types. No state is kept, so every call builds a fresh,
 * unshared object and two calls never return the same instance.
 */
package com.velvimex.hw.HD.business;

import com.milanix.sdk.ModelFactory;
import com.milanix.sdk.domain.DOAlarm;
import com.milanix.sdk.domain.DOAlarmListBehavior;
import com.milanix.sdk.domain.DOArea;
import com.milanix.sdk.domain.DOAreaListBehavior;
import com.milanix.sdk.domain.DOBITemplate;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOCameraListBehavior;
import com.milanix.sdk.domain.DOHeatArea;
import com.milanix.sdk.domain.DOHeatTime;
import com.milanix.sdk.domain.DOHotAreaEmap;
import com.milanix.sdk.domain.DOHotAreaPoint;
import com.milanix.sdk.domain.DOModifyView;
import com.milanix.sdk.domain.DOPlayConvertAbility;
import com.milanix.sdk.domain.DORecordPosition;
import com.milanix.sdk.domain.DOServer;
import com.milanix.sdk.domain.DOSite;
import com.milanix.sdk.domain.DOSiteListBehavior;
import com.milanix.sdk.domain.DOVideoBitrate;
import com.milanix.sdk.domain.DOVideoFrameRate;
import com.milanix.sdk.domain.DOVideoResolutionEntry;
import com.milanix.sdk.domain.DOView;
import com.milanix.sdk.domain.DOViewItem;
import com.milanix.sdk.domain.DOViewListBehavior;
import com.velvimex.hw.HD.control.model.Alarm;
import com.velvimex.hw.HD.control.model.AlarmList;
import com.velvimex.hw.HD.control.model.Area;
import com.velvimex.hw.HD.control.model.AreaList;
import com.velvimex.hw.HD.control.model.BitrateOption;
import com.velvimex.hw.HD.control.model.Camera;
import com.velvimex.hw.HD.control.model.CameraList;
import com.velvimex.hw.HD.control.model.FrameRateOption;
import com.velvimex.hw.HD.control.model.HeatTime;
import com.velvimex.hw.HD.control.model.HotAreaEmap;
import com.velvimex.hw.HD.control.model.ModifyView;
import com.velvimex.hw.HD.control.model.PlayConvert;
import com.velvimex.hw.HD.control.model.RecordPosition;
import com.velvimex.hw.HD.control.model.ResolutionOption;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.control.model.Site;
import com.velvimex.hw.HD.control.model.SiteList;
import com.velvimex.hw.HD.control.model.UIBITemplate;
import com.velvimex.hw.HD.control.model.UIHeatArea;
import com.velvimex.hw.HD.control.model.UIHotAreaPoint;
import com.velvimex.hw.HD.control.model.View;
import com.velvimex.hw.HD.control.model.ViewItem;
import com.velvimex.hw.HD.control.model.ViewList;

/**
 * Each override's return type is the SDK interface, so the local class it returns must implement
 * or extend that interface. Swapping in another class only compiles if that relationship holds.
 */
public class HdModelFactory extends ModelFactory {

    @Override
    public DOAlarm createAlarm() {
        return new Alarm();
    }

    /**
     * The ListBehavior methods map to the matching List classes: AlarmList here, then AreaList,
     * CameraList, SiteList and ViewList below.
     */
    @Override
    public DOAlarmListBehavior createAlarmListBehavior() {
        return new AlarmList();
    }

    @Override
    public DOArea createArea() {
        return new Area();
    }

    @Override
    public DOAreaListBehavior createAreaListBehavior() {
        return new AreaList();
    }

    /**
     * Unlike most methods here, the returned class carries a UI prefix rather than the SDK name
     * without DO. UIHeatArea and UIHotAreaPoint below follow the same pattern.
     */
    @Override
    public DOBITemplate createBITemplate() {
        return new UIBITemplate();
    }

    @Override
    public DOCamera createCamera() {
        return new Camera();
    }

    @Override
    public DOCameraListBehavior createCameraListBehavior() {
        return new CameraList();
    }

    /**
     * The three video methods keep DO in their SDK names and return Option classes: bitrate here,
     * then frame rate and resolution entries below.
     */
    @Override
    public DOVideoBitrate createDOVideoBitrate() {
        return new BitrateOption();
    }

    @Override
    public DOVideoFrameRate createDOVideoFrameRate() {
        return new FrameRateOption();
    }

    @Override
    public DOVideoResolutionEntry createDOVideoResolutionEntry() {
        return new ResolutionOption();
    }

    @Override
    public DOHeatArea createHeatArea() {
        return new UIHeatArea();
    }

    @Override
    public DOHeatTime createHeatTime() {
        return new HeatTime();
    }

    @Override
    public DOHotAreaEmap createHotAreaEmap() {
        return new HotAreaEmap();
    }

    @Override
    public DOHotAreaPoint createHotAreaPoint() {
        return new UIHotAreaPoint();
    }

    @Override
    public DOModifyView createModifyView() {
        return new ModifyView();
    }

    /**
     * The ability type is answered by PlayConvert, whose name drops the Ability suffix.
     */
    @Override
    public DOPlayConvertAbility createPlayConvertAbility() {
        return new PlayConvert();
    }

    @Override
    public DORecordPosition createRecordPosition() {
        return new RecordPosition();
    }

    /**
     * Server, Site and View each come back as a plain local class of the same base name.
     */
    @Override
    public DOServer createServer() {
        return new Server();
    }

    @Override
    public DOSite createSite() {
        return new Site();
    }

    @Override
    public DOSiteListBehavior createSiteListBehavior() {
        return new SiteList();
    }

    @Override
    public DOView createView() {
        return new View();
    }

    @Override
    public DOViewItem createViewItem() {
        return new ViewItem();
    }

    @Override
    public DOViewListBehavior createViewListBehavior() {
        return new ViewList();
    }
}
