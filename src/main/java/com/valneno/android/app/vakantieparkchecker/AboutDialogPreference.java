/*
 * Shows an about dialog from a preference entry. The constructor sets the layout,
 * onPrepareDialogBuilder sets the title and removes both dialog buttons, and onBindDialogView
 * wires four image buttons in that layout to open web pages. Each button fires an ACTION_VIEW
 * intent for a fixed URI, so the system picks the app that opens it.
 */
package com.valneno.android.app.vakantieparkchecker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class AboutDialogPreference extends DialogPreference {

	// Controls.
	private ImageButton gplusImageButton = null;
	private ImageButton homeImageButton = null;
	private ImageButton marketImageButton = null;
	private ImageButton twitterImageButton = null;

	public AboutDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be set before the dialog opens, because onBindDialogView looks up the
		// four button ids inside it.
		setDialogLayoutResource(R.layout.about);
	}

	@Override
	protected void onBindDialogView(View view) {
		// findViewById returns null if the about layout lacks this id, and the next call would
		// then throw, so the ids here must match the layout.
		homeImageButton = (ImageButton) view.findViewById(R.id.homeButton);
		homeImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
      public void onClick(View v) {
				// startActivity throws ActivityNotFoundException if no installed app can view the
				// URI.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.exampledev.example")));
			}	
		});
		
		gplusImageButton = (ImageButton) view.findViewById(R.id.gplusButton);
		gplusImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
      public void onClick(View v) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/000000000000000000000/posts")));
			}	
		});
		
		marketImageButton = (ImageButton) view.findViewById(R.id.marketButton);
		marketImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
      public void onClick(View v) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev")));
			}	
		});
		
		twitterImageButton = (ImageButton) view.findViewById(R.id.twitterButton);
		twitterImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
      public void onClick(View v) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/ExampleDev")));
			}	
		});
		
		// The superclass call comes after the listeners are set, so the whole bound view is ready
		// when the default binding runs.
		super.onBindDialogView(view);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setTitle(R.string.aboutTitle);
		// Null text removes the default negative and positive buttons, so the dialog shows no OK
		// or Cancel button.
		builder.setNegativeButton(null, null);
		builder.setPositiveButton(null, null);

		super.onPrepareDialogBuilder(builder);
	}
}
