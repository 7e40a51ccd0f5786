package com.valneno.android.app.vakantieparkchecker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valneno.android.app.vakantieparkchecker.domain.ParkListItem;

import java.util.List;

/**
 * Shows each park by its name. The closed view and the dropdown rows share one layout, so both
 * look the same.
 */
public class ParkListItemArrayAdapter extends ArrayAdapter<ParkListItem> {

	public ParkListItemArrayAdapter(Context context, int textViewResourceId, List<ParkListItem> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return initializeView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initializeView(position, convertView, parent);
	}

	/**
	 * Initialize the view with the name of the park
	 */
	private View initializeView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(getContext()).inflate(
				android.R.layout.simple_spinner_item, parent, false);
		ParkListItem parkListItem = getItem(position);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(parkListItem.getName());
		textView.setTextSize(20);
		return view;
	}

}
