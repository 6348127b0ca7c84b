/*
 * Holds one process-wide selection of cameras for live view and for playback, along with a
 * playback grid size and a live-view per-page size map. Select and deselect calls keep each
 * camera's own selected flag in step with list membership. The getters return the internal lists
 * and the stored map, so callers that change them change the shared state.
 */
package com.velvimex.hw.HD.ui.video;

import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraSelectionManager
{
    /**
     * Created lazily by getInstance and set back to null by release.
     */
    private static CameraSelectionManager instance;

    private int windowType;

    private Map<Integer, Integer> windowTypeMap;

    private ArrayList<IUICamera> liveViewSelected;

    private ArrayList<IUICamera> playbackSelected;

    private CameraSelectionManager()
    {
        windowType = 1;
        windowTypeMap = new HashMap<>();
        liveViewSelected = new ArrayList<>();
        playbackSelected = new ArrayList<>();
    }
    
    /**
     * Creates the instance under the class lock after a second null check. After release, the next
     * call builds a new instance with window type 1 and empty lists.
     */
    public static CameraSelectionManager getInstance()
    {
        if (instance == null)
        {
            synchronized (CameraSelectionManager.class)
            {
                if (instance == null)
                {
                    instance = new CameraSelectionManager();
                }
            }
        }
        return instance;
    }
    
    public void setWindowType(int windowType)
    {
        this.windowType = windowType;
    }
    
    /**
     * Sets the camera's flag even if it is already listed, but adds it only once; null is ignored.
     */
    public void selectLiveView(IUICamera camera)
    {
        if (camera != null)
        {
            camera.setIsLiveViewSelected(true);
            if (!liveViewSelected.contains(camera))
            {
                liveViewSelected.add(camera);
            }
        }
    }

    /**
     * Replaces the live-view selection: the old cameras' flags are cleared first, then each given
     * camera is added, so duplicates in the input are listed once.
     */
    public void selectLiveViews(List<IUICamera> cameraList)
    {
        clearLiveView();
        for (IUICamera camera : cameraList)
        {
            selectLiveView(camera);
        }
    }
    
    /**
     * Keeps the caller's map object itself, so later changes by the caller show through
     * getWindowTypeMap.
     */
    public void setWindowTypeMap(Map<Integer, Integer> map)
    {
        windowTypeMap = map;
    }

    /**
     * Before returning, gives each listed camera whose selected number is -1 its base live-view
     * number. The internal list itself is returned.
     */
    public ArrayList<IUICamera> getLiveViewCameras()
    {
        for (IUICamera camera : liveViewSelected)
        {
            if (camera.getLiveViewSelectedWindowNo() == -1)
            {
                camera.setLiveViewSelectedWindowNo(camera.getLiveViewWindowNo());
            }
        }
        return liveViewSelected;
    }

    public void selectPlayback(IUICamera camera)
    {
        if (camera != null)
        {
            camera.setIsPlaybackSelected(true);
            if (!playbackSelected.contains(camera))
            {
                playbackSelected.add(camera);
            }
        }
    }

    /**
     * Returns the internal list without the window-number fill that getLiveViewCameras performs.
     */
    public ArrayList<IUICamera> getPlaybackCameras()
    {
        return playbackSelected;
    }
    

    /**
     * Clears the camera's flag whether or not it was listed.
     */
    public void deselectLiveView(IUICamera camera)
    {
        if (camera != null)
        {
            camera.setIsLiveViewSelected(false);
            if (liveViewSelected.contains(camera))
            {
                liveViewSelected.remove(camera);
            }
        }
    }

    public void clearLiveView()
    {
        // Flags are cleared before the list is emptied, so no listed camera keeps its live-view
        // flag.
        for (IUICamera camera : liveViewSelected)
        {
            camera.setIsLiveViewSelected(false);
        }
        liveViewSelected.clear();
    }

    public void deselectPlayback(IUICamera camera)
    {
        if (camera != null)
        {
            camera.setIsPlaybackSelected(false);
            if (playbackSelected.contains(camera))
            {
                playbackSelected.remove(camera);
            }
        }
    }

    public void clearPlayback()
    {
        for (IUICamera camera : playbackSelected)
        {
            camera.setIsPlaybackSelected(false);
        }
        playbackSelected.clear();
    }

    public void clearAll()
    {
        clearLiveView();
        clearPlayback();
    }

    /**
     * Clears both selections, resetting each listed camera's flags, then drops the singleton.
     */
    public void release()
    {
        clearAll();
        instance = null;
    }

    public int getWindowType()
    {
        return windowType;
    }
    
    public Map<Integer, Integer> getWindowTypeMap()
    {
        return windowTypeMap;
    }
}
