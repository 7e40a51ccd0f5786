package com.valneno.android.app.vakantieparkchecker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A date picker dialog at the "year", "month" (zero-based) and "day" arguments. The picked date
 * goes to the listener given to {@link #setOnDateSetListener}.
 */
public class DatePickerDialogFragment extends DialogFragment {

	private DatePickerDialog.OnDateSetListener onDateSetListener = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle arguments = getArguments();

		return new DatePickerDialog(getActivity(), onDateSetListener, arguments.getInt("year"), arguments.getInt("month"),
				arguments.getInt("day"));
	}

	public void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
		this.onDateSetListener = onDateSetListener;
	}
}
