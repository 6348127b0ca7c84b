package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.ui.video.VideoScreens.items;
import static com.velvimex.hw.HD.ui.video.VideoScreens.row;
import static com.velvimex.hw.HD.ui.video.VideoScreens.until;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.model.IUICamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J6ScratchTest {
    @Test
    public void explore() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        SwipeListView list = video.findViewById(R.id.camera_swipe_listview);
        until("root cameras", () -> items(list, (IUICamera c) -> c.getCameraName()).size() == 1);
        video.findViewById(R.id.camera_switch_button).performClick();
        PullToRefreshGridView grid = video.findViewById(R.id.camera_gridview);
        GridView gridView = grid.getRefreshableView();
        until("grid", () -> grid.getVisibility() == View.VISIBLE && gridView.getChildCount() > 0);
        row(gridView, R.id.camera_name_textview, "Entrance").findViewById(R.id.camera_add_button).performClick();
        VideoScreens.until("idle", () -> true);
        video.findViewById(R.id.camera_play_button).performClick();
        for (int i = 0; i < 30; i++) {
            VideoScreens.until("x", () -> true);
            try { Thread.sleep(100); } catch (Exception e) {}
        }
        dump(video.findViewById(R.id.playWindow_manager_pager), "");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.velvimex.hw.HD.ui.component.Toolbar tb = video.findViewById(R.id.toolbar);
        for (com.velvimex.hw.HD.base.constant.ToolBarActionEnum a : new com.velvimex.hw.HD.base.constant.ToolBarActionEnum[]{
                com.velvimex.hw.HD.base.constant.ToolBarActionEnum.CAPTURE_PIC, com.velvimex.hw.HD.base.constant.ToolBarActionEnum.RECORD,
                com.velvimex.hw.HD.base.constant.ToolBarActionEnum.SOUND}) {
            System.out.println("CLICK " + a);
            tb.findActionButton(a).performClick();
            for (int i = 0; i < 10; i++) { VideoScreens.until("x", () -> true); try { Thread.sleep(100); } catch (Exception e) {} }
            System.out.println("SELECTED " + a + " " + tb.isActionSelected(a) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        try { Thread.sleep(1500); } catch (Exception e) {}
        tb.findActionButton(com.velvimex.hw.HD.base.constant.ToolBarActionEnum.RECORD).performClick();
        VideoScreens.until("x", () -> true);
        System.out.println("REC sel " + tb.isActionSelected(com.velvimex.hw.HD.base.constant.ToolBarActionEnum.RECORD));
        java.io.File root = new java.io.File(com.velvimex.hw.HD.base.util.MediaFiles.getRootDirectory());
        try { java.nio.file.Files.walk(root.toPath()).forEach(f -> System.out.println("FILE " + f + " " + f.toFile().length())); } catch (Exception e) { e.printStackTrace(); }
        dump(video.findViewById(R.id.playWindow_manager_pager), "");
    }

    static void dump(View v, String ind) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.isShown()) {
            System.out.println("TEXT " + ind + v.getClass().getSimpleName() + " " + ((TextView) v).getText());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + " ");
        }
    }
}
