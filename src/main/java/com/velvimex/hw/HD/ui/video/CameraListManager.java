/*
 * Keeps one shared instance holding three lists used by the video screens: all cameras, the
 * checked cameras and a serializable camera list. The getters hand out the live list objects
 * rather than copies. Callers therefore add and remove entries directly, and every holder of the
 * instance sees the same contents. clearCameras empties the first two lists, and clearAll also
 * empties the serializable one.
 */
package com.velvimex.hw.HD.ui.video;

import com.velvimex.hw.HD.ui.entity.SerializableCamera;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机列表数据管理类
 */
public class CameraListManager
{
    private static CameraListManager instance;
    
    // 相机列表
    private final ArrayList<IUICamera> cameras = new ArrayList<IUICamera>();
    
    // 选中的相机列表
    private final ArrayList<IUICamera> checkedCameras = new ArrayList<IUICamera>();

    // 序列化cameras
    private final ArrayList<SerializableCamera> serializableCameras = new ArrayList<SerializableCamera>();

    private int state = 1;
    
    private CameraListManager()
    {
    }
    
    /**
     * Get instance of camera manager （单例）
     */
    public static CameraListManager getInstance()
    {
        // The null check runs once before taking the class lock and again inside it. The lock is
        // only taken while no instance exists, and a thread that waited on the lock does not build
        // a second instance.
        if (instance == null)
        {
            synchronized (CameraListManager.class)
            {
                if (instance == null)
                {
                    instance = new CameraListManager();
                }
            }
        }

        return instance;
    }
    
    /**
     * 序列化cameras
     */
    public void setSerializableCameras(List<SerializableCamera> cameraList)
    {
        // Replaces the contents instead of appending to them: the list is cleared first, so a null
        // argument leaves it empty.
        serializableCameras.clear();
        
        if(cameraList != null)
        {
            serializableCameras.addAll(cameraList);
        }
    }

    
    /**
     * 获取所有相机列表
     */
    public ArrayList<IUICamera> getCameras()
    {
        return cameras;
    }
    

    /**
     * 获取选中的相机列表
     * @return
     */
    public ArrayList<IUICamera> getCheckedCameras()
    {
        return checkedCameras;
    }
    
    /**
     * 获取所有序列化相机列表
     */
    public ArrayList<SerializableCamera> getSerializableCameras()
    {
        return serializableCameras;
    }

    /**
     *  清除相机列表和选中的相机列表
     */
    public void clearCameras()
    {
        cameras.clear();
        checkedCameras.clear();
    }
    
    public void clearAll()
    {
        cameras.clear();
        checkedCameras.clear();
        // 序列化cameras
        serializableCameras.clear();
    }

}
