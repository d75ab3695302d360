/*
 * Clears the per-service print settings held by AppBean for three sub-services: photo, plain paper
 * and postcard. For each one, a delete method removes the modified and edit files for that
 * sub-service type, and a remove method passes null to its update method. removeAllSettings runs
 * both for all three.
 */
package com.elsadex.fb.mcopy.utils;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;

/**
 * The util to handle the SubServiceSettings in AppBean.
 */
public class SubServiceSettingsUtils {

    public static void deletePhotoModifiedFolderAndFiles() {
        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        // With no settings object there is no sub-service type to look up, so nothing is deleted.
        if (photoPrintSettings == null) {
            return;
        }
        AppBean.getAppSettings().deleteModifiedAndEditFiles(photoPrintSettings.getSubServiceType());
    }

    public static void removePhotoPrintSettings() {
        AppBean.getAppSettings().updatePhotoPrintSettings(null);
    }


    public static void deletePlainPaperModifiedFolderAndFiles() {
        PlainPaperPrintSettings plainPaperPrintSettings = AppBean.getAppSettings().getPlainPaperPrintSettings();
        if (plainPaperPrintSettings == null) {
            return;
        }
        AppBean.getAppSettings().deleteModifiedAndEditFiles(plainPaperPrintSettings.getSubServiceType());
    }

    public static void removePlainPaperPrintSettings() {
        AppBean.getAppSettings().updatePlainPaperPrintSettings(null);
    }


    public static void deletePostCardModifiedFolderAndFiles() {
        PostCardPrintSettings postCardPrintSettings = AppBean.getAppSettings().getPostCardPrintSettings();
        if (postCardPrintSettings == null) {
            return;
        }
        AppBean.getAppSettings().deleteModifiedAndEditFiles(postCardPrintSettings.getSubServiceType());
    }

    public static void removePostCardPrintSettings() {
        AppBean.getAppSettings().updatePostcardPrintSettings(null);
    }


    public static void removeAllSettings() {
        // Photo
        deletePhotoModifiedFolderAndFiles();
        removePhotoPrintSettings();

        // Plain
        deletePlainPaperModifiedFolderAndFiles();
        removePlainPaperPrintSettings();

        // Postcard
        deletePostCardModifiedFolderAndFiles();
        removePostCardPrintSettings();
    }

}
