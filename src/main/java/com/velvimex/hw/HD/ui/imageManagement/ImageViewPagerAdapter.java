/*
 * Pages through Image items for a ViewPager by inflating one FrameLayout per page. Pictures load
 * their full image into a zoomable ImageViewTouch. Videos show a thumbnail with a play button;
 * tapping it hides the still image and hands the SurfaceView to ItemClickListener. instantiateItem
 * records each page's views in SparseArrays keyed by position and destroyItem removes them, so the
 * getters return null for pages that are not live. Because getItemPosition always returns
 * POSITION_NONE, notifyDataSetChanged rebuilds every page; setImages does not call it itself.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {

    /**
     * 0xFFFFFF has zero alpha, so this default is fully transparent; the constructor always
     * overwrites it.
     */
    private int backgroundColor = 0xFFFFFF;

    /**
     * Holds its own copy of the item references, so later edits to the caller's list take effect
     * only through setImages.
     */
    private List<Image> images = new ArrayList<Image>();
    private LayoutInflater inflater;
    private boolean fullScreen = false;

    /**
     * These four maps share the same position keys and are filled and emptied together.
     */
    private SparseArray<ImageViewTouch> touchViews;
    private SparseArray<ImageView> previewViews;
    private SparseArray<FrameLayout> layouts;
    private SparseArray<ImageButton> playButtons;
    private ItemClickListener itemClickListener;

    private int position;
    private Bitmap placeholderBitmap;
    private Context context;

    public ImageViewPagerAdapter(Activity context, List<Image> images, int backgroundColor, boolean fullScreen, int position) {
        this.images.addAll(images);
        this.backgroundColor = backgroundColor;

        touchViews = new SparseArray<ImageViewTouch>();
        previewViews = new SparseArray<ImageView>();
        layouts = new SparseArray<FrameLayout>();
        playButtons = new SparseArray<ImageButton>();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.fullScreen = fullScreen;
        this.position = position;
        this.context = context;
        placeholderBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.record_image_black);
    }

    /**
     * Edits the existing params in place without calling setLayoutParams, so it must run before
     * the view is laid out. The view's params must be FrameLayout.LayoutParams or the cast throws.
     */
    private void setFullHeight(ImageView imageView) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public ImageViewTouch getTouchView(int position) {
        return touchViews.get(position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setImages(List<Image> images) {
        this.images.clear();
        this.images.addAll(images);
    }

    public ImageButton getPlayButton(int position) {
        return playButtons.get(position);
    }

    /**
     * Only pages currently in the maps are recoloured, walked by index through keyAt; pages
     * created later take the stored field in instantiateItem.
     */
    public void setBackgroundColorAll(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        int size = touchViews.size();
        int key = 0;
        ImageViewTouch touchView;
        FrameLayout layout;
        for (int i = 0; i < size; i++) {
            key = touchViews.keyAt(i);
            touchView = touchViews.get(key);
            if (null != touchView) {
                touchView.setBackgroundColor(this.backgroundColor);
            }
        }
        size = layouts.size();
        for (int i = 0; i < size; i++) {
            key = layouts.keyAt(i);
            layout = layouts.get(key);
            if (null != layout) {
                layout.setBackgroundColor(this.backgroundColor);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.logDebug("ImageViewPagerAdapter", "destroyItem, position: " + position);
        container.removeView((View) object);
        // Dropping the entries keeps the maps from holding views that have left the pager.
        touchViews.remove(position);
        previewViews.remove(position);
        playButtons.remove(position);
        layouts.remove(position);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LogUtil.logDebug("ImageViewPagerAdapter", "instantiateItem, position: " + position);

        // Inflated with no parent; the layout is attached by addView below.
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.images_view_item_layout, null);

        final Image image = images.get(position);

        final ImageViewTouch imageView = (ImageViewTouch) layout.findViewById(R.id.images_view_imageview);
        final SurfaceView surfaceView = (SurfaceView) layout.findViewById(R.id.images_view_surface_view);
        final ImageButton playButton = (ImageButton) layout.findViewById(R.id.images_view_play_btn);
        final ImageView previewView = (ImageView) layout.findViewById(R.id.image_preview_video_bg);
        imageView.setBackgroundColor(backgroundColor);
        layout.setBackgroundColor(backgroundColor);

        // Any type other than PICTURE takes the video branch.
        if (image.getType() == Image.ImageType.PICTURE) {

			/* 图片 */

            imageView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            surfaceView.setVisibility(View.GONE);

            // Loads the full image, not the thumbnail. Passing true resets zoom and pan, so each
            // page starts fitted to the view.
            BitmapLoader.getInstance().loadImage(image.getImagePath(), imageView, false,
                    new BitmapLoader.BitmapCallback() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, ImageView view) {
                            if (null != view && null != bitmap) {
                                ((ImageViewTouch) view).setImageBitmapResetBase(bitmap, true);
                            }
                        }

                        @Override
                        public void onLoadFailed(ImageView view) {
                        }
                    });
        } else {

			/* 录像*/
            setFullHeight(previewView);
            imageView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            // Raised so the button draws above both the still image and the surface, which are all
            // visible until it is tapped.
            playButton.bringToFront();
            surfaceView.setVisibility(View.VISIBLE);
            BitmapLoader.getInstance().loadImage(image.getThumbnailsPath(), imageView, false,
                    new BitmapLoader.BitmapCallback() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, ImageView view) {
                            if (null != view && null != bitmap) {

                                view.setImageBitmap(bitmap);
                                view.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }

                        @Override
                        public void onLoadFailed(ImageView view) {
                            if (null != view) {
                                // The failure placeholder is the plain picture icon, stretched
                                // like a loaded thumbnail.
                                view.setImageBitmap(placeholderBitmap);
                                view.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }
                    });

            playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hiding the button and still image leaves the surface as the only visible
                    // content for playback.
                    playButton.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    LogUtil.logVerbose("ImageViewPagerAdapter", "mImgView================" + imageView.getVisibility());
                    surfaceView.setVisibility(View.VISIBLE);

                    if (itemClickListener != null) {
                        // Passes the full media path and this page's surface; without a listener
                        // the tap only changes visibility.
                        itemClickListener.onItemClicked(image.getImagePath(), position, surfaceView);
                    }
                }
            });
        }

        // Views are added and recorded before returning, because destroyItem later removes the
        // same layout and keys.
        container.addView(layout);

        touchViews.put(position, imageView);
        previewViews.put(position, previewView);
        playButtons.put(position, playButton);
        layouts.put(position, layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the page layout itself, as returned by instantiateItem.
        return view == ((View) object);
    }

    public interface ItemClickListener {
        void onItemClicked(String path, int position, SurfaceView surfaceView);
    }

}
