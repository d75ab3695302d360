/*
 * Checks Constant.ERROR_ARRAY against the JukouErrorType enum and against the error detail screen
 * that reads it. The first test treats column 0 of each row as a key and column 7 as an enum
 * constant's name, and requires exactly one row per constant. The second sets a service type and a
 * current error, starts the detail screen, and compares its title, content and solution with
 * string resources.
 */
package com.elsadex.fb.mcopy.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ErrorArrayTest {

    @Test
    public void everyErrorTypeHasExactlyOneRow() {
        Set<String> names = new HashSet<>();
        Set<Integer> keys = new HashSet<>();
        for (Object[] row : Constant.ERROR_ARRAY) {
            names.add((String) row[7]);
            keys.add((Integer) row[0]);
        }
        assertEquals(Constant.JukouErrorType.values().length, Constant.ERROR_ARRAY.length);
        // Set sizes that equal the row count rule out repeated names or keys. With the row count
        // equal to the enum size and every name present, rows and constants match one to one.
        assertEquals(Constant.ERROR_ARRAY.length, names.size());
        assertEquals(Constant.ERROR_ARRAY.length, keys.size());
        for (Constant.JukouErrorType type : Constant.JukouErrorType.values()) {
            assertEquals(true, names.contains(type.name()));
        }
    }

    @Test
    public void detailScreenShowsTheRowOfTheCurrentErrorWithTheServiceInItsSolution() throws Exception {
        AppBean.getAppSettings().setServiceType(ServiceType.PLAIN_PAPER_PRINT);
        AppSettings.setCurrentErrorType(Constant.JukouErrorType.SERVICE_ERR_APP_DIFF_FROM_DFE);
        Activity activity = AppDriver.start(new Intent(AppDriver.context(), JukouErrorDetailActivity.class));

        assertEquals(activity.getString(R.string.message_error_service_title) + "("
                + activity.getString(R.string.message_error_service_titleno_app_diff_from_dfe) + ")",
                activity.getTitle().toString());
        assertEquals(activity.getString(R.string.message_error_service_content_app_diff_from_dfe),
                ((TextView) activity.findViewById(R.id.content_error)).getText().toString());
        // The solution is a format resource whose argument is the plain-paper print menu label,
        // which matches the service type set at the start.
        assertEquals(activity.getString(R.string.message_error_service_solution_app_diff_from_dfe,
                activity.getString(R.string.menu_service_print_plain_paper)),
                ((TextView) activity.findViewById(R.id.content_solution)).getText().toString());
    }
}
