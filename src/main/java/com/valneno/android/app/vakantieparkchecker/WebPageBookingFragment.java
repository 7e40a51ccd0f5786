package com.valneno.android.app.vakantieparkchecker;

/**
 * The web page booking fragment: the booking form of an offer.
 */
public class WebPageBookingFragment extends AbstractWebPageFragment {
}
