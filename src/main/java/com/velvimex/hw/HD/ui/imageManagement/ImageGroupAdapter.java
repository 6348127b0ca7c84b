/*
 * Feeds an expandable list in which each group row shows a date with its image count, and each
 * group has exactly one child row holding a grid of that group's images. Binding the child view
 * builds a new ThumbnailAdapter for the group every time. Grid taps are forwarded to the
 * registered ItemClickListener together with the tapped cell's overlay and white background views.
 * Positions index straight into the groups list, so ids are positional and not stable.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;

import java.util.List;

public class ImageGroupAdapter extends BaseExpandableListAdapter
{
    
    private LayoutInflater inflater;
    
    private final ImageManagerActivity activity;
    
    private List<DateImageGroup> groups;
    
    /**
     * Holds only the grid adapter of the child view bound most recently, because getChildView
     * replaces it on every call.
     */
    private ThumbnailAdapter gridAdapter;
    
    private ItemClickListener itemClickListener;
    
    ImageGroupAdapter(ImageManagerActivity activity, List<DateImageGroup> groups)
    {
        this.activity = activity;
        this.groups = groups;
        this.inflater = activity.getLayoutInflater();
    }
    
    public Image getImage(int groupPosition, int childPosition)
    {
        return groups.get(groupPosition).getImages().get(childPosition);
    }
    
    public List<DateImageGroup> getGroups()
    {
        return groups;
    }
    
    public void setItemClickListener(ItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }
    
    /**
     * Notifies only the most recently built grid adapter, not this expandable adapter itself.
     * gridAdapter stays null until getChildView has run at least once, so this must not be called
     * before that.
     */
    public void setGroups(List<DateImageGroup> groups)
    {
        this.groups = groups;
        gridAdapter.notifyDataSetChanged();
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return getImage(groupPosition, childPosition);
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Each group has only child 0, so this id is always 0.
        return childPosition;
    }
    
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
    {
        // Recycled views are reused, but a new grid adapter is set each time so the grid shows the
        // group at groupPosition.
        if (null == convertView)
        {
            convertView = inflater.inflate(
            R.layout.images_listview_thumbnail_layout, null);
        }
        ImagesGridView gridView = (ImagesGridView) convertView
                .findViewById(R.id.images_listview_image_gridview);
        gridAdapter = new ThumbnailAdapter(activity, groups.get(groupPosition)
                .getImages());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int childPosition, long id)
            {
                ImageView imageView = (ImageView) v
                        .findViewById(R.id.images_thumbnail_item_selected_bg_imageview);
                ImageView backgroundView = (ImageView) v
                        .findViewById(R.id.images_selected_white_background);
                if (itemClickListener != null)
                {
                    itemClickListener.onImageClick(groupPosition, childPosition,
                    imageView, backgroundView);
                }
            }
            
        });
        return convertView;
    }
    
    @Override
    public int getChildrenCount(int groupPosition)
    {
        // each group shows all its images in a single grid row
        return 1;
    }
    
    @Override
    public Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }
    
    @Override
    public int getGroupCount()
    {
        return groups.size();
    }
    
    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }
    
    /**
     * The header text is the date followed by the count in parentheses, so a group of 12 images
     * shows the date then "(12)".
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent)
    {
        if (null == convertView)
        {
            convertView = inflater.inflate(
            R.layout.images_listview_date_info_layout, null);
        }
        TextView dateTextView = (TextView) convertView
                .findViewById(R.id.images_date_textview);
        dateTextView.setText(groups.get(groupPosition).getDate() + "("
                + groups.get(groupPosition).getCount() + ")");
        return convertView;
    }
    
    @Override
    public boolean hasStableIds()
    {
        return false;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Child rows are not selectable themselves; taps are handled by the grid's own item
        // listener.
        return false;
    }
    
    public interface ItemClickListener
    {
        public void onImageClick(int groupPosition,int childPosition,ImageView imageView,ImageView backgroundView);
    }
    
}
