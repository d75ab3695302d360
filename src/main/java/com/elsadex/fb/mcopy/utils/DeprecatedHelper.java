package com.elsadex.fb.mcopy.utils;

import android.app.Activity;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elsadex.fb.mcopy.ui.dialog.DatePickerDialog;

import java.util.Locale;

/**
 * Keeps the calls to deprecated platform APIs in one place.
 */
public final class DeprecatedHelper {

    private DeprecatedHelper() {
    }

    /**
     * Called when the cancel button of getProgressDialogWithCancel is pressed.
     */
    public interface CancelButtonClick {
        void doClick();
    }

    /**
     * A spinner progress dialog without message that the user cannot cancel.
     */
    public static Dialog getProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The same dialog with a message.
     */
    public static Dialog getProgressDialog(Activity activity, String message) {
        ProgressDialog dialog = (ProgressDialog) getProgressDialog(activity);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * A progress dialog with a message and, when hasCancelButton is true, a negative button
     * labelled cancelButtonText that reports to listener. Back and outside touches do not cancel
     * it.
     */
    public static Dialog getProgressDialogWithCancel(Activity activity, String message,
                                                     boolean hasCancelButton, String cancelButtonText,
                                                     final CancelButtonClick listener) {
        ProgressDialog dialog = (ProgressDialog) getProgressDialog(activity, message);
        if (hasCancelButton) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (listener != null) {
                                listener.doClick();
                            }
                        }
                    });
        }
        return dialog;
    }

    public static void setTextAppearance(Context context, int resId, TextView textView) {
        textView.setTextAppearance(resId);
    }

    /**
     * Spelled as the callers spell it. A resource id of 0 gives null.
     */
    public static Drawable getDrawble(Activity activity, int resId, Resources.Theme theme) {
        if (resId == 0) {
            return null;
        }
        return activity.getResources().getDrawable(resId, theme);
    }

    /**
     * Shows the project's date picker on the given date; month is 0-based as in Calendar.
     */
    public static void showDatePickerDialog(Activity activity, String title, int day, int month,
                                            int year, OnDateSetListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(activity,
                android.R.style.Theme_DeviceDefault_Light_Dialog);
        dialog.setTitle(title);
        dialog.setYear(year);
        dialog.setMonth(month);
        dialog.setDay(day);
        dialog.setListener(listener);
        dialog.show();
    }

    /**
     * Replaces the deprecated setDrawerListener.
     */
    public static void setupDrawerListener(DrawerLayout drawer, DrawerLayout.DrawerListener listener) {
        drawer.addDrawerListener(listener);
    }

    /**
     * The system's first locale, which ignores a locale the app may have set for itself.
     */
    public static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }
}
