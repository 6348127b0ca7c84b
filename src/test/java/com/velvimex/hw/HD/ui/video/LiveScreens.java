package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.ui.video.VideoScreens.items;
import static com.velvimex.hw.HD.ui.video.VideoScreens.row;
import static com.velvimex.hw.HD.ui.video.VideoScreens.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.business.core.AsyncFisheyeObservable;
import com.velvimex.hw.HD.business.core.CollectObservable;
import com.velvimex.hw.HD.business.core.FullScreenStateObservable;
import com.velvimex.hw.HD.business.core.IntValueObservable;
import com.velvimex.hw.HD.business.core.PreviewObservable;
import com.velvimex.hw.HD.business.core.SetPauseSurfaceObservable;
import com.velvimex.hw.HD.business.core.SimpleObservable;
import com.velvimex.hw.HD.business.core.SpeedChangeObservable;
import com.velvimex.hw.HD.business.core.UpdatePageScrollStateObservable;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.player.PlayerRegistry;
import com.velvimex.hw.HD.ui.component.PlayItemContainer;
import com.velvimex.hw.HD.ui.component.Toolbar;
import com.velvimex.hw.HD.ui.component.WindowGroup;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUISiteAreaView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/** Steps of the live view jobs: cameras picked in the camera grid, the windows and the toolbar. */
public final class LiveScreens {
    private static ActivityController<VideoActivity> screen;
    private static PlayWindow selected;

    private LiveScreens() {
    }

    /** Leaves the video screen (its controllers stop listening) and forgets its cameras, as logging out does. */
    static void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
        CameraListManager.getInstance().clearAll();
    }

    /** A device with mounted storage, 2 GB free and the storage permission, then the video screen. */
    static VideoActivity open(String address, String user, String password) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh app: earlier tests' screens may still listen where the logout cleaner does not clear.
        for (Observable observable : new Observable[]{FullScreenStateObservable.getInstance(), CollectObservable.getInstance(),
                PreviewObservable.getInstance(), SimpleObservable.getInstance(), AsyncFisheyeObservable.getInstance(),
                SpeedChangeObservable.getInstance(), IntValueObservable.getInstance(), SetPauseSurfaceObservable.getInstance(),
                UpdatePageScrollStateObservable.getInstance()}) {
            observable.deleteObservers();
        }
        CameraListManager.getInstance().clearAll();
        Sessions.login(address, user, password);
        screen = Robolectric.buildActivity(VideoActivity.class).setup();
        VideoActivity video = screen.get();
        WindowSelectedObservable.getInstance().addObserver((o, window) -> selected = (PlayWindow) window);
        until("root cameras", () -> items(video.findViewById(R.id.camera_swipe_listview), (IUICamera c) -> c.getCameraName()).size() > 0);
        return video;
    }

    /** The screen's lifecycle, as the device drives it (pause when it goes off, resume when it comes back). */
    static ActivityController<VideoActivity> controller() {
        return screen;
    }

    /** The window last published as selected (what the toolbars and panels act on). */
    static PlayWindow selected() {
        return selected;
    }

    /** A private field of the stand-in player of the window (what the device shows: its zoom, sound). */
    static Object player(PlayWindow window, String field) {
        return ReflectionHelpers.getField(Shadow.extract(PlayerRegistry.getInstance().getPlayer(window)), field);
    }

    /** Switches the camera list to its grid, where cameras are picked for the windows. */
    static GridView grid(VideoActivity video) {
        video.findViewById(R.id.camera_switch_button).performClick();
        PullToRefreshGridView grid = video.findViewById(R.id.camera_gridview);
        GridView gridView = grid.getRefreshableView();
        until("grid", () -> grid.getVisibility() == View.VISIBLE && gridView.getChildCount() > 0);
        return gridView;
    }

    /** Chooses an area from the grid's area popup: column 0 lists the sites, column 1 the site's areas. */
    static void area(VideoActivity video, int column, String name) {
        video.findViewById(R.id.camera_control_center_layout).performClick();
        PopupWindow popup = VideoScreens.latestPopup();
        ListView list = ((ViewGroup) popup.getContentView().findViewById(R.id.contentLayout)).getChildAt(column).findViewById(R.id.list);
        until(name, () -> items(list, (IUISiteAreaView a) -> a.getName()).contains(name)
                && popup.getContentView().findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        int position = items(list, (IUISiteAreaView a) -> a.getName()).indexOf(name);
        list.performItemClick(list.getChildAt(position), position, position);
        until("area chosen", () -> !popup.isShowing());
    }

    /** Adds the cameras in the grid (in that order, so to windows 0, 1, ...) and plays them. */
    static void play(VideoActivity video, GridView grid, String... cameras) {
        for (String camera : cameras) {
            row(grid, R.id.camera_name_textview, camera).findViewById(R.id.camera_add_button).performClick();
        }
        video.findViewById(R.id.camera_play_button).performClick();
        settle();
        until("windows started", () -> !starting(video));
    }

    /** Lets the player's answers and the app's tasks come in. */
    static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether a window of the screen still says it is starting. */
    private static boolean starting(VideoActivity video) {
        ViewGroup pages = video.findViewById(R.id.playWindow_manager_pager);
        for (int page = 0; page < pages.getChildCount(); page++) {
            ViewGroup group = (ViewGroup) pages.getChildAt(page);
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = text((PlayItemContainer) group.getChildAt(i));
                if (text.endsWith("Starting live view") || text.endsWith("Starting play back")) {
                    return true;
                }
            }
        }
        return false;
    }

    static WindowGroup page(VideoActivity video, int index) {
        return (WindowGroup) ((ViewGroup) video.findViewById(R.id.playWindow_manager_pager)).getChildAt(index);
    }

    /** The window of that serial on the page. */
    static PlayItemContainer window(VideoActivity video, int page, int serial) {
        WindowGroup group = page(video, page);
        for (int i = 0; i < group.getChildCount(); i++) {
            PlayItemContainer window = (PlayItemContainer) group.getChildAt(i);
            if (window.getWindowSerial() == serial) {
                return window;
            }
        }
        throw new AssertionError("no window " + serial);
    }

    /** What the windows shown on the page say, in serial order. */
    public static List<String> texts(VideoActivity video, int page) {
        List<String> texts = new ArrayList<>();
        for (int serial = 0; serial < 16; serial++) {
            PlayItemContainer window = window(video, page, serial);
            if (window.getVisibility() == View.VISIBLE) {
                texts.add(text(window));
            }
        }
        return texts;
    }

    static String text(PlayItemContainer window) {
        return ((TextView) window.findViewById(R.id.windowBottomTextView)).getText().toString();
    }

    static Toolbar toolbar(VideoActivity video) {
        return video.findViewById(R.id.toolbar);
    }

    /** Taps the live toolbar's button of that action and lets the answers come in. */
    static void tap(VideoActivity video, ToolBarActionEnum action) {
        toolbar(video).findActionButton(action).performClick();
        settle();
    }

    /** Taps the window (selecting it); twice within 300 ms is a double tap. */
    static void touch(View view, int taps) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        for (int i = 0; i < taps; i++) {
            long t = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Long-presses the window and drags it onto the other one. */
    static void drag(View from, View to, long holdMillis) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        move(from, b[0] - a[0], b[1] - a[1], holdMillis);
    }

    /** Puts a finger on the view, holds it that long, moves it by (dx, dy) and lifts it. */
    static void move(View view, float dx, float dy, long holdMillis) {
        int[] a = new int[2];
        view.getLocationOnScreen(a);
        float x = a[0] + 50;
        float y = a[1] + 50;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** A quick horizontal swipe over the view by that share of its width (negative: to the left). */
    static void swipe(View view, float share) {
        int[] a = new int[2];
        view.getLocationOnScreen(a);
        float x = share < 0 ? a[0] + view.getWidth() - 40 : a[0] + 40;
        float y = a[1] + 100;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + view.getWidth() * share * i / 10f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + view.getWidth() * share, y, 0));
        settle();
    }
}
