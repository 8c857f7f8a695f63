/*
 * Drives MainActivity from the launcher, after TestSupport.reset. It checks the changelog gate and
 * its saved acceptance, that refusing sends no requests, the top-artist list, a tap handing Aurora
 * Lane to DetailActivity, and search with its empty-result toast. listed reads the ListView's
 * adapter and is also used by AppStart.
 */
package alrorix.musicartistwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webstandin.WebStandIn;

/** From the launcher: the changelog, the top artists, search, and opening an artist. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * The top-artist names in rank order as WebStandIn serves them.
   */
  private static final String TOP = "[The Copper Kettles, Aurora Lane, Quiet Harbor]";
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
  }

  /**
   * Before any load the ListView has no adapter, and then this returns an empty list rather than
   * failing.
   */
  static ArrayList<String> listed(MainActivity activity) {
    ListAdapter adapter = ((ListView) activity.findViewById(R.id.list)).getAdapter();
    ArrayList<String> names = new ArrayList<String>();
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
      names.add((String) adapter.getItem(i));
    }
    return names;
  }

  private MainActivity start() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @Test
  public void aFirstStartShowsTheChangelogUntilAccepted() throws Exception {
    MainActivity activity = start();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The dialog must show the CHANGELOG asset word for word.
    try (InputStream in = context.getAssets().open("CHANGELOG")) {
      assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8), shadowOf(dialog).getMessage().toString());
    }
    assertEquals("[]", listed(activity).toString());

    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestSupport.until(() -> listed(activity).size() > 0);
    assertEquals(TOP, listed(activity).toString());
    // Acceptance is saved under "changelog3", so the next start skips the dialog.
    assertTrue(context.getSharedPreferences("changelog3", Context.MODE_PRIVATE).getBoolean("changelog3.accepted", false));

    // Clears the last dialog, so a dialog left from the first start cannot satisfy the null check
    // below.
    ShadowAlertDialog.reset();
    MainActivity next = start();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    TestSupport.until(() -> listed(next).size() > 0);
  }

  @Test
  public void refusingOrBackClosesTheScreenWithoutLoading() throws Exception {
    MainActivity refused = start();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    TestSupport.until(refused::isFinishing);

    MainActivity backed = start();
    ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
    TestSupport.until(backed::isFinishing);

    // Gives any stray load time to reach WebStandIn before the check that nothing was asked.
    Thread.sleep(100);
    assertEquals("[]", WebStandIn.asked.toString());
    assertFalse(context.getSharedPreferences("changelog3", Context.MODE_PRIVATE).getBoolean("changelog3.accepted", false));
  }

  @Test
  public void tappingATopArtistOpensItsArt() throws Exception {
    MainActivity activity = start();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestSupport.until(() -> listed(activity).size() > 0);

    ListView list = (ListView) activity.findViewById(R.id.list);
    // Position 1 is Aurora Lane in TOP.
    list.performItemClick(null, 1, 1);

    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("Aurora Lane", Extra.selectedMovie.name);
    assertEquals(Extra.selectedMovie.id, started.getStringExtra("id"));
    assertEquals("Aurora Lane", started.getStringExtra("title"));
  }

  @Test
  public void searchListsTheMatchingArtistsAndAnEmptySearchSaysSo() throws Exception {
    // Acceptance is saved first, so start() loads the list without a dialog.
    context.getSharedPreferences("changelog3", Context.MODE_PRIVATE).edit().putBoolean("changelog3.accepted", true).commit();
    MainActivity activity = start();
    TestSupport.until(() -> listed(activity).size() > 0);
    EditText search = (EditText) activity.findViewById(R.id.search);

    search.setText("lan");
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    // Waits until the search results replace the top-artist list.
    TestSupport.until(() -> !listed(activity).toString().equals(TOP));
    assertEquals("[Aurora Lane, Northern Lanterns]", listed(activity).toString());

    // An empty query makes the fetch fail, which shows the nothing-found toast.
    search.setText("");
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    TestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(context.getString(R.string.search_nothingfound), ShadowToast.getTextOfLatestToast());
  }
}
