/*
 * Pages full-size images from Extra.largeMovies, creating one ImageView per page and loading it
 * through the shared Universal Image Loader. It starts on the position passed by the opener. A
 * menu action loads the current page's bitmap on a background thread and hands it to
 * JSONHelper.SetWallpaper. Extra.largeMovies must be filled before this screen starts, because the
 * adapter reads it directly.
 */
package alrorix.musicartistwallpapers;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows the full-size images of Extra.largeMovies one a page, starting at the IMAGE_POSITION extra,
 * with an action that sets the shown image as the wallpaper.
 */
public class ImagePagerActivity extends ActionBarActivity {

  private ViewPager pager;
  private String[] imageUrls;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Does nothing when DetailActivity has already set the shared loader up.
    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    // The array is captured once, so the adapter and the wallpaper action index the same URLs for
    // the life of the screen.
    imageUrls = Extra.largeMovies;
    getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

    pager = new ViewPager(this);
    pager.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return imageUrls.length;
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own ImageView, so a plain identity check matches a view to
        // its page.
        return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(ImagePagerActivity.this);
        ImageLoader.getInstance().displayImage(imageUrls[position], imageView);
        container.addView(imageView);
        return imageView;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view on destroy keeps only the pages ViewPager still holds, so off-screen
        // images are not kept.
        container.removeView((View) object);
      }
    });
    // The adapter is already set, so the jump takes effect at once. For example, extra 1 with two
    // URLs opens on the second image; a missing extra opens on the first.
    pager.setCurrentItem(getIntent().getIntExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0));
    setContentView(pager);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Group, id and order are all 1. onOptionsItemSelected matches on id 1.
    MenuItem item = menu.add(1, 1, 1, getString(R.string.set_wallpaper));
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == 1) {
      // Uses the page showing now, not the one opened first. After swiping from position 0 to 1,
      // the second URL is used.
      new SetWallpaper().execute(imageUrls[pager.getCurrentItem()]);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    finish();
    // Finishes without calling super, so the slide animation replaces the default exit transition.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
  }

  /**
   * Loads the full-size bitmap off the UI thread; the wallpaper, toast and notification follow on it.
   */
  private class SetWallpaper extends AsyncTask<String, Void, Bitmap> {
    /**
     * loadImageSync blocks until the image is loaded, which is why it runs here rather than on the
     * UI thread.
     */
    protected Bitmap doInBackground(String... urls) {
      return ImageLoader.getInstance().loadImageSync(urls[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
      // A failed load leaves a null bitmap, and then the wallpaper is not changed and nothing
      // further follows.
      if (bitmap != null) {
        JSONHelper.SetWallpaper(ImagePagerActivity.this, bitmap);
      }
    }
  }
}
