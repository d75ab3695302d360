/*
 * Robolectric tests for shuffle print and ID photo print that check the settings and image sizes
 * of the saved print. `startSubService` writes the photo print choices into the shared
 * `AppSettings` as the sub menu does, and it can also start the first screen. `click` and
 * `lastStarted` then drive each screen by capturing the intent it started. `clickAndWait` waits
 * for the background save that opens the saved print list. Two tests skip screens by importing
 * files straight into the print folder or by building the setting screen's intent themselves.
 */
package com.elsadex.fb.mcopy.print.shuffleid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.IdPrintImageEditActivity;
import com.elsadex.fb.mcopy.print.activities.IdPrintSettingActivity;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectIdPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectIdPrintTypeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectShufflePrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectShufflePrintTypeActivity;
import com.elsadex.fb.mcopy.print.activities.ShufflePrintImageEditActivity;
import com.elsadex.fb.mcopy.print.activities.ShufflePrintSettingActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Jobs 11 and 12: shuffle print and ID photo print, from the photo print sub-menu's next screen
 * to a saved print.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShuffleIdPrintTest {

    @Test
    public void shufflePrintOfSevenPhotosWithTextIsSaved() throws Exception {
        // Shuffle print with 2L size starts at the shuffle type screen.
        Activity a = startSubService(PhotoPrintSettings.SubServiceType.ShufflePrint, PhotoPrintSettings.PhotoSizeType.TwoLSize,
                SelectShufflePrintTypeActivity.class);
        // The seven-photo shuffle type: the list below must hold seven photos before the decision
        // button is enabled.
        a = click(a, R.id.select_shuffle_type_7_button, JukouFileChoiceModeActivity.class);
        a = importFiles(a, "s1.jpg", "s2.jpg", "s3.jpg", "s4.jpg", "s5.jpg", "s6.jpg", "s7.jpg");
        assertTrue(a instanceof SelectShufflePrintListActivity);
        assertEquals(7, ((ListView) a.findViewById(R.id.selected_photo_print_list)).getCount());
        // Nothing is ticked yet, so the decision button starts disabled. Select all then ticks the
        // photos.
        assertFalse(a.findViewById(R.id.decision_button).isEnabled());
        a.findViewById(R.id.button_all_select).performClick();
        Activity setting = click(a, R.id.decision_button, ShufflePrintSettingActivity.class);

        ((EditText) setting.findViewById(R.id.text_main_text_input)).setText("Summer");
        ((Spinner) setting.findViewById(R.id.spinner_font)).setSelection(2);
        // Shuffles the photos into their frames, then waits 500 ms for the layout to be redrawn.
        setting.findViewById(R.id.shuffle_button).performClick();
        AppDriver.settle(Duration.ofMillis(500));
        // The edit screen and back: rotate the first photo and save it.
        Intent editIntent = lastStarted(setting, R.id.image_edit_photo);
        Activity edit = AppDriver.start(editIntent);
        assertTrue(edit instanceof ShufflePrintImageEditActivity);
        edit.findViewById(R.id.image_button_rotate).performClick();
        edit.findViewById(R.id.button_save_setting).performClick();
        assertTrue(edit.isFinishing());
        // Robolectric does not return a result on its own, so the edit screen's result is
        // delivered to the setting screen here.
        shadowOf(setting).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppDriver.savePng(setting, "shuffle-setting");

        // The save runs in the background, so the test waits up to 10 seconds for the saved print
        // list to start.
        clickAndWait(setting, R.id.make_qr_code_button, SavedPrintListActivity.class);
        SavedPrintInfo info = AppDriver.onlySavedPrint();
        assertEquals(PhotoPrintSettings.SubServiceType.ShufflePrint, info.getSubServiceType());
        assertEquals(PhotoPrintSettings.ShufflePrintType.Shuffle7T, info.getShufflePrintType());
        assertEquals("Summer", info.getPhotoPrintOptions().get(0).getMainTitleText1());
        // Font position 2, chosen above, is saved as this font file name.
        assertEquals("RampartOne-Regular.ttf", info.getPhotoPrintOptions().get(0).getFontName());
        assertEquals(7, info.getOriginalDocumentList().size());
        AppDriver.assertSize(info.getSendDocumentList().get(0).getFilePath(), 2134, 1550);
    }

    @Test
    public void idPhotoPrintWithSmoothSkinIsSaved() throws Exception {
        // ID photo print with L size starts at the ID type screen.
        Activity a = startSubService(PhotoPrintSettings.SubServiceType.IdPhotoPrint, PhotoPrintSettings.PhotoSizeType.LSize,
                SelectIdPrintTypeActivity.class);
        // The 40x30 button is saved as Size30X40, as asserted below.
        a = click(a, R.id.select_id_type_40x30_button, JukouFileChoiceModeActivity.class);
        a = importFiles(a, "face.jpg");
        assertTrue(a instanceof SelectIdPrintListActivity);
        ListView list = a.findViewById(R.id.selected_photo_print_list);
        list.getChildAt(0).findViewById(R.id.list_contents_area).performClick();
        // After the list, ID print opens the image edit screen, and saving there leads to the
        // setting screen.
        a = click(a, R.id.decision_button, IdPrintImageEditActivity.class);

        // Turns smooth skin on, which is saved as the option's smooth-skin flag.
        a.findViewById(R.id.switch_smooth_skin).performClick();
        Activity setting = click(a, R.id.button_save_setting, IdPrintSettingActivity.class);
        AppDriver.savePng(setting, "id-setting");

        clickAndWait(setting, R.id.make_qr_code_button, SavedPrintListActivity.class);
        SavedPrintInfo info = AppDriver.onlySavedPrint();
        assertEquals(PhotoPrintSettings.SubServiceType.IdPhotoPrint, info.getSubServiceType());
        assertEquals(PhotoPrintSettings.IdPrintType.Size30X40, info.getIdPrintType());
        assertTrue(info.getPhotoPrintOptions().get(0).isCanApplySmoothSkin());
        AppDriver.assertSize(info.getSendDocumentList().get(0).getFilePath(), 1082, 1550);
    }

    @Test
    public void savedShuffleTypeSkipsTheTypeScreenAndTheListNeedsExactlyItsFrameCount() throws Exception {
        // Passing `null` writes the settings only and starts no screen.
        startSubService(PhotoPrintSettings.SubServiceType.ShufflePrint, PhotoPrintSettings.PhotoSizeType.TwoLSize, null);
        PhotoPrintSettings photo = AppBean.getAppSettings().getPhotoPrintSettings();
        // A shuffle type stored before the type screen starts makes that screen go straight to the
        // list.
        photo.setShufflePrintType(PhotoPrintSettings.ShufflePrintType.Shuffle3);
        AppBean.getAppSettings().updatePhotoPrintSettings(photo);
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg", "d.jpg"}) {
            // Four photos are copied straight into the print folder, one more than the three
            // frames of Shuffle3.
            JukouFileOperator.importFile(jpeg(name).getPath(), AppBean.getAppSettings().getPrintTargetSaveDirectory(), name);
        }
        // Starting the type screen starts the list screen at once. `nextStarted` returns that
        // intent, which is then started.
        AppDriver.start(new Intent(AppDriver.context(), SelectShufflePrintTypeActivity.class));
        Intent next = AppDriver.nextStarted();
        assertEquals(SelectShufflePrintListActivity.class.getName(), next.getComponent().getClassName());
        Activity a = AppDriver.start(next);
        AppDriver.settle(Duration.ofMillis(500));

        a.findViewById(R.id.button_all_select).performClick();
        AppDriver.settle(Duration.ofMillis(100));
        // After select all, the decision button stays disabled.
        assertFalse(a.findViewById(R.id.decision_button).isEnabled());
        ListView list = a.findViewById(R.id.selected_photo_print_list);
        // After this click three photos are ticked, as the count text read at the end shows, and
        // the decision button is enabled.
        list.getChildAt(0).findViewById(R.id.list_contents_area).performClick();
        assertTrue(a.findViewById(R.id.decision_button).isEnabled());
        // A fourth photo can't be checked while three are.
        list.getChildAt(0).findViewById(R.id.list_contents_area).performClick();
        assertEquals("3 of 3 photos selected", ((TextView) a.findViewById(R.id.text_select_file_count)).getText().toString());
    }

    @Test
    public void shuffleSettingCutsTooLongTextAndRefusesCopiesOverThePriceLimit() throws Exception {
        startSubService(PhotoPrintSettings.SubServiceType.ShufflePrint, PhotoPrintSettings.PhotoSizeType.TwoLSize, null);
        PhotoPrintSettings photo = AppBean.getAppSettings().getPhotoPrintSettings();
        // Seven-photo shuffle, so the seven documents below fill its frames.
        photo.setShufflePrintType(PhotoPrintSettings.ShufflePrintType.Shuffle7T);
        AppBean.getAppSettings().updatePhotoPrintSettings(photo);
        ArrayList<JukouDocument> docs = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            docs.add(new JukouDocument(jpeg("p" + i + ".jpg")));
        }
        Intent intent = new Intent(AppDriver.context(), ShufflePrintSettingActivity.class);
        // The chosen documents go in the intent extra that the list screen would normally pass,
        // which skips the list.
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", docs);
        Activity a = AppDriver.start(intent);

        EditText main = a.findViewById(R.id.text_main_text_input);
        main.setText("Summer holidays");
        // The main text is cut to 12 characters: "Summer holidays" keeps "Summer" (6), the space
        // (7) and "holid" (12).
        assertEquals("Summer holid", main.getText().toString());

        ((Spinner) a.findViewById(R.id.spinner_print_count)).setSelection(20);
        AppDriver.settle(Duration.ofMillis(100));
        a.findViewById(R.id.make_qr_code_button).performClick();
        AppDriver.settle(Duration.ofMillis(500));
        assertEquals(a.getString(R.string.message_print_price_limit_over, 21 * 500),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the price-limit dialog no screen is started and no print is saved.
        assertNull(AppDriver.nextStarted());
        assertTrue(AppBean.getAppSettings().getSavedPrintList().isEmpty());
    }

    // ---- helpers ----

    /** What the photo print sub-menu sets before it opens the sub-service's first screen. */
    private static Activity startSubService(PhotoPrintSettings.SubServiceType type, PhotoPrintSettings.PhotoSizeType size,
                                            Class<? extends Activity> first) throws Exception {
        // The host's part: free space on the phone's storage.
        AppDriver.freeStorage("/", 1 << 20, 1 << 19);
        AppSettings settings = AppBean.getAppSettings();
        // Writes the service type and sub service, then replaces the stored photo print settings
        // with new ones holding only the type and size.
        settings.setServiceType(ServiceType.PHOTO_PRINT);
        settings.setPhotoPrintSubServiceType(type);
        PhotoPrintSettings photo = new PhotoPrintSettings();
        photo.setSubServiceType(type);
        photo.setPhotoSize(size);
        settings.updatePhotoPrintSettings(photo);
        // Starts the first screen only when one is given; otherwise it returns `null`.
        return first == null ? null : AppDriver.start(new Intent(AppDriver.context(), first));
    }

    private static Activity click(Activity a, int id, Class<? extends Activity> next) throws Exception {
        // Unlike the plain and postcard test's `click`, this starts whatever was started, the file
        // choice screen included.
        Intent started = lastStarted(a, id);
        assertNotNull(started);
        assertEquals(next.getName(), started.getComponent().getClassName());
        return AppDriver.start(started);
    }

    private static Intent lastStarted(Activity a, int id) {
        // There is no enabled check here, and `performClick` runs the listener even on a disabled
        // view.
        a.findViewById(id).performClick();
        AppDriver.settle(Duration.ofMillis(100));
        return AppDriver.lastStarted();
    }

    /** Clicks, then waits for the background work to start the given screen. */
    private static void clickAndWait(Activity a, int id, Class<? extends Activity> next) {
        a.findViewById(id).performClick();
        // Waits up to 10 seconds for the next started intent and checks its class.
        Intent started = AppDriver.waitForNext(Duration.ofSeconds(10));
        assertEquals(next.getName(), started.getComponent().getClassName());
    }

    /** The add-files path's last step: files copied into the print folder, then the list screen. */
    private static Activity importFiles(Activity from, String... names) throws Exception {
        // `jpeg` makes each named photo before the add-files path copies it into the print folder.
        return AppDriver.importFiles(from, true, ShuffleIdPrintTest::jpeg, names);
    }

    private static File jpeg(String name) throws Exception {
        File f = new File(AppDriver.context().getCacheDir(), "src/" + name);
        // The red channel is 40 + 10 × the name's length. For example, "s1.jpg" has 6 characters
        // and gets red 100, so names of the same length get the same colour.
        return AppDriver.photo(f, 160, 120, Color.rgb(40 + name.length() * 10, 120, 200), null);
    }
}
