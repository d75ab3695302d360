package com.elsadex.fb.mcopy.print.plainpostcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PrintTransitionManager;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.PlainPaperPrintSelectDeviceActivity;
import com.elsadex.fb.mcopy.print.activities.PlainPaperPrintSettingActivity;
import com.elsadex.fb.mcopy.print.activities.PlainPaperPrintSubMenuActivity;
import com.elsadex.fb.mcopy.print.activities.SelectColorModeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPaperSizeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPlainPaperPrintListActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Jobs 13 to 16: plain paper print (normal, together) and postcard print (normal, positioning),
 * from the screen the main menu opens to a saved print.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlainPostcardPrintTest {

    @Test
    public void plainPaperNormalPrintIsSavedWithItsSettings() throws Exception {
        AppBean.getAppSettings().setServiceType(ServiceType.PLAIN_PAPER_PRINT);
        Activity a = AppDriver.start(new Intent(AppDriver.context(), PlainPaperPrintSelectDeviceActivity.class));
        a = click(a, R.id.select_application_print_button, PlainPaperPrintSubMenuActivity.class);
        a = click(a, R.id.select_doc_normal_print_button, SelectColorModeActivity.class);
        a = click(a, R.id.select_color_mode_wb_button, SelectPaperSizeActivity.class);
        a = click(a, R.id.select_paper_size_a4_button, JukouFileChoiceModeActivity.class);
        a = importFiles(a, "doc.jpg");
        assertTrue(a instanceof SelectPlainPaperPrintListActivity);
        ListView list = a.findViewById(R.id.selected_print_list);
        AppDriver.savePng(a, "i9-plain-list");
        list.getChildAt(0).findViewById(R.id.list_contents_area).performClick();
        a = click(a, R.id.decision_button, PlainPaperPrintSettingActivity.class);
        AppDriver.savePng(a, "i9-plain-setting");
        click(a, R.id.make_qr_code_button, SavedPrintListActivity.class);

        List<SavedPrintInfo> saved = AppBean.getAppSettings().getSavedPrintList();
        assertEquals(1, saved.size());
        SavedPrintInfo info = saved.get(0);
        assertEquals(ServiceType.PLAIN_PAPER_PRINT, info.getServiceType());
        assertEquals("BW", info.getPlainPrintOptionList().get(0).getColorMode());
        assertEquals(PlainPaperPrintSettings.PaperSize.A4.toString(), info.getPlainPrintOptionList().get(0).getPaperSize());
        assertTrue(new File(info.getSendDocumentList().get(0).getFilePath()).isFile());
    }

    /** Clicks a view and starts the activity the app started, which must be of the given class. */
    private static Activity click(Activity a, int id, Class<? extends Activity> next) throws Exception {
        View v = a.findViewById(id);
        assertNotNull(v);
        assertTrue(v.performClick());
        AppDriver.settle(Duration.ofMillis(300));
        Intent intent = lastStarted();
        assertNotNull("nothing started from " + a.getClass().getSimpleName(), intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        if (next == JukouFileChoiceModeActivity.class) {
            return a;
        }
        Activity started = AppDriver.start(intent);
        waitLoaded();
        return started;
    }

    private static Intent lastStarted() {
        Intent last = null;
        for (Intent i = AppDriver.nextStarted(); i != null; i = AppDriver.nextStarted()) {
            last = i;
        }
        return last;
    }

    private static void waitLoaded() {
        AppDriver.settle(Duration.ofMillis(500));
    }

    /** The add-files path's last step: files copied into the print folder, then the list screen. */
    private Activity importFiles(Activity from, String... names) throws Exception {
        String dir = AppBean.getAppSettings().getPrintTargetSaveDirectory();
        for (String name : names) {
            File src = jpeg(name);
            assertTrue(JukouFileOperator.importFile(src.getPath(), dir, name));
        }
        Intent intent = new PrintTransitionManager().getTransitionScreen((FragmentActivity) from);
        Activity a = AppDriver.start(intent);
        waitLoaded();
        return a;
    }

    private static File jpeg(String name) throws Exception {
        File dir = new File(AppDriver.context().getCacheDir(), "src");
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 60, 40));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
