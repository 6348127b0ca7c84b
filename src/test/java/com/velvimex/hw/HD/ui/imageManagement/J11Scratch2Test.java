package com.velvimex.hw.HD.ui.imageManagement;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.util.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class J11Scratch2Test {
    static byte[] jpegBytes(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    static void clip(String path, int seconds) throws Exception {
        new File(path).getParentFile().mkdirs();
        byte[] frame = jpegBytes(320, 240);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeBytes("SICLIP01");
            out.writeUTF("Cam1");
            for (int i = 0; i < seconds; i++) {
                out.writeLong(i * 1000L);
                out.writeInt(frame.length);
                out.write(frame);
            }
        }
    }

    static void run(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        Sessions.login(Sessions.PRO_3X);
        String pic = MediaFiles.buildTimestampedName("Cam1");
        new File(MediaFiles.getCaptureFilePath(pic, true)).getParentFile().mkdirs();
        java.nio.file.Files.write(new File(MediaFiles.getCaptureFilePath(pic, true)).toPath(), jpegBytes(640, 480));
        java.nio.file.Files.write(new File(MediaFiles.getThumbnailFilePath(pic, true)).toPath(), jpegBytes(160, 120));
        Thread.sleep(1100);
        String vid = MediaFiles.buildTimestampedName("Cam1");
        clip(MediaFiles.getVideoFilePath(vid, true), 6);
        java.nio.file.Files.write(new File(MediaFiles.getThumbnailFilePath(vid, true)).toPath(), jpegBytes(160, 120));
        Bundle b = new Bundle();
        b.putInt("current_image_index", 0);
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtras(b);
        ImageViewActivity view = Robolectric.buildActivity(ImageViewActivity.class, i).setup().get();
        run(10);
        System.out.println("TITLE " + ((TextView) view.findViewById(R.id.im_title_text)).getText());
        ImageViewPager pager = view.findViewById(R.id.images_viewpager);
        System.out.println("PAGER " + pager.getAdapter().getCount() + " cur " + pager.getCurrentItem() + " children " + pager.getChildCount());
        ImageViewPagerAdapter pa = (ImageViewPagerAdapter) pager.getAdapter();
        System.out.println("PAGE0 " + pa.getTouchView(0) + " bmp " + (pa.getTouchView(0) == null ? null : pa.getTouchView(0).getDrawable()));
        System.out.println("PLAYBTN0 " + pa.getPlayButton(0) + " vis " + (pa.getPlayButton(0) == null ? -1 : pa.getPlayButton(0).getVisibility()));
        pa.getPlayButton(0).performClick();
        for (int k = 0; k < 20; k++) {
            run(5);
            System.out.println("PLAY state " + ((TextView) view.findViewById(R.id.localplay_played_time_textview)).getText()
                + " / " + ((TextView) view.findViewById(R.id.localplay_total_time_textview)).getText()
                + " seek " + ((SeekBar) view.findViewById(R.id.localplay_progress_seekbar)).getProgress()
                + "/" + ((SeekBar) view.findViewById(R.id.localplay_progress_seekbar)).getMax()
                + " playsel " + view.findViewById(R.id.im_play_button).isSelected()
                + " vis " + view.findViewById(R.id.im_play_button).getVisibility());
        }
        view.findViewById(R.id.im_capture_button).performClick();
        run(20);
        System.out.println("AFTER CAPTURE TITLE " + ((TextView) view.findViewById(R.id.im_title_text)).getText());
        System.out.println("FILES " + java.util.Arrays.toString(new File(MediaFiles.getTodayCaptureDirectory()).list()) + " thumbs " + java.util.Arrays.toString(new File(MediaFiles.getThumbnailDirectory()).list()));
        view.findViewById(R.id.im_play_button).performClick();
        run(5);
        System.out.println("PAUSED playsel " + view.findViewById(R.id.im_play_button).isSelected());
        Thread.sleep(1500); run(5);
        System.out.println("PAUSED2 " + ((TextView) view.findViewById(R.id.localplay_played_time_textview)).getText());
        view.findViewById(R.id.im_play_button).performClick();
        SeekBar sb = view.findViewById(R.id.localplay_progress_seekbar);
        view.onStartTrackingTouch(sb); sb.setProgress(4); view.onStopTrackingTouch(sb);
        view.findViewById(R.id.im_audio_button).performClick();
        System.out.println("AUDIO sel " + view.findViewById(R.id.im_audio_button).isSelected());
        for (int k = 0; k < 40; k++) {
            run(5);
            System.out.println("PLAY2 " + ((TextView) view.findViewById(R.id.localplay_played_time_textview)).getText() + " playsel " + view.findViewById(R.id.im_play_button).isSelected()
  + " playvis " + view.findViewById(R.id.im_play_button).getVisibility() + " seeklayout " + view.findViewById(R.id.images_view_seekbar_layout).getVisibility() + " title " + ((TextView) view.findViewById(R.id.im_title_text)).getText()
  + " page " + pager.getCurrentItem());
        }
    }
}
