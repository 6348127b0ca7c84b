/*
 * Checks picture-in-picture on the PRO_3X session: the PIP toolbar action opens a camera in
 * playback live in window serial 16 of page 0. Tapping that window moves the selection and the
 * live toolbar to it, so a capture comes from it. pipBackBtn hides it and returns selection to
 * window 0 while playback goes on. The default time zone is set before each test and restored
 * after it.
 */
package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.ui.video.LiveScreens.settle;
import static com.velvimex.hw.HD.ui.video.LiveScreens.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.ui.component.PlayItemContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

/** Picture-in-picture: the played-back camera live in a floating window beside its playback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LivePipTest {
    /**
     * The zone handed back by halfPastNoon, made the default again in leave().
     */
    private TimeZone zone;

    @Before
    public void halfPastNoon() {
        zone = PlaybackScreens.halfPastNoon();
    }

    @After
    public void leave() {
        LiveScreens.close();
        TimeZone.setDefault(zone);
    }

    @Test
    public void playedBackCameraPlaysLiveInTheFloatingWindow() {
        VideoActivity video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Reception");
        assertEquals(Arrays.asList("Reception (SD)"), LiveScreens.texts(video, 0));
        LiveScreens.tap(video, ToolBarActionEnum.PIP);
        // Serial 16 lies past the 0 to 15 that texts() walks, so its text is read directly.
        PlayItemContainer pip = window(video, 0, 16);
        assertEquals(View.VISIBLE, pip.getVisibility());
        assertEquals("Reception", LiveScreens.text(pip));
        assertEquals(View.VISIBLE, video.findViewById(R.id.pipBackBtn).getVisibility());

        // Tapped, the live window takes the selection and the live toolbar: a capture comes from it.
        pip.performClick();
        settle();
        assertEquals(16, LiveScreens.selected().getWindowSerial());
        assertNotNull(LiveScreens.toolbar(video).findActionButton(ToolBarActionEnum.QUALITY));
        LiveScreens.tap(video, ToolBarActionEnum.CAPTURE_PIC);
        // Exactly one file is expected in today's capture directory, the one this tap wrote.
        assertEquals(1, new File(MediaFiles.getTodayCaptureDirectory()).list().length);

        // Back: the live window stops and hides, the playback goes on.
        video.findViewById(R.id.pipBackBtn).performClick();
        settle();
        assertEquals(View.GONE, pip.getVisibility());
        assertEquals(0, LiveScreens.selected().getWindowSerial());
        assertEquals(Arrays.asList("Reception (SD)"), LiveScreens.texts(video, 0));
    }
}
