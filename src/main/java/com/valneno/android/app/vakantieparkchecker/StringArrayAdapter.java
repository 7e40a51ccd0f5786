package com.valneno.android.app.vakantieparkchecker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The array adapter for string arrays.
 */
public class StringArrayAdapter extends ArrayAdapter<String> {

    /**
     * Constructs a new instance.
     * 
     * @param context The context.
     * @param textViewResourceId The resource identifier to get the text view for this adapter.
     * @param objects The strings to set as the content of the adapter.
     */
    public StringArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return initializeView(position, view, parent);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return initializeView(position, view, parent);
    }

    /**
     * The same simple_spinner_item layout is used for the closed spinner and its dropdown, so a
     * resource passed to setDropDownViewResource does not change these rows. The view argument is
     * not reused, and a new view is inflated each call.
     */
    private View initializeView(int position, View view, ViewGroup parent) {
        View itemView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);

        String item = getItem(position);
        TextView textView = (TextView) itemView.findViewById(android.R.id.text1);

        textView.setText(item);
        // Without a unit, the size is in scaled pixels.
        textView.setTextSize(18.0f);
        return itemView;
    }
}
