/*
 * Shows a date picker with custom OK and cancel buttons. It starts from today's date unless
 * setYear, setMonth or setDay change it before show. The picker's change callback copies each new
 * selection into the three fields. OK passes those fields to the platform OnDateSetListener given
 * through setListener and then cancels the dialog.
 */
package com.elsadex.fb.mcopy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.elsadex.fb.mcopy.R;

import java.util.Calendar;

/**
 * Has the same simple name as the platform DatePickerDialog, which is why the listener type is
 * written fully qualified.
 */
public class DatePickerDialog extends Dialog {

    private android.app.DatePickerDialog.OnDateSetListener listener;

    private DatePicker mDatePicker;
    private Button mBtOk;
    private Button mBtCancel;

    /**
     * Hold the date shown when show runs and, after that, the user's latest pick. Months are
     * zero-based as in Calendar, so March is 2.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    public DatePickerDialog(Context context, int theme) {
        super(context, theme);

        View mView = getLayoutInflater().inflate(R.layout.dialog_datetime_picker, null);
        setContentView(mView);
        // Tapping outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);

        mDatePicker = (DatePicker) mView.findViewById(R.id.dialog_datetime_picker);
        mBtOk = (Button) mView.findViewById(R.id.dialog_datetime_picker_btn_ok);
        mBtCancel = (Button) mView.findViewById(R.id.dialog_datetime_picker_btn_cancel);

        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        mBtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before OK is pressed, since it is called directly here.
                listener.onDateSet(mDatePicker, mYear, mMonth, mDay);
                // cancel also fires any cancel listener set on the dialog, just as the cancel
                // button does.
                DatePickerDialog.this.cancel();
            }
        });

        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.this.cancel();
            }
        });
    }

    @Override
    public void show() {
        // init runs on every show, so setter values applied between shows take effect and the
        // change listener is attached again.
        mDatePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i2, int i3) {
                mYear = i;
                mMonth = i2;
                mDay = i3;
            }
        });
        super.show();
    }

    public void setListener(android.app.DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    public void setYear(int mYear) {
        this.mYear = mYear;
    }

    public void setMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    public void setDay(int mDay) {
        this.mDay = mDay;
    }
}
