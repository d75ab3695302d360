package com.elsadex.fb.mcopy.importing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.print.activities.JukouBucketSelectActivity;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.JukouMultiFileSelectActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPhotoPrintListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** Job 6: adding files to a print job. */
@RunWith(RobolectricTestRunner.class)
public class AddFilesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FakeMedia.install();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void ownGalleryAddsThePickedPhotosToTheLPrintList() throws Exception {
        FakeMedia.put("DCIM/Camera", "beach.jpg", 640, 480);
        FakeMedia.put("DCIM/Camera", "hill.jpg", 640, 480);
        FakeMedia.put("Pictures/Other", "cat.jpg", 640, 480);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity choice = startPhotoL();

        choice.findViewById(R.id.search_and_add_from_gallery_or_image_picker).performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.package_list_view);
        apps.getAdapter().getView(0, null, apps).performClick(); // this app's own gallery

        Activity buckets = AppDriver.followNext();
        assertEquals(JukouBucketSelectActivity.class, buckets.getClass());
        ListView bucketList = buckets.findViewById(R.id.bucketlistview);
        waitFor(() -> bucketList.getAdapter() != null && bucketList.getAdapter().getCount() == 3); // All, Camera, Other
        click(bucketList, 1);

        Activity grid = AppDriver.followNext();
        assertEquals(JukouMultiFileSelectActivity.class, grid.getClass());
        AbsListView photos = grid.findViewById(R.id.gridview);
        waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
        click(photos, 0);
        click(photos, 1);
        shadowOf(grid).getOptionsMenu();
        System.out.println("DBG menu=" + shadowOf(grid).getOptionsMenu() + " btn=" + grid.findViewById(R.id.decision_button) + " enabled=" + grid.findViewById(R.id.decision_button).isEnabled());
        grid.findViewById(R.id.decision_button).performClick();
        AppDriver.settle(Duration.ofSeconds(2));
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) grid).getSupportFragmentManager().getFragments()) System.out.println("DBG frag " + f + " " + (f instanceof androidx.fragment.app.DialogFragment ? ((androidx.fragment.app.DialogFragment) f).getArguments() : ""));

        Intent next = waitForNext();
        assertEquals(SelectPhotoPrintListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("beach.jpg", "hill.jpg"), printFiles());
    }

    private Activity startPhotoL() throws Exception {
        AppBean.getAppSettings().setServiceType(ServiceType.PHOTO_PRINT);
        AppBean.getAppSettings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.PhotoLPrint);
        return AppDriver.start(new Intent(app, JukouFileChoiceModeActivity.class));
    }

    private static void click(AbsListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            AppDriver.settle(Duration.ofMillis(200));
        }
        assertEquals(true, condition.getAsBoolean());
    }

    private static Intent waitForNext() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = AppDriver.nextStarted()) != null);
        return next[0];
    }

    /** Names of the files in the print job's folder (each import is kept in a folder of its own). */
    private static java.util.List<String> printFiles() {
        TreeSet<String> names = new TreeSet<>();
        collect(new File(AppBean.getAppSettings().getPrintTargetSaveDirectory()), names);
        return new java.util.ArrayList<>(names);
    }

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
