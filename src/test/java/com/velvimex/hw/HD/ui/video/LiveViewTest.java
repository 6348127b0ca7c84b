package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.ui.video.LiveScreens.texts;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.velvimex.hw.HD.Sessions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Live view jobs on the stand-in server: cameras picked into windows play, and the toolbar acts on the selected window. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LiveViewTest {

    @Test
    public void pickedCamerasPlayInTheirWindows() {
        VideoActivity video = LiveScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        GridView grid = LiveScreens.grid(video);
        LiveScreens.area(video, grid, "Parking");
        LiveScreens.play(video, grid, "Parking 01", "Parking 05", "Parking 02");
        System.out.println("TEXTS " + texts(video, 0));
        assertEquals(Arrays.asList("Parking 01 (HD)", "Parking 05 [x]", "Parking 02 (HD)", ""), texts(video, 0));
    }
}
