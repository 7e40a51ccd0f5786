/*
 * Shows each MetaInformationItem by its value in a spinner, building the closed view and the
 * dropdown rows the same way through one shared method.
 */
package com.valneno.android.app.vakantieparkchecker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valneno.android.app.vakantieparkchecker.domain.MetaInformationItem;

import java.util.List;

public class MetaInformationItemArrayAdapter extends ArrayAdapter<MetaInformationItem> {

	public MetaInformationItemArrayAdapter(Context context, int textViewResourceId, List<MetaInformationItem> objects) {
		super(context, textViewResourceId, objects);
	}
	/**
	 * Override to show custom dropdown view
	 * @see android.widget.ArrayAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return initializeView(position, convertView, parent);
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initializeView(position, convertView, parent);
	}

	/**
	 * Initialize the view with the value of the meta information item
	 */
	private View initializeView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused. setTextSize with a
		// plain number sets the size in scaled pixels, so 20 follows the user's font scale.
		View view = LayoutInflater.from(getContext()).inflate(
				android.R.layout.simple_spinner_item, parent, false);
		MetaInformationItem metaInformationItem = getItem(position);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(metaInformationItem.getValue());
		textView.setTextSize(20);
		return view;
	}

}
