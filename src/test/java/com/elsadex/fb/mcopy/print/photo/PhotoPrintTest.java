package com.elsadex.fb.mcopy.print.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PrintTransitionManager;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.PhotoPrintSubMenuActivity;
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
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPrintTest {

    @Test
    public void photoPrintOfTwoPhotosSavesPerPhotoAndCollectiveChanges() throws Exception {
        // The main menu's photo print entry.
        AppBean.getAppSettings().setServiceType(ServiceType.PHOTO_PRINT);
        Activity menu = AppDriver.start(new Intent(AppDriver.context(), PhotoPrintSubMenuActivity.class));
        menu.findViewById(R.id.select_photo_print_l_size_button).performClick();
        assertEquals(JukouFileChoiceModeActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        FragmentActivity list = importAndOpenList(menu);
        ListView rows = list.findViewById(R.id.selected_photo_print_list);
        assertEquals(2, rows.getAdapter().getCount());

        // Settings for all photos: 2 prints with the date.
        list.findViewById(R.id.button_collective_setting).performClick();
        Activity all = startForResult(list);
        ((Spinner) all.findViewById(R.id.spinner_print_count)).setSelection(1);
        ((Switch) all.findViewById(R.id.switch_show_date)).setChecked(true);
        all.findViewById(R.id.button_save_setting).performClick();
        returnResult(list, all);

        // The second photo's own settings: 3 prints, smooth skin, turned.
        rows.getChildAt(1).findViewById(R.id.item_thumbnail).performClick();
        Activity one = startForResult(list);
        ((Spinner) one.findViewById(R.id.spinner_print_count)).setSelection(2);
        ((Switch) one.findViewById(R.id.switch_smooth_skin)).setChecked(true);
        one.findViewById(R.id.image_button_rotate).performClick();
        one.findViewById(R.id.button_save_setting).performClick();
        returnResult(list, one);

        SavedPrintInfo saved = save(list);
        List<PhotoPrintOptions> options = saved.getPhotoPrintOptions();
        assertEquals(2, options.get(0).getSheets());
        assertTrue(options.get(0).isCanApplyDate() && !options.get(0).isCanApplySmoothSkin());
        assertEquals(3, options.get(1).getSheets());
        assertTrue(options.get(1).isCanApplyDate() && options.get(1).isCanApplySmoothSkin());
        assertTrue(new File(saved.getEditDocumentList().get(1).getFilePath()).isFile());
        // L size: landscape 1550 x 1082, portrait 1082 x 1550 (newest import first).
        assertSize(saved.getSendDocumentList().get(0), 1082, 1550);
        assertSize(saved.getSendDocumentList().get(1), 1550, 1082);
    }

    /** Two photos placed as the add-files step leaves them, then the list screen it opens. */
    static FragmentActivity importAndOpenList(Activity from) throws Exception {
        String dir = AppBean.getAppSettings().getPrintTargetSaveDirectory();
        new File(dir).mkdirs();
        ShadowStatFs.registerStats(dir, 1_000_000, 500_000, 500_000); // the phone's free storage
        JukouFileOperator.importFile(photo("wide.jpg", 300, 200, Color.RED), dir, "wide.jpg");
        new File(dir, "wide.jpg").setLastModified(System.currentTimeMillis() - 60_000);
        JukouFileOperator.importFile(photo("tall.jpg", 200, 300, Color.BLUE), dir, "tall.jpg");
        Intent intent = new PrintTransitionManager().getTransitionScreen((FragmentActivity) from);
        FragmentActivity list = (FragmentActivity) AppDriver.start(intent);
        SelectPhotoPrintListFragment fragment = (SelectPhotoPrintListFragment) list.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_selected_photo_print_list);
        for (int i = 0; i < 10 && (fragment.getAdapter() == null || ((ListView) list.findViewById(R.id.selected_photo_print_list)).getChildCount() < 2); i++) {
            AppDriver.settle(Duration.ofMillis(300));
        }
        return list;
    }

    static Activity startForResult(Activity from) throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(next.intent.getComponent(), AppDriver.nextStarted().getComponent());
        return AppDriver.start(next.intent);
    }

    static void returnResult(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        ShadowActivity result = shadowOf(from);
        shadowOf(to).receiveResult(from.getIntent(), result.getResultCode(), result.getResultIntent());
        AppDriver.settle(Duration.ofMillis(200));
    }

    /** Saves the list and returns the saved print, after checking the app lands on the saved list. */
    static SavedPrintInfo save(Activity list) {
        list.findViewById(R.id.make_qr_code_button).performClick();
        Intent next = null;
        for (int i = 0; i < 15 && next == null; i++) {
            AppDriver.settle(Duration.ofMillis(500));
            next = AppDriver.nextStarted();
        }
        assertEquals(SavedPrintListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SavedPrintListActivity.OpenMode.SaveComplete.name(), next.getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE"));
        List<SavedPrintInfo> prints = AppBean.getAppSettings().getSavedPrintList();
        assertEquals(1, prints.size());
        return prints.get(0);
    }

    static void assertSize(JukouDocument document, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(document.getFilePath(), bounds);
        assertEquals(document.getFilePath(), width + "x" + height, bounds.outWidth + "x" + bounds.outHeight);
    }

    static String photo(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
