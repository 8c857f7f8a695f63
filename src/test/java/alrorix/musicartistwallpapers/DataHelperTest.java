/*
 * Exercises DataHelper against Robolectric's application context. It covers artists returned
 * sorted by name, images replaced per artist, and deleteAll clearing both tables. The movie helper
 * builds artists with predictable image ids and URLs, which the assertions depend on.
 */
package alrorix.musicartistwallpapers;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataHelper's artist and image calls. */
@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {
  private DataHelper data;

  @Before
  public void setUp() {
    // A new DataHelper for each test, on the application context.
    data = new DataHelper(RuntimeEnvironment.getApplication());
  }

  /**
   * Image i of artist id gets ID id-i and URL …/id/i.jpg. For example, movie("1", "Alpha",
   * "Logos", "Backgrounds") yields 1-0 with …/1/0.jpg and size Logos, then 1-1 with …/1/1.jpg.
   */
  static Movie movie(String id, String name, String... sizes) {
    Movie movie = new Movie();
    movie.id = id;
    movie.name = name;
    for (int i = 0; i < sizes.length; i++) {
      Image image = new Image();
      image.ID = id + "-" + i;
      image.URL = "http://assets.fanart.tv/fanart/music/" + id + "/" + i + ".jpg";
      image.Size = sizes[i];
      movie.backdrops.add(image);
    }
    return movie;
  }

  @Test
  public void artistsComeBackSortedByNameAndAnUnknownIdGivesAnEmptyMovie() {
    // Lower-case "beta" must land between "Alpha" and "Charlie", so the ordering is expected to
    // ignore case.
    data.insertMovie(movie("2", "beta"));
    data.insertMovie(movie("1", "Charlie"));
    data.insertMovie(movie("3", "Alpha"));

    ArrayList<Movie> all = data.selectAllMovies();
    assertEquals(3, all.size());
    assertEquals("Alpha", all.get(0).name);
    assertEquals("beta", all.get(1).name);
    assertEquals("Charlie", all.get(2).name);
    assertEquals("Charlie", data.selectMovie("1").name);
    // An unknown id is expected to return a Movie with an empty id rather than null.
    assertEquals("", data.selectMovie("unknown").id);
  }

  @Test
  public void insertImagesReplacesTheArtistsImages() {
    data.insertImages(movie("1", "Alpha", "Logos", "Backgrounds", "CD art"));
    data.insertImages(movie("2", "Beta", "Logos"));
    // The third call replaces artist 1's three images with two, in the order given. Index 0 is
    // Album covers, and index 1 is URL …/1/1.jpg.
    data.insertImages(movie("1", "Alpha", "Album covers", "Logos"));

    ArrayList<Image> images = data.selectMovieImages("1");
    assertEquals(2, images.size());
    assertEquals("Album covers", images.get(0).Size);
    assertEquals("http://assets.fanart.tv/fanart/music/1/1.jpg", images.get(1).URL);
    // Replacing artist 1's images leaves artist 2's one image in place.
    assertEquals(1, data.selectMovieImages("2").size());
  }

  @Test
  public void deleteAllEmptiesBothTables() {
    Movie movie = movie("1", "Alpha", "Logos");
    data.insertMovie(movie);
    data.insertImages(movie);

    data.deleteAll();

    assertEquals(0, data.selectAllMovies().size());
    assertEquals(0, data.selectMovieImages("1").size());
  }
}
