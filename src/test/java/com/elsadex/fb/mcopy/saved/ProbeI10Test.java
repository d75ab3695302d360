package com.elsadex.fb.mcopy.saved;

import android.content.Intent;
import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.app.*;
import com.elsadex.fb.mcopy.saved.activities.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProbeI10Test {
    static void open(Class<?> c) throws Exception {
        Intent i = new Intent(AppDriver.context(), c).putExtra("INTENT_SAVED_ITEM_INDEX", 0);
        AppDriver.start(i).finish();
    }
    static Method savePhoto;
    static void save(PhotoPrintSettings p, int frames) throws Exception {
        if (savePhoto == null) { savePhoto = SavedPrintTest.class.getDeclaredMethod("savePhoto", PhotoPrintSettings.class, int.class, int.class); savePhoto.setAccessible(true); }
        AppBean.getAppSettings().saveSavedPrintList(new java.util.ArrayList<>());
        savePhoto.invoke(null, p, frames, 2);
    }
    static PhotoPrintSettings photo(PhotoPrintSettings.SubServiceType t) throws Exception {
        Method m = SavedPrintTest.class.getDeclaredMethod("photo", PhotoPrintSettings.SubServiceType.class); m.setAccessible(true);
        return (PhotoPrintSettings) m.invoke(null, t);
    }
    @Test public void probe() throws Exception {
        StringBuilder fails = new StringBuilder();
        for (PhotoPrintSettings.SharePrintType t : PhotoPrintSettings.SharePrintType.values()) {
            try { PhotoPrintSettings p = photo(PhotoPrintSettings.SubServiceType.SharePrint); p.setSharePrintType(t); p.setPhotoSize(PhotoPrintSettings.PhotoSizeType.TwoLSize); p.setSubServiceType(PhotoPrintSettings.SubServiceType.SharePrint);
                save(p, p.getFrameNum()); open(SavedSharePrintSettingDetailActivity.class); } catch (Throwable e) { fails.append("share " + t + ": " + e + "\n"); }
        }
        for (PhotoPrintSettings.ShufflePrintType t : PhotoPrintSettings.ShufflePrintType.values()) {
            try { PhotoPrintSettings p = photo(PhotoPrintSettings.SubServiceType.ShufflePrint); p.setShufflePrintType(t);
                save(p, p.getFrameNum()); open(SavedShufflePrintDetailActivity.class); } catch (Throwable e) { fails.append("shuffle " + t + ": " + e + "\n"); }
        }
        for (PhotoPrintSettings.IdPrintType t : PhotoPrintSettings.IdPrintType.values()) {
            try { PhotoPrintSettings p = photo(PhotoPrintSettings.SubServiceType.IdPhotoPrint); p.setIdPrintType(t);
                save(p, 1); open(SavedIdPrintSettingActivity.class); } catch (Throwable e) { fails.append("id " + t + ": " + e + "\n"); }
        }
        for (PhotoPrintSettings.SplitPhotoType pt : PhotoPrintSettings.SplitPhotoType.values())
        for (PhotoPrintSettings.SplitType t : PhotoPrintSettings.SplitType.values()) for (PhotoPrintSettings.PhotoSizeType s : PhotoPrintSettings.PhotoSizeType.values()) {
            if (pt == PhotoPrintSettings.SplitPhotoType.Normal && t == PhotoPrintSettings.SplitType.Type24In1) continue;
            if (pt != PhotoPrintSettings.SplitPhotoType.Normal && (t == PhotoPrintSettings.SplitType.Type4In1 || t == PhotoPrintSettings.SplitType.Type8In1)) continue;
            try { PhotoPrintSettings p = photo(PhotoPrintSettings.SubServiceType.SplitPrint); p.setSplitType(t); p.setSplitPhotoType(pt); p.setPhotoSize(s); p.setSplitPrintType(PhotoPrintSettings.SplitPrintType.DifferentPhotos);
                save(p, p.getFrameNum()); open(SavedSplitPrintDetailActivity.class); } catch (Throwable e) { fails.append("split " + pt + t + s + ": " + e + "\n"); }
        }
        System.out.println("PROBE FAILS:\n" + fails);
    }
}
