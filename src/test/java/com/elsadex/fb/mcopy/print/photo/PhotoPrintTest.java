/*
 * Drives the photo print screens on Robolectric, from the photo print menu to a saved print, and
 * checks the saved options and images. A test picks a menu entry with chooseFromMenu, places two
 * photos and opens the list with importAndOpenList, and edits single photos or all photos through
 * startForResult and returnResult. It ends with save, which taps the QR code button and returns
 * AppDriver.onlySavedPrint(). Each helper drains the started intents it expects from AppDriver's
 * queue. Results go back to the list by hand through the list's shadow activity.
 */
package com.elsadex.fb.mcopy.print.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PrintTransitionManager;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.PhotoPrintSubMenuActivity;
import com.elsadex.fb.mcopy.print.activities.SquarePrintSettingActivity;
import com.elsadex.fb.mcopy.print.fragment.SelectPhotoPrintListFragment;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * Native graphics mode draws and decodes bitmaps for real, and the saved-image size checks and
 * hasDate's pixel reads depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPrintTest {

    @Test
    public void photoPrintOfTwoPhotosSavesPerPhotoAndCollectiveChanges() throws Exception {
        // The list opens with wide.jpg and tall.jpg, so the adapter must hold two rows.
        FragmentActivity list = importAndOpenList(chooseFromMenu(R.id.select_photo_print_l_size_button));
        ListView rows = list.findViewById(R.id.selected_photo_print_list);
        assertEquals(2, rows.getAdapter().getCount());

        // Settings for all photos: 2 prints with the date.
        list.findViewById(R.id.button_collective_setting).performClick();
        Activity all = startForResult(list);
        ((Spinner) all.findViewById(R.id.spinner_print_count)).setSelection(1);
        ((Switch) all.findViewById(R.id.switch_show_date)).setChecked(true);
        // The later getSheets checks show that spinner position 1 stands for 2 prints and position
        // 2 for 3.
        all.findViewById(R.id.button_save_setting).performClick();
        returnResult(list, all);

        // The second photo's own settings: 3 prints, smooth skin, turned.
        rows.getChildAt(1).findViewById(R.id.item_thumbnail).performClick();
        Activity one = startForResult(list);
        ((Spinner) one.findViewById(R.id.spinner_print_count)).setSelection(2);
        ((Switch) one.findViewById(R.id.switch_smooth_skin)).setChecked(true);
        // The rotate button turns this photo before its settings are saved.
        one.findViewById(R.id.image_button_rotate).performClick();
        one.findViewById(R.id.button_save_setting).performClick();
        returnResult(list, one);
        // Opened again, the photo comes with the turn handed back.
        rows.getChildAt(1).findViewById(R.id.item_thumbnail).performClick();
        // The turn comes back as a 3x3 matrix in the edit intent. A quarter turn puts cos 90° = 0
        // in the first entry, which is what the check reads. The queued intent is then drained.
        float[] matrix = shadowOf(list).getNextStartedActivityForResult().intent.getFloatArrayExtra("INTENT_KEY_EDIT_MATRIX");
        AppDriver.nextStarted();
        assertEquals(0f, matrix[0], 0.001f);

        SavedPrintInfo saved = save(list);
        List<PhotoPrintOptions> options = saved.getPhotoPrintOptions();
        // Photo 0 has only the collective settings: 2 sheets and the date. Photo 1 has its own 3
        // sheets and smooth skin, and still carries the collective date.
        assertEquals(2, options.get(0).getSheets());
        assertTrue(options.get(0).isCanApplyDate() && !options.get(0).isCanApplySmoothSkin());
        assertEquals(3, options.get(1).getSheets());
        assertTrue(options.get(1).isCanApplyDate() && options.get(1).isCanApplySmoothSkin());
        // The turned photo's edited copy must exist as a file.
        assertTrue(new File(saved.getEditDocumentList().get(1).getFilePath()).isFile());
        // L size: landscape 1550 x 1082, portrait 1082 x 1550 (newest import first).
        AppDriver.assertSize(saved.getSendDocumentList().get(0).getFilePath(), 1082, 1550);
        AppDriver.assertSize(saved.getSendDocumentList().get(1).getFilePath(), 1550, 1082);
        // Both sent images must show the date colour, since the collective setting reached both
        // photos.
        assertTrue(hasDate(saved.getSendDocumentList().get(0)) && hasDate(saved.getSendDocumentList().get(1)));
    }

    @Test
    public void aSecondAddComesBackToTheSameListWithTheNewPhotosTickedAndAllAreSaved() throws Exception {
        FragmentActivity list = importAndOpenList(chooseFromMenu(R.id.select_photo_print_l_size_button));
        // Two scan files, one tall and one wide, are placed in a folder under the scan save
        // directory.
        File scans = new File(AppBean.getAppSettings().getScanSaveDirectory(), "scan-2601011200");
        AppDriver.photo(new File(scans, "scan1.jpg"), 200, 300, Color.GREEN, "2024:05:06 07:08:09");
        AppDriver.photo(new File(scans, "scan2.jpg"), 300, 200, Color.YELLOW, "2024:05:06 07:08:09");

        // Media read permission is granted so the scan file list can read the images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        list.findViewById(R.id.button_add_file).performClick();
        Activity choice = AppDriver.followNext();
        choice.findViewById(R.id.search_and_add_from_scan).performClick();
        Activity scanned = AppDriver.followNext();
        ListView files = scanned.findViewById(R.id.imported_scan_file_list);
        // The scan list fills in later, so the test waits for a non-empty adapter. Row views are
        // then built with getView, and only files, not folders, are ticked.
        AppDriver.waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() > 0);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (!((JukouDocument) files.getAdapter().getItem(i)).isFolder()) {
                files.getAdapter().getView(i, null, files).findViewById(R.id.item_select_region).performClick();
            }
        }
        scanned.findViewById(R.id.decision_button).performClick();
        // Deciding must bring back the same list activity instance, not a new one.
        assertSame(list, AppDriver.start(AppDriver.waitForNext()));

        ListView rows = list.findViewById(R.id.selected_photo_print_list);
        // Two imported photos plus two scanned photos make 4 rows, and all four are counted in the
        // total and saved.
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 4);
        assertEquals(list.getString(R.string.state_total_print_count, 4), ((TextView) list.findViewById(R.id.text_print_count)).getText().toString());
        assertEquals(4, save(list).getSendDocumentList().size());
    }

    @Test
    public void squarePrintSavesSquareImagesWithAPhotosOwnSetting() throws Exception {
        chooseFromMenu(R.id.select_square_print_button);
        Activity type = AppDriver.followNext();
        // Each square setup screen's help item is checked before its choice is tapped.
        assertHelp(type, R.string.help_item_border);
        type.findViewById(R.id.select_square_wide_button).performClick();
        Activity cutLine = AppDriver.followNext();
        assertHelp(cutLine, R.string.help_item_square_cut_line);
        cutLine.findViewById(R.id.select_square_cut_line_on_button).performClick();
        // The file choice screen started by the cut line choice is drained, and the list is then
        // opened from the cut line screen.
        assertEquals(JukouFileChoiceModeActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        FragmentActivity list = importAndOpenList(cutLine);
        list.findViewById(R.id.button_print_price).performClick();
        WebView page = AppDriver.followNext().findViewById(R.id.print_price_web_view);
        // The price button must open the split square price page.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/photo_split_square_print_price.htm"));

        ListView rows = list.findViewById(R.id.selected_photo_print_list);
        rows.getChildAt(0).findViewById(R.id.item_thumbnail).performClick();
        Activity one = startForResult(list);
        // Row 0's settings screen must be the square kind.
        assertTrue(one instanceof SquarePrintSettingActivity);
        ((Switch) one.findViewById(R.id.switch_show_date)).setChecked(true);
        one.findViewById(R.id.button_save_setting).performClick();
        returnResult(list, one);

        SavedPrintInfo saved = save(list);
        // The saved print keeps Wide and cut line ON. Row 0 is tall.jpg, the newer import, so its
        // image is portrait 1082 x 1550 and carries the date.
        assertEquals(PhotoPrintSettings.SquarePrintType.Wide, saved.getSquarePrintType());
        assertEquals(PhotoPrintSettings.SquarePrintCutLine.ON, saved.getSquarePrintCutLine());
        assertTrue(saved.getPhotoPrintOptions().get(0).isCanApplyDate());
        assertTrue(hasDate(saved.getSendDocumentList().get(0)));
        AppDriver.assertSize(saved.getSendDocumentList().get(0).getFilePath(), 1082, 1550);
    }

    @Test
    public void onlySelectedPhotosAreCountedAndDeleted() throws Exception {
        FragmentActivity list = importAndOpenList(chooseFromMenu(R.id.select_photo_print_2l_size_button));
        ListView rows = list.findViewById(R.id.selected_photo_print_list);
        // The tap leaves one photo counted. The deletion that follows removes wide.jpg and keeps
        // tall.jpg, so the tap unticked row 0, tall.jpg.
        rows.getChildAt(0).findViewById(R.id.list_contents_area).performClick();
        assertEquals(list.getString(R.string.state_total_print_count, 1), ((TextView) list.findViewById(R.id.text_print_count)).getText().toString());

        list.findViewById(R.id.button_delete_file).performClick();
        AppDriver.settle(Duration.ofMillis(100));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row count drops only once the deletion has run, so the test settles until one row is
        // left before checking the files.
        AppDriver.settleUntil(() -> rows.getAdapter().getCount() == 1, 10, Duration.ofMillis(300));
        String dir = AppBean.getAppSettings().getPrintTargetSaveDirectory();
        assertTrue(new File(dir, "tall.jpg").exists());
        assertTrue(!new File(dir, "wide.jpg").exists());
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void leavingTheListAfterAPhotoChangeAsksFirstAndThenDropsTheChange() throws Exception {
        FragmentActivity list = importAndOpenList(chooseFromMenu(R.id.select_photo_print_l_size_button));
        ((ListView) list.findViewById(R.id.selected_photo_print_list)).getChildAt(0).findViewById(R.id.item_thumbnail).performClick();
        Activity one = startForResult(list);
        one.findViewById(R.id.button_save_setting).performClick();
        returnResult(list, one);
        // Saving a photo's settings writes an edited copy under modified/edit/<name>/<name> in the
        // print target directory.
        File edited = new File(AppBean.getAppSettings().getPrintTargetSaveDirectory(), "modified/edit/tall.jpg/tall.jpg");
        assertTrue(edited.isFile());

        // The first back press is answered negatively, and both the list and the copy stay. The
        // second is answered positively: the list finishes and the copy is gone.
        list.onBackPressed();
        AppDriver.settle(Duration.ofMillis(100));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle(Duration.ofMillis(100));
        assertTrue(!list.isFinishing() && edited.isFile());
        list.onBackPressed();
        AppDriver.settle(Duration.ofMillis(100));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(Duration.ofMillis(100));
        assertTrue(list.isFinishing() && !edited.exists());
    }

    /** The help item of a square screen's action bar shows that screen's help. */
    static void assertHelp(Activity activity, int message) {
        // PopupMenu only supplies an empty Menu; onCreateOptionsMenu fills it as it would fill the
        // action bar.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu(); // the action bar's menu
        activity.onCreateOptionsMenu(menu);
        // The help item's action view holds the button. Its dialog must show the given string, and
        // the positive button closes it so that later dialogs are read cleanly.
        menu.findItem(R.id.menu_help).getActionView().findViewById(R.id.help_button).performClick();
        AppDriver.settle(Duration.ofMillis(100));
        assertEquals(activity.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The main menu's photo print entry, then a choice on the photo print menu. */
    static Activity chooseFromMenu(int button) throws Exception {
        // The service type is set directly, as the main menu entry would set it, before the sub
        // menu opens.
        AppBean.getAppSettings().setServiceType(ServiceType.PHOTO_PRINT);
        Activity menu = AppDriver.start(new Intent(AppDriver.context(), PhotoPrintSubMenuActivity.class));
        menu.findViewById(button).performClick();
        // Square print goes on to the square type screen, so only the other entries are checked
        // for the file choice screen; that check also drains its intent.
        if (button != R.id.select_square_print_button) {
            assertEquals(JukouFileChoiceModeActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        }
        return menu;
    }

    /** Two photos placed as the add-files step leaves them, then the list screen it opens. */
    static FragmentActivity importAndOpenList(Activity from) throws Exception {
        String dir = AppBean.getAppSettings().getPrintTargetSaveDirectory();
        AppDriver.freeStorage(dir, 1_000_000, 500_000); // the phone's free storage
        JukouFileOperator.importFile(photo("wide.jpg", 300, 200, Color.RED), dir, "wide.jpg");
        // wide.jpg is dated a minute back, so tall.jpg is the newer file. With the newest first,
        // row 0 is tall.jpg and row 1 is wide.jpg, which the size and delete checks rely on.
        new File(dir, "wide.jpg").setLastModified(System.currentTimeMillis() - 60_000);
        JukouFileOperator.importFile(photo("tall.jpg", 200, 300, Color.BLUE), dir, "tall.jpg");
        // The list intent comes from PrintTransitionManager, given the activity the flow currently
        // stands on.
        Intent intent = new PrintTransitionManager().getTransitionScreen((FragmentActivity) from);
        FragmentActivity list = (FragmentActivity) AppDriver.start(intent);
        SelectPhotoPrintListFragment fragment = (SelectPhotoPrintListFragment) list.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_selected_photo_print_list);
        // Tests read rows with getChildAt, so the helper waits until the adapter is set and at
        // least two row views exist.
        AppDriver.settleUntil(() -> fragment.getAdapter() != null
                && ((ListView) list.findViewById(R.id.selected_photo_print_list)).getChildCount() >= 2, 10, Duration.ofMillis(300));
        return list;
    }

    static Activity startForResult(Activity from) throws Exception {
        // The screen must have been started for a result. The same intent is also taken from
        // AppDriver's queue, checked to target the same component, and then started.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(next.intent.getComponent(), AppDriver.nextStarted().getComponent());
        return AppDriver.start(next.intent);
    }

    static void returnResult(Activity to, Activity from) {
        // from must have finished with its result set. Its result code and data are delivered to
        // `to`, with from's own intent standing as the request, and the list then settles.
        assertTrue(from.isFinishing());
        ShadowActivity result = shadowOf(from);
        shadowOf(to).receiveResult(from.getIntent(), result.getResultCode(), result.getResultIntent());
        AppDriver.settle(Duration.ofMillis(200));
    }

    /** Saves the list and returns the saved print, after checking the app lands on the saved list. */
    static SavedPrintInfo save(Activity list) {
        list.findViewById(R.id.make_qr_code_button).performClick();
        // Saving may take a while, so up to 7.5 s are allowed for the saved list to start, and it
        // must open in SaveComplete mode.
        Intent next = AppDriver.waitForNext(Duration.ofMillis(7500));
        assertEquals(SavedPrintListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SavedPrintListActivity.OpenMode.SaveComplete.name(), next.getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE"));
        return AppDriver.onlySavedPrint();
    }

    /** The date's orange in the lower right quarter of a saved image. */
    static boolean hasDate(JukouDocument document) {
        Bitmap bitmap = BitmapFactory.decodeFile(document.getFilePath());
        // Only the lower right quarter is sampled, every second pixel each way. For a 1082 x 1550
        // image that means x from 541 and y from 775. A pixel matches when red is above 200, green
        // is between 60 and 160 and blue is below 90, and the first match ends the scan.
        for (int y = bitmap.getHeight() / 2; y < bitmap.getHeight(); y += 2) {
            for (int x = bitmap.getWidth() / 2; x < bitmap.getWidth(); x += 2) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) > 60 && Color.green(c) < 160 && Color.blue(c) < 90) {
                    return true;
                }
            }
        }
        // No matching pixel in the quarter means the image carries no date.
        return false;
    }

    static String photo(String name, int width, int height, int color) throws Exception {
        // Source photos are written to the cache directory, and their paths are passed to
        // importFile.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        return AppDriver.photo(file, width, height, color, "2024:05:06 07:08:09").getPath();
    }
}
