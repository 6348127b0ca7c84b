package com.velvimex.hw.HD.ui.imageManagement;

import java.io.Serializable;

/**
 * One picture or video file with its thumbnail and the day it belongs to ("yyyy-MM-dd").
 * Serializable, so a list of images can travel in a Bundle.
 */
public class Image implements Serializable {

    public enum ImageType {
        PICTURE, VIDEO
    }

    private ImageType type;
    private String name;
    private String imagePath;
    private String thumbnailsPath;
    private String date;
    private long lastModified;
    private boolean selected;

    /**
     * thumbnailsPath may be null when the file has no thumbnail of its own.
     */
    public Image(ImageType type, String name, String imagePath, String thumbnailsPath, String date, long lastModified) {
        this.type = type;
        this.name = name;
        this.imagePath = imagePath;
        this.thumbnailsPath = thumbnailsPath;
        this.date = date;
        this.lastModified = lastModified;
    }

    public ImageType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailsPath() {
        return thumbnailsPath;
    }

    public String getDate() {
        return date;
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
