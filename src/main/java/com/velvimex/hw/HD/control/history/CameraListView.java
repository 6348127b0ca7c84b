/*
 * Declares a camera list contract: clearing, restoring from a saved Bundle with a title, showing
 * cameras with or without a title, and forwarding Activity results.
 */
package com.velvimex.hw.HD.control.history;

import android.content.Intent;
import android.os.Bundle;

import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.List;

public interface CameraListView {
    void clear();
    void restoreCameras(Bundle savedState, String title, List<IUICamera> cameras);
    void showCameras(List<IUICamera> cameras);
    void showCamerasWithTitle(List<IUICamera> cameras, String title);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
