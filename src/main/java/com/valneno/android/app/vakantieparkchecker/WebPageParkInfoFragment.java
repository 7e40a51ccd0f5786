/*
 * Builds the share text for a park page by filling the parkInformationShare pattern with the park
 * name argument and the page URL.
 */
package com.valneno.android.app.vakantieparkchecker;

import com.valneno.android.app.vakantieparkchecker.utils.Constants;

import java.text.MessageFormat;

/**
 * The web page park information fragment.
 */
public class WebPageParkInfoFragment extends AbstractWebPageInfoFragment {

    @Override
    protected String getShareMessage() {
        return MessageFormat.format(getString(R.string.parkInformationShare), getArguments().getString(Constants.PARKNAME), getUrl());
    }
}
