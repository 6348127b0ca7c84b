/*
 * Feeds a grid of camera tiles and lets the user add cameras to, or remove them from, a
 * multi-window layout for live view or playback. The grid shows either the full camera list or
 * only the selected cameras. Each camera has a window number: getWindowNo prefers the selected
 * number for the current mode and falls back to the camera's base number. From the highest number
 * on each page the adapter derives a grid size, kept in windowTypeMap for live view and in
 * windowType for playback. Add and location-view clicks assign or free numbers, report the change
 * through SelectionListener and recompute sizes. The overridden notifyDataSetChanged then syncs
 * those sizes with the listener before every redraw.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.component.DrawLocationView;
import com.velvimex.hw.HD.ui.component.MarqueeTextView;
import com.velvimex.hw.HD.ui.component.PageIndicatorsView;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraGridViewAdapter extends BaseAdapter implements OnClickListener
{
    
    private Context context;
    
    private List<IUICamera> cameraList;
    
    private LayoutInflater inflater;
    
    /**
     * Receives clicks on the detail and favorite buttons of every tile; each of those buttons
     * carries its camera as its tag.
     */
    private OnClickListener itemClickListener;
    
    /**
     * Together with expandedCamera, decides which tile shows its detail panel: the panel shows
     * only for expandedCamera while this is false.
     */
    private boolean detailExpanded ;
    
    /**
     * When true, getCount, getCamera and getView work on selectedCameras instead of cameraList.
     */
    private boolean selectedMode ;
    
    /**
     * Fetched from the listener for the current mode and fetched again after every add or remove,
     * so it mirrors the listener's list.
     */
    private List<IUICamera> selectedCameras;
    
    /**
     * Playback grid size: the smallest k whose square k*k covers window numbers 0 up to the
     * highest in use. In playback, notifyDataSetChanged overwrites it with the listener's value.
     */
    private int windowType ;
    
    private SelectionListener selectionListener;
    
    private boolean playbackMode;
    
    private IUICamera expandedCamera ;
    
    private boolean pendingClose ;
    
    /**
     * Maps each bound camera to the ImageView it was last drawn into, so setThumbnail can update
     * it later. Entries are only ever added, and a recycled view can sit under several cameras,
     * which is why setThumbnail checks the view's tag.
     */
    private Map<IUICamera, ImageView> thumbnailViews;
    
    /**
     * Live-view page counter: reset to 0 when the selection is emptied, set from the highest
     * window number in updateSelection, and advanced when an add makes the highest number a
     * multiple of 16.
     */
    private int currentPage;
    
    /**
     * Live-view grid size per page, with keys 0 to 3; after a recalculation page 0 holds at least
     * 1 and pages without cameras hold -1.
     */
    private Map<Integer, Integer> windowTypeMap ;
    
    /**
     * The listener must be non-null, since the selection is read from it at once. If it returns a
     * list, window numbers are refreshed and the per-page grid sizes are computed before any tile
     * is drawn.
     */
    public CameraGridViewAdapter(Context context, List<IUICamera> cameras, List<IUICamera> selected,
        OnClickListener listener, boolean isPlayback, SelectionListener selectListener, boolean isPendingClose)
    {
        detailExpanded = false;
        selectedMode = false;
        windowType = 1;
        expandedCamera = null;
        pendingClose = false;
        thumbnailViews = new HashMap<>();
        currentPage = 0;
        windowTypeMap = new HashMap<>();
        this.context = context;
        cameraList = cameras;
        itemClickListener = listener;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectionListener = selectListener;
        playbackMode = isPlayback;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pendingClose = isPendingClose;
        selectedCameras = selectionListener.getSelectedCameras(playbackMode);
        if (selectedCameras != null)
        {
            refreshWindowNos(selectedCameras);
            recalculateWindowTypes(selectedCameras);
        }
    }
    
    /**
     * Returns the selected number for the current mode when it is 0 or more, else the base number,
     * so a selected number of -1 means fall back. For example, in live view with selected -1 and
     * base 5 it returns 5.
     */
    private int getWindowNo(IUICamera camera)
    {
        if (playbackMode)
        {
            return camera.getPlaybackSelectedWindowNo() >= 0 ? camera.getPlaybackSelectedWindowNo()
                : camera.getPlaybackWindowNo();
        }
        return camera.getLiveViewSelectedWindowNo() >= 0 ? camera.getLiveViewSelectedWindowNo()
            : camera.getLiveViewWindowNo();
    }
    
    /**
     * Writes only the selected number for the current mode; -1 makes getWindowNo fall back to the
     * base number. A null camera is ignored.
     */
    private void setWindowNo(IUICamera camera, int windowNo)
    {
        if (camera != null)
        {
            if (playbackMode)
            {
                camera.setPlaybackSelectedWindowNo(windowNo);
            }
            else
            {
                camera.setLiveViewSelectedWindowNo(windowNo);
            }
        }
    }
    
    /**
     * Copies each camera's base live-view number into its selected live-view number when the base
     * is not -1. Only live-view fields are touched, whatever the mode, and cameras with base -1
     * keep their selected number.
     */
    private void refreshWindowNos(List<IUICamera> cameras)
    {
        for (IUICamera camera : cameras)
        {
            if (camera.getLiveViewWindowNo() != -1)
            {
                camera.setLiveViewSelectedWindowNo(-1);
                camera.setLiveViewSelectedWindowNo(camera.getLiveViewWindowNo());
                LogUtil.logVerbose("111", "窗口号为" + camera.getLiveViewWindowNo());
            }
        }
    }
    
    /**
     * Finds the highest window number on each of pages 0 to 3, ignoring cameras on other pages,
     * and stores the smallest k with k*k at least that number plus one. Pages 1 to 3 first reduce
     * the number modulo 16; page 0 does not. So 20 on page 1 gives 20 % 16 + 1 = 5 and
     * ceil(sqrt(5)) = 3, while 9 on page 0 gives ceil(sqrt(10)) = 4. An empty page 0 maps to 1,
     * other empty pages to -1.
     */
    private void recalculateWindowTypes(List<IUICamera> cameras)
    {
        int maxWindowNoPage3 = -1;
        int maxWindowNoPage2 = -1;
        int maxWindowNoPage1 = -1;
        int maxWindowNoPage0 = -1;
        for (IUICamera camera : cameras)
        {
            switch (camera.getPage())
            {
                case 0:
                {
                    if (getWindowNo(camera) > maxWindowNoPage0)
                    {
                        maxWindowNoPage0 = getWindowNo(camera);
                    }
                    LogUtil.logVerbose("mWindowTypeMap", "mWindowTypeMap.get" + maxWindowNoPage0);
                    continue;
                }
                case 1:
                {
                    if (getWindowNo(camera) > maxWindowNoPage1)
                    {
                        maxWindowNoPage1 = getWindowNo(camera);
                    }
                    continue;
                }
                case 2:
                {
                    if (getWindowNo(camera) > maxWindowNoPage2)
                    {
                        maxWindowNoPage2 = getWindowNo(camera);
                    }
                    continue;
                }
                case 3:
                {
                    if (getWindowNo(camera) <= maxWindowNoPage3)
                        continue;
                    maxWindowNoPage3 = getWindowNo(camera);
                    continue;
                }
            }
        }
        if (maxWindowNoPage0 != -1)
        {
            windowTypeMap.put(0, (int)Math.ceil(Math.sqrt(maxWindowNoPage0 + 1)));
            LogUtil.logVerbose("mWindowTypeMap", "mWindowTypeMap.get" + String.valueOf(windowTypeMap.get(0)));
        }
        else
        {
            windowTypeMap.put(0, 1);
        }
        if (maxWindowNoPage1 != -1)
        {
            windowTypeMap.put(1, (int)Math.ceil(Math.sqrt(maxWindowNoPage1 % 16 + 1)));
            LogUtil.logVerbose("mWindowTypeMap", "mWindowTypeMap.get" + String.valueOf(windowTypeMap.get(1)));
        }
        else
        {
            windowTypeMap.put(1, -1);
        }
        if (maxWindowNoPage2 != -1)
        {
            windowTypeMap.put(2, (int)Math.ceil(Math.sqrt(maxWindowNoPage2 % 16 + 1)));
            LogUtil.logVerbose("mWindowTypeMap", "mWindowTypeMap.get" + String.valueOf(windowTypeMap.get(2)));
        }
        else
        {
            windowTypeMap.put(2, -1);
        }
        if (maxWindowNoPage3 != -1)
        {
            windowTypeMap.put(3, (int)Math.ceil(Math.sqrt(maxWindowNoPage3 % 16 + 1)));
            LogUtil.logVerbose("mWindowTypeMap", "mWindowTypeMap.get" + String.valueOf(windowTypeMap.get(3)));
        }
        else
        {
            windowTypeMap.put(3, -1);
        }
    }
    
    /**
     * Reads from the same list that getCount sizes for the current display mode. It returns null
     * when ListUtils finds that list empty, and a position past the end makes List.get throw.
     */
    public IUICamera getCamera(int position)
    {
        IUICamera camera = null;
        if (!selectedMode)
        {
            if (!ListUtils.isEmpty(cameraList))
            {
                camera = cameraList.get(position);
            }
        }
        else if (!ListUtils.isEmpty(selectedCameras))
        {
            camera = selectedCameras.get(position);
        }
        return camera;
    }
    
    /**
     * Used when an image for a camera arrives after its tile was drawn. The view recorded by
     * getView is updated only if its tag still names this camera, because a recycled row may now
     * show another camera. The bitmap is scaled to the big-image size, and a null result shows the
     * placeholder instead.
     */
    public void setThumbnail(IUICamera camera, Bitmap bitmap)
    {
        ImageView imageView = thumbnailViews.get(camera);
        if (null != imageView && imageView.getTag() == camera)
        {
            Bitmap tmpBitmap = BitmapUtils.scaleBitmap(bitmap, CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getWidth(),
                CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getHeight());
            if (tmpBitmap != null)
            {
                imageView.setImageBitmap(tmpBitmap);
            }
            else
            {
                imageView.setImageResource(R.mipmap.video_window_image_bg);
            }
        }
    }
    
    /**
     * Fetches the selection for the given mode again and rebuilds grid state from it; the listener
     * must return a non-null list, since its size is read without a check. In live view, an empty
     * selection resets page 0 to size 1 and currentPage to 0. Otherwise currentPage becomes the
     * highest number integer-divided by 16 plus one (17 gives 2, 5 gives 1), and the sizes are
     * recomputed and saved. In playback, the size sent is 1 for none, else ceil(sqrt(highest +
     * 1)): 3 gives 2.
     */
    public void updateSelection(List<IUICamera> list, boolean isPlayback)
    {
        playbackMode = isPlayback;
        selectedCameras = selectionListener.getSelectedCameras(playbackMode);
        refreshWindowNos(selectedCameras);
        LogUtil.logVerbose("CameraGridViewAdapter", "选中列表大小0000" + selectedCameras.size());
        if (!playbackMode)
        {
            if (selectedCameras.size() == 0)
            {
                windowTypeMap.put(0, 1);
                selectionListener.saveWindowTypeMap(windowTypeMap);
                currentPage = 0;
            }
            else
            {
                // The highest number starts at 0, so a selection whose numbers are all -1 or 0
                // yields 0.
                int currentWindowNo = 0;
                for (IUICamera camera : selectedCameras)
                {
                    int windowNo = getWindowNo(camera);
                    LogUtil.logVerbose("3333", "当前监控点的窗口号为" + windowNo);
                    if (windowNo <= currentWindowNo)
                        continue;
                    currentWindowNo = windowNo;
                }
                currentPage = (int)Math.ceil(currentWindowNo / 16) + 1;
                recalculateWindowTypes(selectedCameras);
                selectionListener.saveWindowTypeMap(windowTypeMap);
            }
        }
        else if (selectedCameras.size() == 0)
        {
            selectionListener.setWindowType(1);
        }
        else if (selectedCameras.size() > 0)
        {
            LogUtil.logVerbose("CameraGridViewAdapter", "mCameraSeletedList.size() = " + selectedCameras.size());
            // Unlike live view, no modulo 16 is applied here before the size is computed.
            int currentWindowNo = 0;
            for (IUICamera camera : selectedCameras)
            {
                int windowNo = getWindowNo(camera);
                if (windowNo <= currentWindowNo)
                    continue;
                currentWindowNo = windowNo;
            }
            windowType = (int)Math.ceil(Math.sqrt(currentWindowNo + 1));
            LogUtil.logInfo("CameraGridViewAdapter", "mWindowType= bbbmmmhhh" + windowType);
            selectionListener.setWindowType(windowType);
        }
        // In playback the overridden refresh reads windowType back from the listener, so the value
        // just sent is the one the tiles draw.
        notifyDataSetChanged();
    }
    
    /**
     * Only stores the flag; it does not redraw, so the caller must refresh the grid for the switch
     * to show.
     */
    public void setSelectedMode(boolean isSelectedMode)
    {
        selectedMode = isSelectedMode;
    }
    
    public boolean isSelectedMode()
    {
        return selectedMode;
    }
    
    /**
     * onClick calls this after each add and remove so the steps that follow read the listener's
     * updated list.
     */
    public void refreshSelectedList()
    {
        selectedCameras = selectionListener.getSelectedCameras(playbackMode);
        notifyDataSetChanged();
    }
    
    /**
     * Passing true collapses any open detail panel and redraws. The flag is set back to false
     * before returning, so this acts as a one-shot command rather than stored state.
     */
    public void setPendingClose(boolean isPendingClose)
    {
        pendingClose = isPendingClose;
        if (pendingClose && expandedCamera != null)
        {
            expandedCamera = null;
            notifyDataSetChanged();
        }
        pendingClose = false;
    }
    
    @Override
    public int getCount()
    {
        // Counts the list for the current display mode, or 0 when that list is null.
        int size = 0;
        if (!selectedMode)
        {
            if (cameraList != null)
            {
                size = cameraList.size();
            }
        }
        else if (selectedCameras != null)
        {
            size = selectedCameras.size();
        }
        return size;
    }
    
    @Override
    public Object getItem(int i)
    {
        return getCamera(i);
    }
    
    @Override
    public long getItemId(int i)
    {
        return (long)i;
    }
    
    /**
     * Binds one tile: it inflates the view and caches its children in a ViewHolder on first use,
     * then tags the clickable views with the camera. It then picks between thumbnail and detail
     * panel and, for selected cameras, draws the camera's cell in the window grid. The name and
     * the parent's name are read without null checks, so getCamera must return a camera for every
     * position below getCount.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        LogUtil.logInfo("CameraGridViewAdapter", "position = " + i + "getView");
        ViewHolder holder;
        IUICamera camera = getCamera(i);
        if (view == null)
        {
            view = inflater.inflate(R.layout.camera_gridview_item_layout, viewGroup, false);
            holder = new ViewHolder();
            holder.itemLayout = (ViewGroup)view.findViewById(R.id.camera_item_display_layout);
            holder.moreButton = (ImageView)view.findViewById(R.id.camera_more_button);
            holder.thumbnail = (ImageView)view.findViewById(R.id.camera_thumbnail);
            holder.locationView = (DrawLocationView)view.findViewById(R.id.camera_location_view);
            holder.moreLayout = (ViewGroup)view.findViewById(R.id.camera_item_more_layout);
            holder.detailButton = (ImageView)view.findViewById(R.id.camera_item_detail_button);
            holder.favoriteButton = (ImageView)view.findViewById(R.id.camera_item_favorite_button);
            holder.favoriteText = (TextView)view.findViewById(R.id.camera_item_favorite_textview);
            holder.nameText = (MarqueeTextView)view.findViewById(R.id.camera_name_textview);
            holder.areaText = (TextView)view.findViewById(R.id.camera_area_name_textview);
            holder.addButton = (ImageView)view.findViewById(R.id.camera_add_button);
            holder.pageIndicator = (PageIndicatorsView)view.findViewById(R.id.camera_page_text);
            // Four indicator items, matching pages 0 to 3, the pages that recalculateWindowTypes
            // tracks.
            holder.pageIndicator.setItemCount(4);
            holder.pageIndicator.setItemDrawable(R.drawable.camera_selected_page_inicatore);
            holder.pageIndicator.setItemMarginLeft((int)this.context.getResources().getDimension(R.dimen.camera_page_width));
            holder.addLayout = view.findViewById(R.id.camera_add_layout);
            holder.cancelLayout = view.findViewById(R.id.camera_cancel_layout);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }
        // The tags are reset on every bind because converted views arrive still tagged with an
        // earlier camera; onClick recovers the camera from them.
        holder.moreButton.setTag(camera);
        holder.addButton.setTag(camera);
        holder.locationView.setTag(camera);
        holder.favoriteButton.setTag(camera);
        holder.detailButton.setTag(camera);
        holder.nameText.setText(camera.getCameraName());
        holder.areaText.setText(camera.getFather().getName());
        holder.locationView.setPaintColor(R.color.location_view_yellow, R.color.camera_location_view_stroke_white,
            R.color.camera_location_view_stroke_white);
        if (!playbackMode)
        {
            holder.pageIndicator.setSelectIndex(camera.getPage());
            holder.pageIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.pageIndicator.setVisibility(View.GONE);
        }
        if (!selectedMode)
        {
            LogUtil.logInfo("CameraGridViewAdapter", "在正常界面");
            // The panel shows only when this is the expanded camera and detailExpanded is false;
            // while expandedCamera is null every tile shows its thumbnail.
            if (expandedCamera != camera || expandedCamera == camera && detailExpanded)
            {
                LogUtil.logInfo("CameraGridViewAdapter", "在缩略图界面");
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.moreLayout.setVisibility(View.GONE);
                holder.moreButton.setBackgroundResource(R.drawable.video_window_more_btn_selector);
                // Selection is read from the flag for the current mode, so a camera chosen only
                // for live view still shows the add button in playback.
                if (camera.isLiveViewHasSelected() && !playbackMode || camera.isPlaybackHasSelected() && playbackMode)
                {
                    holder.addLayout.setVisibility(View.GONE);
                    holder.cancelLayout.setVisibility(View.VISIBLE);
                    int windowNumber = getWindowNo(camera);
                    // A negative number means no window is assigned, so no grid cell is drawn.
                    if (windowNumber >= 0)
                    {
                        LogUtil.logVerbose("CameraGridViewAdapter", "windowNumber" + windowNumber);
                        LogUtil.logVerbose("CameraGridViewAdapter",
                            "position = " + i + "mCurrentPage =" + currentPage + "camera.getPage() =" + camera.getPage()
                                + "mWindowTypeMap.get(camera.getPage())"
                                + String.valueOf(windowTypeMap.get(camera.getPage())));
                        if (!playbackMode)
                        {
                            // Grid size comes from the camera's page entry, and the cell is the
                            // number modulo 16, so window 18 on page 1 is cell 2. The page must be
                            // 0 to 3, the only keys filled, because the value is unboxed to int.
                            holder.locationView.setLocationParameters(windowTypeMap.get(camera.getPage()),
                                windowNumber % 16, 78, 54);
                        }
                        else
                        {
                            // Playback uses the single windowType for every tile.
                            holder.locationView.setLocationParameters(windowType, windowNumber % 16,
                                78, 54);
                            LogUtil.logInfo("CameraGridViewAdapter", "position = " + i + "mWindowType=" + windowType);
                        }
                    }
                }
                else
                {
                    holder.cancelLayout.setVisibility(View.GONE);
                    holder.addLayout.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                LogUtil.logInfo("CameraGridViewAdapter", "在详情与收藏界面");
                holder.itemLayout.setVisibility(View.GONE);
                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.moreButton.setBackgroundResource(R.drawable.video_window_close_btn_selector);
                if (camera.isCollected())
                {
                    holder.favoriteButton.setSelected(true);
                    holder.favoriteText.setText(this.context.getString(R.string.kCancel));
                }
                else
                {
                    holder.favoriteButton.setSelected(false);
                    holder.favoriteText.setText(this.context.getString(R.string.kAdd));
                }
            }
        }
        else
        {
            // Every tile here is a selected camera, so the cancel layout is always shown and only
            // the panel toggle is checked.
            LogUtil.logInfo("CameraGridViewAdapter", "在已选择的监控点界面");
            if (expandedCamera != camera || expandedCamera == camera && detailExpanded)
            {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.moreLayout.setVisibility(View.GONE);
                holder.addLayout.setVisibility(View.GONE);
                holder.cancelLayout.setVisibility(View.VISIBLE);
                holder.moreButton.setBackgroundResource(R.drawable.video_window_more_btn_selector);
                int windowNumber = getWindowNo(camera);
                if (windowNumber >= 0)
                {
                    if (!playbackMode)
                    {
                        holder.locationView.setLocationParameters(windowTypeMap.get(camera.getPage()),
                            windowNumber % 16, 78, 54);
                    }
                    else
                    {
                        holder.locationView.setLocationParameters(windowType, windowNumber % 16,
                            78, 54);
                        LogUtil.logInfo("CameraGridViewAdapter", "position = " + i + "mWindowType=" + windowType);
                    }
                }
            }
            else
            {
                holder.itemLayout.setVisibility(View.GONE);
                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.moreButton.setBackgroundResource(R.drawable.video_window_close_btn_selector);
                if (camera.isCollected())
                {
                    holder.favoriteButton.setSelected(true);
                    holder.favoriteText.setText(this.context.getString(R.string.kCancel));
                }
                else
                {
                    holder.favoriteButton.setSelected(false);
                    holder.favoriteText.setText(this.context.getString(R.string.kAdd));
                }
            }
        }
        // Sets the page indicator again in both modes, including playback, where the indicator is
        // hidden.
        holder.pageIndicator.setSelectIndex(camera.getPage());
        // Uses the camera's image if one is available now; otherwise the placeholder stays until
        // setThumbnail supplies one through the map entry and tag set below.
        Bitmap cameraImage = camera.requestCameraImage(CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG);
        if (cameraImage != null)
        {
            holder.thumbnail.setImageBitmap(cameraImage);
        }
        else
        {
            holder.thumbnail.setImageResource(R.mipmap.video_window_image_bg);
        }
        thumbnailViews.put(camera, holder.thumbnail);
        holder.thumbnail.setTag(camera);
        LogUtil.logInfo("CameraGridViewAdapter",
            "*******************cameraLocationView.invalidate() position = " + i);
        holder.locationView.invalidate();
        // More, add and location-view clicks return to this adapter's onClick; detail and favorite
        // clicks go to the external listener.
        holder.moreButton.setOnClickListener(this);
        holder.addButton.setOnClickListener(this);
        holder.locationView.setOnClickListener(this);
        holder.detailButton.setOnClickListener(itemClickListener);
        holder.favoriteButton.setOnClickListener(itemClickListener);
        return view;
    }
    
    /**
     * Syncs grid sizes with the listener before each redraw. In playback, windowType is taken from
     * the listener; in live view, the per-page map is recomputed from the current selection and
     * pushed to the listener. Every add, remove and toggle path ends here.
     */
    @Override
    public void notifyDataSetChanged()
    {
        if (playbackMode)
        {
            windowType = selectionListener.getWindowType();
            LogUtil.logInfo("CameraGridViewAdapter", "mWindowType= bbbmmmhhh4444" + windowType);
        }
        else
        {
            if (selectedCameras != null)
            {
                recalculateWindowTypes(selectedCameras);
            }
            selectionListener.saveWindowTypeMap(windowTypeMap);
        }
        super.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // The first tap on a tile's more button makes it the expanded camera with
            // detailExpanded false, which opens its panel. Further taps on the same tile flip
            // detailExpanded, closing and reopening it, and a tap on another tile moves the panel
            // there.
            case R.id.camera_more_button:
                IUICamera camera = (IUICamera)view.getTag();
                if (expandedCamera != camera)
                {
                    expandedCamera = camera;
                    detailExpanded = false;
                }
                else
                {
                    detailExpanded = !detailExpanded;
                }
                notifyDataSetChanged();
                break;
            case R.id.camera_add_button:
                // Adds are ignored once 64 live-view or 4 playback cameras are selected.
                if (!playbackMode && selectedCameras.size() >= 64
                    || playbackMode && selectedCameras.size() >= 4
                    )
                    break;
                IUICamera cameraAdd = (IUICamera)view.getTag();
                ArrayList<Integer> windowNoList = new ArrayList<>();
                // Finds the lowest free window number by walking the sorted numbers with a
                // candidate that rises past each match. Duplicates below the candidate are
                // skipped, and the first larger number ends the search. For example, 0, 1, 3 give
                // 2 and 0, 0, 1 give 2; with no gap the result is one past the highest.
                if (selectedCameras.size() != 0)
                {
                    for (int i = 0; i < selectedCameras.size(); ++i)
                    {
                        windowNoList.add(getWindowNo(selectedCameras.get(i)));
                    }
                    Collections.sort(windowNoList);
                    int windowNo = 0;
                    for (int i = 0; i < windowNoList.size(); ++i)
                    {
                        if (windowNo == windowNoList.get(i))
                        {
                            ++windowNo;
                            continue;
                        }
                        if (windowNo >= windowNoList.get(i))
                            continue;
                        break;
                    }
                    setWindowNo(cameraAdd, windowNo);
                    // The new number is added and the list sorted again, so its last element is
                    // the highest number now in use, which the page and grid steps below read.
                    windowNoList.add(windowNo);
                    Collections.sort(windowNoList);
                }
                else
                {
                    setWindowNo(cameraAdd, 0);
                }
                // The camera's own selected flag is set for the current mode so getView shows it
                // as selected.
                if (playbackMode)
                {
                    cameraAdd.setIsPlaybackSelected(true);
                }
                else
                {
                    cameraAdd.setIsLiveViewSelected(true);
                }
                selectionListener.addSelectedCamera(cameraAdd, playbackMode);
                // Reloads selectedCameras from the listener before the counts below are read.
                refreshSelectedList();
                // With a single selection nothing more is computed here: the closing refresh still
                // recomputes live-view sizes, while playback keeps the window type the listener
                // holds.
                if (selectedCameras.size() > 1)
                {
                    // A highest number that is a multiple of 16, such as 16 or 32, advances
                    // currentPage.
                    if (windowNoList.get(windowNoList.size() - 1) % 16 == 0)
                    {
                        ++currentPage;
                        LogUtil.logInfo("mCurrentPage", "mCurrentPage " + currentPage);
                    }
                    if (!playbackMode)
                    {
                        // Recomputes only the new camera's page from the highest number among
                        // cameras on that page, reduced modulo 16. For example, 16, 17 and 18 on
                        // page 1 give ceil(sqrt(3)) = 2.
                        int curWindowNo = 0;
                        for (IUICamera camera1 : selectedCameras)
                        {
                            if (camera1.getPage() != cameraAdd.getPage())
                                continue;
                            int windowNo1 = getWindowNo(camera1);
                            if (windowNo1 > curWindowNo)
                            {
                                curWindowNo = windowNo1;
                            }
                        }
                        windowTypeMap.put(cameraAdd.getPage(), (int)Math.ceil(Math.sqrt(curWindowNo % 16 + 1)));
                        LogUtil.logVerbose("mWindowTypeMap..",
                            "cameraAdd.getPage()=" + cameraAdd.getPage() + "camera_add_buttonmWindowTypeMap.get(cameraAdd.getPage()."
                                + String.valueOf(windowTypeMap.get(cameraAdd.getPage())));
                        selectionListener.saveWindowTypeMap(windowTypeMap);
                    }
                    else
                    {
                        int curWindowNo = 0;
                        for (IUICamera camera1 : selectionListener.getSelectedCameras(playbackMode))
                        {
                            int windowNo1 = getWindowNo(camera1);
                            if (windowNo1 <= curWindowNo)
                                continue;
                            curWindowNo = windowNo1;
                        }
                        // At most 4 cameras can be selected in playback, so (size - 1) % 16 is
                        // just the last index and this reads the highest number. Numbers 0, 1 and
                        // 2 give ceil(sqrt(3)) = 2.
                        windowType = (int)Math.ceil(Math.sqrt(windowNoList.get((windowNoList.size() - 1) % 16) + 1));
                        LogUtil.logInfo("CameraGridViewAdapter", "mWindowType=" + this.windowType);
                        selectionListener.setWindowType(windowType);
                    }
                }
                notifyDataSetChanged();
                break;
            case R.id.camera_location_view:
                // Tapping the drawn grid cell removes the camera. Its selected number is reset to
                // -1 first, so getWindowNo falls back to the base number; then the listener drops
                // the camera and the list is reloaded.
                IUICamera cameraRemove = (IUICamera)view.getTag();
                setWindowNo(cameraRemove, -1);
                selectionListener.removeSelectedCamera(cameraRemove, playbackMode);
                refreshSelectedList();
                ArrayList<Integer> windowNoList1 = new ArrayList<>();
                if (selectedCameras.size() > 0)
                {
                    for (int i = 0; i < selectedCameras.size(); ++i)
                    {
                        windowNoList1.add(getWindowNo(selectedCameras.get(i)));
                    }
                    Collections.sort(windowNoList1);
                    if (playbackMode)
                    {
                        // Uses the highest remaining number modulo 16, so removing window 3 from 0
                        // to 3 leaves 2 and a size of ceil(sqrt(3)) = 2.
                        windowType = (int)Math.ceil(Math.sqrt(windowNoList1.get(windowNoList1.size() - 1) % 16 + 1));
                        LogUtil.logInfo("CameraGridViewAdapter", "mWindowType= bbb" + windowType);
                        selectionListener.setWindowType(windowType);
                    }
                    else
                    {
                        int curWindowNo = 0;
                        for (IUICamera camera1 : selectedCameras)
                        {
                            if (camera1.getPage() != cameraRemove.getPage())
                                continue;
                            int windowNo2 = getWindowNo(camera1);
                            if (windowNo2 > curWindowNo)
                            {
                                curWindowNo = windowNo2;
                            }
                        }
                        // Recomputes every page, since freeing a window can shrink any page's
                        // grid, then saves the map.
                        recalculateWindowTypes(selectedCameras);
                        selectionListener.saveWindowTypeMap(windowTypeMap);
                        LogUtil.logVerbose("mWindowTypeMap..",
                            "cameraAdd.getPage()=" + cameraRemove.getPage() + "mWindowTypeMap.get(cameraAdd.getPage()."
                                + String.valueOf(windowTypeMap.get(cameraRemove.getPage())));
                    }
                }
                else if (playbackMode)
                {
                    windowType = 1;
                    LogUtil.logInfo("CameraGridViewAdapter", "mWindowType= bbbmmm" + windowType);
                    selectionListener.setWindowType(windowType);
                }
                else
                {
                    windowTypeMap.put(0, 1);
                    selectionListener.saveWindowTypeMap(windowTypeMap);
                }
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
    
    /**
     * The adapter reads and changes the selected lists only through these calls, passing the mode
     * flag. It also pushes the playback grid size and the live-view page map here.
     */
    public interface SelectionListener
    {
        List<IUICamera> getSelectedCameras(boolean isPlayback);
        
        void addSelectedCamera(IUICamera camera, boolean isPlayback);
        
        void removeSelectedCamera(IUICamera camera, boolean isPlayback);
        
        void setWindowType(int windowType);
        
        int getWindowType();
        
        void saveWindowTypeMap(Map<Integer, Integer> map);
    }

    /**
     * Child views of one tile, looked up once at inflation and stored as the row view's tag, so a
     * rebind skips the lookups.
     */
    private class ViewHolder
    {
        MarqueeTextView nameText;
        
        ImageView thumbnail;
        
        ViewGroup moreLayout;
        
        ViewGroup itemLayout;
        
        ImageView addButton;
        
        View addLayout;
        
        View cancelLayout;
        
        ImageView moreButton;
        
        ImageView detailButton;
        
        ImageView favoriteButton;
        
        TextView favoriteText;
        
        TextView areaText;
        
        DrawLocationView locationView;
        
        PageIndicatorsView pageIndicator;
    }
}
