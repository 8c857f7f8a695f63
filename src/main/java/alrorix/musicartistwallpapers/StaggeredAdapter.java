/*
 * Adapts an array of image URLs to grid cells. It creates an ImageView per cell or reuses a
 * recycled one, and asks the shared ImageLoader to fill it.
 */
package alrorix.musicartistwallpapers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One grid cell per URL, its image shown through the shared Universal Image Loader.
 */
public class StaggeredAdapter extends ArrayAdapter<String> {

  public StaggeredAdapter(Context context, int textViewResourceId, String[] objects) {
    super(context, textViewResourceId, objects);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The cast holds because this getView creates every cell as an ImageView.
    ImageView imageView = (ImageView) convertView;
    if (imageView == null) {
      imageView = new ImageView(getContext());
      // Lets each cell's height follow its image's aspect ratio, which gives the staggered grid
      // its varying row heights.
      imageView.setAdjustViewBounds(true);
    }
    // Runs on every bind, so a recycled cell is pointed at its new URL instead of keeping the old
    // image.
    ImageLoader.getInstance().displayImage(getItem(position), imageView);
    return imageView;
  }
}
