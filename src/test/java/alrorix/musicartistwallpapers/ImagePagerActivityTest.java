/*
 * Opens ImagePagerActivity at position 1 of two URLs and triggers the wallpaper action. It then
 * waits for Robolectric's WallpaperManager to hold a bitmap and checks the toast and notification
 * that follow.
 */
package alrorix.musicartistwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The full-size view at the tapped position, and its image set as the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
  }

  @Test
  public void theShownImageBecomesTheWallpaperWithAToastAndNotification999() throws Exception {
    // The first image is not served, so only the shown second one can become the wallpaper.
    Extra.largeMovies = new String[] {"http://assets.fanart.tv/fanart/music/missing.png",
        "http://assets.fanart.tv/fanart/music/aurora/cdart/first%20light.png"};
    // Position 1 picks the second URL, the only one that can load.
    Intent intent = new Intent(context, ImagePagerActivity.class).putExtra("title", "Aurora Lane")
        .putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 1);
    ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
    assertEquals("Aurora Lane", activity.getSupportActionBar().getTitle());
    // setContentView(pager) makes the ViewPager the content frame's only child.
    assertEquals(1, ((ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getCurrentItem());

    // Id 1 is the set-wallpaper item added in onCreateOptionsMenu.
    activity.onOptionsItemSelected(new RoboMenuItem(1));
    WallpaperManager wallpaper = WallpaperManager.getInstance(context);
    // The bitmap loads on a background thread, so the test polls until the system wallpaper is
    // set.
    TestSupport.until(() -> shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);

    Bitmap set = shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM);
    assertEquals(64, set.getWidth());
    // The toast text and notification id 999 are expected from the wallpaper step that follows a
    // successful load.
    assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    assertNotNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(999));
  }
}
