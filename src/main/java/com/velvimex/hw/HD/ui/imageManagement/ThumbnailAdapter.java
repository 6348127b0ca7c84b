/*
 * Fills a grid of thumbnails, reusing convertView when given. It sizes each cell from the screen
 * width for five columns at 4:3. The thumbnail comes from BitmapLoader, with overlays set from
 * each Image's selection flag and video type. The list is the caller's own, so its changes appear
 * after notifyDataSetChanged.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvimex.hw.HD.R;

import java.util.List;

public class ThumbnailAdapter extends BaseAdapter {

  private List<Image> images;

  private Context context;

  private LayoutInflater inflater;

  public ThumbnailAdapter(Context context, List<Image> images) {
    this.images = images;
    this.context = context;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return images.size();
  }

  @Override
  public Object getItem(int position) {
    return images.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.images_listview_thumbnail_item_layout, null);
    }

    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(dm);

    // Six gaps surround five columns, and the cast truncates before multiplying. A 10.5 px gap
    // gives 60, so on a 1080 px screen each cell is (1080-60)/5 = 204 wide and 204*3/4 = 153 high.
    int spaceWidth = (int) convertView.getResources().getDimension(R.dimen.gridview_space) * 6;
    int width = (dm.widthPixels - spaceWidth) / 5;

    RelativeLayout rlayout = (RelativeLayout) convertView.findViewById(R.id.images_thumbnail_item_layout);
    // The cell's parent in the item layout must be a LinearLayout, or this cast throws.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlayout.getLayoutParams();
    params.width = width;
    params.height = width * 3 / 4;
    rlayout.setLayoutParams(params);

    final Image image = images.get(position);

    ImageView imageView = (ImageView) convertView.findViewById(R.id.images_thumbnail_item_imageview);

    BitmapLoader.getInstance().loadImage(image.getThumbnailsPath(), imageView, true, new BitmapLoader.BitmapCallback() {

      @Override
      public void onBitmapLoaded(Bitmap bitmap, ImageView view) {
        if (null != view) {
          view.setImageDrawable(new BitmapDrawable(bitmap));
        }
      }

      // On failure the image view is left unchanged.
      @Override
      public void onLoadFailed(ImageView view) {
      }
    });

    ImageView selectedImgView = (ImageView) convertView.findViewById(R.id.images_thumbnail_item_selected_bg_imageview);
    ImageView selectedBgImgView = (ImageView) convertView.findViewById(R.id.images_selected_white_background);

    // Both states are set on every call because a recycled convertView may still show another
    // position's overlays.
    if (image.isSelected()) {
      selectedImgView.setVisibility(View.VISIBLE);
      selectedBgImgView.setVisibility(View.VISIBLE);
    } else {
      selectedImgView.setVisibility(View.GONE);
      selectedBgImgView.setVisibility(View.GONE);
    }

    ImageView videoImgView = (ImageView) convertView.findViewById(R.id.images_thumbnail_item_video_bg_imageview);
    // The badge is likewise reset each time, since the view may come from an item of the other
    // type.
    if (image.getType() == Image.ImageType.VIDEO) {
      videoImgView.setVisibility(View.VISIBLE);
    } else {
      videoImgView.setVisibility(View.GONE);
    }
    return convertView;
  }
}
