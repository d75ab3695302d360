/*
 * Drives the app's start-up and main menu screens on Robolectric, and checks where each tap leads
 * and what it stores. Most tests start a screen through AppDriver and tap a view. They then let
 * the queued work run with AppDriver.settle. After that, a test either takes the next screen with
 * followNext or only reads the next started intent with nextStarted, which leaves that screen
 * unopened. The helpers seed saved prints and folders before a screen opens. Stored results are
 * read back through AppBean.getAppSettings() and the default shared preferences.
 */
package com.elsadex.fb.mcopy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.help.activities.HowToApplicationGuideActivity;
import com.elsadex.fb.mcopy.help.activities.JukouExplainPermissionActivity;
import com.elsadex.fb.mcopy.help.activities.JukouHowToUseActivity;
import com.elsadex.fb.mcopy.help.activities.JukouShowHowToUseActivity;
import com.elsadex.fb.mcopy.help.fragment.HowToApplicationGuideFragment;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.main.fragment.JukouMainMenuFragment;
import com.elsadex.fb.mcopy.print.activities.PhotoPrintSubMenuActivity;
import com.elsadex.fb.mcopy.print.activities.PlainPaperPrintSelectDeviceActivity;
import com.elsadex.fb.mcopy.print.activities.PostcardPrintSelectDeviceActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.scan.activities.JukouScanFileListActivity;
import com.elsadex.fb.mcopy.setting.activities.ConfirmUpdateDialogActivity;
import com.elsadex.fb.mcopy.setting.activities.ConsentToUseActivity;
import com.elsadex.fb.mcopy.setting.activities.JukouLicenseInformationActivity;
import com.elsadex.fb.mcopy.setting.activities.JukouSettingScreenActivity;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Date;

/**
 * Jobs 1 to 5: the start up to the main menu, the main menu's entries and start-up work,
 * settings and licence texts, help pages, price list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Taps a view, settles for 200 ms, then returns the screen that the tap started, so callers
     * can chain from screen to screen. The id must exist on the given activity; otherwise
     * findViewById returns null and performClick throws.
     */
    private static Activity click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        AppDriver.settle(Duration.ofMillis(200));
        return AppDriver.followNext();
    }

    /**
     * Opens the main menu directly, skipping the launcher, consent, guide and permission steps
     * that the first test walks through.
     */
    private static Activity mainMenu() throws Exception {
        return AppDriver.start(new Intent(AppDriver.context(), JukouMainMenuActivity.class));
    }

    /** Saved prints as the saved print list stores them (only the date the list sorts by). */
    private static void storeSavedPrints(int count) {
        // Builds a JSON array with one object per print. For count 2 it gives
        // [{"qrCodeLastModifiedDate":d0},{"qrCodeLastModifiedDate":d1}], where d0 and d1 are Gson
        // forms of the Dates at 0 ms and 1000 ms. A count of 0 gives "[]".
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"qrCodeLastModifiedDate\":")
                    .append(new Gson().toJson(new Date(i * 1000L))).append('}');
        }
        // commit() writes synchronously, so the screen opened right after this already finds the
        // list under SAVED_PRINT_LIST.
        PreferenceManager.getDefaultSharedPreferences(AppDriver.context()).edit()
                .putString("SAVED_PRINT_LIST", json.append(']').toString()).commit();
    }

    @Test
    public void startRunsFromTheLauncherThroughConsentGuideAndPermissionsToTheMainMenu() throws Exception {
        Activity activity = AppDriver.launch();
        AppDriver.settle(Duration.ofSeconds(2));
        // From the launcher the flow must pass through the update confirmation and then the
        // consent screen, in that order, each taken with its own followNext.
        activity = AppDriver.followNext();
        assertTrue(activity instanceof ConfirmUpdateDialogActivity);
        activity = AppDriver.followNext();
        assertTrue(activity instanceof ConsentToUseActivity);

        // Accepting consent must clear the stored consent flag and open the application guide.
        activity = click(activity, R.id.button_accept);
        assertFalse(AppBean.getAppSettings().shouldShowConsentToUse());
        assertTrue(activity instanceof HowToApplicationGuideActivity);

        // The user swipes to the last page, ticks "do not show again" and starts.
        ((ViewPager) activity.findViewById(R.id.how_to_application_guide_pager)).setCurrentItem(3, false);
        // Jumping to index 3 does not hand back the page view. The fragments are searched for the
        // one whose "position" argument is 3, because the pager keeps neighbouring page fragments
        // attached as well.
        AppDriver.settle(Duration.ofMillis(200));
        View lastPage = null;
        for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (page instanceof HowToApplicationGuideFragment && page.requireArguments().getInt("position") == 3) {
                lastPage = page.requireView();
            }
        }
        ((CheckBox) lastPage.findViewById(R.id.do_not_show_again)).performClick();
        // Ticking the box alone already turns the guide off in the settings, before the start
        // button is pressed.
        assertFalse(AppBean.getAppSettings().shouldShowApplicationGuide());
        lastPage.findViewById(R.id.get_start).performClick();
        AppDriver.settle(Duration.ofMillis(200));
        activity = AppDriver.followNext();
        assertTrue(activity instanceof JukouExplainPermissionActivity);

        activity.findViewById(R.id.request_permission).performClick();
        // The request the screen made is read back from the shadow, so the test can answer it with
        // the same code and the same permission list.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9002, request.requestCode);
        // The host's part: the user allows what was asked.
        shadowOf((Application) AppDriver.context()).grantPermissions(request.requestedPermissions);
        // A new int array holds only zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as allowed, matching the grant just made on the
        // application.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        activity = AppDriver.followNext();
        assertTrue(activity instanceof JukouMainMenuActivity);
        // Answering the request records that the app has asked. The permission test below shows
        // that this flag alone lets a later start skip the explanation screen.
        assertTrue(AppBean.getAppSettings().hasRequested());
        // The one-time notice of the main menu's start-up.
        assertNotNull(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog"));
        // With no saved prints stored in this test, the saved-print label must be the string
        // formatted with 0.
        assertEquals(AppDriver.context().getString(R.string.menu_saved_print, 0), AppDriver.text(activity, R.id.save_files_text));
    }

    @Test
    public void eachMainMenuEntryStoresItsServiceAndOpensItsScreen() throws Exception {
        // One saved print is stored, so the saved-print entry is enabled and the loop can tap it
        // like the others.
        storeSavedPrints(1);
        Activity menu = mainMenu();
        assertTrue(menu.findViewById(R.id.select_saved_item_button).isEnabled());
        // Each row pairs a button id with the screen it must start and the service type it must
        // store. Null marks entries whose service type is not checked.
        Object[][] entries = {
                {R.id.select_photo_print_item_button, PhotoPrintSubMenuActivity.class, ServiceType.PHOTO_PRINT},
                {R.id.select_plain_paper_print_item_button, PlainPaperPrintSelectDeviceActivity.class, ServiceType.PLAIN_PAPER_PRINT},
                {R.id.select_postcard_print_item_button, PostcardPrintSelectDeviceActivity.class, ServiceType.POSTCARD_PRINT},
                {R.id.select_scan_item_button, JukouScanFileListActivity.class, ServiceType.SCAN},
                {R.id.select_saved_item_button, SavedPrintListActivity.class, null},
                {R.id.select_how_to_use_item_button, JukouHowToUseActivity.class, null},
                {R.id.select_setting_item_button, JukouSettingScreenActivity.class, null},
                {R.id.select_usage_fee_item_button, ShowPrintPriceActivity.class, null},
        };
        for (Object[] entry : entries) {
            menu.findViewById((Integer) entry[0]).performClick();
            // nextStarted only reads the started intent, so the menu stays the screen that the
            // next loop pass taps on.
            Intent next = AppDriver.nextStarted();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            if (entry[2] != null) {
                assertEquals(entry[2], AppBean.getAppSettings().getServiceType());
            }
            // For the saved list only its opening mode "Normal" is checked. Every other screen is
            // started and must not finish at once. The nextStarted after that takes whatever that
            // screen started in turn, so nothing is left over for the next entry's check.
            if (entry[1] == SavedPrintListActivity.class) {
                assertEquals("Normal", next.getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE"));
            } else {
                assertFalse(AppDriver.start(next).isFinishing());
                AppDriver.nextStarted();
            }
        }
        // After the last entry nothing may be left queued, so no tap started a second screen.
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void mainMenuStartUpMovesTheOldPrintFolderIntoThePrintServices() throws Exception {
        // A set folder holding one file is placed in the old print directory before the menu
        // opens.
        File oldSet = new File(AppBean.getAppSettings().getPrintDirectory(), "set1");
        FileUtils.writeStringToFile(new File(oldSet, "a.jpg"), "jpeg", "UTF-8");
        AppDriver.freeStorage(AppBean.getAppSettings().getAppStoragePath(), 100000, 100000);

        mainMenu();
        // The move may still be running after mainMenu returns, so the test settles until the old
        // folder is gone before checking. The same set must then sit in both the photo print
        // folder and the plain paper print folder.
        AppDriver.settleUntil(() -> !AppBean.getAppSettings().getPrintDirectory().exists(), 10, Duration.ofMillis(200));
        assertFalse(AppBean.getAppSettings().getPrintDirectory().exists());
        assertTrue(new File(AppBean.getAppSettings().getPhotoPrintDirectory(), "set1/a.jpg").exists());
        assertTrue(new File(AppBean.getAppSettings().getPlainPaperPrintDirectory(), "set1/a.jpg").exists());
    }

    @Test
    public void printEntriesAtTwentySavedPrintsAskForDeletionInstead() throws Exception {
        // Twenty saved prints are stored before the menu opens.
        storeSavedPrints(20);
        Activity menu = mainMenu();
        // The postcard tap opens no screen. It shows a dialog whose positive answer opens the
        // saved list in "Delete" mode instead of the postcard print screen.
        menu.findViewById(R.id.select_postcard_print_item_button).performClick();
        AppDriver.settle(Duration.ofMillis(200));
        assertNull(AppDriver.nextStarted());
        AppDriver.answerDialog(AlertDialog.BUTTON_POSITIVE);
        Intent next = AppDriver.nextStarted();
        assertEquals(SavedPrintListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Delete", next.getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE"));
    }

    @Test
    public void mainMenuOffersToResumeThePrintOfTheServiceLastChosen() throws Exception {
        // Tapping photo print stores PHOTO_PRINT as the service type; the started screen is
        // drained and not opened.
        mainMenu().findViewById(R.id.select_photo_print_item_button).performClick();
        AppDriver.nextStarted();
        // Settings that the photo print screens store once a sub service is chosen.
        PhotoPrintSettings settings = new PhotoPrintSettings();
        settings.setSubServiceType(PhotoPrintSettings.SubServiceType.SplitPrint);
        AppBean.getAppSettings().updatePhotoPrintSettings(settings);

        // Opening the menu again offers to resume. The positive answer must open the photo sub
        // menu with SplitPrint still stored.
        mainMenu();
        AppDriver.answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(PhotoPrintSubMenuActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertEquals(PhotoPrintSettings.SubServiceType.SplitPrint, AppBean.getAppSettings().getPhotoPrintSubServiceType());

        // The photo settings kept, plain paper print chosen since: that is the one resumed.
        mainMenu().findViewById(R.id.select_plain_paper_print_item_button).performClick();
        AppDriver.nextStarted();
        PlainPaperPrintSettings plain = new PlainPaperPrintSettings();
        plain.setSubServiceType(PlainPaperPrintSettings.SubServiceType.NormalPrint);
        AppBean.getAppSettings().updatePlainPaperPrintSettings(plain);
        // Photo settings and plain paper settings are both stored now, and the service tapped
        // last, plain paper, decides which screen is resumed.
        mainMenu();
        AppDriver.answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(PlainPaperPrintSelectDeviceActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertEquals(PlainPaperPrintSettings.SubServiceType.NormalPrint, AppBean.getAppSettings().getPlainPaperPrintSubServiceType());
    }

    @Test
    public void consentDeclinedClosesAndIsAskedAgain() throws Exception {
        Activity consent = AppDriver.start(new Intent(AppDriver.context(), ConsentToUseActivity.class));
        // Declining must finish the screen with RESULT_CANCELED and open nothing. The consent flag
        // stays set, so the question comes again on the next start.
        consent.findViewById(R.id.button_not_accept).performClick();
        assertTrue(consent.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(consent).getResultCode());
        assertNull(AppDriver.nextStarted());
        assertTrue(AppBean.getAppSettings().shouldShowConsentToUse());
    }

    @Test
    public void permissionExplanationComesOnlyWhileAPermissionIsMissingAndWasNeverAsked() throws Exception {
        // The guide is turned off, so accepting consent goes straight on to the permission
        // explanation or to the menu.
        AppBean.getAppSettings().updateShowApplicationGuide(false);
        Intent consent = new Intent(AppDriver.context(), ConsentToUseActivity.class);
        // Case one: the app has never asked and the permissions are missing, so accepting leads to
        // the explanation screen.
        assertEquals(JukouExplainPermissionActivity.class, click(AppDriver.start(consent), R.id.button_accept).getClass());

        // Case two: once the app has recorded asking, accepting leads to the menu even though the
        // permissions are still missing.
        AppBean.getAppSettings().updateHasRequested();
        assertEquals(JukouMainMenuActivity.class, click(AppDriver.start(consent), R.id.button_accept).getClass());

        // Case three: clearing the preferences forgets both the request flag and the guide
        // setting, so the guide is turned off again. With both permissions granted, the menu comes
        // without any explanation.
        PreferenceManager.getDefaultSharedPreferences(AppDriver.context()).edit().clear().commit();
        AppBean.getAppSettings().updateShowApplicationGuide(false);
        shadowOf((Application) AppDriver.context()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        assertEquals(JukouMainMenuActivity.class, click(AppDriver.start(consent), R.id.button_accept).getClass());
    }

    @Test
    public void settingsKeepTheSwitchesAndShowVersionAndLicenceTexts() throws Exception {
        Activity settings = click(mainMenu(), R.id.select_setting_item_button);
        // The version text shown must be exactly this string.
        assertEquals("1.5.10", AppDriver.text(settings, R.id.setting_version_information_message));
        // Tapping each switch once must leave its stored flag false, written at the moment of the
        // tap.
        settings.findViewById(R.id.show_application_guide_setting_switch_button).performClick();
        settings.findViewById(R.id.show_multi_saved_qr_code_switch).performClick();
        assertFalse(AppBean.getAppSettings().shouldShowApplicationGuide());
        assertFalse(AppBean.getAppSettings().shouldShowNoticeMultiSaveQRDialog());
        // No SD card on this host: the switch says so and turns itself back off.
        settings.findViewById(R.id.scan_setting_switch_button).performClick();
        AppDriver.settle(Duration.ofMillis(300));
        // After settling, both the switch and the stored setting must be off again.
        assertFalse(((Switch) settings.findViewById(R.id.scan_setting_switch_button)).isChecked());
        assertFalse(AppBean.getAppSettings().isUseSdcardForScanFileSaveDir());

        // The open-source licence screen must show the raw resource android_oss read as UTF-8. The
        // EULA button's screen is checked only by its text, android_eula, and by its title, which
        // is the consent title.
        Activity oss = click(settings, R.id.license_button);
        assertTrue(oss instanceof JukouLicenseInformationActivity);
        assertEquals(AndroidHelper.getTextFromRawResource(R.raw.android_oss, "UTF-8"), AppDriver.text(oss, R.id.license_information_text));
        Activity eula = click(settings, R.id.license_gdpa_button);
        assertEquals(AndroidHelper.getTextFromRawResource(R.raw.android_eula, "UTF-8"), AppDriver.text(eula, R.id.license_information_text));
        assertEquals(eula.getString(R.string.title_consent_to_use), eula.getTitle().toString());
    }

    @Test
    public void howToUseShowsEachHelpPageAndTellsWhenNoNetworkReachesTheContactPage() throws Exception {
        Activity howToUse = click(mainMenu(), R.id.select_how_to_use_item_button);
        int[] buttons = {R.id.how_to_use_print_button, R.id.how_to_use_scan_button, R.id.how_to_use_wifi_button};
        String[] pages = {"print.htm", "scan.htm", "wifi.htm"};
        // For each button the help screen's web view must load the matching page under the assets
        // folder. Opening the asset throws if the file is absent, so the URL must point at a real
        // file; closing releases the stream.
        for (int i = 0; i < buttons.length; i++) {
            Activity page = click(howToUse, buttons[i]);
            assertTrue(page instanceof JukouShowHowToUseActivity);
            String url = shadowOf((WebView) page.findViewById(R.id.how_to_use_webview)).getLastLoadedUrl();
            assertEquals("file:///android_asset/help/android/" + pages[i], url);
            AppDriver.context().getAssets().open(url.substring("file:///android_asset/".length())).close();
        }

        ConnectivityManager cm = (ConnectivityManager) AppDriver.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network inactive, the contact button must start nothing and show the
        // no-internet message in an alert dialog.
        shadowOf(cm).setDefaultNetworkActive(false);
        howToUse.findViewById(R.id.how_to_use_contact_button).performClick();
        AppDriver.settle(Duration.ofMillis(200));
        assertNull(AppDriver.nextStarted());
        assertEquals(howToUse.getString(R.string.message_error_internet_not_connect),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void priceListFromTheMainMenuShowsTheWholePriceListAndCloses() throws Exception {
        Activity price = click(mainMenu(), R.id.select_usage_fee_item_button);
        String url = shadowOf((WebView) price.findViewById(R.id.print_price_web_view)).getLastLoadedUrl();
        assertEquals("file:///android_asset/unitprice/android/print_price.htm", url);
        // Opening the asset fails if the price page is not bundled, so the loaded URL is checked
        // against a real file.
        AppDriver.context().getAssets().open("unitprice/android/print_price.htm").close();
        assertEquals(price.getString(R.string.menu_usage_fee), price.getTitle().toString());
        // The close button must finish the price screen.
        price.findViewById(R.id.print_price_close).performClick();
        assertTrue(price.isFinishing());
    }
}
