/*
 * Runs MainActivity once against whatever server -Dserver.url names and prints where it ended,
 * without asserting anything. It reuses MainActivityTest's waiting and title helpers, so the same
 * limit of about 5 seconds applies.
 */
package com.elvofen.BDTelevision;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app against the server that -Dserver.url names and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.waitForServer(activity);
        // While the grid field is still null, the latest dialog's title is printed instead of the
        // cell texts.
        if (activity.gv == null) {
            System.out.println(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        } else {
            MainActivityTest.titles(activity).forEach(System.out::println);
        }
    }
}
