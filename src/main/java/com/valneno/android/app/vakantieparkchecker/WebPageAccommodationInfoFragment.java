/*
 * Builds the text shared for an accommodation page by filling the accommodationInformationShare
 * pattern with the park name from the fragment arguments and the page URL.
 */
package com.valneno.android.app.vakantieparkchecker;

import com.valneno.android.app.vakantieparkchecker.utils.Constants;

import java.text.MessageFormat;

/**
 * The web page accommodation information fragment.
 */
public class WebPageAccommodationInfoFragment extends AbstractWebPageInfoFragment {

    @Override
    protected String getShareMessage() {
        return MessageFormat.format(getString(R.string.accommodationInformationShare), getArguments().getString(Constants.PARKNAME), getUrl());
    }
}
