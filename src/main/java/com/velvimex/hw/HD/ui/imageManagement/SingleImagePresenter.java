/*
 * Backs a single-image screen. It flattens every image from the ImageManager into one list,
 * deletes images, and shares one image through ShareSDK platforms or an email chooser. It also
 * reports the current server's FTP support and settings. It obtains the ImageManager when the
 * field is initialized, so every method can be called at once. Share outcomes are posted as
 * messages 30 and 31 to a Handler bound to the constructing thread, which shows a toast.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import java.util.List;

public class SingleImagePresenter extends SessionErrorController
{
    
    private ImageDoneCallback view;
    
    private Activity activity;
    
    /**
     * Package-private list that loadAllImages fills and deleteImage shrinks.
     */
    List<Image> images = new ArrayList<Image>();
    
    ImageManager imageManager = ImageManager.getInstance();
    
    /**
     * The no-arg Handler binds to the constructing thread's Looper, so the presenter must be
     * created on a thread that has one.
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
    
    public SingleImagePresenter(ImageDoneCallback view, Activity activity)
    {
        this.view = view;
        this.activity = activity;
    }
    
    /**
     * Appends rather than replaces: after the reload, each date's images are added in the order
     * getDates returns, so a second call adds every image again. getDates and each per-date list
     * must be non-null. Returns the live field, not a copy.
     */
    public List<Image> loadAllImages()
    {
        imageManager.reload();
        List<String> dates = imageManager.getDates();
        for (String date : dates)
        {
            List<Image> imageList = imageManager.getImagesByDate(date);
            images.addAll(imageList);
        }
        return images;
    }
    
    /**
     * Removes the image from the local list first, then has the manager delete it, then tells the
     * view it is done. An image not in the list leaves the list unchanged.
     */
    public void deleteImage(Image image)
    {
        images.remove(image);
        imageManager.deleteImage(image);
        view.onDone();
    }
    
    /**
     * Email opens an ACTION_SEND chooser for this image and ignores text. Facebook and Twitter
     * carry the text and the image path; Dropbox carries only the file path.
     */
    public void share(final String platformName, String text, Image image)
    {
        if (platformName.equals(Email.NAME))
        {
            Intent intent = buildShareIntent(image);
            activity.startActivity(Intent.createChooser(intent, ""));
        }
        else
        {
            Platform.ShareParams sp = null;
            if (platformName.equals(Facebook.NAME))
            {
                sp = new Facebook.ShareParams();
                sp.text = text;
                sp.imagePath = image.getImagePath();
            }
            else if (platformName.equals(Twitter.NAME))
            {
                sp = new Twitter.ShareParams();
                sp.text = text;
                sp.imagePath = image.getImagePath();
            }
            else if (platformName.equals(Dropbox.NAME))
            {
                sp = new Dropbox.ShareParams();
                sp.setFilePath(image.getImagePath());
            }
            Platform pf = ShareSDK.getPlatform(activity, platformName);
            if (pf != null)
            {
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
                // Every outcome clears the platform's stored account. Share results reach
                // shareResultHandler's thread as messages 30 and 31.
                pf.share(sp);
            }
        }
        
    }
    
    public Intent buildShareIntent(Image image)
    {
        Uri uri = null;
        if (image != null && !TextUtils.isEmpty(image.getImagePath()))
        {
            uri = Uri.parse("file://" + image.getImagePath());
            
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        
        if (uri != null)
        {
            if (image.getType() == Image.ImageType.PICTURE)
            {
                intent.setType("image/*");
            }
            else
            {
                intent.setType("application/octet-stream");
            }
            
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        return intent;
    }
    
    /**
     * Makes no null checks, unlike isFtpConfigured, so a session with a server must already exist.
     */
    public boolean isFtpEnabled()
    {
        return SessionManager.getInstance()
                .getServer()
                .isFunctionSupported(Server.Function.FTP);
    }
    
    public boolean isFtpLogEnabled()
    {
        return SessionManager.getInstance()
                .getServer()
                .isFunctionSupported(Server.Function.FTP_LOG);
    }
    
    /**
     * Returns true only when the session manager, its server and the FTP server all exist and the
     * FTP address is non-empty; each link is checked before the next one is read.
     */
    public boolean isFtpConfigured()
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
}
