/*
 * Backs the upload grid with a list of UploadRecord objects that it shares with the caller and
 * edits in place. In upload mode each item's progress bar forwards taps to the listener the
 * activity supplies. In select mode a tap on the thumbnail toggles a record's selection, kept both
 * in the record's flag and in selectedRecords, and notifies a SelectionListener. Removal,
 * select-all and pause/wait changes all end with notifyDataSetChanged, and getView sizes and loads
 * each thumbnail and copies the record's progress and state onto its bar.
 */
package com.velvimex.hw.HD.ui.ftp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.entity.UploadRecord;
import com.velvimex.hw.HD.ui.component.CircleProgressBar;
import com.velvimex.hw.HD.ui.imageManagement.BitmapLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 上传记录适配器
 * <p/>
 */
public class UploadRecordAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Replaced by the constructor with the caller's list, not a copy, so every removal here also
     * changes the activity's uploadRecords.
     */
    private List<UploadRecord> records = new ArrayList<UploadRecord>();  // 已传入的上传记录
    /**
     * Holds the same objects as records; getSelectedRecords returns this live list.
     */
    private List<UploadRecord> selectedRecords = new ArrayList<UploadRecord>();  // 已选择的记录
    private Context context;  // 上下文
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;  // 子条目的点击事件
    /**
     * Read by getView on every bind, so a change shows only after notifyDataSetChanged.
     */
    private boolean selectMode;  // 选择模式，显示选择按钮，否则进度条可点击
    private SelectionListener selectionListener;  // 选择的监听器

    /**
     * @param context           上下文
     * @param records           传进来的记录
     * @param itemClickListener 子条目的点击事件
     */
    public UploadRecordAdapter(Context context, List<UploadRecord> records, View.OnClickListener itemClickListener) {
        this.context = context;
        this.records = records;
        this.itemClickListener = itemClickListener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 由名称获取列表位置
     *
     * @param name 名称
     */
    public int indexOfRecord(String name) {
        for (int i = 0; i < records.size(); i++) {
            // Null-safe comparison that returns the first matching index, or -1 when no record has
            // the name, e.g. for a record already removed.
            if (name == null ? records.get(i).getName() == null : name.equals(records.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 设置选择监听器
     */
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * 设置选择模式
     *
     * @param flag true：选择模式，可以在列表项点击选择或不选择，false：上传模式，正常上传
     */
    public void setSelectMode(boolean flag) {
        this.selectMode = flag;
    }

    /**
     * 是否选择模式
     *
     * @return true：选择模式，可以在列表项点击选择或不选择，false：上传模式，正常上传
     */
    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * 获取已选择的列表项
     */
    public List<UploadRecord> getSelectedRecords() {
        return selectedRecords;
    }

    /**
     * 通过名称移除列表项
     *
     * @param name 名称
     */
    public void removeRecordByName(String name) {
        Iterator it = records.iterator();
        while (it.hasNext()) {
            UploadRecord record = (UploadRecord) it.next();
            // Only the first record with this name is removed.
            if (record.getName().equals(name)) {
                it.remove();
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 更改所有记录状态：true为暂停状态，false为等待状态
     */
    public void setAllPaused(boolean flag) {
        // Changes only the states; progress values are kept, and getView copies the new state to
        // each bar.
        if (flag) {
            for (UploadRecord record : records) {
                record.setState(CircleProgressBar.STATE.PAUSE);
            }
        } else {
            for (UploadRecord record : records) {
                record.setState(CircleProgressBar.STATE.WAIT);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 移除已选择的项目
     */
    public void removeSelectedRecords() {
        for (UploadRecord record : selectedRecords) {
            // Removal uses UploadRecord equality, so each selected object is dropped from records
            // if present; the selection is emptied afterwards.
            if (records.contains(record)) {
                records.remove(record);
            }
        }
        selectedRecords.clear();
        notifyDataSetChanged();
    }

    /**
     * 全选或取消全选列表项
     *
     * @param selected true：全选，false：取消全选
     */
    public void selectAll(boolean selected) {
        if (selected) {  // 全选
            // selectedRecords is rebuilt from records so that it matches the item flags;
            // deselecting clears both.
            for (UploadRecord record : records) {
                record.setIsSelected(true);
            }
            selectedRecords.clear();
            selectedRecords.addAll(records);
        } else {  // 取消全选
            for (UploadRecord record : records) {
                record.setIsSelected(false);
            }
            selectedRecords.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 获取数据的总数
     */
    @Override
    public int getCount() {
        return records.size();
    }

    /**
     * 通过列表项下标获取列表项
     *
     * @param i 下标
     * @return 列表项
     */
    @Override
    public Object getItem(int i) {
        return records == null ? null : records.get(i);
    }

    /**
     * 通过列表项下标获取id
     *
     * @param i 下标
     * @return 列表项的id
     */
    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift after removals.
        return i;
    }

    /**
     * 获取列表项视图
     *
     * @param position    下标
     * @param convertView 可复用的列表项视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        UploadRecord record = records.get(position);
        if (convertView == null) {  // 第一次创建
            convertView = inflater.inflate(R.layout.ftp_item_layout, parent, false);
            holder = new ViewHolder();
            holder.progressBar = (CircleProgressBar) convertView.findViewById(R.id.ftp_item_progress_bar);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.ftp_item_image_view);
            holder.selectButton = (ImageButton) convertView.findViewById(R.id.ftp_item_selected_button);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.ftp_item_image_layout);
            convertView.setTag(holder);
        } else {  // 重复使用
            holder = (ViewHolder) convertView.getTag();
        }
        // The bar carries its record for the activity's click listener, and the thumbnail carries
        // its position for onClick; both are reset on each bind because views are reused.
        holder.progressBar.setTag(record);
        holder.thumbnail.setTag(position);

        // 是否选择模式
        if (selectMode) {
            holder.selectButton.setVisibility(View.VISIBLE);
            holder.thumbnail.setOnClickListener(this);
            // 是否已选择或未选择状态
            if (record.isSelected()) {
                holder.selectButton.setSelected(true);
            } else {
                holder.selectButton.setSelected(false);
            }
            // In select mode the bar is made non-clickable, but a listener set by an earlier bind
            // stays attached.
            holder.progressBar.setClickable(false);
        } else {
            holder.selectButton.setVisibility(View.GONE);
            holder.thumbnail.setOnClickListener(null);
            holder.progressBar.setOnClickListener(itemClickListener);
            holder.progressBar.setClickable(true);
        }

        // 设置缩略图大小
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The thumbnail box is a fifth of the screen width at a 4:3 ratio; e.g. a 1080 px wide
        // screen gives 216 by 162.
        int width = dm.widthPixels / 5;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = width * 3 / 4;
        }
        // Speed is always drawn as 0KB/s on bind; a live speed comes only from the activity's
        // updateItemProgress.
        holder.progressBar.setProgress(record.getUploadRecordProcess(), "0KB/s");
        holder.progressBar.setState(record.getState());

        // 显示缩略图
        if (record.getLocalPath().equals(record.getThumbnailPath())) {  // 原始图
            BitmapLoader.getInstance().loadThumbnail(record.getLocalPath(), holder.thumbnail, record.getType(), width, new BitmapLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, ImageView imageView) {
                    // Load failures and null bitmaps leave the view's previous image in place.
                    if (bitmap != null) {
                        imageView.setImageDrawable(new BitmapDrawable(bitmap));
                    }
                }

                @Override
                public void onLoadFailed(ImageView imageView) {

                }
            });
        } else {
            BitmapLoader.getInstance().loadImage(record.getThumbnailPath(), holder.thumbnail, true, new BitmapLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, ImageView imageView) {
                    if (bitmap != null) {
                        imageView.setImageDrawable(new BitmapDrawable(bitmap));
                    }
                }

                @Override
                public void onLoadFailed(ImageView imageView) {

                }
            });
        }
        holder.progressBar.setColor(context.getResources().getColor(R.color.ftp_item_progress_bar_color_orange),
                context.getResources().getDimension(R.dimen.ftp_progress_normal_height),
                context.getResources().getColor(R.color.ftp_item_progress_bar_color_red),
                context.getResources().getDimension(R.dimen.ftp_progress_pause_height));
        return convertView;
    }

    /**
     * 子视图的点击事件监听
     */
    @Override
    public void onClick(View view) {
        int positon;
        UploadRecord record;
        switch (view.getId()) {
            case R.id.ftp_item_image_view:
                // The position comes from the tag set in getView; the record's flag and
                // selectedRecords are toggled together.
                positon = (Integer) (view.getTag());
                record = records.get(positon);
                if (record.isSelected()) {
                    selectedRecords.remove(record);
                    record.setIsSelected(false);
                } else {
                    selectedRecords.add(record);
                    record.setIsSelected(true);
                }
                // selectionListener must be set before select mode is used, since it is called
                // without a null check.
                selectionListener.onSelectionChanged();
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * Implemented by the activity to refresh its selected-count title.
     */
    public interface SelectionListener {
        /**
         * 选择状态改变事件
         */
        public void onSelectionChanged();
    }

    /**
     * Cached in the item view's tag so that findViewById runs only when a view is first inflated.
     */
    private class ViewHolder {
        private CircleProgressBar progressBar;
        private ImageButton selectButton;
        private ImageView thumbnail;
        private RelativeLayout imageLayout;

        public ViewHolder() {
        }
    }

}
