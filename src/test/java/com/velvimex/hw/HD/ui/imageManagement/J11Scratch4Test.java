package com.velvimex.hw.HD.ui.imageManagement;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.control.ftp.UploadRecordManager;
import com.velvimex.hw.HD.entity.UploadRecord;
import com.velvimex.hw.HD.ui.component.CircleProgressBar;
import com.velvimex.hw.HD.ui.ftp.FTPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;

import standin.StandInFtpServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class J11Scratch4Test {
    static void run(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static String state(FTPActivity ftp, String name) {
        StringBuilder sb = new StringBuilder();
        for (UploadRecord r : UploadRecordManager.getInstance().getRecords()) {
            sb.append(r.getName()).append(':').append(r.getState()).append('/').append(r.getUploadRecordProcess()).append(' ');
        }
        File f = StandInFtpServer.file("/mobile/" + name);
        return ((TextView) ftp.findViewById(R.id.ftp_title_textView)).getText() + " " + sb + " server " + (f == null ? -1 : f.length()) + " logs " + StandInServer.ftpLogUploads().size();
    }

    @Test
    public void explore() throws Exception {
        Sessions.login(Sessions.PRO_3X);
        String vid = MediaFiles.buildTimestampedName("A_1");
        File big = new File(MediaFiles.getVideoFilePath(vid, true));
        byte[] data = new byte[3 * 1024 * 1024];
        new java.util.Random(1).nextBytes(data);
        java.nio.file.Files.write(big.toPath(), data);
        java.nio.file.Files.write(new File(MediaFiles.getThumbnailFilePath(vid, true)).toPath(), J11Scratch2Test.jpegBytes(64, 48));
        Image image = new Image(Image.ImageType.VIDEO, vid + ".mp4", big.getPath(), MediaFiles.getThumbnailFilePath(vid, false), "d", big.lastModified());
        List<Image> list = new LinkedList<>();
        list.add(image);
        Bundle b = new Bundle();
        b.putSerializable("list", (java.io.Serializable) list);
        b.putString("fileDetails", "desc");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FTPActivity.class).putExtras(b);
        ActivityController<FTPActivity> c = Robolectric.buildActivity(FTPActivity.class, i).setup();
        long t0 = System.nanoTime();
        FTPActivity ftp = Robolectric.buildActivity(FTPActivity.class).setup().get();
        System.out.println("SECOND after ms " + (System.nanoTime() - t0) / 1000000);
        String name = vid + ".mp4";
        for (int k = 0; k < 10; k++) { run(5); System.out.println("S1 " + state(ftp, name)); }
        GridView grid = ftp.findViewById(R.id.ftp_gridView);
        CircleProgressBar bar = grid.getChildAt(0).findViewById(R.id.ftp_item_progress_bar);
        bar.performClick();
        for (int k = 0; k < 10; k++) { run(5); System.out.println("PAUSE " + state(ftp, name)); }
        bar.performClick();
        for (int k = 0; k < 40; k++) { run(5); System.out.println("RESUME " + state(ftp, name)); }
    }
}
