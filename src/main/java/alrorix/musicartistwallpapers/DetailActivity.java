/*
 * Shows a record's images in a staggered grid, lets the user narrow them by type from a right-side
 * menu, and opens a full-screen pager on tap. onCreate reads the id and title extras, takes the
 * selected Movie from Extra, shows the spinner and starts GetMovieBackdrops. That task fetches
 * details through JSONHelper off the main thread and fills two parallel URL arrays, which
 * onPostExecute hands to the grid. Picking a menu entry rebuilds those arrays in filterGallery,
 * and a tap publishes them through Extra static fields before starting ImagePagerActivity.
 * movieDetail, imageUrls and LargeimageUrls are shared between the background task and the UI
 * thread.
 */
package alrorix.musicartistwallpapers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.devspark.sidenavigation.ISideNavigationCallback;
import com.devspark.sidenavigation.SideNavigationView;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.todddavies.components.progressbar.ProgressWheel;

public class DetailActivity extends ActionBarActivity {

  private StaggeredGridView gridView;
  private Movie movieDetail;
  private String id;
  private String title;
  /**
   * Grid URLs. Index i matches LargeimageUrls[i], so a grid position maps to the same image in
   * both arrays.
   */
  private String[] imageUrls;
  private StaggeredAdapter adapter;
  private ProgressWheel pw;
  /**
   * Full-size URLs for the same images, in the same order as imageUrls.
   */
  private String[] LargeimageUrls;
  private SideNavigationView sideNavigationView;
  /**
   * Type string that filterGallery compares against Image.Size; the side menu sets it from string
   * resources.
   */
  private String selectImageTypes="all";
  private int counter=0;
  
  /**
   * Each menu entry maps to a string resource naming an image type. An id not listed leaves the
   * current choice in place, and the gallery is still rebuilt.
   */
  ISideNavigationCallback oISideNavigationCallback = new ISideNavigationCallback() {

    @Override
    public void onSideNavigationItemClick(int itemId) {
      switch (itemId) {
        case R.id.side_all:
          selectImageTypes=getString(R.string.art_all);
          break;
        case R.id.side_albumcover:
          selectImageTypes=getString(R.string.art_albumcover);
          break;
        case R.id.side_artistthumb:
          selectImageTypes=getString(R.string.art_artistthumb);
          break;
        case R.id.side_cdart:
          selectImageTypes=getString(R.string.art_cdart);
          break;
        case R.id.side_musiclogo:
          selectImageTypes=getString(R.string.art_musiclogo);
          break;
        case R.id.side_background:
          selectImageTypes=getString(R.string.art_background);
          break;
        
      }
      filterGallery();
    }
    
  };
  
  /**
   * Passed to JSONHelper.GetMovieDetails and reset to false after each fetch.
   */
  private boolean force=false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);    
    setContentView(R.layout.activity_detail);
    
    pw = (ProgressWheel) findViewById(R.id.pw_spinner);
    gridView=(StaggeredGridView)findViewById(R.id.gridView);
    
    id=getIntent().getStringExtra("id");
    title=getIntent().getStringExtra("title");
    
    // Clearing both caches here means every image is downloaded again each time this screen opens.
    ImageLoader imageLoader = ImageLoader.getInstance();// Get singleton instance
    imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    imageLoader.clearMemoryCache();
    imageLoader.clearDiscCache();

    // Ad loading failures are ignored so the screen still opens without the ad.
    try {
      
      AdView ad = (AdView)findViewById(R.id.ad);
      AdRequest adRequest = new AdRequest.Builder()
      .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
      .build();
      ad.loadAd(adRequest);
      
    } catch (Exception ex){      
      
    }
    
    try {
      ActionBar actionBar = getSupportActionBar();
      actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(title);
      
    } catch(Exception ex){
      Log.e("Movie Wallpapers", ex.getMessage());
    }
    
    // Falling back to an empty Movie means the background task never receives null.
    try{ 
      movieDetail=Extra.selectedMovie;
      if(movieDetail == null){
        movieDetail=new Movie();
      }
    } catch (Exception ex){
      
    }    
        
    sideNavigationView = (SideNavigationView) findViewById(R.id.side_navigation_view);
    sideNavigationView.setMenuItems(R.menu.side_menu);
    sideNavigationView.setMode(SideNavigationView.Mode.RIGHT);
    sideNavigationView.setMenuClickCallback(oISideNavigationCallback);
    
    // The spinner hides the grid until onPostExecute fills it.
    showSpinner();      
    new GetMovieBackdrops().execute();
  }
  
  public void showSpinner(){
    gridView.setVisibility(View.GONE);
    pw.setVisibility(View.VISIBLE);
    pw.spin();
  }

  public void hideSpinner(){
    pw.stopSpinning();
    pw.setVisibility(View.GONE);
    gridView.setVisibility(View.VISIBLE);
  }
  
  /**
   * Rebuilds the URL arrays from movieDetail.backdrops for the selected type and replaces the grid
   * adapter; runs on the UI thread.
   */
  private void filterGallery(){
    showSpinner(); 
    if (movieDetail!=null){ 
      if(selectImageTypes.equals(getString(R.string.art_all))){      
        imageUrls = new String[movieDetail.backdrops.size()];      
        LargeimageUrls= new String[movieDetail.backdrops.size()];
        for (int i=0;i<movieDetail.backdrops.size();i++){
          LargeimageUrls[i]=movieDetail.backdrops.get(i).URL;
          // Preview rule: an image whose ID is not "thumb" gets "/preview" appended for the grid.
          // For example, ".../a.jpg" becomes ".../a.jpg/preview", while the full-size array keeps
          // ".../a.jpg".
          if (!movieDetail.backdrops.get(i).ID.equals("thumb")){
            imageUrls[i]=movieDetail.backdrops.get(i).URL+"/preview";
          } else{
            imageUrls[i]=movieDetail.backdrops.get(i).URL;
          }
        }
      } else {
        // Two passes: the first counts matches to size the arrays, and the second fills them. With
        // Sizes [A, B, A] and selection A, the arrays get length 2 and take entries 0 and 2.
        int counter=0;
        for (int i=0;i<movieDetail.backdrops.size();i++){
          if(movieDetail.backdrops.get(i).Size.equals(selectImageTypes)){
            counter++;
          }
        }
        imageUrls = new String[counter];      
        LargeimageUrls= new String[counter];
        counter=0;
        for (int i=0;i<movieDetail.backdrops.size();i++){
          if(movieDetail.backdrops.get(i).Size.equals(selectImageTypes)){
            LargeimageUrls[counter]=movieDetail.backdrops.get(i).URL;
            if (!movieDetail.backdrops.get(i).ID.equals("thumb")){
              imageUrls[counter]=movieDetail.backdrops.get(i).URL+"/preview";
            } else{
              imageUrls[counter]=movieDetail.backdrops.get(i).URL;
            }
            counter++;
          }
        }
      } 
     
      // A new adapter and click listener are installed each time, so tapped positions always index
      // the arrays just built.
      adapter = new StaggeredAdapter(DetailActivity.this, 0, imageUrls);
      gridView.setAdapter(adapter); 
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          startImageGalleryActivity(position);
        }
      });
            
      hideSpinner();
      
    }    
    hideSpinner();
  }
  
  /**
   * Static Extra fields carry the arrays to the pager, and the medium and large slots both receive
   * the full-size URLs. Intent extras carry the grid URLs, the title and the tapped position.
   */
  private void startImageGalleryActivity(int position) {
    Intent intent = new Intent(this, ImagePagerActivity.class);
    //PRE Cache 
    
    Extra.largeMovies=LargeimageUrls;
    Extra.mediumMovies=LargeimageUrls;
    Extra.smallMovies=imageUrls;
    
    intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
    intent.putExtra("title", movieDetail.name);
    intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
  }
  
  /**
   * Dialog id 1 shows an unexpected-error message whose close button also finishes this activity.
   * It is not built while the activity is finishing, and other ids return null.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
      case 1:
        if (!DetailActivity.this.isFinishing()) {
            AlertDialog.Builder builder_unexpected = new AlertDialog.Builder(DetailActivity.this);
            builder_unexpected.setMessage(getString(R.string.error_unexpected))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.eula_close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            DetailActivity.this.finish();
                        }
                    });
            dialog = builder_unexpected.create();
        }
        break;
    }
    return dialog;
  }
  
  /**
   * Result code 99 from a child screen is passed on to this screen's caller and closes this screen
   * too, so the whole chain unwinds.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == 99) {
      setResult(99);
      finish();
    }
  }

  /**
   * Opens the IMDb title page for movieDetail.imdb in a viewer; failures, such as no app to handle
   * the link, are ignored.
   */
  public void onClickIMDB() {
    try {
      Uri SAME2D_URI = Uri.parse("http://www.imdb.com/title/"
          + movieDetail.imdb);
      Intent intent = new Intent(Intent.ACTION_VIEW, SAME2D_URI);
      startActivity(intent);
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    } catch (Exception ex) {
    }
  }
  
  /**
   * The sort entry (item id 1) appears only once backdrops exist; onPostExecute calls
   * invalidateOptionsMenu so this runs again after loading.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    if (movieDetail!=null){ 
      if (movieDetail.backdrops!=null){        
        if (movieDetail.backdrops.size()>0){
          MenuItem item = menu.add(1, 1, 1,getString(R.string.art_sort));
          item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
          item.setIcon(R.drawable.title_sort);
        }
      }      
    }    
    return true;
  }

  /**
   * Home finishes with the same slide animation as back, and item 1 opens or closes the type menu.
   * Every item is reported as handled.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        break;
      case 0:
        onClickIMDB();
        break;
      case 1:
        sideNavigationView.toggleMenu();
        break;
      default:
        super.onOptionsItemSelected(item);
        break;
    }
    return true;
  }
  
  @Override 
  public void onBackPressed() {
    finish();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
  }
  
  /**
   * Loads details in doInBackground and binds the result to the grid in onPostExecute on the UI
   * thread.
   */
  @SuppressLint("NewApi")
  private class GetMovieBackdrops extends AsyncTask<Void, Void, Integer> {
    protected Integer doInBackground(Void... params) {
      try {
        // Replaces movieDetail with the fetched object. A null result leaves both URL arrays as
        // they were.
        movieDetail = JSONHelper.GetMovieDetails(movieDetail,DetailActivity.this,force);
        if (movieDetail!=null){ 
          imageUrls = new String[movieDetail.backdrops.size()];      
          LargeimageUrls= new String[movieDetail.backdrops.size()];
          
          for (int i=0;i<movieDetail.backdrops.size();i++){
            LargeimageUrls[i]=movieDetail.backdrops.get(i).URL;
          }
          
          for (int i=0;i<movieDetail.backdrops.size();i++){
            // Same preview rule as filterGallery, so the first grid matches choosing all types.
            if (!movieDetail.backdrops.get(i).ID.equals("thumb")){
              imageUrls[i]=movieDetail.backdrops.get(i).URL+"/preview";
            } else{
              imageUrls[i]=movieDetail.backdrops.get(i).URL;
            }
          } 
        }
        force=false;
        return 1;
      } catch (Exception ex) {
        // Errors also return 1, so onPostExecute runs the same way after a failure.
        return 1;
      }
    }

    @Override
    protected void onPostExecute(Integer unused) {
      super.onPostExecute(unused);
      // Rebuilds the options menu so the sort entry reflects the loaded backdrops.
      invalidateOptionsMenu();
      // If building the adapter throws, the exception is ignored and hideSpinner is not reached.
      try {
        adapter = new StaggeredAdapter(DetailActivity.this, 0, imageUrls);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            startImageGalleryActivity(position);
          }
        });
        hideSpinner();
      } catch (Exception ex){ 
        
      }
    }
  }   
}
