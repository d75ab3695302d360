package com.elsadex.fb.mcopy.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.models.EditDocumentInfo;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.PlainPrintOptions;
import com.elsadex.fb.mcopy.print.models.PostcardPrintOptions;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** Job 19: the saved print list, the detail screen of each kind, delete, the limit of 20. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPrintTest {

    private static AppSettings settings() {
        return AppBean.getAppSettings();
    }

    private static JukouDocument jpeg(String dir, String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return new JukouDocument(file);
    }

    /** A photo the add-files step put in the folder of the current sub service. */
    private static JukouDocument original(String name) throws Exception {
        return jpeg(settings().getPrintTargetSaveDirectory(), name);
    }

    /** An image the create-image step wrote to the modified folder of the current sub service. */
    private static JukouDocument modified(String name) throws Exception {
        return jpeg(settings().getPrintTargetSaveDirectory() + "/modified", name);
    }

    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static PhotoPrintSettings photo(PhotoPrintSettings.SubServiceType type) {
        settings().setServiceType(ServiceType.PHOTO_PRINT);
        settings().setPhotoPrintSubServiceType(type);
        PhotoPrintSettings photo = new PhotoPrintSettings();
        photo.setSubServiceType(type);
        photo.setPhotoSize(PhotoPrintSettings.PhotoSizeType.LSize);
        return photo;
    }

    private static PhotoPrintOptions sheets(int sheets) {
        PhotoPrintOptions options = new PhotoPrintOptions();
        options.setSheets(sheets);
        return options;
    }

    /** Saves a print of a photo sub service as its setting screen does at the end of its save step. */
    private static void savePhoto(PhotoPrintSettings photo, int frames) throws Exception {
        settings().updatePhotoPrintSettings(photo);
        JukouDocument a = original("a.jpg");
        ArrayList<EditDocumentInfo> frameInfos = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            frameInfos.add(new EditDocumentInfo(a));
        }
        boolean isList = frames == 0;
        if (isList) {
            frameInfos.add(new EditDocumentInfo(a));
        }
        JukouDocument send = modified(isList ? "a.jpg" : "print.jpg");
        assertTrue(new SavedPrintInfo().saveSelectPhotoInfo(list(sheets(2)), list(a), frameInfos, list(send)));
    }

    private static void saveEveryKind() throws Exception {
        savePhoto(photo(PhotoPrintSettings.SubServiceType.PhotoLPrint), 0);

        PhotoPrintSettings split = photo(PhotoPrintSettings.SubServiceType.SplitPrint);
        split.setSplitPhotoType(PhotoPrintSettings.SplitPhotoType.Normal);
        split.setSplitType(PhotoPrintSettings.SplitType.Type4In1);
        split.setSplitPrintType(PhotoPrintSettings.SplitPrintType.SamePhoto);
        savePhoto(split, 4);

        PhotoPrintSettings share = photo(PhotoPrintSettings.SubServiceType.SharePrint);
        share.setSharePrintType(PhotoPrintSettings.SharePrintType.Share3);
        savePhoto(share, 2);

        PhotoPrintSettings shuffle = photo(PhotoPrintSettings.SubServiceType.ShufflePrint);
        shuffle.setShufflePrintType(PhotoPrintSettings.ShufflePrintType.Shuffle3);
        savePhoto(shuffle, 3);

        PhotoPrintSettings id = photo(PhotoPrintSettings.SubServiceType.IdPhotoPrint);
        id.setIdPrintType(PhotoPrintSettings.IdPrintType.Size30X40);
        savePhoto(id, 1);

        settings().setServiceType(ServiceType.PLAIN_PAPER_PRINT);
        for (PlainPaperPrintSettings.SubServiceType type : new PlainPaperPrintSettings.SubServiceType[]{
                PlainPaperPrintSettings.SubServiceType.NormalPrint, PlainPaperPrintSettings.SubServiceType.TogetherPrint}) {
            settings().setPlainPaperPrintSubServiceType(type);
            PlainPaperPrintSettings plain = new PlainPaperPrintSettings();
            plain.setSubServiceType(type);
            plain.setColorMode(PlainPaperPrintSettings.ColorMode.COLOR);
            plain.setPaperSize(PlainPaperPrintSettings.PaperSize.A4);
            settings().updatePlainPaperPrintSettings(plain);
            PlainPrintOptions options = new PlainPrintOptions();
            options.setSheets(3);
            options.setColorMode(PlainPaperPrintSettings.ColorMode.COLOR.toString());
            options.setPaperSize(PlainPaperPrintSettings.PaperSize.A4.toString());
            options.setDuplex("Simplex");
            options.setBooklet("Off");
            JukouDocument doc = original("doc.jpg");
            assertTrue(new SavedPrintInfo().savePlainPaperInfo(list(options),
                    type == PlainPaperPrintSettings.SubServiceType.NormalPrint ? null : list(doc), list(doc)));
        }

        settings().setServiceType(ServiceType.POSTCARD_PRINT);
        for (PostCardPrintSettings.SubServiceType type : new PostCardPrintSettings.SubServiceType[]{
                PostCardPrintSettings.SubServiceType.NormalPrint, PostCardPrintSettings.SubServiceType.PositioningPrint}) {
            settings().setPostCardPrintSubServiceType(type);
            PostCardPrintSettings postcard = new PostCardPrintSettings();
            postcard.setSubServiceType(type);
            postcard.setPostcardPositioning(PostCardPrintSettings.Positioning.P2);
            settings().updatePostcardPrintSettings(postcard);
            PostcardPrintOptions options = new PostcardPrintOptions();
            options.setSheets(4);
            options.setColorMode(PostCardPrintSettings.ColorMode.COLOR.toString());
            options.setPostcardType(PostCardPrintSettings.PostcardType.BRINGING.toString());
            options.setPrintPage(1);
            JukouDocument card = original("card.jpg");
            if (type == PostCardPrintSettings.SubServiceType.NormalPrint) {
                assertTrue(new SavedPrintInfo().savePostcardInfo(list(options), list(card), null, null));
            } else {
                assertTrue(new SavedPrintInfo().savePostcardInfo(list(options), list(card),
                        list(new EditDocumentInfo(card), null), list(modified("postcard.jpg"))));
            }
        }

        // Files printed as they are: no settings stored, the service type decides.
        settings().setServiceType(ServiceType.PHOTO_PRINT);
        settings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.NotSettingPrint);
        assertTrue(new SavedPrintInfo().saveSelectInfo(list(original("x.jpg"), original("y.jpg"))));
    }

    @Test
    public void eachKindOfSavedPrintOpensItsDetailScreen() throws Exception {
        saveEveryKind();
        Intent intent = new Intent(AppDriver.context(), SavedPrintListActivity.class);
        intent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE", "Normal");
        Activity list = AppDriver.start(intent);
        ListView rows = list.findViewById(R.id.saved_print_list);
        int n = rows.getAdapter().getCount();
        for (int i = 0; i < n; i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            row.findViewById(R.id.detail_button).performClick();
            AppDriver.settle(Duration.ofMillis(100));
            Intent next = AppDriver.nextStarted();
            System.out.println("ROW " + i + " -> " + next.getComponent().getShortClassName());
            Activity detail = AppDriver.start(next);
            AppDriver.savePng(detail, "saved-detail-" + i);
        }
    }
}
