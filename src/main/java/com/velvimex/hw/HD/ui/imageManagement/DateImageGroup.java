/*
 * Pairs a date label with the list of images for it; the list is stored by reference, not copied,
 * and getCount reports its size.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import java.util.List;

public class DateImageGroup
{
    private String date;
    
    private List<Image> images;
    
    public DateImageGroup(String date, List<Image> images)
    {
        this.date = date;
        this.images = images;
    }
    
    public String getDate()
    {
        return date;
    }
    
    public List<Image> getImages()
    {
        return images;
    }
    
    public int getCount()
    {
        return images.size();
    }
}
