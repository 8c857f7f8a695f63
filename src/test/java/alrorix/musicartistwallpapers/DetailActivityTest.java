/*
 * Drives DetailActivity under Robolectric. It checks the grid filled from cached images or from
 * WebStandIn's answers, the side-menu filter, the tap into ImagePagerActivity, and the remaining
 * menu, dialog and result handlers. open sets Extra.selectedMovie first and then waits for the
 * grid adapter, because loading is asynchronous. TestSupport.reset runs before each test.
 */
package alrorix.musicartistwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import webstandin.WebStandIn;

/** An artist's art in the grid, its filter, the full-size view, and the other handlers. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
  }

  /**
   * The activity reads the artist from Extra.selectedMovie, so that field is set before building
   * it. The extras carry id and title as MainActivity sends them.
   */
  private DetailActivity open(Movie movie) throws Exception {
    Extra.selectedMovie = movie;
    Intent intent = new Intent(context, DetailActivity.class).putExtra("id", movie.id).putExtra("title", movie.name);
    DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.gridView);
    // The grid gets its adapter only after loading ends, so the test waits for it.
    TestSupport.until(() -> grid.getAdapter() != null);
    return activity;
  }

  private static ArrayList<String> cells(DetailActivity activity) {
    ListAdapter adapter = ((StaggeredGridView) activity.findViewById(R.id.gridView)).getAdapter();
    ArrayList<String> cells = new ArrayList<String>();
    for (int i = 0; i < adapter.getCount(); i++) {
      cells.add((String) adapter.getItem(i));
    }
    return cells;
  }

  /**
   * Fetches the top artists from WebStandIn and returns the named one. A missing name fails with
   * an AssertionError carrying that name.
   */
  private Movie topArtist(String name) {
    JSONHelper.GetLatestMovies(context);
    for (Movie movie : JSONHelper.LatestList) {
      if (movie.name.equals(name)) {
        return movie;
      }
    }
    throw new AssertionError(name);
  }

  @Test
  public void cachedImagesFillTheGridAndTheSideMenuFiltersThemAndATapOpensTheFullSizeView() throws Exception {
    // Three cached images: artist thumb, music logo and background, stored at …/cached/0.jpg,
    // 1.jpg and 2.jpg.
    Movie movie = DataHelperTest.movie("cached", "Cached Artist",
        context.getString(R.string.art_artistthumb), context.getString(R.string.art_musiclogo), context.getString(R.string.art_background));
    // The thumb's cell keeps its plain URL, while the other two cells get "/preview" appended, as
    // the assertion below shows.
    movie.backdrops.get(0).ID = "thumb";
    new DataHelper(context).insertImages(movie);
    String url = "http://assets.fanart.tv/fanart/music/cached/";

    // The opened Movie has no backdrops, so the three cells can come only from the cache.
    DetailActivity activity = open(new Movie() {{ id = "cached"; name = "Cached Artist"; }});

    assertEquals("Cached Artist", activity.getSupportActionBar().getTitle());
    assertEquals("[" + url + "0.jpg, " + url + "1.jpg/preview, " + url + "2.jpg/preview]", cells(activity).toString());
    RoboMenu menu = new RoboMenu(context);
    activity.onCreateOptionsMenu(menu);
    assertEquals(context.getString(R.string.art_sort), menu.findItem(1).getTitle());

    activity.onOptionsItemSelected(new RoboMenuItem(1));
    ListView sideMenu = (ListView) ((ViewGroup) activity.findViewById(R.id.side_navigation_view)).getChildAt(0);
    // Side-menu row 4 is the music-logo filter. Clicking it leaves the single …/1.jpg/preview
    // cell.
    assertEquals(context.getString(R.string.art_musiclogo), sideMenu.getAdapter().getItem(4));
    sideMenu.performItemClick(null, 4, 0);
    assertEquals("[" + url + "1.jpg/preview]", cells(activity).toString());

    // Row 0 brings back every cell, so grid position 2 is the background image again.
    sideMenu.performItemClick(null, 0, 0);
    ((StaggeredGridView) activity.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(ImagePagerActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(2, started.getIntExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", -1));
    assertEquals("Cached Artist", started.getStringExtra("title"));
    // The pager receives full-size URLs, without the "/preview" suffix the grid cells carry.
    assertEquals(url + "2.jpg", Extra.largeMovies[2]);
  }

  @Test
  public void anUncachedArtistsArtComesFromTheWebIsCachedAndTheNextOpenUsesTheCache() throws Exception {
    String fanart = "http://assets.fanart.tv/fanart/music/aurora/";
    // Seven cells: the last.fm thumb first, then six fanart previews.
    String all = "[http://userserve-ak.last.fm/serve/500/aurora%20lane.png, " + fanart + "background/1.jpg/preview, "
        + fanart + "background/2.jpg/preview, " + fanart + "logo/1.png/preview, " + fanart + "thumb/1.jpg/preview, "
        + fanart + "cdart/first%20light.png/preview, " + fanart + "cover/1.jpg/preview]";

    assertEquals(all, cells(open(topArtist("Aurora Lane"))).toString());
    // All seven images are stored for the artist on the first open.
    assertEquals(7, new DataHelper(context).selectMovieImages(topArtist("Aurora Lane").id).size());

    // The request log is cleared, so the next check sees only what the second open asks for.
    WebStandIn.asked.clear();
    assertEquals(all, cells(open(topArtist("Aurora Lane"))).toString());
    // The second open must be served from the cache, with no call to api.fanart.tv.
    assertFalse(WebStandIn.asked.toString().contains("api.fanart.tv"));
  }

  @Test
  public void anArtistWithNoFanartShowsOnlyItsThumb() throws Exception {
    // fanart.tv is still asked, but with nothing found there, the grid holds only the last.fm
    // thumb.
    assertEquals("[http://userserve-ak.last.fm/serve/500/harbor.png]", cells(open(topArtist("Quiet Harbor"))).toString());
    assertTrue(WebStandIn.asked.toString().contains("api.fanart.tv"));
  }

  @Test
  public void detailsOtherHandlersWorkAsWritten() throws Exception {
    Movie movie = new Movie();
    movie.imdb = "tt0000001";
    DetailActivity up = open(movie);
    up.onOptionsItemSelected(new RoboMenuItem(0));
    Intent imdb = shadowOf(up).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, imdb.getAction());
    assertEquals("http://www.imdb.com/title/tt0000001", imdb.getDataString());
    up.showDialog(1);
    assertEquals(context.getString(R.string.error_unexpected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

    up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    assertTrue(up.isFinishing());

    DetailActivity back = open(movie);
    back.onBackPressed();
    assertTrue(back.isFinishing());

    DetailActivity parent = open(movie);
    parent.onActivityResult(5, 0, null);
    assertFalse(parent.isFinishing());
    parent.onActivityResult(5, 99, null);
    assertTrue(parent.isFinishing());
    assertEquals(99, shadowOf(parent).getResultCode());
  }
}
