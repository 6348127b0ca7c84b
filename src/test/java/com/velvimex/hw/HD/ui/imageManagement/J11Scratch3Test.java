package com.velvimex.hw.HD.ui.imageManagement;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.util.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class J11Scratch3Test {
    static void run(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static void pic(String day, String name) throws Exception {
        File f = new File(MediaFiles.getCaptureDirectory() + "/" + day + "/" + name + ".jpg");
        f.getParentFile().mkdirs();
        java.nio.file.Files.write(f.toPath(), J11Scratch2Test.jpegBytes(64, 48));
    }

    static void dump(ExpandableListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.images_date_textview);
            if (t != null) sb.append(t.getText()).append(' ');
            ImagesGridView g = list.getChildAt(i).findViewById(R.id.images_listview_image_gridview);
            if (g != null) sb.append("[grid ").append(g.getAdapter().getCount()).append("] ");
        }
        System.out.println("LIST " + sb);
    }

    @Test
    public void explore() throws Exception {
        Sessions.login(Sessions.PRO_3X);
        pic("2026-01-02", "A_1_20260102101010000");
        pic("2026-01-02", "A_1_20260102101011000");
        pic("2026-01-01", "A_1_20260101101010000");
        ActivityController<ImageManagerActivity> c = Robolectric.buildActivity(ImageManagerActivity.class).setup();
        ImageManagerActivity im = c.get();
        run(20);
        ExpandableListView list = im.findViewById(R.id.images_listview);
        dump(list);
        im.findViewById(R.id.image_edit_or_cancel_button).performClick();
        im.findViewById(R.id.image_title_bar_select_all_button).performClick();
        System.out.println("TITLE " + ((TextView) im.findViewById(R.id.image_title_bar_textview)).getText());
        im.findViewById(R.id.image_edit_or_cancel_button).performClick();
        run(5);
        pic("2026-01-03", "A_1_20260103101010000");
        c.pause().stop().restart().start().resume();
        run(20);
        dump(list);
        System.out.println("GROUPS " + list.getExpandableListAdapter().getGroupCount());
    }
}
