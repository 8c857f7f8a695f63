/*
 * Runs the real launcher flow once. Robolectric's setup runs MainActivity's onCreate, and the
 * changelog dialog is accepted if it appears. Then the main looper is pumped until the list fills,
 * because AsyncTask results reach the list only through posted onPostExecute calls.
 */
package alrorix.musicartistwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import webstandin.WebStandIn;

/**
 * The app's start here, not a test (the default test run leaves it out): starts the web stand-in,
 * creates the launcher screen under Robolectric and prints what it shows, the changelog and then,
 * after Accept, the artists listed. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  @Test
  public void start() throws Exception {
    WebStandIn.start();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // No dialog appears when the changelog was already accepted, and loading has then started
    // without a click.
    if (dialog != null) {
      System.out.println("== " + shadowOf(dialog).getTitle() + " ==\n" + shadowOf(dialog).getMessage() + "[Accept]");
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
    // Up to 500 rounds of 10 ms, about five seconds. Each round drains the main looper so a
    // finished fetch can post its list.
    for (int i = 0; i < 500 && MainActivityTest.listed(activity).isEmpty(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }
    System.out.println("== " + activity.getTitle() + " ==");
    for (String name : MainActivityTest.listed(activity)) {
      System.out.println(name);
    }
  }
}
