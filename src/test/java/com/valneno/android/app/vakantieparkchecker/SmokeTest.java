package com.valneno.android.app.vakantieparkchecker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.Button;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.mainGridView);
        System.out.println("grid count " + grid.getAdapter().getCount() + " children " + grid.getChildCount());
        Button b = activity.findViewById(R.id.upgradeProButton);
        System.out.println("button visible " + (b.getVisibility() == View.VISIBLE));
    }
}
