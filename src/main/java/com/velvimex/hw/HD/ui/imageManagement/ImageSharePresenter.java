/*
 * Presents a date-grouped image list for multi-select sharing through ShareSDK platforms or an
 * email chooser, and answers the view's questions about FTP settings and server features. onAttach
 * scans images on a background task and passes them to view.onImagesLoaded. onStop obtains the
 * ImageManager and runs a refresh that reloads it, re-resolves the selected images and rebuilds
 * the date groups, then reports groups and selection to view.onImagesUpdated. The groups list is
 * shared with the view, and every selection query and share walks it looking at images whose
 * selected flag is set. Share outcomes come back as messages 30 and 31 to a Handler that shows a
 * toast.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.dropbox.Dropbox;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.twitter.Twitter;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.business.image.ImageManager;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.model.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

public class ImageSharePresenter extends SessionErrorController implements
        ImageActionsView
{
    private ImageListCallback view;
    
    /**
     * Holds the selected images carried across reloads; refreshSelection replaces it with the
     * objects the reloaded manager returns.
     */
    private List<Image> images = new LinkedList<Image>();
    
    /**
     * The same instance is handed to the view in onImagesUpdated. rebuildGroups clears and refills
     * it in place, including on RefreshTask's worker thread.
     */
    private final ArrayList<DateImageGroup> groups = new ArrayList<DateImageGroup>();
    
    private ImageManager imageManager;
    
    private Activity activity;
    
    /**
     * Built with the no-arg Handler constructor, so it runs on the Looper of the thread that
     * constructs the presenter. ShareSDK listener callbacks post here so the toasts appear on that
     * thread. Message codes other than 30 and 31 reach only the base handleMessage.
     */
    private Handler shareResultHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // share succeeded
            case 30:
                ToastUtil.showToast(activity,
                activity.getResources().getString(R.string.kShareSuccess),
                Toast.LENGTH_SHORT);
                break;
            
            // share failed, obj holds the error
            case 31:
                ToastUtil.showToast(
                activity,
                activity.getResources().getString(R.string.kShareFailed)
                        + msg.obj.toString(), Toast.LENGTH_SHORT);
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    public ImageSharePresenter(ImageListCallback view, Activity activity)
    {
        this.activity = activity;
        this.view = view;
    }
    
    /**
     * Runs on RefreshTask's background thread and always returns true. The manager is reloaded
     * first so that both the selection lookup and the group rebuild read the reloaded data.
     */
    private boolean reload()
    {
        imageManager.reload();
        refreshSelection();
        
        rebuildGroups();
        return true;
    }
    
    /**
     * Dates whose image list is null or empty are skipped, so groups never holds an empty group. A
     * null or empty date list leaves groups empty. Group order follows the order getDates returns.
     */
    private void rebuildGroups()
    {
        groups.clear();
        List<String> dates = imageManager.getDates();
        if (dates == null || dates.isEmpty())
        {
        }
        else
        {
            for (String date : dates)
            {
                List<Image> imagesForDate = imageManager.getImagesByDate(date);
                if (imagesForDate == null || imagesForDate.isEmpty())
                    continue;
                DateImageGroup group = new DateImageGroup(date, imagesForDate);
                groups.add(group);
            }
        }
    }
    
    /**
     * Each previously selected image is looked up again by date and name. Hits are marked selected
     * and kept; images the manager no longer returns drop out, so three selected images with one
     * missing leave a selection of two.
     */
    private void refreshSelection()
    {
        if (images.isEmpty())
            return;
        // reset selection
        List<Image> newSelectedImages = new LinkedList<Image>();
        for (Image img : images)
        {
            Image newImage = imageManager.getImage(img.getDate(), img.getName());
            if (newImage != null)
            {
                newImage.setSelected(true);
                newSelectedImages.add(newImage);
            }
        }
        images = newSelectedImages;
    }
    
    /**
     * Uses the raw AsyncTask type. doInBackground forwards to loadImages, and onPostExecute casts
     * the null result to Boolean and forwards it to showLoadedImages.
     */
    private class LoadImagesTask extends AsyncTask
    {
        private List<Image> loadedImages = new ArrayList<Image>();
        
        private Context context;
        
        private LoadImagesTask(Context context)
        {
            this.context = context;
        }
        
        /**
         * Always returns null; the scanned list travels in loadedImages instead.
         */
        protected Boolean loadImages(Object... params)
        {
            // Goes through ImageManager.getInstance() rather than the imageManager field, which
            // stays null until onStop() runs.
            loadedImages = ImageManager.getInstance().scanImages(context);
            return null;
        }
        
        /**
         * Called from onPostExecute, so it runs on the UI thread and can hand the scanned list
         * straight to the view.
         */
        protected void showLoadedImages(Boolean result)
        {
            view.onImagesLoaded(loadedImages);
            super.onPostExecute(result);
        }
        
        @Override
        protected Object doInBackground(Object[] params)
        {
            return loadImages(params);
        }
        
        @Override
        protected void onPostExecute(Object result)
        {
            showLoadedImages((Boolean) result);
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        
    }
    
    /**
     * reload always yields Boolean true, so the view always receives success as true.
     */
    private class RefreshTask extends AsyncTask<Object, Object, Object>
    {
        @Override
        protected Object doInBackground(Object... params)
        {
            return reload();
        }
        
        @Override
        protected void onPostExecute(Object result)
        {
            boolean success = ((Boolean) result).booleanValue();
            view.onImagesUpdated(success, groups, images);
        }
    }
    
    @Override
    public void onStart()
    {
        // imageManager is assigned only in onStop(), so onStop() must have run before this is
        // called.
        imageManager.clear();
        images.clear();
        rebuildGroups();
    }
    
    /**
     * Each call starts its scan task on a new cached thread pool.
     */
    @Override
    public void onAttach(Context context)
    {
        LoadImagesTask task = new LoadImagesTask(context);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }
    
    /**
     * Email opens a chooser with the intent from buildShareIntent and ignores text. Facebook and
     * Twitter carry the text plus one image path, or an image array when more than one path is
     * selected. Dropbox shares only the first selected path, so the selection must not be empty.
     * Any other platform name does nothing.
     */
    @Override
    public void onPathSelected(final String platformName, String text)
    {
        List<String> selectedPaths = getSelectedPaths();
        if (platformName.equals(Email.NAME))
        {
            Intent intent = buildShareIntent();
            activity.startActivity(Intent.createChooser(intent, ""));
        }
        else
        {
            Platform.ShareParams sp = null;
            if (platformName.equals(Facebook.NAME))
            {
                sp = new Facebook.ShareParams();
                sp.text = text;
            }
            else if (platformName.equals(Twitter.NAME))
            {
                sp = new Twitter.ShareParams();
                sp.text = text;
            }
            else if (platformName.equals(Dropbox.NAME))
            {
                sp = new Dropbox.ShareParams();
            }
            if (sp != null)
            {
                if (platformName.equals(Dropbox.NAME))
                {
                    sp.setFilePath(selectedPaths.get(0));
                }
                else
                { 
                    if (selectedPaths.size() == 1)
                    {
                        sp.imagePath = selectedPaths.get(0);
                    }
                    else
                    {
                        String[] imgs = new String[selectedPaths.size()];
                        selectedPaths.toArray(imgs);
                        sp.setImageArray(imgs);
                    }
                }
                Platform pf = ShareSDK.getPlatform(activity, platformName);
                if (pf != null)
                {
                    // Every outcome clears the platform's stored account after it is reported.
                    pf.setPlatformActionListener(new PlatformActionListener()
                    {
                        
                        @Override
                        public void onError(Platform platform, int action,
                                Throwable t)
                        {
                            Message msg = shareResultHandler.obtainMessage();
                            msg.what = 31;
                            msg.obj = t;
                            shareResultHandler.sendMessage(msg);
                            platform.removeAccount(true);
                        }
                        
                        @Override
                        public void onComplete(Platform platform, int action,
                                HashMap<String, Object> res)
                        {
                            // platformName is never Email here because the Email case is handled
                            // before this branch, so a completed share always posts message 30.
                            if (!platformName.equals(Email.NAME))
                            {
                                Message msg = shareResultHandler.obtainMessage();
                                msg.what = 30;
                                shareResultHandler.sendMessage(msg);
                                platform.removeAccount(true);
                            }
                            
                        }
                        
                        @Override
                        public void onCancel(Platform platform, int action)
                        {
                            platform.removeAccount(true);
                        }
                    });
                    pf.share(sp);
                }
            }
        }
    }
    
    /**
     * Assigns imageManager, which onStart and reload depend on, and then starts RefreshTask on a
     * new cached pool.
     */
    @Override
    public void onStop()
    {
        imageManager = ImageManager.getInstance();
        RefreshTask task = new RefreshTask();
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }
    
    public Intent buildShareIntent()
    {
        List<Uri> uris = new ArrayList<Uri>();
        boolean isAllPic = true;
        if (null != groups && groups.size() > 0)
        {
            for (DateImageGroup imageGroup : groups)
            {
                
                if (imageGroup != null && imageGroup.getImages().size() > 0)
                {
                    for (Image image : imageGroup.getImages())
                    {
                        if (image != null && image.isSelected()
                                && !TextUtils.isEmpty(image.getImagePath()))
                        {
                            Uri uri = Uri.parse("file://" + image.getImagePath());
                            uris.add(uri);
                            if (image.getType() == Image.ImageType.VIDEO)
                            {
                                isAllPic = false;
                            }
                        }
                    }
                }
            }
            
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        if (!uris.isEmpty())
        {
            if (isAllPic)
            {
                intent.setType("image/*");
            }
            else
            {
                intent.setType("application/octet-stream");
            }
            // The cast holds because uris was created as an ArrayList.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
            (ArrayList<Uri>) uris);
        }
        return intent;
    }
    
    /**
     * Paths come in group order and then image order within each group; selected images without a
     * path are skipped.
     */
    @Override
    public List<String> getSelectedPaths()
    {
        List<String> selectPaths = new ArrayList<String>();
        if (null != groups && groups.size() > 0)
        {
            for (DateImageGroup imageGroup : groups)
            {
                
                if (imageGroup != null && imageGroup.getImages().size() > 0)
                {
                    for (Image image : imageGroup.getImages())
                    {
                        if (image != null && image.isSelected()
                                && !TextUtils.isEmpty(image.getImagePath()))
                        {
                            selectPaths.add(image.getImagePath());
                            if (image.getType() == Image.ImageType.VIDEO)
                            {
                            }
                        }
                    }
                }
            }
            
        }
        return selectPaths;
    }
    
    /**
     * Returns true only when at least one selected image that has a path is a video; no selection,
     * or pictures only, gives false.
     */
    @Override
    public boolean isSelectionEmpty()
    {
        boolean isAllPic = false;
        if (null != groups && groups.size() > 0)
        {
            for (DateImageGroup imageGroup : groups)
            {
                if (imageGroup != null && imageGroup.getImages().size() > 0)
                {
                    for (Image image : imageGroup.getImages())
                    {
                        if (image != null && image.isSelected()
                                && !TextUtils.isEmpty(image.getImagePath()))
                        {
                            if (image.getType() == Image.ImageType.VIDEO)
                            {
                                isAllPic = true;
                            }
                            
                        }
                    }
                }
            }
            
        }
        
        return isAllPic;
    }
    
    /**
     * Only initializes ShareSDK with the activity; nothing is reloaded.
     */
    @Override
    public void onRefresh()
    {
        ShareSDK.initSDK(activity);
    }
    
    /**
     * Returns true only when the session manager, its server and the FTP server all exist and the
     * FTP address is non-empty; each link is checked before the next one is read.
     */
    @Override
    public boolean isAllSelected()
    {
        if (SessionManager.getInstance() == null
                || SessionManager.getInstance().getServer() == null
                || SessionManager.getInstance().getServer().getFTPServer() == null
                || TextUtils.isEmpty(SessionManager.getInstance().getServer()
                        .getFTPServer().getAddress()))
        {
            return false;
        }
        return true;
    }
    
    @Override
    public boolean isEditing()
    {
        // Unlike isAllSelected, this assumes a session and a server exist.
        return SessionManager.getInstance()
                .getServer()
                .isFunctionSupported(Server.Function.FTP);
    }
    
    /**
     * Reports whether the current server supports FTP_LOG; a session with a server must already
     * exist.
     */
    @Override
    public boolean hasImages()
    {
        return SessionManager.getInstance()
                .getServer()
                .isFunctionSupported(Server.Function.FTP_LOG);
    }
    
}
