/*
 * Tests the saved print list and its detail screens by writing saved prints straight through
 * SavedPrintInfo's save methods, as each print screen does at the end of its save step, then
 * opening the screens with AppDriver. Each save helper first stores the service and sub service
 * type in AppSettings and only then saves, the order the print screens keep. kind reads that type
 * back from the saved print and keys the map of expected detail screens. Screens are driven by
 * clicks followed by settles of simulated time, and assertQrCodeFor checks the intent a print
 * button passes to the QR code screen.
 */
package com.elsadex.fb.mcopy.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.print.activities.PhotoPrintSubMenuActivity;
import com.elsadex.fb.mcopy.print.models.BasePrintOptions;
import com.elsadex.fb.mcopy.print.models.EditDocumentInfo;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.PlainPrintOptions;
import com.elsadex.fb.mcopy.print.models.PostcardPrintOptions;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedIdPrintSettingActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedJukouImportedFileListActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPhotoPrintDetailListActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPlainPaperPrintDetailActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPlainPaperTogetherPrintDetailActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPostcardPositioningPrintDetailActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPostcardPrintDetailActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedSharePrintSettingDetailActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedShufflePrintDetailActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedSplitPrintDetailActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** Job 19: the saved print list, the detail screen of each kind, print, delete, the limit of 20. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPrintTest {

    // ---- saved prints, stored as each print screen stores one at the end of its save step ----

    private static AppSettings settings() {
        return AppBean.getAppSettings();
    }

    private static JukouDocument jpeg(String dir, String name) throws Exception {
        // Writes a real 120x80 JPEG at dir/name and wraps it as a document.
        return new JukouDocument(AppDriver.jpeg(new File(dir, name), 120, 80));
    }

    /** A file the add-files step put in the folder of the current sub service. */
    private static JukouDocument original(String name) throws Exception {
        return jpeg(settings().getPrintTargetSaveDirectory(), name);
    }

    /** An image the create-image or image-edit step wrote under the modified folder. */
    private static JukouDocument modified(String name) throws Exception {
        return jpeg(settings().getPrintTargetSaveDirectory() + "/modified", name);
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        // Copied into an ArrayList because Arrays.asList alone gives a fixed-size list.
        return new ArrayList<>(Arrays.asList(items));
    }

    private static PhotoPrintSettings photo(PhotoPrintSettings.SubServiceType type) {
        // Sets the app-wide service and sub service, then returns fresh L-size settings for the
        // caller to tune before savePhoto stores them.
        settings().setServiceType(ServiceType.PHOTO_PRINT);
        settings().setPhotoPrintSubServiceType(type);
        PhotoPrintSettings photo = new PhotoPrintSettings();
        photo.setSubServiceType(type);
        photo.setPhotoSize(PhotoPrintSettings.PhotoSizeType.LSize);
        return photo;
    }

    /**
     * Incremented on each savePhoto call so every print gets its own file name: photo1.jpg,
     * photo2.jpg and so on.
     */
    private static int sPhotos;

    /** A photo sub service's print of one photo in the given number of frames (0: the L/2L list). */
    private static void savePhoto(PhotoPrintSettings photo, int frames, int sheets) throws Exception {
        // The caller's tuned settings are stored before the save, as a print screen has them
        // stored before it saves.
        settings().updatePhotoPrintSettings(photo);
        String name = "photo" + (++sPhotos) + ".jpg";
        JukouDocument a = original(name);
        EditDocumentInfo info = new EditDocumentInfo(a);
        // Only the ID photo print keeps an edited image for its frame, under modified/edit/Id.
        if (photo.getSubServiceType() == PhotoPrintSettings.SubServiceType.IdPhotoPrint) {
            info.setEditDocument(modified("edit/Id/" + name));
        }
        // One entry per frame, each pointing at the same original: frames 4 gives four entries,
        // while 0 and 1 both give one.
        ArrayList<EditDocumentInfo> frameInfos = list(info);
        for (int i = 1; i < frames; i++) {
            frameInfos.add(new EditDocumentInfo(a));
        }
        PhotoPrintOptions options = new PhotoPrintOptions();
        options.setSheets(sheets);
        // With frames 0 the print is named like the original (photo3.jpg); any other count adds
        // print- (print-photo3.jpg). Both go under modified.
        JukouDocument print = modified(frames == 0 ? name : "print-" + name);
        // Arguments are the options, originals, frame infos and send images; the save must report
        // true.
        assertTrue(new SavedPrintInfo().saveSelectPhotoInfo(list(options), list(a), frameInfos, list(print)));
    }

    private static void savePlain(PlainPaperPrintSettings.SubServiceType type, int sheets) throws Exception {
        settings().setServiceType(ServiceType.PLAIN_PAPER_PRINT);
        settings().setPlainPaperPrintSubServiceType(type);
        PlainPaperPrintSettings plain = new PlainPaperPrintSettings();
        plain.setSubServiceType(type);
        plain.setColorMode(PlainPaperPrintSettings.ColorMode.COLOR);
        plain.setPaperSize(PlainPaperPrintSettings.PaperSize.A4);
        settings().updatePlainPaperPrintSettings(plain);
        PlainPrintOptions options = new PlainPrintOptions();
        options.setSheets(sheets);
        options.setColorMode(PlainPaperPrintSettings.ColorMode.COLOR.toString());
        options.setPaperSize(PlainPaperPrintSettings.PaperSize.A4.toString());
        options.setDuplex(PlainPrintOptions.Duplex.SIMPLEX.getName());
        options.setBooklet(PlainPrintOptions.Booklet.OFF.getName());
        JukouDocument doc = original("doc.jpg");
        // Only together print passes the originals list; normal print passes null there, and both
        // send the same document.
        boolean together = type == PlainPaperPrintSettings.SubServiceType.TogetherPrint;
        assertTrue(new SavedPrintInfo().savePlainPaperInfo(list(options), together ? list(doc) : null, list(doc)));
    }

    private static void savePostcard(PostCardPrintSettings.SubServiceType type, int sheets) throws Exception {
        settings().setServiceType(ServiceType.POSTCARD_PRINT);
        settings().setPostCardPrintSubServiceType(type);
        PostCardPrintSettings postcard = new PostCardPrintSettings();
        postcard.setSubServiceType(type);
        postcard.setPostcardPositioning(PostCardPrintSettings.Positioning.L2);
        settings().updatePostcardPrintSettings(postcard);
        PostcardPrintOptions options = new PostcardPrintOptions();
        options.setSheets(sheets);
        options.setColorMode(PostCardPrintSettings.ColorMode.COLOR.toString());
        options.setPostcardType(PostCardPrintSettings.PostcardType.BRINGING.toString());
        options.setPrintPage(1);
        JukouDocument card = original("card.jpg");
        // Normal postcard print saves no edit or send lists. Positioning print saves an edit list
        // of the card followed by a null entry, plus a composed postcard.jpg under modified.
        if (type == PostCardPrintSettings.SubServiceType.NormalPrint) {
            assertTrue(new SavedPrintInfo().savePostcardInfo(list(options), list(card), null, null));
        } else {
            assertTrue(new SavedPrintInfo().savePostcardInfo(list(options), list(card),
                    list(new EditDocumentInfo(card), null), list(modified("postcard.jpg"))));
        }
    }

    /** Files printed as they are: no settings stored, the service type decides. */
    private static void saveAsTheyAre() throws Exception {
        settings().setServiceType(ServiceType.PHOTO_PRINT);
        settings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.NotSettingPrint);
        // Two originals and nothing else; its detail screen later lists both.
        assertTrue(new SavedPrintInfo().saveSelectInfo(list(original("x.jpg"), original("y.jpg"))));
    }

    /** One saved print of each kind, each with its own number of sheets; kind to detail screen. */
    private static Map<Object, Class<?>> saveEveryKind() throws Exception {
        // Insertion-ordered and keyed by sub service enum. The NormalPrint of plain paper and the
        // NormalPrint of postcard are values of different enum types, so they stay separate keys
        // and the map ends with 11 entries.
        Map<Object, Class<?>> screens = new LinkedHashMap<>();
        // Sheets run 1, 10, 2, 3 and on to 9 over the ten kinds that have options, so each detail
        // screen's print count shows its own number.
        savePhoto(photo(PhotoPrintSettings.SubServiceType.PhotoLPrint), 0, 1);
        screens.put(PhotoPrintSettings.SubServiceType.PhotoLPrint, SavedPhotoPrintDetailListActivity.class);

        PhotoPrintSettings square = photo(PhotoPrintSettings.SubServiceType.SquarePrint);
        square.setSquarePrintType(PhotoPrintSettings.SquarePrintType.Wide);
        square.setSquarePrintCutLine(PhotoPrintSettings.SquarePrintCutLine.ON);
        savePhoto(square, 0, 10);
        screens.put(PhotoPrintSettings.SubServiceType.SquarePrint, SavedPhotoPrintDetailListActivity.class);

        PhotoPrintSettings split = photo(PhotoPrintSettings.SubServiceType.SplitPrint);
        split.setSplitPhotoType(PhotoPrintSettings.SplitPhotoType.Normal);
        split.setSplitType(PhotoPrintSettings.SplitType.Type4In1);
        split.setSplitPrintType(PhotoPrintSettings.SplitPrintType.SamePhoto);
        // Four frame entries of one photo, matching 4-in-1 with the same photo.
        savePhoto(split, 4, 2);
        screens.put(PhotoPrintSettings.SubServiceType.SplitPrint, SavedSplitPrintDetailActivity.class);

        PhotoPrintSettings share = photo(PhotoPrintSettings.SubServiceType.SharePrint);
        share.setSharePrintType(PhotoPrintSettings.SharePrintType.Share3);
        savePhoto(share, 2, 3);
        screens.put(PhotoPrintSettings.SubServiceType.SharePrint, SavedSharePrintSettingDetailActivity.class);

        PhotoPrintSettings shuffle = photo(PhotoPrintSettings.SubServiceType.ShufflePrint);
        shuffle.setPhotoSize(PhotoPrintSettings.PhotoSizeType.TwoLSize);
        shuffle.setShufflePrintType(PhotoPrintSettings.ShufflePrintType.Shuffle3);
        // Shuffle uses 2L paper and three frames.
        savePhoto(shuffle, 3, 4);
        screens.put(PhotoPrintSettings.SubServiceType.ShufflePrint, SavedShufflePrintDetailActivity.class);

        PhotoPrintSettings id = photo(PhotoPrintSettings.SubServiceType.IdPhotoPrint);
        id.setIdPrintType(PhotoPrintSettings.IdPrintType.Size30X40);
        savePhoto(id, 1, 5);
        screens.put(PhotoPrintSettings.SubServiceType.IdPhotoPrint, SavedIdPrintSettingActivity.class);

        savePlain(PlainPaperPrintSettings.SubServiceType.NormalPrint, 6);
        screens.put(PlainPaperPrintSettings.SubServiceType.NormalPrint, SavedPlainPaperPrintDetailActivity.class);
        savePlain(PlainPaperPrintSettings.SubServiceType.TogetherPrint, 7);
        screens.put(PlainPaperPrintSettings.SubServiceType.TogetherPrint, SavedPlainPaperTogetherPrintDetailActivity.class);
        savePostcard(PostCardPrintSettings.SubServiceType.NormalPrint, 8);
        screens.put(PostCardPrintSettings.SubServiceType.NormalPrint, SavedPostcardPrintDetailActivity.class);
        savePostcard(PostCardPrintSettings.SubServiceType.PositioningPrint, 9);
        screens.put(PostCardPrintSettings.SubServiceType.PositioningPrint, SavedPostcardPositioningPrintDetailActivity.class);
        saveAsTheyAre();
        screens.put(PhotoPrintSettings.SubServiceType.NotSettingPrint, SavedJukouImportedFileListActivity.class);
        return screens;
    }

    private static Object kind(SavedPrintInfo saved) {
        // Checks photo, then plain paper, then postcard; the first non-null wins, and a print with
        // none set gives null.
        return saved.getSubServiceType() != null ? saved.getSubServiceType()
                : saved.getPlainPaperPrintSubServiceType() != null ? saved.getPlainPaperPrintSubServiceType()
                : saved.getPostCardPrintSubServiceType();
    }

    // ---- driving the screens ----

    private static Activity mainMenu() throws Exception {
        return AppDriver.start(new Intent(AppDriver.context(), JukouMainMenuActivity.class));
    }

    private static Activity savedList(String mode) throws Exception {
        // Mode string read by the list screen; these tests use Normal and SaveComplete.
        return AppDriver.start(new Intent(AppDriver.context(), SavedPrintListActivity.class)
                .putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE", mode));
    }

    private static ListView rows(Activity list) {
        return list.findViewById(R.id.saved_print_list);
    }

    private static SavedPrintInfo item(Activity list, int i) {
        // Reads from the adapter, so it works for rows that are not laid out.
        return (SavedPrintInfo) rows(list).getAdapter().getItem(i);
    }

    /** Clicks a view of row i of the saved print list, scrolled into view. */
    private static void clickRow(Activity list, int i, int id) {
        ListView rows = rows(list);
        // ListView only has children for visible rows, so setSelection scrolls row i into view and
        // the child index is i minus the first visible position: row 12 with row 9 on top is child
        // 3.
        rows.setSelection(i);
        AppDriver.settle(Duration.ofMillis(100));
        rows.getChildAt(i - rows.getFirstVisiblePosition()).findViewById(id).performClick();
        AppDriver.settle(Duration.ofMillis(200));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.settle(Duration.ofMillis(200));
    }

    private static Dialog saveCompleteDialog(Activity list) {
        // The save-complete dialog is a DialogFragment tagged dialog; if none is showing, the
        // lookup is null and the test ends with an exception.
        return ((DialogFragment) ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private static String started() {
        // Takes the next started intent; if nothing was started, the test ends with an exception.
        return AppDriver.nextStarted().getComponent().getClassName();
    }

    /** The delete task runs on a background thread. */
    private static void awaitSavedCount(int count) {
        // Polls the saved count while settling, then settles 200 ms more so work queued after the
        // count changes also runs before the assertion.
        AppDriver.settleUntil(() -> settings().getSavedPrintCount() == count, 20, Duration.ofMillis(200));
        AppDriver.settle(Duration.ofMillis(200));
        assertEquals(count, settings().getSavedPrintCount());
    }

    private static File folder(SavedPrintInfo saved) {
        // Each saved print has its own date-named folder under the saved print directory.
        return new File(settings().getSavedPrintDirectoryPath() + saved.getDateFolderPath());
    }

    /** The QR code screen is started with what the send reads: the saved print's files, options and index. */
    private static void assertQrCodeFor(Intent qr, SavedPrintInfo saved, int index) {
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        // This helper expects app type 01 for every print. The service code is 01 when a photo sub
        // service is set, 02 for plain paper and 04 otherwise.
        assertEquals("01", qr.getStringExtra("INTENT_KEY_APP_TYPE"));
        String service = saved.getSubServiceType() != null ? "01" : saved.getPlainPaperPrintSubServiceType() != null ? "02" : "04";
        assertEquals(service, qr.getStringExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE"));
        assertEquals(index, qr.getIntExtra("INTENT_SAVED_ITEM_INDEX", -1));
        ArrayList<JukouDocument> send = qr.getParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT");
        assertEquals(saved.getSendDocumentList(), send);
        // The send file must sit in the saved print's own folder, not where the save helper first
        // wrote it.
        assertTrue(send.get(0).getFilePath().startsWith(folder(saved).getPath()));
        assertTrue(new File(send.get(0).getFilePath()).isFile());
        ArrayList<BasePrintOptions> options = qr.getParcelableArrayListExtra("INTENT_KEY_PRINT_SETTING_OPTIONS");
        // Only the first options entry is compared, against the saved total sheets.
        assertEquals(saved.getTotalPrintSheets(), options.get(0).getSheets());
        // Printing also switches the app-wide service type to the saved print's.
        assertEquals(saved.getServiceType(), settings().getServiceType());
    }

    // ---- the jobs ----

    @Test
    public void savedPrintOfEachKindOpensItsDetailScreenShowingWhatWasSaved() throws Exception {
        Map<Object, Class<?>> screens = saveEveryKind();
        Activity menu = mainMenu();
        click(menu, R.id.select_saved_item_button);
        Activity list = AppDriver.followNext();
        assertTrue(list instanceof SavedPrintListActivity);
        // saveEveryKind stored eleven prints, so the header must read 11.
        assertEquals(AppDriver.context().getString(R.string.message_saved_info_num, 11), AppDriver.text(list, R.id.saved_item_num_message));

        // remove hands back the expected screen once per kind; a kind seen twice gets null and
        // fails the comparison.
        for (int i = 0; i < 11; i++) {
            SavedPrintInfo saved = item(list, i);
            Object kind = kind(saved);
            clickRow(list, i, R.id.detail_button);
            Activity detail = AppDriver.followNext();
            assertEquals(screens.remove(kind), detail.getClass());
            // Files printed as they are have no options, so instead of a print count the detail
            // shows the two files with their preview hidden.
            if (kind == PhotoPrintSettings.SubServiceType.NotSettingPrint) {
                ListView files = detail.findViewById(R.id.imported_file_list);
                assertEquals(2, files.getAdapter().getCount());
                assertEquals(View.INVISIBLE, files.getAdapter().getView(0, null, files).findViewById(R.id.item_go_to_preview).getVisibility()); // no preview, nor its word
            } else {
                // The kind is the failure message; the expected text is built from the sheets
                // saved for that kind.
                assertEquals(kind.toString(), AppDriver.context().getString(R.string.state_total_print_count,
                        saved.getTotalPrintSheets()), AppDriver.text(detail, R.id.text_print_count));
            }
            // Opened from the menu, each detail screen offers printing; in the limit test the same
            // button is hidden.
            assertTrue(detail.findViewById(R.id.make_qr_code_button).isShown());
            // Finishing the detail returns to the same list activity for the next row.
            detail.finish();
        }
        assertTrue(screens.isEmpty());
    }

    @Test
    public void printFromTheListOrADetailScreenStartsTheQrCodeScreenWithTheSavedPrint() throws Exception {
        saveEveryKind();
        // The list is opened directly in Normal mode, without the main menu.
        Activity list = savedList("Normal");
        // With location off, print shows the error details instead.
        AppDriver.locationOn(false);
        clickRow(list, 0, R.id.print_button);
        assertEquals(JukouErrorDetailActivity.class.getName(), started());

        AppDriver.locationOn(true);
        for (int i = 0; i < 11; i++) {
            SavedPrintInfo saved = item(list, i);
            if (kind(saved) == PhotoPrintSettings.SubServiceType.NotSettingPrint) {
                // Files as they are: the send takes the originals, with no options.
                clickRow(list, i, R.id.print_button);
                Intent qr = AppDriver.nextStarted();
                assertEquals(saved.getOriginalDocumentList(), qr.getParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT"));
                // The index is the row position, as for the other kinds below.
                assertEquals(i, qr.getIntExtra("INTENT_SAVED_ITEM_INDEX", -1));
                continue;
            }
            // Each kind is printed twice, from its row and from its detail screen, and both
            // intents must carry the same files, options and index.
            clickRow(list, i, R.id.print_button);
            assertQrCodeFor(AppDriver.nextStarted(), saved, i);

            clickRow(list, i, R.id.detail_button);
            Activity detail = AppDriver.followNext();
            click(detail, R.id.make_qr_code_button);
            assertQrCodeFor(AppDriver.nextStarted(), saved, i);
            detail.finish();
        }
    }

    @Test
    public void afterASaveTheListOffersToPrintItNowOrToGoBackToTheTop() throws Exception {
        savePlain(PlainPaperPrintSettings.SubServiceType.TogetherPrint, 2);
        AppDriver.locationOn(true);
        // As each print screen opens it at the end of its save step.
        Intent saveComplete = new Intent(AppDriver.context(), SavedPrintListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE", "SaveComplete");
        // Opening in SaveComplete mode shows the dialog at once.
        Activity list = AppDriver.start(saveComplete);
        Dialog dialog = saveCompleteDialog(list);
        // Print now acts like row 0's print button, row 0 being the print just saved, and closes
        // the dialog.
        dialog.findViewById(R.id.act_print_immediately).performClick();
        AppDriver.settle(Duration.ofMillis(200));
        assertQrCodeFor(AppDriver.nextStarted(), item(list, 0), 0);
        assertFalse(dialog.isShowing());

        // Started again from the same intent to try the other button.
        list = AppDriver.start(saveComplete);
        // Back to top starts the main menu and finishes the list.
        saveCompleteDialog(list).findViewById(R.id.act_back_to_main_menu).performClick();
        AppDriver.settle(Duration.ofMillis(200));
        assertEquals(JukouMainMenuActivity.class.getName(), started());
        assertTrue(list.isFinishing());
    }

    @Test
    public void selectedSavedPrintsAreDeletedFromTheList() throws Exception {
        savePostcard(PostCardPrintSettings.SubServiceType.NormalPrint, 1);
        Thread.sleep(1100); // a saved print's folder is named by the second it was saved in
        savePlain(PlainPaperPrintSettings.SubServiceType.NormalPrint, 1);
        // The list is newest first: row 0 is the plain print, saved a second after the postcard.
        Activity list = savedList("Normal");
        SavedPrintInfo plain = item(list, 0);
        SavedPrintInfo postcard = item(list, 1);
        assertTrue(folder(plain).isDirectory());

        // In delete mode the delete button stays disabled until a row is chosen, and the row print
        // buttons are off.
        click(list, R.id.button_change_mode);
        assertFalse(list.findViewById(R.id.delete_saved_item_button).isEnabled());
        assertFalse(rows(list).getChildAt(0).findViewById(R.id.print_button).isEnabled());
        // Clicking a row's save area selects it; the delete button label then counts one.
        clickRow(list, 0, R.id.save_area);
        assertEquals(AppDriver.context().getString(R.string.act_delete_items_num, 1), AppDriver.text(list, R.id.delete_saved_item_button));
        click(list, R.id.delete_saved_item_button);
        // Confirms the delete question.
        AppDriver.answerDialog(AlertDialog.BUTTON_POSITIVE);
        awaitSavedCount(1);

        // Only the selected print's folder is removed; the other keeps its folder and is the one
        // row left.
        assertFalse(folder(plain).exists());
        assertTrue(folder(postcard).isDirectory());
        assertEquals(1, rows(list).getAdapter().getCount());
        assertEquals(postcard.getDateFolderPath(), item(list, 0).getDateFolderPath());
        // Back in the normal list.
        assertEquals(View.GONE, list.findViewById(R.id.delete_saved_item_button).getVisibility());
    }

    @Test
    public void atTwentySavedPrintsThePrintServicesAskToDeleteSomeFirst() throws Exception {
        Map<Object, Class<?>> screens = saveEveryKind();
        // Starts at 11, the count saveEveryKind left, and adds nine L prints to reach the limit of
        // 20.
        for (int i = screens.size(); i < 20; i++) {
            savePhoto(photo(PhotoPrintSettings.SubServiceType.PhotoLPrint), 0, 1);
        }
        Activity menu = mainMenu();
        // At 20 saved prints the photo print button asks first; yes opens the saved list instead
        // of the sub-menu.
        click(menu, R.id.select_photo_print_item_button);
        AppDriver.answerDialog(AlertDialog.BUTTON_POSITIVE);
        Activity list = AppDriver.followNext();
        assertTrue(list instanceof SavedPrintListActivity);
        assertEquals(AppDriver.context().getString(R.string.message_reach_limit), AppDriver.text(list, R.id.saved_item_num_limit_message));

        // Opened to delete: each detail screen shows its print without a way to print it.
        for (int i = 0; i < 20; i++) {
            // remove is non-null only the first time a kind turns up, so one detail screen per
            // kind is opened, eleven in all.
            if (screens.remove(kind(item(list, i))) != null) {
                clickRow(list, i, R.id.detail_button);
                Activity detail = AppDriver.followNext();
                assertFalse(detail.findViewById(R.id.make_qr_code_button).isShown());
                detail.finish();
            }
        }
        assertTrue(screens.isEmpty());

        // Select all picks all twenty rows, as the label then shows.
        click(list, R.id.button_change_select_all);
        assertEquals(AppDriver.context().getString(R.string.act_delete_items_num, 20), AppDriver.text(list, R.id.delete_saved_item_button));
        click(list, R.id.delete_saved_item_button);
        AppDriver.answerDialog(AlertDialog.BUTTON_POSITIVE);
        awaitSavedCount(0);
        // Deleting from the limit leads back to the main menu, whose print services work again.
        assertEquals(JukouMainMenuActivity.class.getName(), started());
        assertTrue(list.isFinishing());
        // With the count now 0, the same button goes straight to the photo print sub-menu without
        // asking.
        click(mainMenu(), R.id.select_photo_print_item_button);
        assertEquals(PhotoPrintSubMenuActivity.class.getName(), started());
    }
}
