/*
 * Robolectric test of the imported file list for postcard printing. Three files kept in the print
 * target folder are listed; then one opens the preview, one is deleted along with its folder, and
 * the two left are saved as a saved print. The static keep helper also seeds the local photo list
 * in AddFilesTest.
 */
package com.elsadex.fb.mcopy.importing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.common.activities.JukouImagePreviewActivity;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.JukouImportedFileListActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 17: the imported file list, files printed as they are. */
@RunWith(RobolectricTestRunner.class)
public class ImportedFileListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void postcardFilesAsTheyAreAreAddedPreviewedDeletedAndSavedAsASavedPrint() throws Exception {
        AppDriver.freeStorage(app.getFilesDir().getPath(), 100_000, 100_000);
        AppBean.getAppSettings().setServiceType(ServiceType.POSTCARD_PRINT);
        AppBean.getAppSettings().setPostCardPrintSubServiceType(PostCardPrintSettings.SubServiceType.NotSettingPrint);
        // The print target folder is read only after the service type and sub service are set.
        String root = AppBean.getAppSettings().getPrintTargetSaveDirectory();
        keep(root, "a.jpg");
        keep(root, "b.jpg");
        keep(root, "c.jpg");
        Activity list = AppDriver.start(new Intent(app, JukouImportedFileListActivity.class));
        ListView files = list.findViewById(R.id.imported_file_list);
        AppDriver.waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == 3);

        list.findViewById(R.id.button_add_file).performClick();
        assertEquals(JukouFileChoiceModeActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        // Rows are found by file name because this test does not fix the list order; the preview
        // button must also show the preview word as text.
        android.view.View toPreview = row(files, "a.jpg").findViewById(R.id.item_go_to_preview);
        ArrayList<android.view.View> words = new ArrayList<>();
        toPreview.findViewsWithText(words, app.getString(R.string.act_preview), android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size()); // the button shows its word
        toPreview.performClick();
        Activity preview = AppDriver.followNext();
        assertEquals(JukouImagePreviewActivity.class, preview.getClass());
        assertEquals("a.jpg", preview.getActionBar().getTitle());

        list.findViewById(R.id.button_all_select).performClick(); // new files come selected: this clears them
        row(files, "c.jpg").findViewById(R.id.item_select_region).performClick();
        // Deleting asks for confirmation; the test settles briefly, then takes the latest alert
        // dialog and presses its positive button.
        list.findViewById(R.id.button_delete_file).performClick();
        AppDriver.settle(Duration.ofMillis(100));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> files.getAdapter().getCount() == 2);
        // new File(root, "c.jpg") is the folder keep made for c.jpg, so this checks that the whole
        // folder is gone, not only the file inside it.
        assertTrue(!new File(root, "c.jpg").exists());

        // Selects the two remaining files before making the saved print; their names are sorted
        // afterwards because their order is not fixed.
        list.findViewById(R.id.button_all_select).performClick();
        list.findViewById(R.id.make_qr_code_button).performClick();
        assertEquals(SavedPrintListActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (JukouDocument document : AppDriver.onlySavedPrint().getOriginalDocumentList()) {
            names.add(document.getFileName());
        }
        names.sort(null);
        assertEquals(List.of("a.jpg", "b.jpg"), names);
    }

    /**
     * Builds a fresh row view for the first item with that file name; a missing name fails the
     * test with an AssertionError.
     */
    private static android.view.View row(ListView files, String name) {
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (((JukouDocument) files.getAdapter().getItem(i)).getFileName().equals(name)) {
                return files.getAdapter().getView(i, null, files);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** A file imported earlier, kept the way the app keeps them: print folder/name/name. */
    static void keep(String root, String name) throws Exception {
        // For root "/p" and name "a.jpg" the file is /p/a.jpg/a.jpg, which is why deletion is
        // checked on the folder.
        AppDriver.jpeg(new File(root, name + "/" + name), 640, 480);
    }
}
