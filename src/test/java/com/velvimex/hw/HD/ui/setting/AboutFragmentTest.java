/*
 * Tests the About page and the update check. Each test opens the main screen for the MAIN session,
 * and its resume starts a check. ShadowStorePage.page decides what listing that check reads, and
 * ShadowStorePage.requested logs every read. The hooks stop the UpgradeDetector singleton and
 * restore the shadow's static fields, because both outlive a single test. The check runs as an
 * AsyncTask held by the main screen's presenter; awaitCheck waits for it before dialogs or
 * preferences are read.
 */
package com.velvimex.hw.HD.ui.setting;

import standin.ShadowStorePage;
import static com.velvimex.hw.HD.ui.setting.SettingScreens.mainScreen;
import static com.velvimex.hw.HD.ui.setting.SettingScreens.openSettingsTab;
import static com.velvimex.hw.HD.ui.setting.SettingScreens.settle;
import static com.velvimex.hw.HD.ui.setting.SettingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.UpgradeDetector;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The About page. The update check reads the app store's listing page: ShadowStorePage hands the
 * app's own UpgradeDetector a listing instead, so no test reaches the store.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    /** A check left running by an earlier test's main screen would swallow the next one. */
    @Before
    public void noCheckRunning() {
        // UpgradeDetector is a process-wide singleton, so a check started in one test would
        // otherwise still be live in the next.
        UpgradeDetector.getInstance().stop();
    }

    @After
    public void storeAnswersSameVersion() {
        // Both fields are static on the shadow, so each test that changes the listing must leave
        // the default and an empty log behind.
        ShadowStorePage.page = ShadowStorePage.SAME_VERSION;
        ShadowStorePage.requested.clear();
    }

    /**
     * The final idle lets the fragment change committed by the About tap take effect before its
     * views are looked up.
     */
    private static SettingActivity openAbout() {
        SettingActivity settings = openSettingsTab(mainScreen(Sessions.MAIN));
        settings.findViewById(R.id.setting_list_about_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /**
     * Builds the LicenseActivity from the intent that the tap started, so its title and the file
     * it loaded can be read.
     */
    private static LicenseActivity openLicense(SettingActivity settings, int button) {
        settings.findViewById(button).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(LicenseActivity.class, intent).setup().get();
    }

    private static String loaded(LicenseActivity license) {
        return shadowOf((WebView) license.findViewById(R.id.license_webview)).getLastLoadedUrl();
    }

    /** Waits until the update check that the screen started on resume has delivered its result. */
    private static void awaitCheck(MainViewActivity main) throws InterruptedException {
        // Reads presenter.checkTask by field name. Renaming either field breaks this helper at run
        // time, not at compile time.
        AsyncTask<?, ?, ?> check = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "presenter"), "checkTask");
        // AsyncTask sets FINISHED only after onPostExecute has run, so the dialog and the stored
        // preferences are in place once this returns.
        settle(() -> check.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void aboutShowsVersionAndOpensItsPages() {
        SettingActivity settings = openAbout();
        // The text joins the version name and the build tag; the hidden update row depends on no
        // check having run yet in this test.
        assertEquals("Version 2.3.100 (Build20200101)", text(settings, R.id.about_version_textView));
        // No check has found a newer version: the update row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_about_software_update_btn).getVisibility());

        settings.findViewById(R.id.setting_about_new_feature_btn).performClick();
        assertEquals(NewFeatureActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.terms_item_textview).performClick();
        Intent terms = shadowOf(settings).getNextStartedActivity();
        // Terms open in another app through a VIEW intent, not in a page of this app.
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://en.vendor.example/en/about.aspx?c_kind=295&c_kind2=731", terms.getDataString());

        // Both licence rows open the same LicenseActivity; they differ only in the asset file
        // loaded and the title shown.
        LicenseActivity privacy = openLicense(settings, R.id.setting_privacy_item_textview_btn);
        assertEquals("file:///android_asset/EULA-Hikvision Software-clean-20170424.htm", loaded(privacy));
        assertEquals(settings.getString(R.string.kLicenseAgreement), text(privacy, R.id.license_title));
        LicenseActivity openSource = openLicense(settings, R.id.setting_open_source_software_btn);
        assertEquals("file:///android_asset/OpenSourceDocument.htm", loaded(openSource));
        assertEquals(settings.getString(R.string.kOpenSourceSoftware), text(openSource, R.id.license_title));
        openSource.findViewById(R.id.license_back).performClick();
        assertTrue(openSource.isFinishing());
    }

    @Test
    public void newerVersionIsOfferedUntilAnsweredAndAgainFromAbout() throws Exception {
        // 2.4.0 is newer than the running 2.3.100 in the second part, 4 against 3, so the check
        // offers it.
        ShadowStorePage.page = ShadowStorePage.listing("2.4.0", "Faster live view");
        // The main screen checks on resume; the listing names a newer version.
        ActivityController<MainViewActivity> main = mainScreen(Sessions.MAIN);
        awaitCheck(main.get());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title embeds the listed version, and the message is the listing's notes followed by
        // a newline.
        assertEquals("New version(2.4.0)", shadowOf(dialog).getTitle().toString());
        assertEquals("Faster live view\n", shadowOf(dialog).getMessage().toString());
        // The check stores that a newer version exists, and this stored state later keeps the
        // About update row visible.
        assertFalse(AppPreferences.getInstance().isLatestVersion());
        // The positive button is the decline choice here: it sets the update-cancel flag and opens
        // nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPreferences.getInstance().isUpdateCancel());

        // Answered: the next check stays quiet.
        ShadowAlertDialog.reset();
        // A full pause, stop, start, resume cycle runs the resume check a second time on the same
        // activity.
        main.pause().stop().start().resume();
        awaitCheck(main.get());
        // With the cancel flag set, this second check still finds 2.4.0 but shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // About keeps the update row; tapping it asks again, from the version the check stored.
        ShadowStorePage.requested.clear();
        SettingActivity settings = SettingScreens.openSettingsTab(main);
        settings.findViewById(R.id.setting_list_about_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View update = settings.findViewById(R.id.setting_about_software_update_btn);
        assertEquals(View.VISIBLE, update.getVisibility());
        // Tapping the row clears the cancel flag before it asks again.
        update.performClick();
        assertFalse(AppPreferences.getInstance().isUpdateCancel());
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version(2.4.0)", shadowOf(dialog).getTitle().toString());
        // No store read was logged after the clear, so the dialog is built from the version the
        // earlier check stored.
        assertTrue(ShadowStorePage.requested.isEmpty());
        // OK opens the store's page in another app.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Accepting sets the cancel flag too, so the resume check stays quiet after the store
        // opens.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPreferences.getInstance().isUpdateCancel());
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The intent opens this package's details page in the store.
        assertEquals("https://play.google.com/store/apps/details?id=com.velvimex.hw.HD", store.getDataString());
    }

    @Test
    public void olderStoreVersionWithFewerDigitsIsNotOffered() throws Exception {
        // The app is 2.3.100: the store's 2.3.99 is older, though it sorts after it as text.
        ShadowStorePage.page = ShadowStorePage.listing("2.3.99", "Older build");
        ActivityController<MainViewActivity> main = mainScreen(Sessions.MAIN);
        awaitCheck(main.get());
        // Exactly one store read happens per check.
        assertEquals(1, ShadowStorePage.requested.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The parts are compared as numbers: in the third part 100 > 99, so the app counts as
        // latest. As text, '9' sorts after '1', which would wrongly offer the update.
        assertTrue(AppPreferences.getInstance().isLatestVersion());
    }

    @Test
    public void sameVersionOrUnreadableListingOffersNothing() throws Exception {
        ActivityController<MainViewActivity> main = mainScreen(Sessions.MAIN);
        awaitCheck(main.get());
        // The default listing names the running version, so the check reads it once and offers
        // nothing.
        assertEquals(1, ShadowStorePage.requested.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A null page leaves nothing to parse; the read is still logged, giving two, and the app
        // stays marked as latest.
        ShadowStorePage.page = null;
        main.pause().stop().start().resume();
        awaitCheck(main.get());
        assertEquals(2, ShadowStorePage.requested.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(AppPreferences.getInstance().isLatestVersion());
    }
}
