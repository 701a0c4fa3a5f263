/*
 * Checks the message boxes that BaseActivity shows, on a MainActivity built by Robolectric. Each
 * check shows a box, then click() takes the latest dialog, checks the button's label, clicks it
 * and asserts the box has closed. Callbacks from answer() all append to one list, so the final
 * assertion shows both which callbacks ran and in what order.
 */
package com.elririx.gpstest;

import static com.elririx.gpstest.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity and an
     * empty answers list.
     */
    private final BaseActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final List<String> answers = new ArrayList<>();

    @Test
    public void buttonsFollowTheCallbacks() {
        activity.showMessageBox("none");
        // With no callback the box offers only OK, and the negative button is hidden rather than
        // removed.
        assertEquals(View.GONE, click(DialogInterface.BUTTON_POSITIVE, "OK")
                .getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        activity.showMessageBox("one", answer("ok"));
        click(DialogInterface.BUTTON_POSITIVE, "OK");

        // With two callbacks, Yes runs the first with true and No runs the second with false.
        activity.showMessageBox("two", answer("yes"), answer("no"));
        click(DialogInterface.BUTTON_POSITIVE, "Yes");
        activity.showMessageBox("two", answer("yes"), answer("no"));
        click(DialogInterface.BUTTON_NEGATIVE, "No");

        assertEquals(Arrays.asList("ok true", "yes true", "no false"), answers);
    }

    @Test
    public void resourceFormShowsThatStringInAFixedBox() {
        // The resource form uses a fixed title and cannot be cancelled, so back does not close it.
        activity.showMessageBox(R.string.start);
        ShadowAlertDialog box = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("GPS Test", box.getTitle());
        assertEquals("Start", box.getMessage());
        assertFalse(box.isCancelable());
    }

    private BaseActivity.MessageBoxCallback answer(String name) {
        // Records the name with the value passed, e.g. answer("yes") given true adds "yes true".
        return value -> answers.add(name + " " + value);
    }

    /** Clicks the box's button after checking its label; the box closes. */
    private AlertDialog click(int which, String label) {
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(label, box.getButton(which).getText());
        box.getButton(which).performClick();
        // The dismissal that follows a click is posted to the main looper, so it must run before
        // isShowing is checked.
        idle();
        assertFalse(box.isShowing());
        return box;
    }
}
