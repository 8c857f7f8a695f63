/*
 * Calls JSONHelper's top-artist and search fetches against WebStandIn, after TestSupport.reset. It
 * checks the order and fields of the parsed artists, that a repeated top-artist fetch sends no new
 * requests, and that an empty query fails.
 */
package alrorix.musicartistwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webstandin.WebStandIn;

/** Top artists and search, against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JSONHelperWebTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
  }

  static ArrayList<String> names(ArrayList<Movie> movies) {
    ArrayList<String> names = new ArrayList<String>();
    for (Movie movie : movies) {
      names.add(movie.name);
    }
    return names;
  }

  @Test
  public void topArtistsAreTheCountrysArtistsWithAMegaImageInRankOrderFetchedOnce() {
    // The expected list is in rank order. Aurora Lane, second, carries released "2" and a single
    // thumb backdrop from last.fm.
    assertTrue(JSONHelper.GetLatestMovies(context));

    assertEquals("[The Copper Kettles, Aurora Lane, Quiet Harbor]", names(JSONHelper.LatestList).toString());
    Movie aurora = JSONHelper.LatestList.get(1);
    assertEquals("2", aurora.released);
    assertEquals(1, aurora.backdrops.size());
    assertEquals("http://userserve-ak.last.fm/serve/500/aurora%20lane.png", aurora.backdrops.get(0).URL);
    assertEquals("thumb", aurora.backdrops.get(0).ID);
    assertEquals(context.getString(R.string.art_artistthumb), aurora.backdrops.get(0).Size);

    // The request count before a second call. It must not grow, and LatestList must stay at three
    // entries with no duplicates added.
    int asked = WebStandIn.asked.size();
    JSONHelper.GetLatestMovies(context);
    assertEquals(asked, WebStandIn.asked.size());
    assertEquals(3, JSONHelper.LatestList.size());
  }

  @Test
  public void searchListsJustTheMatchingArtistsAndAnEmptyQueryFails() {
    // Upper-case "LAN" still matches "Lane" and "Lanterns", so the search is expected to ignore
    // case.
    assertTrue(JSONHelper.GetSearchMovies("LAN", 1, context));
    assertEquals("[Aurora Lane, Northern Lanterns]", names(JSONHelper.SearchList).toString());

    // An empty query returns false and leaves SearchList empty.
    assertFalse(JSONHelper.GetSearchMovies("", 1, context));
    assertEquals(0, JSONHelper.SearchList.size());
  }
}
