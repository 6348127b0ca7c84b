/*
 * Adapts a ModelFactory to the IModelBridge contract. The constructor stores the factory once, and
 * each create method forwards to exactly one factory method and returns its result as Object.
 * Nothing is cached or altered on the way, so every call yields whatever the factory returns for
 * that call. Because the field is typed as the concrete ModelFactory, a subclass of it that
 * overrides a creator changes what this bridge hands out.
 */
package com.milanix.sdk;

/**
 *网络层和业务层的桥梁.
 */
public class ModelBridge implements IModelBridge {
    /**
     * Set only in the constructor and never reassigned, so all creators share the same factory for
     * the bridge's lifetime; it is never null after construction.
     */
    private ModelFactory mModelFactory;

    /**
     * model层和native层的中介
     * @param modelFactory 用于创建model对象,供网络层调用
     * @throws Exception 参数为空时,将抛出异常
     */
    public ModelBridge(ModelFactory modelFactory) throws Exception {
        // Rejecting null here means no creator below needs its own check; the exception propagates
        // out of MilaNixSDK.initSDK before native init is called.
        if (modelFactory == null){
            throw new Exception("factory is null");
        }
        mModelFactory = modelFactory;
    }

    /**
     * 创建DOServer<br>
     */
    @Override
    public Object createServer(){
        // Returns the factory's object as is, including null if an overriding factory returns
        // null, since no check sits between them.
        return mModelFactory.createServer();
    }

    /**
     * 创建Model层的DOView<br>
     */
    @Override
    public Object createView(){
        return mModelFactory.createView();
    }

    /**
     * 创建Model层的DOVAGServer<br>
     */
    @Override
    public Object createVAGServer(){
        return mModelFactory.createVAGServer();
    }

    /**
     * 创建Model层的ErrorInfo<br>
     */
    @Override
    public Object createErrorInfo(){
        // ErrorInfo goes through the same factory path as the domain objects, so a factory
        // subclass can supply its own error model too.
        return mModelFactory.createErrorInfo();
    }

    /**
     * 创建Model层的ModifyView<br>
     */
    @Override
    public Object createModifyView(){
        return mModelFactory.createModifyView();
    }

    /**
     * 创建Model层的PlayConvertAbility<br>
     */
    @Override
    public Object createPlayConvertAbility(){
        return mModelFactory.createPlayConvertAbility();
    }

    /**
     * 创建Model层的Point<br>
     */
    @Override
    public Object createPoint(){
        return mModelFactory.createPoint();
    }

    /**
     * 创建Model层的Rect<br>
     */
    @Override
    public Object createRect(){
        return mModelFactory.createRect();
    }

    /**
     * 创建Model层的Size<br>
     */
    @Override
    public Object createSize(){
        // Size, Point and Rect come back as Object; callers must cast to the param types to use
        // them.
        return mModelFactory.createSize();
    }

    /**
     * 创建Model层的Site<br>
     */
    @Override
    public Object createSite(){
        return mModelFactory.createSite();
    }

    /**
     * 创建Model层的ViewListBehavior<br>
     */
    @Override
    public Object createViewListBehavior(){
        return mModelFactory.createViewListBehavior();
    }

    /**
     * 创建Model层的SiteListBehavior<br>
     */
    @Override
    public Object createSiteListBehavior(){
        return mModelFactory.createSiteListBehavior();
    }

    @Override
    public Object createAlarmListBehavior(){
        Object alarmListBehavior = mModelFactory.createAlarmListBehavior();
        return alarmListBehavior;
    }

    @Override
    public Object createAlarm(){
        Object alarm = mModelFactory.createAlarm();
        return alarm;
    }

    @Override
    public Object createAlarmType(){
        // The interface name createAlarmType maps to the factory's createDOAlarmType; renaming
        // either side requires updating this call.
        Object alarmType = mModelFactory.createDOAlarmType();
        return alarmType;
    }

    /**
     * 创建Model层的XCTime<br>
     */
    @Override
    public Object createXCTime(){
        return mModelFactory.createXCTime();
    }

    /**
     * 创建Model层的FTPServer<br>
     */
    @Override
    public Object createFTPServer(){
        return mModelFactory.createFTPServer();
    }

    /**
     * 创建Model层的FishEyeParam<br>
     */
    @Override
    public Object createFishEyeParam(){
        return mModelFactory.createFishEyeParam();
    }

    /**
     * 创建Model层的CycleParam<br>
     */
    @Override
    public Object createCycleParam(){
        return mModelFactory.createCycleParam();
    }

    /**
     * 创建Model层的AreaListBehavior<br>
     */
    @Override
    public Object createAreaListBehavior(){
        return mModelFactory.createAreaListBehavior();
    }

    /**
     * 创建Model层的Area<br>
     */
    @Override
    public Object createArea(){
        // With the ModelFactory shown, each call yields a separate DOArea; two calls share an
        // instance only if a factory override returns one.
        return mModelFactory.createArea();
    }

    /**
     * 创建Model层的CameraListBehavior<br>
     */
    @Override
    public Object createCameraListBehavior(){
        return mModelFactory.createCameraListBehavior();
    }

    /**
     * 创建Model层的Camera<br>
     */
    @Override
    public Object createCamera(){
        return mModelFactory.createCamera();
    }

    /**
     * 创建Model层的AudioCodecParam<br>
     */
    @Override
    public Object createAudioCodecParam(){
        return mModelFactory.createAudioCodecParam();
    }

    /**
     * 创建Model层的ViewItem<br>
     */
    @Override
    public Object createViewItem(){
        return mModelFactory.createViewItem();
    }

    /**
     * 创建Model层的DORecordSegment<br>
     */
    @Override
    public Object createRecordSegment(){
        // Record segments and positions come from separate factory methods, so overriding one does
        // not affect the other.
        return mModelFactory.createRecordSegment();
    }

    /**
     * 创建Model层的DOPTZBehavior<br>
     */
    @Override
    public Object createPTZBehavior(){
        return mModelFactory.createPTZBehavior();
    }

    /**
     * 创建Model层的DORecordPosition<br>
     */
    @Override
    public Object createRecordPosition(){
        return mModelFactory.createRecordPosition();
    }

    /**
     * 创建Model层的PTZParam<br>
     */
    @Override
    public Object createPTZParam(){
        // PTZParam comes from the param package while most other creators return domain types; the
        // Object return hides this difference from callers.
        return mModelFactory.createPTZParam();
    }

    /**
     * 创建Model层DOVideoResolutionEntry
     */
    @Override
    public Object createVideoResolutionEntry(){
        // Same prefix difference: the bridge's createVideoResolutionEntry, createVideoFrameRate
        // and createVideoBitrate call the factory's createDOVideo methods.
        return mModelFactory.createDOVideoResolutionEntry();
    }

    /**
     * 创建Model层DOVideoFrameRate
     */
    @Override
    public Object createVideoFrameRate(){
        return mModelFactory.createDOVideoFrameRate();
    }

    /**
     * 创建Model层DOVideoBitrate
     */
    @Override
    public Object createVideoBitrate(){
        return mModelFactory.createDOVideoBitrate();
    }

    /**
     * 创建Model层DOHotAreaPoint<br>
     */
    @Override
    public Object createHotAreaPoint(){
        return mModelFactory.createHotAreaPoint();
    }

    /**
     * 创建Model层DOHotAreaEmap<br>
     */
    @Override
    public Object createHotAreaEmap(){
        return mModelFactory.createHotAreaEmap();
    }

    /**
     * 创建Model层DOHeatTime<br>
     */
    @Override
    public Object createHeatTime(){
        return mModelFactory.createHeatTime();
    }

    /**
     * 创建Model层DOHeatMap<br>
     */
    @Override
    public Object createHeatMap(){
        return mModelFactory.createHeatMap();
    }

    /**
     * 创建Model层DOHeatCameraListBehavior<br>
     */
    @Override
    public Object createHeatCameraListBehavior(){
        return mModelFactory.createHeatCameraListBehavior();
    }

    /**
     * 创建Model层DOHeatArea<br>
     */
    @Override
    public Object createHeatArea(){
        return mModelFactory.createHeatArea();
    }

    /**
     * 创建Model层DOBi<br>
     */
    @Override
    public Object createBi(){
        return mModelFactory.createBi();
    }

    /**
     * 创建Model层DOBITemplate<br>
     */
    @Override
    public Object createBITemplate(){
        return mModelFactory.createBITemplate();
    }

    /**
     * 创建Model层DOUser<br>
     */
    @Override
    public Object createUser(){
        // Any method added to IModelBridge needs a matching forwarder here, or this class no
        // longer compiles.
        return mModelFactory.createUser();
    }
}
