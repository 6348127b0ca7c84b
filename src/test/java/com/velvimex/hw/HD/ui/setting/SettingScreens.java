package com.velvimex.hw.HD.ui.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvimex.hw.HD.Settle;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.business.logout.LogoutCleaner;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test steps shared by the settings tests: the user's way in from the main screen. */
final class SettingScreens {
    private SettingScreens() {
    }

    static void settle(BooleanSupplier done) {
        Settle.settle("the screen to settle", done);
    }

    /**
     * Logs in as admin on the stand-in server and opens the main screen. Screens of earlier tests
     * stay registered with the app's observables (only a logout clears them), so they are cleared
     * first, as a logout does.
     */
    static ActivityController<MainViewActivity> mainScreen(String address) {
        LogoutCleaner.getInstance().clearObservers();
        Sessions.login(address);
        return Robolectric.buildActivity(MainViewActivity.class).setup();
    }

    /** Picks a module on the main screen (its button, then the gallery item), as the user does. */
    static Intent pick(MainViewActivity main, int buttonId) {
        main.findViewById(buttonId).performClick();
        AdapterView<?> gallery = main.findViewById(R.id.mainviewgallery);
        gallery.performItemClick(null, gallery.getSelectedItemPosition(), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        return intent;
    }

    /**
     * Opens settings from the main screen ("Me"); the main screen goes to the background. The
     * account page, shown first, stops in AesCipher (held rule) as it reads the saved accounts
     * list; the screen itself stays up.
     */
    static SettingActivity openSettings(ActivityController<MainViewActivity> main) {
        Intent intent = pick(main.get(), R.id.mybtn);
        main.pause().stop();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, intent);
        LinkageError stop = assertThrows(LinkageError.class, settings::create);
        assertTrue(stackOf(stop).contains("AesCipher"));
        return settings.start().postCreate(null).resume().visible().get();
    }

    /** Opens the settings tab of the settings screen. */
    static SettingActivity openSettingsTab(ActivityController<MainViewActivity> main) {
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.my_setting_menu_btn_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** The texts of the live view's play windows that show a camera. */
    static List<String> playWindows(Activity video) {
        List<String> texts = new ArrayList<>();
        collect(video.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getId() == R.id.windowBottomTextView && view.isShown()) {
            String text = ((TextView) view).getText().toString();
            if (!text.equals(view.getContext().getString(R.string.kDragToWindow))) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String stackOf(Throwable t) {
        StringBuilder frames = new StringBuilder();
        for (Throwable x = t; x != null; x = x.getCause()) {
            frames.append(x).append('\n');
            for (StackTraceElement e : x.getStackTrace()) {
                frames.append(e.getClassName()).append('\n');
            }
        }
        return frames.toString();
    }
}
