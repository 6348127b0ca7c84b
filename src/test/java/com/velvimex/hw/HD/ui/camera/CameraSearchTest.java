/*
 * Tests cover camera search. The search icon on VideoActivity's camera list starts
 * CameraSearchActivity for a result, and Enter in the edit box runs the search. The test hands the
 * finished screen's result back to VideoActivity through receiveResult, and the list then shows
 * paged matches. Searches are kept in a history grid, newest first, that lasts across new search
 * screens and can be cleared through a confirm dialog. The TypingKeyboard shadow reports the input
 * method as active for every test in the class.
 */
package com.velvimex.hw.HD.ui.camera;

import static com.velvimex.hw.HD.ui.video.VideoScreens.items;
import static com.velvimex.hw.HD.ui.video.VideoScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.video.VideoActivity;
import com.velvimex.hw.HD.ui.video.VideoScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.Arrays;
import java.util.List;

/** Searching cameras by name from the camera list, with a search history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraSearchTest.TypingKeyboard.class)
public class CameraSearchTest {

    /** The soft keyboard is up while the user types into the search box. */
    @Implements(InputMethodManager.class)
    public static class TypingKeyboard extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean isActive() {
            // Returning true makes the input method look open wherever the app asks; the
            // class-level Config installs this shadow for every test.
            return true;
        }
    }

    private static List<String> names(SwipeListView list) {
        // Maps each IUICamera item of the list to its name.
        return items(list, (IUICamera c) -> c.getCameraName());
    }

    /** Opens the search screen from the camera list's search icon. */
    private static CameraSearchActivity openSearch(VideoActivity video) {
        video.findViewById(R.id.camera_listview_search).performClick();
        // The activity is not really started; its intent is taken from the shadow and built here,
        // so each call makes a new search screen.
        Intent intent = shadowOf(video).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CameraSearchActivity.class, intent).setup().get();
    }

    /** Types the text and presses Enter on the soft keyboard. */
    private static void search(CameraSearchActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.camera_search_edit_text)).setText(text);
        // Only an ACTION_UP Enter is sent, and the search is expected to fire on it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static List<String> history(CameraSearchActivity screen) {
        return items((GridView) screen.findViewById(R.id.camera_search_gview), (String s) -> s);
    }

    @Test
    public void searchResultPagesInTheCameraList() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        SwipeListView list = video.findViewById(R.id.camera_swipe_listview);
        // Before searching, the root shows a single camera.
        until("root cameras", () -> names(list).size() == 1);

        CameraSearchActivity screen = openSearch(video);
        search(screen, "parking");
        // A matching search finishes the screen with result code 222, which is checked next.
        until("search done", screen::isFinishing);
        assertEquals(222, shadowOf(screen).getResultCode());
        // Delivers the search screen's result to VideoActivity, which then loads the matches.
        shadowOf(video).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // The first page of matches has six entries.
        until("results", () -> names(list).size() == 6);
        assertEquals("parking", ((TextView) video.findViewById(R.id.camera_search_result)).getText().toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.camera_search_result_layout).getVisibility());
        // The last visible child serves as the load-more row here, and tapping it grows the list
        // to twelve.
        list.getChildAt(list.getChildCount() - 1).performClick();
        until("next page", () -> names(list).size() == 12);
        assertTrue(names(list).containsAll(Arrays.asList("Parking 01", "Parking 12")));

        // Cancelling the result shows the area's cameras again.
        video.findViewById(R.id.camera_cancel_search_result_button).performClick();
        // Cancelling restores the single-camera root list without a wait, so the restore happens
        // synchronously.
        assertEquals(Arrays.asList("Entrance"), names(list));
    }

    @Test
    public void noHitShowsNoCameraAndTheKeptHistoryCanBeCleared() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        CameraSearchActivity screen = openSearch(video);
        // No history exists at the start of the test.
        assertTrue(history(screen).isEmpty());
        search(screen, "lobby");
        until("search done", screen::isFinishing);

        screen = openSearch(video);
        assertEquals(Arrays.asList("lobby"), history(screen));
        // A search with no match keeps the screen open and swaps the history layout for the
        // no-camera layout.
        search(screen, "nothing like this");
        View noCamera = screen.findViewById(R.id.camera_search_No_camera_layout);
        until("no camera", () -> noCamera.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.camera_search_layout).getVisibility());
        assertTrue(!screen.isFinishing());
        // A tap on the box goes back to the history.
        screen.findViewById(R.id.camera_search_edit_text).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.camera_search_layout).getVisibility());

        screen = openSearch(video);
        // The history lists the newest search first and keeps earlier entries, including the one
        // that found nothing.
        assertEquals(Arrays.asList("nothing like this", "lobby"), history(screen));
        screen.findViewById(R.id.camera_delete_image).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The left button of the message dialog confirms the clearing.
        confirm.findViewById(R.id.message_dialog_left_Btn).performClick();
        assertTrue(history(screen).isEmpty());
        // A new search screen also shows an empty history, so the clearing is stored and not only
        // shown.
        assertTrue(history(openSearch(video)).isEmpty());
    }
}
