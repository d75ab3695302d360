/*
 * Robolectric tests that drive each way of adding files to a print job from the file choice
 * screen: the app's own gallery, another picker app, a document picker, the local file list and
 * saved scans. Other tests cover the permission error screen, a card eject and back navigation.
 * Each test first seeds FakeMedia or the app's folders and grants or denies image permission. It
 * then clicks through real activities, taking each next started screen from AppDriver. Five tests
 * end by reading file names back out of the print target folder with printFiles, so they check
 * what landed on disk rather than what a screen shows.
 */
package com.elsadex.fb.mcopy.importing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.FileSearchType;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.help.activities.JukouPermissionErrorActivity;
import com.elsadex.fb.mcopy.print.activities.JukouBucketSelectActivity;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.JukouImportedFileListActivity;
import com.elsadex.fb.mcopy.print.activities.JukouMultiFileSelectActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPhotoPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPlainPaperPrintListActivity;
import com.elsadex.fb.mcopy.search.JukouFileSearchService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

/** Job 6: adding files to a print job. */
@RunWith(RobolectricTestRunner.class)
public class AddFilesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FakeMedia.install();
        AppDriver.freeStorage(app.getFilesDir().getPath(), 100_000, 100_000); // the device's free space
    }

    @Test
    public void ownGalleryAddsThePickedPhotosToTheLPrintList() throws Exception {
        // The three photos sit in two folders, so Camera holds two and Other one; FakeMedia stamps
        // each file one minute newer than the file put before it.
        FakeMedia.put("DCIM/Camera", "beach.jpg", 640, 480);
        FakeMedia.put("DCIM/Camera", "hill.jpg", 640, 480);
        FakeMedia.put("Pictures/Other", "cat.jpg", 640, 480);
        // The own gallery path needs the image read permission; the refused-permission test shows
        // that without it the app goes to the permission error screen instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity choice = startPhotoL();

        choice.findViewById(R.id.search_and_add_from_gallery_or_image_picker).performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.package_list_view);
        apps.getAdapter().getView(0, null, apps).performClick(); // this app's own gallery

        Activity buckets = AppDriver.followNext();
        assertEquals(JukouBucketSelectActivity.class, buckets.getClass());
        ListView bucketList = buckets.findViewById(R.id.bucketlistview);
        AppDriver.waitFor(() -> bucketList.getAdapter() != null && bucketList.getAdapter().getCount() == 3); // All, Camera, Other
        // Picks the second album row, Camera; the grid that follows must then hold exactly
        // Camera's two photos, not Other's cat.jpg.
        click(bucketList, 1);

        Activity grid = AppDriver.followNext();
        assertEquals(JukouMultiFileSelectActivity.class, grid.getClass());
        AbsListView photos = grid.findViewById(R.id.gridview);
        AppDriver.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
        // Taps both photos through the grid's item click, as click() fires it, then confirms with
        // the decision button.
        click(photos, 0);
        click(photos, 1);
        grid.findViewById(R.id.decision_button).performClick();

        Intent next = AppDriver.waitForNext();
        assertEquals(SelectPhotoPrintListActivity.class.getName(), next.getComponent().getClassName());
        // printFiles sorts the names, so this checks which files were copied, not the order they
        // were tapped in; cat.jpg must be absent because its album was never opened.
        assertEquals(Arrays.asList("beach.jpg", "hill.jpg"), printFiles());
    }

    @Test
    public void galleryGridSortsOldestFirstAndSearchesByName() throws Exception {
        // hill.jpg is put second, so FakeMedia gives it a modified time 60000 ms later than
        // beach.jpg, which decides both sort orders below.
        FakeMedia.put("DCIM/Camera", "beach.jpg", 640, 480);
        FakeMedia.put("DCIM/Camera", "hill.jpg", 640, 480);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppBean.getAppSettings().setServiceType(ServiceType.PHOTO_PRINT);
        // Opens the grid directly on the Camera bucket, skipping the chooser and album list; the
        // bucket id must be the one FakeMedia stores, the hash of the folder path "DCIM/Camera",
        // not the folder name.
        Activity grid = AppDriver.start(new Intent(app, JukouMultiFileSelectActivity.class)
                .putExtra("FILE_SEARCH_TYPE", FileSearchType.GALLERY)
                .putExtra("INTENT_KEY_SELECTED_BUCKET_ID", FakeMedia.bucketId("DCIM/Camera"))
                .putExtra("INTENT_KEY_SELECTED_BUCKET_NAME", "Camera"));
        AbsListView photos = grid.findViewById(R.id.gridview);
        AppDriver.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
        assertEquals("hill.jpg", nameAt(photos, 0)); // newest first

        // The second footer button opens the sort popup; the test calls the popup's item listener
        // itself with the ascending-date item, then waits for the reload to put the older file,
        // beach.jpg, first.
        grid.findViewById(R.id.image_button_2_of_3_in_footer).performClick();
        PopupMenu sort = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(sort).getOnMenuItemClickListener().onMenuItemClick(sort.getMenu().findItem(R.id.datemodified_asc));
        AppDriver.waitFor(() -> "beach.jpg".equals(nameAt(photos, 0)));

        // The first footer button shows the search fragment; the test ticks the file name option,
        // types part of a name and starts the search.
        grid.findViewById(R.id.image_button_1_of_3_in_footer).performClick();
        View search = ((FragmentActivity) grid).getSupportFragmentManager().findFragmentById(R.id.file_search_layout).getView();
        search.findViewById(R.id.checkbox_filename).performClick();
        ((EditText) search.findViewById(R.id.filename)).setText("hill");
        search.findViewById(R.id.button_search).performClick();
        // Robolectric only records a started service, so the test builds JukouFileSearchService
        // from the recorded intent and runs one start command by hand; without this the search
        // never runs and the grid never narrows.
        Robolectric.buildService(JukouFileSearchService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Only hill.jpg matches "hill", so the grid must drop from two photos to one.
        AppDriver.waitFor(() -> photos.getAdapter().getCount() == 1);
        assertEquals("hill.jpg", nameAt(photos, 0));
    }

    @Test
    public void pickerAppsPicksGoToThePhotoListAsTheyAre() throws Exception {
        Uri sea = FakeMedia.put("DCIM/Camera", "sea.jpg", 640, 480);
        Uri sky = FakeMedia.put("DCIM/Camera", "sky.jpg", 640, 480);
        ComponentName picker = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter(Intent.ACTION_PICK, "image/*"));
        // No image permission is granted in this test, unlike on the own gallery path.
        AppBean.getAppSettings().setServiceType(ServiceType.PHOTO_PRINT);
        Activity choice = AppDriver.start(new Intent(app, JukouFileChoiceModeActivity.class));

        choice.findViewById(R.id.search_and_add_from_gallery_or_image_picker).performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.package_list_view);
        apps.getAdapter().getView(1, null, apps).performClick(); // the picker app

        Activity importer = AppDriver.followNext();
        // The importer screen starts the pick itself; the test checks that it is an ACTION_PICK
        // aimed at the chosen package, then answers it by hand because no picker app actually
        // runs.
        Intent pick = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("org.example.gallery", pick.getPackage());
        Intent picked = new Intent();
        // Both URIs go in as ClipData items, the form a multi-select result takes, rather than as
        // a single data URI.
        picked.setClipData(new ClipData("picked", new String[]{"image/jpeg"}, new ClipData.Item(sea)));
        picked.getClipData().addItem(new ClipData.Item(sky));
        shadowOf(importer).receiveResult(pick, Activity.RESULT_OK, picked);

        // Photos from a picker app go to JukouImportedFileListActivity, not to the photo print
        // list that the own gallery leads to.
        assertEquals(JukouImportedFileListActivity.class.getName(), AppDriver.waitForNext().getComponent().getClassName());
        assertEquals(Arrays.asList("sea.jpg", "sky.jpg"), printFiles());
    }

    @Test
    public void documentPickersDocumentsGoToThePlainPaperList() throws Exception {
        // A width of 0 makes FakeMedia write a plain file with media type 0, so image queries
        // leave it out.
        Uri pdf = FakeMedia.put("Documents", "report.pdf", 0, 0);
        AppBean.getAppSettings().setServiceType(ServiceType.PLAIN_PAPER_PRINT);
        AppBean.getAppSettings().setPlainPaperPrintSubServiceType(PlainPaperPrintSettings.SubServiceType.NormalPrint);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity choice = AppDriver.start(new Intent(app, JukouFileChoiceModeActivity.class));

        choice.findViewById(R.id.search_and_add_from_document).performClick();
        Activity saf = AppDriver.followNext();
        Intent open = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        // A document pick is answered with a single data URI, not with ClipData.
        shadowOf(saf).receiveResult(open, Activity.RESULT_OK, new Intent().setData(pdf));

        assertEquals(SelectPlainPaperPrintListActivity.class.getName(), AppDriver.waitForNext().getComponent().getClassName());
        assertEquals(Arrays.asList("report.pdf"), printFiles());
    }

    @Test
    public void localFilesOfThePhotoPrintGoToTheLPrintList() throws Exception {
        // Two photos are kept but only the first row is selected, so exactly one file must reach
        // the print folder.
        Activity local = openLocalList("old.jpg", "older.jpg");
        ListView files = local.findViewById(R.id.imported_file_list);
        files.getAdapter().getView(0, null, files).findViewById(R.id.list_contents_area).performClick();
        local.findViewById(R.id.file_add_button).performClick();

        assertEquals(SelectPhotoPrintListActivity.class.getName(), AppDriver.waitForNext().getComponent().getClassName());
        assertEquals(1, printFiles().size());
    }

    @Test
    public void theLocalListComingBackReloadsTheLPrintListsPhotosWhenThereAreMore() throws Exception {
        // Starts from one kept photo; addFiles then writes two more JPEGs into the cache folder
        // through the given writer, before the screen is paused and resumed.
        Activity local = openLocalList("old.jpg");
        ListView files = local.findViewById(R.id.imported_file_list);

        AppDriver.addFiles(name -> AppDriver.jpeg(new File(app.getCacheDir(), name), 640, 480), "sea.jpg", "sky.jpg");
        // Pausing then resuming stands for the screen being left and returned to; afterwards the
        // list must show two rows and the add button must be disabled.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(local);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(local);
        AppDriver.waitFor(() -> files.getAdapter().getCount() == 2);
        assertFalse(local.findViewById(R.id.file_add_button).isEnabled());
    }

    @Test
    public void scannedFilesGoToTheLPrintList() throws Exception {
        keepScan("scan1.jpg");
        keepScan("scan2.jpg");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity choice = startPhotoL();

        choice.findViewById(R.id.search_and_add_from_scan).performClick();
        Activity scans = AppDriver.followNext();
        ListView list = scans.findViewById(R.id.imported_scan_file_list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Every listed item is checked: only the scan subfolder may be a folder, and only
        // scan2.jpg has its select region tapped, which leaves scan1.jpg out of the print folder.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            JukouDocument item = (JukouDocument) list.getAdapter().getItem(i);
            assertEquals(item.isFolder(), item.getFileName().equals("scan-2601011200")); // the dated folder, none for the scan folder
            if (item.getFileName().equals("scan2.jpg")) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.item_select_region).performClick();
            }
        }
        scans.findViewById(R.id.decision_button).performClick();

        assertEquals(SelectPhotoPrintListActivity.class.getName(), AppDriver.waitForNext().getComponent().getClassName());
        assertEquals(Arrays.asList("scan2.jpg"), printFiles());
    }

    @Test
    public void refusedImagePermissionShowsThePermissionErrorScreenAndBackReturnsToTheChoice() throws Exception {
        // Both image permissions are denied, the full one and the user-selected one.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        Activity choice = startPhotoL();

        choice.findViewById(R.id.search_and_add_from_gallery_or_image_picker).performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.package_list_view);
        apps.getAdapter().getView(0, null, apps).performClick();

        Activity error = AppDriver.followNext();
        assertEquals(JukouPermissionErrorActivity.class, error.getClass());
        // The error screen's title must be the folder select menu string.
        assertEquals(app.getString(R.string.menu_folder_select), error.getTitle().toString());
        // Back must both finish the error screen and start the choice screen again.
        error.onBackPressed();
        assertTrue(error.isFinishing());
        assertEquals(JukouFileChoiceModeActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void ejectingTheCardReloadsTheAlbums() throws Exception {
        FakeMedia.put("DCIM/Camera", "beach.jpg", 640, 480);
        // The card photo adds a third album, which FakeMedia names after its parent folder, DCIM.
        Uri onCard = FakeMedia.put("Card/DCIM", "party.jpg", 640, 480);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Intent intent = new Intent(app, JukouBucketSelectActivity.class).putExtra("FILE_SEARCH_TYPE", FileSearchType.GALLERY);
        Activity buckets = AppDriver.start(intent);
        ListView bucketList = buckets.findViewById(R.id.bucketlistview);
        AppDriver.waitFor(() -> bucketList.getAdapter() != null && bucketList.getAdapter().getCount() == 3);

        // The row is removed before the eject broadcast, so when the broadcast makes the album
        // list reload, the reload finds only two albums.
        FakeMedia.remove(onCard);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///storage/card")));
        AppDriver.waitFor(() -> bucketList.getAdapter().getCount() == 2);
    }

    @Test
    public void backFromTheAlbumsReturnsToTheChoiceAndBackThereClosesIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Started with no extras; the back press must finish the album screen and lead to the
        // choice screen, whose own back press then finishes it.
        Activity buckets = AppDriver.start(new Intent(app, JukouBucketSelectActivity.class));
        buckets.onBackPressed();
        assertTrue(buckets.isFinishing());
        Activity choice = AppDriver.followNext();
        assertEquals(JukouFileChoiceModeActivity.class, choice.getClass());
        choice.onBackPressed();
        assertTrue(choice.isFinishing());
    }

    /**
     * Both scans in the scan test use the same subfolder name, so the scan list shows one folder
     * entry beside the files.
     */
    private static void keepScan(String name) throws Exception {
        // as the scan services save: in a dated folder under the scan folder
        AppDriver.jpeg(new File(AppBean.getAppSettings().getScanSaveDirectory(), "scan-2601011200/" + name), 640, 480);
    }

    /**
     * Builds the test picker's intent filter; CATEGORY_DEFAULT is added because activity lookups
     * for implicit intents normally require it, and without it the picker could be left out of the
     * chooser.
     */
    private static IntentFilter filter(String action, String type) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        filter.addDataType(type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    /** The L print's local file list, opened on these photos kept on the phone, once it shows them. */
    private Activity openLocalList(String... names) throws Exception {
        // Each photo is kept in a folder of its own name under printPhotograph in the app's files
        // folder, through ImportedFileListTest.keep; permission is granted before the choice
        // screen starts.
        for (String name : names) {
            ImportedFileListTest.keep(app.getFilesDir() + "/printPhotograph/", name);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        startPhotoL().findViewById(R.id.add_from_local).performClick();
        Activity local = AppDriver.followNext();
        ListView files = local.findViewById(R.id.imported_file_list);
        // names.length is the row count waited for, so calling this with no names waits for an
        // empty list.
        AppDriver.waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == names.length);
        return local;
    }

    /**
     * Sets photo print with the PhotoLPrint sub service before starting the choice screen; callers
     * grant permissions before calling, because the screen starts here.
     */
    private Activity startPhotoL() throws Exception {
        AppBean.getAppSettings().setServiceType(ServiceType.PHOTO_PRINT);
        AppBean.getAppSettings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.PhotoLPrint);
        return AppDriver.start(new Intent(app, JukouFileChoiceModeActivity.class));
    }

    /**
     * Assumes the adapter holds JukouDocument items; any other item type fails with a
     * ClassCastException.
     */
    private static String nameAt(AbsListView list, int position) {
        return ((JukouDocument) list.getAdapter().getItem(position)).getFileName();
    }

    /**
     * Gets a fresh row view from the adapter and passes the position as both position and id to
     * performItemClick, which calls the list's item click listener as a tap would; the row is
     * never attached to the list.
     */
    private static void click(AbsListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    /** Names of the files in the print job's folder (each import is kept in a folder of its own). */
    private static java.util.List<String> printFiles() {
        // The TreeSet sorts names and drops duplicates, so the same name imported into two folders
        // counts once, and the order is alphabetical, not import order.
        TreeSet<String> names = new TreeSet<>();
        collect(new File(AppBean.getAppSettings().getPrintTargetSaveDirectory()), names);
        return new java.util.ArrayList<>(names);
    }

    /**
     * listFiles returns null for a path that is missing or not a folder, so a missing print folder
     * yields no names instead of an error; subfolders are walked depth first.
     */
    private static void collect(File dir, TreeSet<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, names);
            } else {
                names.add(f.getName());
            }
        }
    }
}
