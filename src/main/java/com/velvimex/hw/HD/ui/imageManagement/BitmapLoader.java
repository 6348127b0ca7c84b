/*
 * Loads bitmaps for ImageViews and hands each result to a BitmapCallback. It can load full images,
 * downsampled by file size, or fixed-aspect thumbnails made from pictures or video frames. Decoded
 * bitmaps are kept in a path-keyed map of soft references, and every access synchronizes on that
 * map, so the garbage collector may drop an entry and a later request simply decodes again.
 * Background work runs on one lazily created five-thread pool that both load methods share.
 * Results from that pool return through a Handler bound to the thread that first called
 * getInstance, while cache hits call back at once on the caller's thread.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.widget.ImageView;

import com.velvimex.hw.HD.base.util.FileSizeUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader
{
    
    /**
     * Callbacks produced by pool work are posted to the loader's Handler thread. Cache hits and
     * synchronous successes are delivered on the thread that asked for the load.
     */
    public interface BitmapCallback
    {
        public void onBitmapLoaded(Bitmap bitmap, ImageView imageView);
        
        public void onLoadFailed(ImageView imageView);
    }
    
    private static BitmapLoader instance = null;
    
    /**
     * Keyed by file path for both thumbnails and full images. Entries are added but never removed,
     * and a soft reference the GC has cleared stays in the map and reads as a miss.
     */
    private Map<String, SoftReference<Bitmap>> cache = null;
    
    /**
     * The no-arg Handler constructor attaches to the Looper of the thread running the constructor,
     * so the first getInstance call must come from a thread that has a Looper.
     */
    private Handler handler = null;
    
    private ExecutorService executor = null;
    
    private BitmapLoader()
    {
        cache = new HashMap<String, SoftReference<Bitmap>>();
        handler = new Handler();
    }
    
    /**
     * Returns null both for a path never cached and for one whose bitmap the GC has cleared, so
     * callers treat the two cases alike and decode again.
     */
    private Bitmap getCachedBitmap(String path)
    {
        synchronized (cache)
        {
            if (cache.containsKey(path))
            {
                SoftReference<Bitmap> temp = cache.get(path);
                if (temp != null)
                {
                    return temp.get();
                }
            }
        }
        return null;
    }
    
    /**
     * Decodes in two passes. The first pass reads only the dimensions; the sample size is then the
     * smaller of width/w and height/h, so both decoded sides stay at least the target. For
     * example, 4000x3000 with w=400 and h=300 gives ratios 10 and 10; the decoder rounds 10 down
     * to a power of two, 8, producing 500x375, and extractThumbnail then centre-crops and scales
     * that to 400x300 and recycles the intermediate. w and h must be nonzero.
     */
    private Bitmap decodeThumbnail(String imagePath, int w, int h)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
        opts.inJustDecodeBounds = false;
        int nh = opts.outHeight;
        int ss = opts.outWidth / w;
        int hs = nh / h;
        opts.inSampleSize = Math.min(ss, hs);
        
        bitmap = BitmapFactory.decodeFile(imagePath, opts);
        
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h,
        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
    
    /**
     * Grabs a frame with ThumbnailUtils using kind k, then crops and scales it to w by h the same
     * way decodeThumbnail does. Returns null when no frame can be extracted; the frame size is
     * printed to standard output.
     */
    private Bitmap createVideoThumbnail(String imagePath, int w, int h, int k)
    {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(imagePath, k);
        if (bitmap == null)
        {
            return null;
        }
        else
        {
            System.out.println("w" + bitmap.getWidth());
            System.out.println("h" + bitmap.getHeight());
        }
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h,
        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
    
    /**
     * Creates the single instance lazily without locking; the thread making the first call decides
     * which thread the Handler runs on.
     */
    public static BitmapLoader getInstance()
    {
        if (instance == null)
        {
            instance = new BitmapLoader();
        }
        return instance;
    }
    
    /**
     * With inSampleSize 2 each dimension is halved, so a 3000x2000 file decodes to 1500x1000, a
     * quarter of the pixels.
     */
    private Bitmap decodeBitmap(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (FileSizeUtil.getFileSize(path, 2) > 200)
        { // halve the resolution for large files
            options.inSampleSize = 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
    
    /**
     * Thumbnails are size wide and 0.75 of size high, so size 200 gives 200x150. Because the cache
     * is keyed only by path, a full image cached by loadImage for the same path is returned here
     * as is, and the reverse also holds. When decoding fails the callback still gets
     * onBitmapLoaded with a null bitmap; onLoadFailed is never called from this method.
     */
    public void loadThumbnail(final String path, final ImageView imageView,
            final Image.ImageType imageType, final int size,
            final BitmapCallback callback)
    {
        Bitmap bitmap = this.getCachedBitmap(path);
        if (bitmap != null)
        {
            callback.onBitmapLoaded(bitmap, imageView);
        }
        else
        {
            if (executor == null)
            {
                executor = Executors.newFixedThreadPool(5);
            }
            executor.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    Bitmap bitmap = null;
                    if (imageType == Image.ImageType.PICTURE)
                    {
                        bitmap = decodeThumbnail(path, size, (int) (size * 0.75));
                    }
                    else
                    {
                        bitmap = createVideoThumbnail(path, size,
                        (int) (size * 0.75), 3);
                        
                    }
                    // Only non-null results are cached, so a path that failed is decoded again on
                    // the next request.
                    if (bitmap != null)
                    {
                        synchronized (cache)
                        {
                            cache.put(path, new SoftReference<Bitmap>(bitmap));
                        }
                    }
                    // The final copy lets the posted Runnable capture the result, and posting runs
                    // the callback on the Handler thread, where view work is allowed.
                    final Bitmap bt = bitmap;
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onBitmapLoaded(bt, imageView);
                        }
                    });
                }
            });
        }
    }
    
    /**
     * With isThread false the decode runs on the calling thread: success is reported directly, but
     * failure is posted through the handler and so arrives later. With isThread true the decode
     * runs on the pool and both outcomes are posted.
     */
    public void loadImage(final String path, final ImageView imageView,
            boolean isThread, final BitmapCallback callback)
    {
        Bitmap bitmap = this.getCachedBitmap(path);
        if (bitmap != null)
        {
            callback.onBitmapLoaded(bitmap, imageView);
        }
        else
        {
            if (!isThread)
            {
                bitmap = this.decodeBitmap(path);
                if (bitmap != null)
                {
                    synchronized (cache)
                    {
                        cache.put(path, new SoftReference<Bitmap>(bitmap));
                    }
                    callback.onBitmapLoaded(bitmap, imageView);
                }
                else
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onLoadFailed(imageView);
                        }
                    });
                }
            }
            else
            {
                if (executor == null)
                {
                    executor = Executors.newFixedThreadPool(5);
                }
                executor.submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final Bitmap bitmap = decodeBitmap(path);
                        if (bitmap != null)
                        {
                            synchronized (cache)
                            {
                                cache.put(path, new SoftReference<Bitmap>(
                                        bitmap));
                            }
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    callback.onBitmapLoaded(bitmap, imageView);
                                }
                            });
                        }
                        else
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    callback.onLoadFailed(imageView);
                                }
                            });
                        }
                    }
                });
            }
        }
    }
}
