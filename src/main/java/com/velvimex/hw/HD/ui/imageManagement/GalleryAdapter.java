/*
 * Supplies the views for an Android Gallery strip of media thumbnails, building each item as a new
 * ImageView whose bitmap BitmapLoader fills in later. The constructor decodes two resource bitmaps
 * and composes a video placeholder from them. createVideoThumbnail does the same composition for
 * each loaded video thumbnail. setSelectedPosition stores the highlighted index and asks for a
 * redraw, so getView draws that item larger.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter{

	private List<Image> images = new ArrayList<Image>();
	private Bitmap pictureBitmap;
	private Bitmap videoBitmap;
	private Context context;
	/**
	 * Index drawn at the larger size; it starts at 0, so the first item is enlarged until
	 * setSelectedPosition is called.
	 */
	private int selectedPosition;
	/**
	 * Picture icon with the video badge drawn on it, shown when a video thumbnail fails to load.
	 */
	private Bitmap placeholderBitmap;


	public GalleryAdapter(Context context, List<Image> images){
		this.context = context;
		// The caller's list is held directly, not copied, so changes to it show after
		// notifyDataSetChanged.
		this.images = images;
		videoBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.image_video);
		pictureBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.record_image_black);
		placeholderBitmap = createVideoThumbnail(pictureBitmap, videoBitmap);
	}


	/**
	 * Draws pictureBitmap at full size, then scales videoBitmap into the centre half. For a
	 * 200x100 picture, the badge fills (50,25)-(150,75), since 200/4*3 is 150. It returns null
	 * when pictureBitmap is null; otherwise videoBitmap must be non-null.
	 */
	private Bitmap createVideoThumbnail(Bitmap pictureBitmap, Bitmap videoBitmap) {
		Bitmap bitmap = null;

		LogUtil.logVerbose("Gallery", "==========Bitmap=========="+pictureBitmap);

		if (pictureBitmap != null) {
			int bitmapWidth = pictureBitmap.getWidth();
			int bitmapHeight = pictureBitmap.getHeight();
			int previewWidth = videoBitmap.getWidth();
			int previewHeigth = videoBitmap.getHeight();

			Rect src2 = new Rect(0, 0, previewWidth, previewHeigth);
			Rect dst2 = new Rect(bitmapWidth /4, bitmapHeight/4,
					bitmapWidth /4*3 , bitmapHeight /4*3);

			Rect src1 = new Rect(0, 0, bitmapWidth, bitmapHeight);
			Rect dst1 = new Rect(0, 0, bitmapWidth, bitmapHeight);

			bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(pictureBitmap, src1, dst1, null);
			canvas.drawBitmap(videoBitmap, src2, dst2, null);
		}
		return bitmap;
	}


	public Image getImage(int position){
		return images.get(position);
	}
	
	public void setSelectedPosition(int position){
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return getImage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call makes a fresh ImageView and a late bitmap callback
		// never lands on a recycled view.
		ImageView imageView = new ImageView(context);

		final Image image = images.get(position);

		LogUtil.logVerbose("没有缩略图", "==========mImage.path=========="
				+ image.getThumbnailsPath());
		LogUtil.logVerbose("Gallery", "==========mImage.getThumbnailsPath()=========="+ image.getThumbnailsPath());

		BitmapLoader.getInstance().loadImage(image.getThumbnailsPath(), imageView, true, new BitmapLoader.BitmapCallback() {

			@Override
			public void onBitmapLoaded(Bitmap bitmap, ImageView view) {
				if (view != null) {
					if (image.getType() == Image.ImageType.VIDEO) {

						// Overlays the badge on the loaded thumbnail; a null bitmap gives null
						// here, and the view is left unset.
						bitmap = createVideoThumbnail(bitmap, videoBitmap);

						if (null != bitmap) {
							view.setImageDrawable(new BitmapDrawable(bitmap));
						}
					} else {
						view.setImageDrawable(new BitmapDrawable(bitmap));
					}
				}
			}

			@Override
			public void onLoadFailed(ImageView view) {
				
				// On failure, pictures fall back to the plain icon and every other type to the
				// badged placeholder.
				if(image.getType() == Image.ImageType.PICTURE) {
					LogUtil.logVerbose("没有缩略图", "====================");
					view.setImageDrawable(new BitmapDrawable(pictureBitmap));
				} else {
					view.setImageDrawable(new BitmapDrawable(placeholderBitmap));
				}
				
			}
		});
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Both sizes are 4:3 pixels: 92x69 for the selected item, 64x48 for the rest.
		if(selectedPosition == position){
			imageView.setLayoutParams(new Gallery.LayoutParams(92, 69));
		}else{
			imageView.setLayoutParams(new Gallery.LayoutParams(64, 48));
		}
		return imageView;
	}

}
