/*
 * Drives the split print and share print paths end to end: each test stores what the photo print
 * sub-menu would store, starts the path's first screen, clicks through its choices and imports
 * generated JPEGs, then saves. It then reads the single saved print back through AppDriver and
 * checks its settings and the size of its composed image. The helpers chain screens: click presses
 * a view and, for every screen but the add-files one, starts the activity the app asked for.
 * follow and started wait up to about five seconds of settled background work for that request.
 * importPhotos runs the add-files step from the screen that asked for it, which is why click
 * leaves that screen current.
 */
package com.elsadex.fb.mcopy.print.splitshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPhotoSizeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectSplitPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectSplitPrintTypeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectSplitTypeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectSharePrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectSharePrintTypeActivity;
import com.elsadex.fb.mcopy.print.activities.SharePrintImageEditActivity;
import com.elsadex.fb.mcopy.print.activities.SharePrintSettingActivity;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.activities.SplitPrintSettingActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** Jobs 9 and 10: split print and share print, from the photo print sub-menu to a saved print. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class SplitSharePrintTest {

    @Test
    public void splitPrintOfDifferentPhotosWithDateIsSaved() throws Exception {
        // Fresh PhotoPrintSettings mean nothing was chosen before, so the size and split type
        // screens wait for a click here, unlike in the third test.
        Activity a = startSubService(PhotoPrintSettings.SubServiceType.SplitPrint, SelectPhotoSizeActivity.class);
        a = click(a, R.id.select_print_size_l_button, SelectSplitTypeActivity.class);
        a = click(a, R.id.select_split_type_4, SelectSplitPrintTypeActivity.class);
        a = click(a, R.id.select_split_diff_image_button, JukouFileChoiceModeActivity.class);
        a = importPhotos(a, "red.jpg", "blue.jpg");
        assertTrue(a instanceof SelectSplitPrintListActivity);

        // Each row click assigns that photo to a frame; both photos must be chosen before the
        // decision button moves on.
        ListView list = a.findViewById(R.id.selected_photo_list);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        a = click(a, R.id.decision_button, SplitPrintSettingActivity.class);
        // The date switch starts off (the third test never touches it and saves isCanApplyDate
        // false), so one click turns it on.
        a.findViewById(R.id.switch_show_date).performClick();
        AppDriver.savePng(a, "split-setting");
        click(a, R.id.make_qr_code_button, SavedPrintListActivity.class);

        SavedPrintInfo info = AppDriver.onlySavedPrint();
        assertEquals(PhotoPrintSettings.SplitType.Type4In1, info.getSplitType());
        assertTrue(info.getPhotoPrintOptions().get(0).isCanApplyDate());
        // Normal 4-in-1 on L paper: 1550 x 1082 px, with the capture dates in the date colour.
        Bitmap image = assertImage(info, 1550, 1082);
        // Counts pixels whose red is above 200, green within 40 of 102 and blue below 60. Plain
        // red (green 0) and plain blue (red 0) fall outside that band, so more than 100 hits means
        // date text was drawn.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int dateColoured = 0;
        for (int p : pixels) {
            if (Color.red(p) > 200 && Math.abs(Color.green(p) - 102) < 40 && Color.blue(p) < 60) {
                dateColoured++;
            }
        }
        assertTrue("no date text", dateColoured > 100);
    }

    @Test
    public void sharePrintWithTextInChosenFontAndColourAndAnEditedImageIsSaved() throws Exception {
        Activity a = startSubService(PhotoPrintSettings.SubServiceType.SharePrint, SelectSharePrintTypeActivity.class);
        a = click(a, R.id.select_share_type_frame5_button, JukouFileChoiceModeActivity.class);
        a = importPhotos(a, "red.jpg", "blue.jpg");
        assertTrue(a instanceof SelectSharePrintListActivity);

        ListView list = a.findViewById(R.id.selected_print_list);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        a = click(a, R.id.decision_button, SharePrintSettingActivity.class);
        ((EditText) a.findViewById(R.id.text_main_text_input1)).setText("Hello");
        ((Spinner) a.findViewById(R.id.spinner_font)).setSelection(2);
        ((Spinner) a.findViewById(R.id.spinner_font_color)).setSelection(3);
        AppDriver.settle(Duration.ofMillis(300));

        Activity edit = click(a, R.id.image_edit_photo, SharePrintImageEditActivity.class);
        // Rotating and then saving makes the edit screen finish with a result. Both screens were
        // started by the test, so the test hands that result code and intent to the setting screen
        // itself.
        edit.findViewById(R.id.image_button_rotate).performClick();
        edit.findViewById(R.id.button_save_setting).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(a).receiveResult(new Intent(a, SharePrintImageEditActivity.class),
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppDriver.settle(Duration.ofMillis(300));
        AppDriver.savePng(a, "share-setting");
        click(a, R.id.make_qr_code_button, SavedPrintListActivity.class);

        SavedPrintInfo info = AppDriver.onlySavedPrint();
        assertEquals(PhotoPrintSettings.SharePrintType.Share5, info.getSharePrintType());
        PhotoPrintOptions options = info.getPhotoPrintOptions().get(0);
        assertEquals("Hello", options.getMainTitleText1());
        assertEquals("RampartOne-Regular.ttf", options.getFontName());
        assertEquals(Color.rgb(255, 105, 180), options.getFontColor());
        // The edited image must be written as a real file on a path containing modified, not just
        // recorded.
        String edited = info.getEditDocumentList().get(0).getFilePath();
        assertTrue(edited, edited.contains("modified") && new File(edited).isFile());
        // Share layout 5 on L paper: 1550 x 1082 px.
        assertImage(info, 1550, 1082);
    }

    @Test
    public void splitPrintChosenBeforeSkipsToAddingOnePhotoThatFillsEveryFrame() throws Exception {
        PhotoPrintSettings chosen = new PhotoPrintSettings();
        // Stored choices are 2L paper, square frames and 6-in-1.
        chosen.setPhotoSize(PhotoPrintSettings.PhotoSizeType.TwoLSize);
        chosen.setSplitPhotoType(PhotoPrintSettings.SplitPhotoType.Square);
        chosen.setSplitType(PhotoPrintSettings.SplitType.Type6In1);
        // Size and split type stored earlier: both screens pass straight on.
        Activity a = startSubService(PhotoPrintSettings.SubServiceType.SplitPrint, chosen, SelectPhotoSizeActivity.class);
        a = follow(SelectSplitTypeActivity.class);
        a = follow(SelectSplitPrintTypeActivity.class);
        // This screen passes on only once its own choice is stored.
        assertNull(AppDriver.nextStarted());
        a = click(a, R.id.select_split_same_image_button, JukouFileChoiceModeActivity.class);
        // Same image means one photo fills every frame, so the add-files step goes straight to the
        // setting screen with no frame list.
        a = importPhotos(a, "red.jpg");
        assertTrue(a instanceof SplitPrintSettingActivity);
        click(a, R.id.make_qr_code_button, SavedPrintListActivity.class);

        SavedPrintInfo info = AppDriver.onlySavedPrint();
        // One original expands to six edit documents, one per frame of the 6-in-1 layout; the date
        // switch was left alone, so the date is off.
        assertEquals(1, info.getOriginalDocumentList().size());
        assertEquals(6, info.getEditDocumentList().size());
        assertFalse(info.getPhotoPrintOptions().get(0).isCanApplyDate());
        // Square 6-in-1 on 2L paper: 2134 x 1550 px.
        assertImage(info, 2134, 1550);
    }

    @Test
    public void sharePrintNeedsEveryFrameFilledAndCutsTitlesAtTheirLimit() throws Exception {
        Activity a = startSubService(PhotoPrintSettings.SubServiceType.SharePrint, new PhotoPrintSettings(),
                SelectSharePrintTypeActivity.class);
        a = click(a, R.id.select_share_type_frame5_button, JukouFileChoiceModeActivity.class);
        a = importPhotos(a, "red.jpg");
        ListView list = a.findViewById(R.id.selected_print_list);
        // With only one photo, each row click fills the next empty frame. The first click leaves
        // frame two empty and the button disabled; the second puts the same photo in frame two.
        list.getChildAt(0).performClick();
        // Layout 5 has two frames; one photo fills only the first.
        assertFalse(a.findViewById(R.id.decision_button).isEnabled());
        AppDriver.settle(Duration.ofMillis(100));
        list.getChildAt(0).performClick();
        assertTrue(a.findViewById(R.id.decision_button).isEnabled());

        a = click(a, R.id.decision_button, SharePrintSettingActivity.class);
        EditText title = a.findViewById(R.id.text_main_text_input1);
        // Twelve letters go in and ten remain, so the first title field keeps at most ten
        // characters; the cut also shows the dialog tagged CONFIRM_DIALOG_TAG.
        title.setText("ABCDEFGHIJKL");
        AppDriver.settle(Duration.ofMillis(300));
        assertEquals("ABCDEFGHIJ", title.getText().toString());
        assertNotNull(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("CONFIRM_DIALOG_TAG"));
    }

    private static Activity startSubService(PhotoPrintSettings.SubServiceType type, Class<? extends Activity> first)
            throws Exception {
        // Empty settings: nothing chosen before this path.
        return startSubService(type, new PhotoPrintSettings(), first);
    }

    private static Activity startSubService(PhotoPrintSettings.SubServiceType type, PhotoPrintSettings settings,
            Class<? extends Activity> first) throws Exception {
        // What the photo print sub-menu stores before it opens the first screen of the path.
        AppBean.getAppSettings().setServiceType(ServiceType.PHOTO_PRINT);
        AppBean.getAppSettings().setPhotoPrintSubServiceType(type);
        // The settings object carries the sub service too, so the stored photo print settings
        // agree with the app-wide sub service type.
        settings.setSubServiceType(type);
        AppBean.getAppSettings().updatePhotoPrintSettings(settings);
        // The phone's free storage, checked before a print is saved.
        AppDriver.freeStorage(AppBean.getAppSettings().getAppStoragePath(), 1 << 20, 1 << 19);
        return AppDriver.start(new Intent(AppDriver.context(), first));
    }

    /** Clicks a view; the app must start the given activity, which is then started (add files: not). */
    private static Activity click(Activity a, int id, Class<? extends Activity> next) throws Exception {
        View v = a.findViewById(id);
        assertNotNull(v);
        assertTrue(v.performClick());
        // The add-files screen is only checked as requested, not started: importPhotos drives that
        // step from the current screen and returns the screen after it.
        if (next == JukouFileChoiceModeActivity.class) {
            started(next);
            return a;
        }
        return follow(next);
    }

    /** The app must have started the given activity, which is then started. */
    private static Activity follow(Class<? extends Activity> next) throws Exception {
        // The test starts the requested intent itself, since Robolectric records activity starts
        // without launching them, then settles 500 ms for the new screen's setup.
        Activity a = AppDriver.start(started(next));
        AppDriver.settle(Duration.ofMillis(500));
        return a;
    }

    private static Intent started(Class<? extends Activity> next) {
        Intent intent = waitStarted();
        assertNotNull("nothing started", intent);
        // Only the class name is matched; the intent's extras go unchanged to the started
        // activity.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The last activity started within a few seconds of background work. */
    private static Intent waitStarted() {
        Intent last = null;
        // Up to ten rounds of 500 ms, about five seconds in all; the loop stops at the first round
        // that finds a started intent, and null means none came.
        for (int i = 0; i < 10 && last == null; i++) {
            AppDriver.settle(Duration.ofMillis(500));
            last = AppDriver.lastStarted();
        }
        return last;
    }

    /** The add-files path's last step: photos copied into the print folder, then the next screen. */
    private static Activity importPhotos(Activity from, String... names) throws Exception {
        // Each name is turned into a file by jpeg before AppDriver imports it.
        return AppDriver.importFiles(from, true, SplitSharePrintTest::jpeg, names);
    }

    /** A small real JPEG, landscape, with a capture date for the date text. */
    private static File jpeg(String name) throws Exception {
        // Files go under the cache folder's src directory. A name starting with red gives a red
        // 64x48 image and any other name a blue one, each carrying the same fixed capture date
        // string.
        File file = new File(AppDriver.context().getCacheDir(), "src/" + name);
        return AppDriver.photo(file, 64, 48, name.startsWith("red") ? Color.RED : Color.BLUE, "2024:05:06 07:08:09");
    }

    /** The saved print's composed image, which must have the given size. */
    private static Bitmap assertImage(SavedPrintInfo info, int width, int height) {
        // Only the first send document is read; it holds the composed print.
        File file = new File(info.getSendDocumentList().get(0).getFilePath());
        assertTrue(file + " missing", file.isFile());
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
        return image;
    }
}
