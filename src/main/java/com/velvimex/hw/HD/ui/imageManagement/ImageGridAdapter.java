/*
 * Backs a grid of local pictures and videos and tracks which ones the user has selected. getView
 * binds each Image to a recycled cell, sizes its thumbnail from the screen width, shows the
 * selection and video markers, and asks BitmapLoader for the thumbnail. Tapping a thumbnail flips
 * the Image's selected flag and adds it to or removes it from selectedImages. It then reports the
 * new count to the SelectionListener and refreshes the grid. selectImages and clearSelectedImages
 * change the same two pieces of state in bulk.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图像列表适配器
 */
public class ImageGridAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context context;

	private LayoutInflater inflater;	

	private List<Image> images = new ArrayList<Image>();
	
	/**
	 * Images currently marked selected, in the order they were selected. onClick, selectImages and
	 * clearSelectedImages keep it in step with each Image's selected flag, and getSelectedImages
	 * returns this same list.
	 */
	private List<Image> selectedImages = new ArrayList<Image>();
	
	private List<Image> extraImages = new ArrayList<Image>();
	
	private SelectionListener listener;

	public ImageGridAdapter(Context context, List<Image> images)
	{
		this.images = images;

		this.context = context;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<Image> getSelectedImages() 
	{
		return selectedImages;
	}
	
	public void setSelectionListener(SelectionListener listener)
	{
		this.listener = listener;
	}	
	
	/**
	 * Marks as selected each grid image whose path equals a given image's path. The inner loop
	 * keeps the last matching index, and a given image with no match is skipped. One refresh
	 * follows all the matches.
	 */
	public void selectImages(List<Image> extraImages)
	{
		for (int i = 0; i < extraImages.size(); i++)
		{
			Image tempImage = extraImages.get(i);
			
			int target = -1;
			
			for (int j = 0; j < images.size(); j++)
			{
				if (images.get(j).getImagePath().equals(tempImage.getImagePath()))
				{
					target = j;
				}
			}
			
			if (target != -1)
			{
				images.get(target).setSelected(true);
				
				selectedImages.add(images.get(target));
			}			
		}
		
		ImageGridAdapter.this.notifyDataSetChanged();		
	}

	public void clearSelectedImages()
	{
		// With no images the method returns before clearing selectedImages or refreshing the grid.
		if (null == images || images.size() <= 0)
		{
			return;
		}
		
		for (int i = 0; i < images.size(); i++)
		{			
			images.get(i).setSelected(false);
		}
		
		selectedImages.clear();
		
		ImageGridAdapter.this.notifyDataSetChanged();		
	}
	
	@Override
	public int getCount()
	{
		return images.size();
	}

	@Override
	public Object getItem(int position)
	{
		return images.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Image image = images.get(position);
		
		ViewHolder holder = null;
		
		if (convertView == null)
		{
			convertView =  inflater.inflate(R.layout.local_image_item, null);

			holder = new ViewHolder();
			
			holder.thumbnailView = (ImageView) convertView.findViewById(R.id.local_images_thumbnail_item_imageview);
			
			holder.selectedBgView = (ImageView) convertView.findViewById(R.id.local_images_thumbnail_item_selected_bg_imageview);
			
			holder.videoBgView = (ImageView) convertView.findViewById(R.id.local_images_thumbnail_item_video_bg_imageview);
			
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.local_images_thumbnail_item_layout);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The Image rides on the thumbnail's tag so onClick can recover which item was tapped,
		// even after the cell is recycled for another position.
		holder.thumbnailView.setTag(image);		
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		DisplayMetrics dm = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(dm);
		
		// Sized for five cells across with six gaps of gridview_space. For example, a 1080 px
		// screen with a 10 px space gives (1080 - 60) / 5 = 204 px wide, and below that 204 * 0.75
		// = 153 px high.
		int bitmapWidth = (dm.widthPixels - ((int)(convertView.getResources().getDimension(R.dimen.gridview_space)) * 6)) / 5;
		
		LogUtil.logVerbose("宽度", "================bitmapWidth================" + bitmapWidth);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.thumbnailView.getLayoutParams();
		
		if(null != lp)
		{
			lp.width = bitmapWidth;	
			
			lp.height = (int)(bitmapWidth * 0.75);	
			
			LogUtil.logVerbose("宽度", "================长度================" + lp.height);
		}

		// 设置URL加载缩略图
		String url = image.getImagePath();
		
		// Both markers are set on every bind because a recycled cell still shows the previous
		// item's state.
		if (image.isSelected()) 
		{			
			holder.selectedBgView.setVisibility(View.VISIBLE);
		}
		else 
		{		
			holder.selectedBgView.setVisibility(View.GONE);
		}		
		
		// The computed width is passed as the target size. On load failure nothing is changed, so
		// the thumbnail keeps whatever drawable it already had.
		BitmapLoader.getInstance().loadThumbnail(url, holder.thumbnailView, image.getType(), bitmapWidth, new BitmapLoader.BitmapCallback()
		{			
			@Override
			public void onBitmapLoaded(Bitmap bitmap, ImageView imageView)
			{
				if (null != imageView)
				{
					imageView.setImageDrawable(new BitmapDrawable(bitmap));
				}
			}

			@Override
			public void onLoadFailed(ImageView imageView)
			{
			
			}
		});
		
		if (image.getType() == Image.ImageType.VIDEO) 
		{
			holder.videoBgView.setVisibility(View.VISIBLE);
		}
		else 
		{			
			holder.videoBgView.setVisibility(View.GONE);
		}
		
		// Each bind registers the adapter itself, and onClick dispatches on the view id.
		holder.thumbnailView.setOnClickListener(this);

		return convertView;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.local_images_thumbnail_item_imageview:
			
			Image image = (Image) v.getTag();
			
			// Flip first, then use the new state to add or remove, so the list and the flag agree.
			// The count sent to the listener is the list size after the change.
			image.setSelected(!image.isSelected());
			
			if (image.isSelected()) 
			{				
				selectedImages.add(image);
			}
			else 
			{				
				selectedImages.remove(image);
			}
			
			int count = selectedImages.size();
			
			if (null != listener) 
			{
				listener.onSelectionChanged(count);
			}
			
			ImageGridAdapter.this.notifyDataSetChanged();

			break;
		}
	}
	
	/**
	 * Receives the number of selected images after each tap.
	 */
	interface SelectionListener
	{
		public void onSelectionChanged(int count);
	}

	/**
	 * Caches a cell's child views on the cell's tag so recycled cells skip findViewById.
	 */
	private class ViewHolder
	{
		ImageView thumbnailView;
		
		ImageView selectedBgView;
		
		ImageView videoBgView;
		
		RelativeLayout itemLayout;
	}

	

}
