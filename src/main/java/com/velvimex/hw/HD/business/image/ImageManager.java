package com.velvimex.hw.HD.business.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.ui.imageManagement.Image;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's captures and records, grouped by day. Captures are in capture/yyyy-MM-dd/*.jpg and
 * records in record/yyyy-MM-dd/*.mp4 under the app's root folder (MediaFiles), each with a
 * thumbnail of the same base name in .thumbnails. Days run newest first, and so do the images of a
 * day.
 */
public class ImageManager {

    private static ImageManager instance;

    /**
     * Day to images. The lists are handed out as they are, so groups built on them see later
     * deletions.
     */
    private final Map<String, List<Image>> imagesByDate = new TreeMap<String, List<Image>>(Collections.<String>reverseOrder());

    private static final Comparator<Image> NEWEST_FIRST = new Comparator<Image>() {
        @Override
        public int compare(Image a, Image b) {
            return Long.compare(b.getLastModified(), a.getLastModified());
        }
    };

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    private ImageManager() {
    }

    /**
     * Scans the capture and record folders again. Every image is a new instance, unselected.
     */
    public synchronized void reload() {
        imagesByDate.clear();
        scanFolder(new File(MediaFiles.getCaptureDirectory()), ".jpg", Image.ImageType.PICTURE);
        scanFolder(new File(MediaFiles.getRecordDirectory()), ".mp4", Image.ImageType.VIDEO);
        for (List<Image> images : imagesByDate.values()) {
            Collections.sort(images, NEWEST_FIRST);
        }
    }

    private void scanFolder(File folder, String extension, Image.ImageType type) {
        File[] days = folder.listFiles();
        if (days == null) {
            return;
        }
        for (File day : days) {
            File[] files = day.listFiles();
            if (!day.isDirectory() || files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName();
                if (!file.isFile() || !name.toLowerCase().endsWith(extension)) {
                    continue;
                }
                String baseName = name.substring(0, name.length() - extension.length());
                String thumbnail = MediaFiles.getThumbnailFilePath(baseName, false);
                listFor(day.getName()).add(new Image(type, name, file.getAbsolutePath(), thumbnail,
                        day.getName(), file.lastModified()));
            }
        }
    }

    private List<Image> listFor(String date) {
        List<Image> images = imagesByDate.get(date);
        if (images == null) {
            images = new ArrayList<Image>();
            imagesByDate.put(date, images);
        }
        return images;
    }

    public synchronized List<String> getDates() {
        return new ArrayList<String>(imagesByDate.keySet());
    }

    /**
     * The images of one day, newest first, or null for a day without images.
     */
    public synchronized List<Image> getImagesByDate(String date) {
        return imagesByDate.get(date);
    }

    public synchronized Image getImage(String date, String name) {
        List<Image> images = imagesByDate.get(date);
        if (images == null) {
            return null;
        }
        for (Image image : images) {
            if (image.getName().equals(name)) {
                return image;
            }
        }
        return null;
    }

    /**
     * Adds a new capture or record at its place in its day.
     */
    public synchronized void addImage(Image image) {
        List<Image> images = listFor(image.getDate());
        int index = 0;
        while (index < images.size() && NEWEST_FIRST.compare(images.get(index), image) <= 0) {
            index++;
        }
        images.add(index, image);
    }

    /**
     * Deletes the image's file and thumbnail and drops it from its day.
     */
    public synchronized void deleteImage(Image image) {
        List<Image> images = imagesByDate.get(image.getDate());
        if (images != null) {
            Iterator<Image> iterator = images.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getImagePath().equals(image.getImagePath())) {
                    iterator.remove();
                }
            }
            if (images.isEmpty()) {
                imagesByDate.remove(image.getDate());
            }
        }
        deleteFiles(image);
    }

    /**
     * Deletes every selected image, files and thumbnails, and drops days left empty.
     */
    public synchronized void clear() {
        Iterator<List<Image>> days = imagesByDate.values().iterator();
        while (days.hasNext()) {
            List<Image> images = days.next();
            Iterator<Image> iterator = images.iterator();
            while (iterator.hasNext()) {
                Image image = iterator.next();
                if (image.isSelected()) {
                    iterator.remove();
                    deleteFiles(image);
                }
            }
            if (images.isEmpty()) {
                days.remove();
            }
        }
    }

    private void deleteFiles(Image image) {
        new File(image.getImagePath()).delete();
        if (image.getThumbnailsPath() != null && !image.getThumbnailsPath().equals(image.getImagePath())) {
            new File(image.getThumbnailsPath()).delete();
        }
    }

    /**
     * The device's own pictures and videos from the media store, newest first. They have no
     * thumbnail file; their day is taken from the modification time.
     */
    public List<Image> scanImages(Context context) {
        List<Image> images = new ArrayList<Image>();
        queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Image.ImageType.PICTURE, images);
        queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Image.ImageType.VIDEO, images);
        Collections.sort(images, NEWEST_FIRST);
        return images;
    }

    private void queryMedia(Context context, Uri uri, Image.ImageType type, List<Image> images) {
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
        if (cursor == null) {
            return;
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                // DATE_MODIFIED is in seconds.
                long lastModified = cursor.getLong(2) * 1000L;
                images.add(new Image(type, cursor.getString(1), path, null,
                        dayFormat.format(new Date(lastModified)), lastModified));
            }
        } finally {
            cursor.close();
        }
    }
}
