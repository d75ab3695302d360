/*
 * Robolectric tests that walk the plain paper print and postcard print flows screen by screen and
 * then read back the saved print to check its settings and files. Each step clicks a view, takes
 * the intent the app started from AppDriver and starts that activity itself, so `press` and
 * `click` share the static `lastIntent`, and `click` must directly follow its own `press`. The
 * add-files step is handed to `importFiles`, which copies files made by `picked` and opens the
 * screen that comes next. All tests read and write the same `AppBean` settings. The `@Before`
 * method sets the free storage before each test, and one test lowers it again to make saving fail.
 */
package com.elsadex.fb.mcopy.print.plainpostcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.JukouImportedFileListActivity;
import com.elsadex.fb.mcopy.print.activities.PlainPaperPrintSelectDeviceActivity;
import com.elsadex.fb.mcopy.print.activities.PlainPaperPrintSettingActivity;
import com.elsadex.fb.mcopy.print.activities.PlainPaperPrintSubMenuActivity;
import com.elsadex.fb.mcopy.print.activities.PlainPaperTogetherPrintSettingActivity;
import com.elsadex.fb.mcopy.print.activities.PostcardPositioningPrintSettingActivity;
import com.elsadex.fb.mcopy.print.activities.PostcardPrintImageEditActivity;
import com.elsadex.fb.mcopy.print.activities.PostcardPrintSelectDeviceActivity;
import com.elsadex.fb.mcopy.print.activities.PostcardPrintSettingActivity;
import com.elsadex.fb.mcopy.print.activities.PostcardPrintSubMenuActivity;
import com.elsadex.fb.mcopy.print.activities.SelectColorModeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPaperSizeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPlainPaperPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPlainTogetherPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPostcardLayoutTypeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPostcardPositioningPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPostcardPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPostcardTypeActivity;
import com.elsadex.fb.mcopy.print.models.PlainPrintOptions;
import com.elsadex.fb.mcopy.print.models.PostcardPrintOptions;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 13 to 16: plain paper print (normal, together) and postcard print (normal, positioning),
 * from the screen the main menu opens to a saved print.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class PlainPostcardPrintTest {

    /**
     * Runs before every test. The two sizes are 1 << 20 = 1048576 and 1 << 19 = 524288; the
     * no-room test calls this again with 0 as the last value so that saving fails.
     */
    @Before
    public void freeStorage() {
        // The host's part: the phone's free storage where prints are saved.
        AppDriver.freeStorage(AppBean.getAppSettings().getAppStoragePath(), 1 << 20, 1 << 19);
    }

    @Test
    public void plainPaperNormalPrintIsSavedWithItsSettings() throws Exception {
        // Returns the paper size screen, reached through normal print and the black-and-white
        // colour choice.
        Activity a = startPlainPaper(R.id.select_doc_normal_print_button, R.id.select_color_mode_wb_button);
        // For the file choice screen `click` returns `a` itself, so `importFiles` starts from the
        // paper size screen.
        a = click(a, R.id.select_paper_size_a4_button, JukouFileChoiceModeActivity.class);
        a = importFiles(a, "letter.jpg");
        assertTrue(a instanceof SelectPlainPaperPrintListActivity);
        clickRow(a, 0);
        a = click(a, R.id.decision_button, PlainPaperPrintSettingActivity.class);
        ((Spinner) a.findViewById(R.id.spinner_print_count)).setSelection(2);
        // The return value is not needed: the result is read from the saved print list in
        // settings.
        click(a, R.id.make_qr_code_button, SavedPrintListActivity.class);

        SavedPrintInfo info = AppDriver.onlySavedPrint();
        assertEquals(PlainPaperPrintSettings.SubServiceType.NormalPrint, info.getPlainPaperPrintSubServiceType());
        PlainPrintOptions options = info.getPlainPrintOptionList().get(0);
        assertEquals(3, options.getSheets());
        // The black-and-white choice is stored as "BW" and full colour as "Color".
        assertEquals("BW", options.getColorMode());
        // `stringOf` maps the stored paper size string back to the enum so that it can be
        // compared.
        assertEquals(PlainPaperPrintSettings.PaperSize.A4, PlainPaperPrintSettings.PaperSize.stringOf(options.getPaperSize()));
        // Compares the sorted names of the send files, which must all exist on disk.
        assertSavedFiles(info, "letter.jpg");
    }

    @Test
    public void plainPaperTogetherPrintIsSavedWithEveryChosenPhoto() throws Exception {
        // Together print with full colour, then B5 paper on the next screen.
        Activity a = startPlainPaper(R.id.select_doc_together_print_button, R.id.select_color_mode_fullColor_button);
        a = click(a, R.id.select_paper_size_b5_button, JukouFileChoiceModeActivity.class);
        a = importFiles(a, "one.jpg", "two.jpg");
        assertTrue(a instanceof SelectPlainTogetherPrintListActivity);
        clickRow(a, 0);
        clickRow(a, 1);
        // Both ticked photos go to the together settings screen, and their count arrives in the
        // intent extra; the default of 0 makes the assert fail when the extra is missing.
        a = click(a, R.id.decision_button, PlainPaperTogetherPrintSettingActivity.class);
        assertEquals(2, a.getIntent().getIntExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT_COUNT", 0));
        // Turns two-up on, which is asserted on every saved option at the end.
        a.findViewById(R.id.switch_two_up).performClick();
        assertLabelsWholeAndDetailsUnderEachButton(a, R.id.paper_size_icon, R.id.slight_reduction_type_icon,
                R.id.two_up_icon, R.id.duplex_icon, R.id.booklet_type_icon);
        // The booklet information icon opens an AlertDialog whose message must be the booklet help
        // text. It is answered with the positive button before the test goes on.
        a.findViewById(R.id.booklet_type_icon).performClick();
        AppDriver.settle(Duration.ofMillis(100));
        assertEquals(a.getString(R.string.help_item_booklet),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        AppDriver.answerDialog(AlertDialog.BUTTON_POSITIVE);
        click(a, R.id.make_qr_code_button, SavedPrintListActivity.class);

        SavedPrintInfo info = AppDriver.onlySavedPrint();
        assertEquals(PlainPaperPrintSettings.SubServiceType.TogetherPrint, info.getPlainPaperPrintSubServiceType());
        // Together print saves one option per chosen photo, so two photos give two options with
        // the same settings.
        assertEquals(2, info.getPlainPrintOptionList().size());
        for (PlainPrintOptions options : info.getPlainPrintOptionList()) {
            assertEquals("Color", options.getColorMode());
            assertEquals(PlainPaperPrintSettings.PaperSize.B5, PlainPaperPrintSettings.PaperSize.stringOf(options.getPaperSize()));
            assertTrue(options.getTwoUp());
            assertTrue(options.getSlightType());
        }
        assertSavedFiles(info, "one.jpg", "two.jpg");
    }

    @Test
    public void postcardPrintIsSavedWithItsSettings() throws Exception {
        // Returns the colour mode screen: for postcards the postcard type comes before the colour.
        Activity a = startPostcard(R.id.select_postcard_normal_print_button, R.id.select_postcard_type_bringing_button);
        a = click(a, R.id.select_color_mode_fullColor_button, JukouFileChoiceModeActivity.class);
        a = importFiles(a, "card.jpg");
        assertTrue(a instanceof SelectPostcardPrintListActivity);
        clickRow(a, 0);
        a = click(a, R.id.decision_button, PostcardPrintSettingActivity.class);
        click(a, R.id.make_qr_code_button, SavedPrintListActivity.class);

        SavedPrintInfo info = AppDriver.onlySavedPrint();
        assertEquals(PostCardPrintSettings.SubServiceType.NormalPrint, info.getPostCardPrintSubServiceType());
        PostcardPrintOptions options = info.getPostcardOptionList().get(0);
        assertEquals("Color", options.getColorMode());
        assertEquals("Bringing", options.getPostcardType());
        // No count is chosen on this setting screen, so the saved sheets are the screen's starting
        // value of 1.
        assertEquals(1, options.getSheets());
        assertSavedFiles(info, "card.jpg");
    }

    @Test
    public void postcardPositioningPrintIsSavedAsOneLaidOutImage() throws Exception {
        // Positioning print starts like normal postcard print but puts a layout type screen after
        // the colour choice.
        Activity a = startPostcard(R.id.select_postcard_positioning_print_button, R.id.select_postcard_type_equipped_button);
        a = click(a, R.id.select_color_mode_wb_button, SelectPostcardLayoutTypeActivity.class);
        a = click(a, R.id.select_positioning_2l_button, JukouFileChoiceModeActivity.class);
        a = importFiles(a, "left.jpg");
        assertTrue(a instanceof SelectPostcardPositioningPrintListActivity);
        // Select all fills the first frame; a photo added later goes to the second, both ticked.
        a.findViewById(R.id.button_all_select).performClick();
        a = importFiles(a, "right.jpg"); // listed first, as the newest
        clickRow(a, 0);
        assertTrue(rowChecked(a, 0));
        assertTrue(rowChecked(a, 1));
        // The setting screen is kept in its own variable because the edit screen's result must be
        // delivered back to it later.
        Activity setting = click(a, R.id.decision_button, PostcardPositioningPrintSettingActivity.class);

        // Move the first photo in its frame: the edit screen saves it and hands it back.
        ViewGroup frames = setting.findViewById(R.id.postcard_view_landscape);
        // The landscape frame view is the one that is shown, matching the "Horizontal" direction
        // asserted on the saved print.
        assertEquals(View.VISIBLE, frames.getVisibility());
        // Tapping the first frame starts the image edit screen; the test starts it itself from the
        // captured intent.
        frames.getChildAt(0).performClick();
        Intent editIntent = AppDriver.lastStarted();
        assertEquals(PostcardPrintImageEditActivity.class.getName(), editIntent.getComponent().getClassName());
        Activity edit = AppDriver.start(editIntent);
        edit.findViewById(R.id.image_button_rotate).performClick();
        edit.findViewById(R.id.button_save_setting).performClick();
        assertTrue(edit.isFinishing());
        // Robolectric does not pass a finished activity's result back on its own, so the edit
        // screen's result code and intent are handed to the setting screen here.
        shadowOf(setting).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        click(setting, R.id.make_qr_code_button, SavedPrintListActivity.class);

        SavedPrintInfo info = AppDriver.onlySavedPrint();
        assertEquals(PostCardPrintSettings.SubServiceType.PositioningPrint, info.getPostCardPrintSubServiceType());
        assertEquals(PostCardPrintSettings.Positioning.L2, info.getPostcardPositioning());
        assertEquals("Horizontal", info.getPostcardDirection());
        PostcardPrintOptions options = info.getPostcardOptionList().get(0);
        assertEquals("BW", options.getColorMode());
        assertEquals("Equipped", options.getPostcardType());
        // Both photos are kept as originals, while the edited copy and the single laid-out send
        // image are checked next.
        assertEquals(2, info.getOriginalDocumentList().size());
        assertTrue(info.getEditDocumentList().get(0).getFilePath().contains("modified"));
        // Checks the pixel width and height of the one laid-out image that is sent.
        AppDriver.assertSize(info.getSendDocumentList().get(0).getFilePath(), 1748, 1181);
    }

    @Test
    public void postcardPositioningSelectAllFillsItsOneFrameAndComesBackAfterEveryFileIsDeleted() throws Exception {
        Activity a = startPostcard(R.id.select_postcard_positioning_print_button, R.id.select_postcard_type_equipped_button);
        a = click(a, R.id.select_color_mode_wb_button, SelectPostcardLayoutTypeActivity.class);
        // The one-frame layout: only one photo can be ticked at a time.
        a = click(a, R.id.select_positioning_1l_button, JukouFileChoiceModeActivity.class);
        a = importFiles(a, "left.jpg", "right.jpg");
        // Select all fills the one frame; another photo then takes its place and its tick.
        View selectAll = a.findViewById(R.id.button_all_select);
        // `selectAll` is kept as a reference so that its enabled state can be checked after the
        // list changes.
        selectAll.performClick();
        clickRow(a, 1);
        assertFalse(rowChecked(a, 0));
        assertTrue(rowChecked(a, 1));

        // Deletes the ticked row 1, then ticks and deletes the row that is left, so the list ends
        // up empty.
        deleteTickedRows(a);
        clickRow(a, 0);
        deleteTickedRows(a);
        // With no files left, select all is disabled, and importing a new file enables it again.
        assertFalse(selectAll.isEnabled());
        a = importFiles(a, "new.jpg");
        assertTrue(selectAll.isEnabled());
    }

    /**
     * `getChildAt` counts the rows the ListView has laid out, so `row` is valid only for a row
     * that is on screen.
     */
    private static boolean rowChecked(Activity a, int row) {
        ListView list = a.findViewById(R.id.selected_print_list);
        return ((CheckBox) list.getChildAt(row).findViewById(R.id.item_select_checkbox)).isChecked();
    }

    /**
     * Presses delete, waits for the confirm dialog, accepts it, then waits longer so the deletion
     * and the list refresh can finish.
     */
    private static void deleteTickedRows(Activity a) {
        a.findViewById(R.id.button_delete_file).performClick();
        AppDriver.settle(Duration.ofMillis(100));
        AppDriver.answerDialog(AlertDialog.BUTTON_POSITIVE);
        AppDriver.settle(Duration.ofMillis(500));
    }

    @Test
    public void aDocumentsPageRangeIsCheckedAndSaved() throws Exception {
        // A PDF is used so that a page range exists. The full-colour and A3 choices are asserted
        // at the end.
        Activity a = startPlainPaper(R.id.select_doc_normal_print_button, R.id.select_color_mode_fullColor_button);
        a = click(a, R.id.select_paper_size_a3_button, JukouFileChoiceModeActivity.class);
        a = importFiles(a, "report.pdf");
        clickRow(a, 0);
        FragmentActivity setting = (FragmentActivity) click(a, R.id.decision_button, PlainPaperPrintSettingActivity.class);
        // With the whole document chosen, the booklet spinner starts enabled.
        assertTrue(setting.findViewById(R.id.spinner_booklet_type).isEnabled());
        assertLabelsWholeAndDetailsUnderEachButton(setting, R.id.original_pages_icon, R.id.paper_size_icon,
                R.id.slight_reduction_type_icon, R.id.two_up_icon, R.id.duplex_icon, R.id.booklet_type_icon);

        // A first page after the last page is refused and the range stays as it was.
        choosePages(setting, "3", "2");
        // The refusal shows a dialog fragment tagged "CONFIRM_DIALOG_TAG".
        assertNotNull(setting.getSupportFragmentManager().findFragmentByTag("CONFIRM_DIALOG_TAG"));
        // A single page can make no booklet.
        choosePages(setting, "4", "4");
        assertFalse(setting.findViewById(R.id.spinner_booklet_type).isEnabled());
        // A three-digit last page replaces a one-digit one, which allows the booklet again.
        choosePages(setting, "4", "104");
        assertTrue(setting.findViewById(R.id.spinner_booklet_type).isEnabled());
        // The last range set, 2 to 5, is the one that must be saved.
        choosePages(setting, "2", "5");
        click(setting, R.id.make_qr_code_button, SavedPrintListActivity.class);

        PlainPrintOptions options = AppDriver.onlySavedPrint().getPlainPrintOptionList().get(0);
        // `choosePages` turned the all-pages switch off, so print-all is saved as false along with
        // the range.
        assertFalse(options.getPrintAll());
        assertEquals(2, options.getStartPage());
        assertEquals(5, options.getEndPage());
        assertEquals(PlainPaperPrintSettings.PaperSize.A3, PlainPaperPrintSettings.PaperSize.stringOf(options.getPaperSize()));
    }

    @Test
    public void printAsTheyAreGoesToTheFileScreensOfThatService() throws Exception {
        // The service type is set in the shared settings before the device screen starts, as the
        // main menu does.
        AppBean.getAppSettings().setServiceType(ServiceType.PLAIN_PAPER_PRINT);
        Activity a = AppDriver.start(new Intent(AppDriver.context(), PlainPaperPrintSelectDeviceActivity.class));
        // With no files imported, the multicopy button opens the file choice screen, and the sub
        // service is left as NotSettingPrint.
        assertEquals(JukouFileChoiceModeActivity.class.getName(), press(a, R.id.select_multicopy_print_button));
        assertEquals(PlainPaperPrintSettings.SubServiceType.NotSettingPrint,
                AppBean.getAppSettings().getPlainPaperPrintSettings().getSubServiceType());
        // Once a file exists in the print folder, the same button on the same screen opens the
        // imported file list instead.
        addFiles("memo.jpg");
        assertEquals(JukouImportedFileListActivity.class.getName(), press(a, R.id.select_multicopy_print_button));

        AppBean.getAppSettings().setServiceType(ServiceType.POSTCARD_PRINT);
        a = AppDriver.start(new Intent(AppDriver.context(), PostcardPrintSelectDeviceActivity.class));
        // The postcard side goes through its sub menu first; its button shows the same switch from
        // file choice to imported list.
        a = click(a, R.id.select_application_print_button, PostcardPrintSubMenuActivity.class);
        assertEquals(JukouFileChoiceModeActivity.class.getName(), press(a, R.id.select_postcard_print_button));
        addFiles("card.jpg");
        assertEquals(JukouImportedFileListActivity.class.getName(), press(a, R.id.select_postcard_print_button));
        assertEquals(PostCardPrintSettings.SubServiceType.NotSettingPrint,
                AppBean.getAppSettings().getPostCardPrintSettings().getSubServiceType());
    }

    @Test
    public void withoutRoomForThePrintNothingIsSavedAndTheErrorIsShown() throws Exception {
        Activity a = startPostcard(R.id.select_postcard_normal_print_button, R.id.select_postcard_type_equipped_button);
        a = click(a, R.id.select_color_mode_wb_button, JukouFileChoiceModeActivity.class);
        a = importFiles(a, "card.jpg");
        clickRow(a, 0);
        a = click(a, R.id.decision_button, PostcardPrintSettingActivity.class);
        // Free space is set to 0 only after the setting screen is open, so that only the save step
        // runs short.
        AppDriver.freeStorage(AppBean.getAppSettings().getAppStoragePath(), 1 << 20, 0);
        // Saving leads to the error detail screen with the not-enough-memory error type, and the
        // saved list stays empty.
        assertEquals(JukouErrorDetailActivity.class.getName(), press(a, R.id.make_qr_code_button));
        assertEquals(Constant.JukouErrorType.PRINT_ERR_DEVICE_MEMORY_HAS_NOT_ENOUGH, AppSettings.getCurrentErrorType());
        assertTrue(AppBean.getAppSettings().getSavedPrintList().isEmpty());
    }

    // --- the way there -------------------------------------------------------------------

    /** The main menu's plain paper entry, then this app's layouts, a sub menu entry and a colour. */
    private static Activity startPlainPaper(int subMenuItem, int colorMode) throws Exception {
        // Chain: device screen, sub menu, sub menu item, colour. Each `click` checks the class of
        // the next screen before starting it.
        AppBean.getAppSettings().setServiceType(ServiceType.PLAIN_PAPER_PRINT);
        Activity a = AppDriver.start(new Intent(AppDriver.context(), PlainPaperPrintSelectDeviceActivity.class));
        a = click(a, R.id.select_application_print_button, PlainPaperPrintSubMenuActivity.class);
        a = click(a, subMenuItem, SelectColorModeActivity.class);
        return click(a, colorMode, SelectPaperSizeActivity.class);
    }

    /** The main menu's postcard entry, then this app's layouts, a sub menu entry and a postcard. */
    private static Activity startPostcard(int subMenuItem, int postcardType) throws Exception {
        // Same chain as for plain paper, but the postcard type screen comes before the colour
        // screen, so this returns the colour mode screen.
        AppBean.getAppSettings().setServiceType(ServiceType.POSTCARD_PRINT);
        Activity a = AppDriver.start(new Intent(AppDriver.context(), PostcardPrintSelectDeviceActivity.class));
        a = click(a, R.id.select_application_print_button, PostcardPrintSubMenuActivity.class);
        a = click(a, subMenuItem, SelectPostcardTypeActivity.class);
        return click(a, postcardType, SelectColorModeActivity.class);
    }

    /**
     * Clicks a view and starts the activity the app started, which must be of the given class;
     * the file choice screen (the add-files path) is not started.
     */
    private static Activity click(Activity a, int id, Class<? extends Activity> next) throws Exception {
        // `press` stores the started intent in `lastIntent`. For the file choice screen the
        // current screen is returned unstarted, because `importFiles` runs the add-files path from
        // it.
        assertEquals(next.getName(), press(a, id));
        if (next == JukouFileChoiceModeActivity.class) {
            return a;
        }
        // Starts the captured intent, then waits 400 ms so the new screen can finish its setup.
        Activity started = AppDriver.start(lastIntent);
        AppDriver.settle(Duration.ofMillis(400));
        return started;
    }

    /**
     * Written by every `press` and read by `click`. It holds only the intent from the latest
     * press, so another press in between would replace it.
     */
    private static Intent lastIntent;

    /** Clicks a view; the name of the activity the app started then. */
    private static String press(Activity a, int id) {
        View v = a.findViewById(id);
        // `performClick` runs the listener even on a disabled view, so this check stands in for a
        // user who could not tap it.
        assertTrue(v.isEnabled());
        v.performClick();
        AppDriver.settle(Duration.ofMillis(200));
        lastIntent = AppDriver.lastStarted();
        // Fails with the name of the current screen when the click started nothing.
        assertNotNull("nothing started from " + a.getClass().getSimpleName(), lastIntent);
        return lastIntent.getComponent().getClassName();
    }

    /**
     * At this width each information button's row reads whole: its label breaks only between
     * words, on two lines at most, and the button's word stands under the button.
     */
    private static void assertLabelsWholeAndDetailsUnderEachButton(Activity a, int... buttons) {
        // Assumed layout: the button's parent column holds the button and then the detail word at
        // index 1, and the column's parent holds the label at index 0.
        for (int id : buttons) {
            View button = a.findViewById(id);
            ViewGroup column = (ViewGroup) button.getParent();
            TextView word = (TextView) column.getChildAt(1);
            assertEquals(a.getString(R.string.act_item_detail), word.getText().toString());
            // The detail word's top must be at or below the button's bottom, which places it under
            // the button.
            assertTrue(word.getTop() >= button.getBottom());
            TextView label = (TextView) ((ViewGroup) column.getParent()).getChildAt(0);
            Layout lines = label.getLayout();
            assertTrue(label.getText() + " on " + lines.getLineCount() + " lines", lines.getLineCount() <= 2);
            // Every line except the last must end just after whitespace. For example, "Paper size"
            // broken into two lines has its first line end at index 6, and the character at index
            // 5 is the space.
            for (int line = 0; line < lines.getLineCount() - 1; line++) {
                assertTrue(label.getText() + " broken in a word",
                        Character.isWhitespace(label.getText().charAt(lines.getLineEnd(line) - 1)));
            }
        }
    }

    /** Sets a page range in the original pages dialog and confirms it. */
    private static void choosePages(FragmentActivity setting, String first, String last) {
        // Opens the original pages dialog. It is found as the dialog fragment tagged "dialog", and
        // its AlertDialog holds the fields.
        setting.findViewById(R.id.button_original_pages).performClick();
        AppDriver.settle(Duration.ofMillis(100));
        AlertDialog dialog = (AlertDialog) ((DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        Switch all = dialog.findViewById(R.id.switch_all_page_print);
        // `performClick` flips the switch, so it is clicked only when it is on, which leaves the
        // page fields in use.
        if (all.isChecked()) {
            all.performClick();
        }
        // Each field's text is selected and typed over, as a user does.
        Editable start = ((EditText) dialog.findViewById(R.id.edit_text_original_page_start)).getText();
        // Replacing the whole text means "104" takes the place of "4" instead of being added to
        // it.
        start.replace(0, start.length(), first);
        Editable end = ((EditText) dialog.findViewById(R.id.edit_text_original_page_end)).getText();
        end.replace(0, end.length(), last);
        // The positive button confirms the range. A refused range shows the confirm dialog checked
        // in the test.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(Duration.ofMillis(100));
    }

    private static void clickRow(Activity a, int row) {
        ListView list = a.findViewById(R.id.selected_print_list);
        // Clicks the row's content area, not its checkbox. The row index counts only the rows the
        // list has laid out.
        list.getChildAt(row).findViewById(R.id.list_contents_area).performClick();
        AppDriver.settle(Duration.ofMillis(100));
    }

    /**
     * The add-files path's last step, as its copy task ends: the chosen files copied into the
     * print folder, then the screen the transition manager names.
     */
    private static Activity importFiles(Activity from, String... names) throws Exception {
        // `picked` makes each named file before the add-files path copies it into the print
        // folder.
        return AppDriver.importFiles(from, false, PlainPostcardPrintTest::picked, names);
    }

    private static void addFiles(String... names) throws Exception {
        // Puts files in place without going through a screen, which changes where the service's
        // print button leads.
        AppDriver.addFiles(PlainPostcardPrintTest::picked, names);
    }

    /** A small real JPEG, or a one-page PDF. */
    private static File picked(String name) throws Exception {
        // `mkdirs` does nothing when the folder already exists, so repeated calls reuse it.
        File dir = new File(AppDriver.context().getCacheDir(), "picked");
        dir.mkdirs();
        File f = new File(dir, name);
        if (name.endsWith(".pdf")) {
            // Names ending in ".pdf" get the fixed PDF text below as ASCII bytes; all other names
            // get a 120 x 80 single-colour photo.
            Files.write(f.toPath(), PDF.getBytes(StandardCharsets.US_ASCII));
            return f;
        }
        return AppDriver.photo(f, 120, 80, Color.rgb(200, 60, 40), null);
    }

    /**
     * A small PDF with a catalog, a page tree whose count is 1 and one page with a media box.
     */
    private static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    private static void assertSavedFiles(SavedPrintInfo info, String... names) {
        List<String> saved = new ArrayList<>();
        // Each send document must be an existing file, and its name is collected.
        for (JukouDocument document : info.getSendDocumentList()) {
            File f = new File(document.getFilePath());
            assertTrue(f.isFile());
            saved.add(f.getName());
        }
        // Only the sorted saved names are compared, so the expected names must be passed in sorted
        // order, as "one.jpg", "two.jpg" are. Duplicates are compared too, since these are lists.
        Collections.sort(saved);
        assertEquals(Arrays.asList(names), saved);
    }
}
