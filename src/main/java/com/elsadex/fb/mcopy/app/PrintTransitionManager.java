/*
 * Picks the screen that follows a print service choice and returns it as an Intent without
 * starting it. It reads the global service type from `AppBean`, then the sub-service type for that
 * service, and maps each value to a list or settings activity. Every service sends NotSettingPrint
 * to the same imported-file list. Any combination it does not handle yields null, and the caller
 * must check for that.
 */
package com.elsadex.fb.mcopy.app;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.print.activities.JukouImportedFileListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectIdPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPhotoPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPlainPaperPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPlainTogetherPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPostcardPositioningPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPostcardPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectSharePrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectShufflePrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectSplitPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SplitPrintSettingActivity;

public class PrintTransitionManager {

    /**
     * SCAN and any other unhandled service type fall to default and return null.
     */
    public Intent getTransitionScreen(final FragmentActivity activity) {

        // Must be non-null, because a switch on a null enum throws NullPointerException; the same
        // holds for each sub-service lookup below.
        final ServiceType serviceType = AppBean.getAppSettings().getServiceType();

        Intent intent = null;
        switch (serviceType) {
            case PHOTO_PRINT:
                intent = getPhotoPrintTransitionScreen(activity);
                break;
            case PLAIN_PAPER_PRINT:
                intent = getPlainPrintTransitionScreen(activity);
                break;
            case POSTCARD_PRINT:
                intent = getPostcardPrintTransitionScreen(activity);
                break;
            default:
                break;
        }

        return intent;
    }

    private Intent getPhotoPrintTransitionScreen(final FragmentActivity activity) {
        final PhotoPrintSettings.SubServiceType subServiceType = AppBean.getAppSettings().getPhotoPrintSubServiceType();

        Intent intent = null;
        switch (subServiceType) {
            // The three photo sizes share one selection list; the size is not passed with the
            // Intent.
            case PhotoLPrint:
            case Photo2LPrint:
            case SquarePrint:
                intent = new Intent(activity, SelectPhotoPrintListActivity.class);
                break;
            case SplitPrint:
                // Only DifferentPhotos goes to a selection list. Every other split type opens the
                // split settings screen with the frame count.
                if (AppBean.getAppSettings().getPhotoPrintSettings().getSplitPrintType() == PhotoPrintSettings.SplitPrintType.DifferentPhotos) {
                    intent = new Intent(activity, SelectSplitPrintListActivity.class);
                } else{
                    intent = new Intent(activity, SplitPrintSettingActivity.class);
                    // The extra key is a plain literal, so the receiving screen must read exactly
                    // the same string.
                    intent.putExtra("INTENT_KEY_SPLIT_FRAME_COUNT", AppBean.getAppSettings().getPhotoPrintSettings().getFrameNum());
                }
                break;
            case SharePrint:
                intent = new Intent(activity, SelectSharePrintListActivity.class);
                break;
            case ShufflePrint:
                intent = new Intent(activity, SelectShufflePrintListActivity.class);
                break;
            case IdPhotoPrint:
                intent = new Intent(activity, SelectIdPrintListActivity.class);
                break;
            // Photo, plain paper and postcard all send NotSettingPrint to this list.
            case NotSettingPrint:
                intent = new Intent(activity, JukouImportedFileListActivity.class);
                break;
            default:
                break;
        }

        return intent;
    }

    private Intent getPlainPrintTransitionScreen(final FragmentActivity activity) {
        final PlainPaperPrintSettings.SubServiceType subServiceType = AppBean.getAppSettings().getPlainPaperPrintSubServiceType();

        Intent intent = null;
        switch (subServiceType) {
            case NormalPrint:
                intent = new Intent(activity, SelectPlainPaperPrintListActivity.class);
                break;
            case TogetherPrint:
                intent = new Intent(activity, SelectPlainTogetherPrintListActivity.class);
                break;
            case NotSettingPrint:
                intent = new Intent(activity, JukouImportedFileListActivity.class);
                break;
            default:
                break;
        }

        return intent;
    }

    /**
     * Routes on `PostCardPrintSettings.SubServiceType`; its three constants each get a case here.
     */
    private Intent getPostcardPrintTransitionScreen(final FragmentActivity activity) {
        final PostCardPrintSettings.SubServiceType subServiceType = AppBean.getAppSettings().getPostCardPrintSubServiceType();

        Intent intent = null;
        switch (subServiceType) {
            case NormalPrint:
                intent = new Intent(activity, SelectPostcardPrintListActivity.class);
                break;
            case PositioningPrint:
                intent = new Intent(activity, SelectPostcardPositioningPrintListActivity.class);
                break;
            case NotSettingPrint:
                intent = new Intent(activity, JukouImportedFileListActivity.class);
                break;
            default:
                break;
        }

        return intent;
    }
}
