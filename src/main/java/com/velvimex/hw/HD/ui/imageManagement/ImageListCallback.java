/*
 * Receives image results either as a date-grouped update with a success flag or as a plain list.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import java.util.ArrayList;
import java.util.List;

public interface ImageListCallback {

     void onImagesUpdated(boolean success, ArrayList<DateImageGroup> dateImageGroups, List<Image> images);
     void onImagesLoaded(List<Image> images);
}
