package com.velvimex.hw.HD.ui.imageManagement;

import static com.velvimex.hw.HD.Settle.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Puts captures and records where the app's capture and record code writes them
 * (capture/day/name.jpg, record/day/name.mp4, each with .thumbnails/name.jpg) and opens the
 * pictures screen from the main screen behind a stand-in login.
 */
final class MediaFixtures {
    private MediaFixtures() {
    }

    static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** A capture of that day; minute orders the files of a day (newest first on screen). */
    static File picture(String day, String name, int minute) throws IOException {
        return write(MediaFiles.getCaptureDirectory() + "/" + day + "/" + name + ".jpg", jpeg(640, 480), name, minute);
    }

    /** A record of that day in the player stand-in's clip format: one JPEG frame per second. */
    static File clip(String day, String name, int seconds, int minute) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] frame = jpeg(320, 240);
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeBytes("SICLIP01");
            out.writeUTF(name);
            for (int i = 0; i < seconds; i++) {
                out.writeLong(i * 1000L);
                out.writeInt(frame.length);
                out.write(frame);
            }
        }
        return write(MediaFiles.getRecordDirectory() + "/" + day + "/" + name + ".mp4", bytes.toByteArray(), name, minute);
    }

    private static File write(String path, byte[] data, String name, int minute) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        file.setLastModified(1700000000000L + minute * 60000L);
        Files.write(new File(MediaFiles.getThumbnailFilePath(name, true)).toPath(), jpeg(160, 120));
        return file;
    }


    /** Logs in and opens the pictures screen as the main screen's pictures entry does. */
    static ActivityController<ImageManagerActivity> openPictures(String server) {
        // The shutter sound of a snapshot plays through the device's media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Sessions.login(server);
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        main.findViewById(R.id.imbtn).performClick();
        AdapterView<?> gallery = main.findViewById(R.id.mainviewgallery);
        gallery.performItemClick(null, gallery.getSelectedItemPosition(), 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ImageManagerActivity.class, next).setup();
    }
}
