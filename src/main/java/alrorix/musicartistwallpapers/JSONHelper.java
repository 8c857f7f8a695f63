/*
 * Fetches artist lists from Last.fm and artist artwork from fanart.tv over HTTP, turns the JSON
 * replies into Movie records that carry lists of Image entries, and can set a bitmap as the device
 * wallpaper. GetLatestMovies and GetSearchMovies send their request through makeGetRequest and
 * fill the static LatestList and SearchList. GetMovieDetails then adds fanart images to one of
 * those Movie objects. The static dataHelper is created on first use by GetLatestMovies or
 * GetMovieDetails. GetMovieDetails reads cached images from it before going to the network and
 * writes new results back to it.
 */
package alrorix.musicartistwallpapers;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {
	/**
	 * Filled only when it is empty, so after one successful fetch later calls to GetLatestMovies
	 * reuse it without a request.
	 */
	public static ArrayList<Movie> LatestList = new ArrayList<Movie>();
	/**
	 * Replaced by a new list at the start of every GetSearchMovies call, so it holds only the
	 * latest search's results.
	 */
	public static ArrayList<Movie> SearchList = new ArrayList<Movie>();
	public static Boolean latest_nothingfound = false;
	public static Boolean search_nothingfound = false;

	public static final String DATABASE_NAME = "musicartists.db";
	public static final int DATABASE_VERSION = 5;
	public static final String DATABASE_PATH = "/data/data/alrorix.musicartistwallpapers/databases/";
	public static final String TABLE_NAME = "musicartists";
	public static final String TABLE_NAME_IMAGES = "musicartistsimages";
	/**
	 * Stays null until GetLatestMovies or GetMovieDetails first needs it. Each of them creates it
	 * from the Context passed in.
	 */
	public static DataHelper dataHelper = null;
	
	/**
	 * Returns the two CREATE TABLE statements in order: artists first, then images. In each table
	 * the column i is an INTEGER PRIMARY KEY, and the id strings from the web services go in
	 * separate TEXT columns.
	 */
	public static ArrayList<String> getCreateTableQueries() {
		ArrayList<String> oResult =  new ArrayList<String>();
		oResult.add("CREATE TABLE "+ TABLE_NAME + "(i INTEGER PRIMARY KEY, id TEXT, name TEXT, description TEXT, posterurl TEXT);");
		oResult.add("CREATE TABLE "+ TABLE_NAME_IMAGES + "(i INTEGER PRIMARY KEY, id TEXT, movieid TEXT, url TEXT, type TEXT);");
		return oResult;
	}
	
	/**
	 * Sends the JSON object as the request body and parses the reply body as a JSON object.
	 * BasicResponseHandler throws HttpResponseException for a status of 300 or above, and a body
	 * that is not a JSON object throws JSONException. Each call creates its own DefaultHttpClient.
	 */
	public static JSONObject makePostRequest(String path, JSONObject jsonObject)
			throws ClientProtocolException, JSONException, Exception {
		// instantiates httpclient to make request
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// url with the post data
		HttpPost httpost = new HttpPost(path);
		// passes the results to a string builder/entity
		StringEntity se = new StringEntity(jsonObject.toString()); // convert
																	// object to
																	// string
																	// then puts
																	// into an
																	// entity
		// sets the post request as the resulting string
		httpost.setEntity(se);
		// sets a request header so the page receving the request will know what
		// to do with it

		httpost.setHeader("Accept", "application/json");
		httpost.setHeader("Content-type", "application/json");
		// Handles what is returned from the page

		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		return new JSONObject(httpclient.execute(httpost, responseHandler));
	}
	/**
	 * Works the same way as makePostRequest but sends an HTTP PUT.
	 */
	public static JSONObject makePutRequest(String path, JSONObject jsonObject)
			throws ClientProtocolException, JSONException, Exception {
		// instantiates httpclient to make request
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// url with the put data
		HttpPut httpput = new HttpPut(path);
		// passes the results to a string builder/entity
		StringEntity se = new StringEntity(jsonObject.toString()); // convert
																	// object to
																	// string
																	// then puts
																	// into an
																	// entity
		// sets the put request as the resulting string
		httpput.setEntity(se);
		// sets a request header so the page receving the request will know what
		// to do with it

		httpput.setHeader("Accept", "application/json");
		httpput.setHeader("Content-type", "application/json");
		// Handles what is returned from the page

		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		return new JSONObject(httpclient.execute(httpput, responseHandler));
	}
	
	/**
	 * Returns the raw reply body as a string and leaves parsing to the caller. As with the other
	 * requests, a status of 300 or above raises HttpResponseException instead of returning a body.
	 */
	public static String makeGetRequest(String path) throws JSONException, ClientProtocolException, Exception {
	    DefaultHttpClient httpclient = new DefaultHttpClient();     
	    HttpGet httget = new HttpGet(path); 
	                                                                                       
	    httget.setHeader("Accept", "application/json");
	    httget.setHeader("Content-type", "application/json");
	    // Handles what is returned from the page
	    ResponseHandler <String> responseHandler = new BasicResponseHandler();
	    
	    return httpclient.execute(httget,responseHandler);        
	}
	
	/**
	 * Always returns true, whether the request succeeded or not. Request and parse errors are only
	 * printed, so callers have to check LatestList to find out whether anything arrived.
	 */
	public static boolean GetLatestMovies(Context context) {
		if(dataHelper == null){ dataHelper = new DataHelper(context); }
		String url = "http://ws.audioscrobbler.com/2.0/?method=geo.gettopartists&country=United%20States&api_key=%apikey%&format=json";
		// The API key is substituted into the URL here, and the country parameter is fixed inside
		// the URL string itself.
		url = url.replace("%apikey%", context.getString(R.string.lastfm_key)).replace("%country%", new Locale("en",Locale.getDefault().getLanguage()).getDisplayCountry());
		JSONArray resultsarray;
		// The request is skipped entirely while LatestList already holds entries.
		if (LatestList.size()<=0) {
			LatestList = new ArrayList<Movie>();
			try {
				// The artists are read from response.topartists.artist.
				JSONObject response = new JSONObject(makeGetRequest(url));
				JSONObject result = response.getJSONObject("topartists");
				resultsarray = result.getJSONArray("artist");
				if(resultsarray != null) {
					for(int i=0;i<resultsarray.length();i++) {
						JSONObject jsonSerie = resultsarray.getJSONObject(i);
						Movie oNewMovie = new Movie();
						// mbid and name are read without a local catch. If one is missing, the
						// exception jumps to the outer handler and ends the loop, and only the
						// artists added so far stay in the list.
						oNewMovie.id = jsonSerie.getString("mbid");
						oNewMovie.name = jsonSerie.getString("name");
						try { oNewMovie.url = jsonSerie.getString("url"); } catch(JSONException e) {}
						try { oNewMovie.overview = jsonSerie.getString("overview"); } catch(JSONException e) {}
						// The rank is nested under the artist's "@attr" object.
						try { oNewMovie.released = jsonSerie.getJSONObject("@attr").getString("rank"); } catch(JSONException e) {}
						try { oNewMovie.votes_total = jsonSerie.getString("listeners"); } catch(JSONException e) {}
						try {
							JSONArray jsonImages = jsonSerie.getJSONArray("image");
							for(int j=0;j<jsonImages.length();j++) {
								JSONObject image = jsonImages.getJSONObject(j);
								// An artist is added to LatestList inside this check, so it is
								// listed only when its image array has an entry whose size is
								// "mega". That image becomes both the poster and the backdrop URL.
								if(image.getString("size").equals("mega")) {
									oNewMovie.defaultposterurl = image.getString("#text");
									oNewMovie.defaultbackdropurl = oNewMovie.defaultposterurl;
									Image oImage = new Image();
									// Spaces are replaced by %20 so the URL can be requested as it
									// is. For example, "a b.png" becomes "a%20b.png".
									oImage.URL =  oNewMovie.defaultbackdropurl.replace(" ","%20");
									// The ID "thumb" marks this image as the Last.fm one.
									// GetMovieDetails keeps images with this ID when it refreshes
									// an artist's fanart.
									oImage.ID = "thumb";
									oImage.Type = "large";
									oImage.Size = context.getString(R.string.art_artistthumb);
									oNewMovie.backdrops.add(oImage);
									LatestList.add(oNewMovie);
								}
							}
						} catch(Exception e) {}
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * The page argument is not used in building the request. Returns true once the reply has been
	 * parsed, even if nothing matched, and false on any request or parse error.
	 */
	public static boolean GetSearchMovies(String searchquery, Integer page, Context context) {
		String url = "http://ws.audioscrobbler.com/2.0/?method=artist.search&artist=%query%&api_key=%apikey%&format=json";
		// the query is encoded so spaces and '&' stay part of the artist parameter
		url = url.replace("%query%",Uri.encode(searchquery)).replace("%apikey%",context.getString(R.string.lastfm_key)).replace("%language%", Locale.getDefault().getLanguage());
		SearchList = new ArrayList<Movie>(); //every search starts a new list
		JSONArray resultsarray;

		try {
			JSONObject response = new JSONObject(makeGetRequest(url));
			// The artists are read from results.artistmatches.artist.
			JSONObject result = response.getJSONObject("results");
			result = result.getJSONObject("artistmatches");
			resultsarray = result.getJSONArray("artist");
			for(int i=0;i<resultsarray.length();i++) {
				JSONObject jsonSerie = resultsarray.getJSONObject(i);
				Movie oNewMovie = new Movie();
				// A missing mbid throws here. The method then returns false, and SearchList keeps
				// only the artists added before that point.
				oNewMovie.id = jsonSerie.getString("mbid");
				Boolean found = false;
				// Compares the mbid with artists already added to SearchList in this search and
				// skips repeats. For example, a second result with the same mbid as the first is
				// left out.
				for(Movie movie : JSONHelper.SearchList) {
					if (movie.id.equals(oNewMovie.id)) {
						found = true;
					}
				}
				if(!found) {
					try { oNewMovie.name = jsonSerie.getString("name"); } catch(JSONException e) {}
					try { oNewMovie.imdb = jsonSerie.getString("imdb_id"); } catch(JSONException e) {}
					// The overview is filled with the artist name, because the search reply has no
					// separate description field.
					try { oNewMovie.overview = jsonSerie.getString("name"); } catch(JSONException e) {}
					try { oNewMovie.url = jsonSerie.getString("url"); } catch(JSONException e) {}
					try { oNewMovie.votes_total = jsonSerie.getString("listeners"); } catch(JSONException e) {}
					try {
						JSONArray jsonImages = jsonSerie.getJSONArray("image");
						for(int j=0;j<jsonImages.length();j++) {
							JSONObject image = jsonImages.getJSONObject(j);
							// As in GetLatestMovies, an artist is added only when it has a "mega"
							// image, and that image becomes its single "thumb" backdrop.
							if(image.getString("size").equals("mega")) {
								oNewMovie.defaultposterurl = image.getString("#text");
								oNewMovie.defaultbackdropurl = oNewMovie.defaultposterurl;
								Image oImage = new Image();
								oImage.URL =  oNewMovie.defaultbackdropurl.replace(" ","%20");
								oImage.ID = "thumb";
								oImage.Type = "large";
								oImage.Size = context.getString(R.string.art_artistthumb);
								oNewMovie.backdrops.add(oImage);
								SearchList.add(oNewMovie);
							}
						}
					} catch(Exception e) {}
				}
			}
			return true;
		} catch (JSONException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Returns the same Movie object it was given, with its backdrops filled in, or that object
	 * unchanged when the request or parse fails. Cached images are used unless force is true or
	 * there are none cached.
	 */
	public static Movie GetMovieDetails(Movie _movie, Context context, boolean force) {
		String url = "http://api.fanart.tv/webservice/artist/%apikey%/%id%/JSON/all/";
		// The fanart.tv lookup is keyed by the artist's mbid, which is stored in Movie.id.
		url = url.replace("%apikey%",context.getString(R.string.fanart_key)).replace("%id%",_movie.id);
		JSONObject response = null;
		Movie oResultMovie = _movie;
		
		if(dataHelper == null){ dataHelper = new DataHelper(context); }
		ArrayList<Image> oCachedImages = dataHelper.selectMovieImages(oResultMovie.id);
		// When the cache answers, only backdrops is replaced. The background, clearart and
		// character counts keep whatever values they had before.
		if(oCachedImages.size() > 0 && !force) {
			//Dont update here
			oResultMovie.backdrops = oCachedImages;
		} else {
			try {
				response = new JSONObject(makeGetRequest(url));
				// The artist's data is taken from the first key that names() returns from the
				// top-level response object.
				JSONArray data = response.names();
				JSONObject tvdata = response.getJSONObject(data.getString(0));
				// Only the Last.fm thumb stays, so a refresh replaces the earlier fanart images
				// rather than adding them a second time.
				ArrayList<Image> oKept = new ArrayList<Image>();
				// Only the Last.fm thumb is kept, so a forced refresh replaces the earlier fanart
				// images instead of adding them a second time. For example, [thumb, bg1, logo1]
				// becomes [thumb], and the new fanart images are then appended to it.
				for(Image image : oResultMovie.backdrops) { if(image.ID.equals("thumb")) { oKept.add(image); } }
				oResultMovie.backdrops = oKept;
				
				//artistbackground
				try {
					JSONArray oImages = tvdata.getJSONArray("artistbackground");
					// background holds the number of background images. For example, with three
					// entries it is 3, and three Images are appended, each labelled with the
					// art_background string.
					oResultMovie.background = oImages.length();
					for(int i=0; i<oImages.length();i++) {
						JSONObject jsonSerie = oImages.getJSONObject(i);
						Image oImage = new Image();
						oImage.URL = jsonSerie.getString("url").replace(" ","%20");
						oImage.ID = jsonSerie.getString("id");
						oImage.Type = "large";
						oImage.Size = context.getString(R.string.art_background);
						oResultMovie.backdrops.add(oImage);
					}
				} catch(JSONException e) {} catch (Exception e) {}
				try {
					JSONArray oImages = tvdata.getJSONArray("musiclogo");
					// clearart counts the musiclogo entries, in the same way background counts the
					// background images.
					oResultMovie.clearart = oImages.length();
					for(int i=0; i<oImages.length();i++) {
						JSONObject jsonSerie = oImages.getJSONObject(i);
						Image oImage = new Image();
						oImage.URL = jsonSerie.getString("url").replace(" ","%20");
						oImage.ID = jsonSerie.getString("id");
						oImage.Type = "large";
						oImage.Size = context.getString(R.string.art_musiclogo);
						oResultMovie.backdrops.add(oImage);
					}
				} catch(JSONException e) {} catch (Exception e) {}
				try {
					JSONArray oImages = tvdata.getJSONArray("artistthumb");
					// character counts the artistthumb entries. These are added alongside the
					// Last.fm thumb that was kept earlier.
					oResultMovie.character = oImages.length();
					for(int i=0; i<oImages.length();i++) {
						JSONObject jsonSerie = oImages.getJSONObject(i);
						Image oImage = new Image();
						oImage.URL = jsonSerie.getString("url").replace(" ","%20");
						oImage.ID = jsonSerie.getString("id");
						oImage.Type = "large";
						oImage.Size = context.getString(R.string.art_artistthumb);
						oResultMovie.backdrops.add(oImage);
					}
				} catch(JSONException e) {} catch (Exception e) {}
				try {
					// The albums object maps album keys to objects. For each album, its cdart and
					// albumcover arrays are collected into the same backdrops list.
					JSONArray datanames = tvdata.getJSONObject("albums").names();
					for(int k=0; k<datanames.length();k++) {
						JSONObject temp = tvdata.getJSONObject("albums").getJSONObject(datanames.getString(k));
						try {
							JSONArray oCDArt = temp.getJSONArray("cdart");
							for(int h=0; h<oCDArt.length();h++) {
								JSONObject cdart = oCDArt.getJSONObject(h);
								Image oImage = new Image();
								oImage.URL = cdart.getString("url").replace(" ","%20");
								oImage.ID = cdart.getString("id");
								oImage.Type = "large";
								oImage.Size = context.getString(R.string.art_cdart);
								oResultMovie.backdrops.add(oImage);
							}
						} catch(JSONException e) {} catch (Exception e) {}
						try {
							JSONArray oalbumcover = temp.getJSONArray("albumcover");
							for(int h=0; h<oalbumcover.length();h++) {
								JSONObject albumcover = oalbumcover.getJSONObject(h);
								Image oImage = new Image();
								oImage.URL = albumcover.getString("url").replace(" ","%20");
								oImage.ID = albumcover.getString("id");
								oImage.Type = "large";
								oImage.Size = context.getString(R.string.art_albumcover);
								oResultMovie.backdrops.add(oImage);
							}
						} catch(JSONException e) {} catch (Exception e) {}
					}
				} catch(JSONException e) {} catch (Exception e) {}
				// The collected images are stored through dataHelper so that a later call without
				// force can answer from the cache.
				dataHelper.insertImages(oResultMovie);
			} catch (JSONException e) {
				// oResultMovie and _movie refer to the same object, so any changes to backdrops
				// made before the failure are still visible in the object that is returned.
				return _movie;
			} catch (Exception e) {
				return _movie;
			}
		}
		return oResultMovie;
	}
	
	/**
	 * The "Wallpaper set" toast and the notification appear only on success; a failure shows a
	 * "Wallpaper not set" toast instead.
	 */
	public static void SetWallpaper(Context context, Bitmap bmp) {
		// WallpaperManager applies the wallpaper for this Context's user.
		WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
		try {
			// Any exception thrown by setBitmap goes to the catch below, and the "Wallpaper not
			// set" toast is shown.
			myWallpaperManager.setBitmap(bmp);
			Toast.makeText(context, "Wallpaper set", Toast.LENGTH_SHORT).show();
			// The notification is posted with id 999, so each successful call replaces the
			// previous notification with that id.
			Helpers.SetSimpleNotification(context, "Wallpapers changed!!", 999);
		} catch(Exception e) {
			Toast.makeText(context, "Wallpaper not set", Toast.LENGTH_SHORT).show();
		}
	}
}
