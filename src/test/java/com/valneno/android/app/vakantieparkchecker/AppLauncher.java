/*
 * Launches the app the way a launcher would, inside Robolectric, and prints what the home screen
 * shows. It first starts the local park site through TestSupport. It then resolves the package's
 * launcher activity from the manifest instead of naming a class, builds and sets it up, and waits
 * until the upgrade button is visible. Finally it prints the activity title, the label of each
 * grid cell and the button text. Nothing is asserted; the printed lines are the result.
 */
package com.valneno.android.app.vakantieparkchecker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the park-site stand-in, launches the manifest's
 * launcher activity under Robolectric and prints what the home screen shows. Its name keeps it
 * out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TestSupport.startParkSite();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first matching activity and throws if the manifest declares no launcher
        // activity.
        ResolveInfo resolveInfo = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(resolveInfo.activityInfo.name);

        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // Blocks until the upgrade button is visible, so the printed state is read only after that
        // change has been made.
        TestSupport.waitFor(() -> activity.findViewById(R.id.upgradeProButton).getVisibility() == View.VISIBLE);

        System.out.println("Started " + activityClass.getName() + ": " + activity.getTitle());
        GridView gridView = activity.findViewById(R.id.mainGridView);
        for (int i = 0; i < gridView.getChildCount(); i++) {
            System.out.println("  cell " + i + ": " + ((TextView) gridView.getChildAt(i).findViewById(R.id.itemText)).getText());
        }
        System.out.println("  button: " + ((TextView) activity.findViewById(R.id.upgradeProButton)).getText());
        // Runs the main-looper tasks that are still queued before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
