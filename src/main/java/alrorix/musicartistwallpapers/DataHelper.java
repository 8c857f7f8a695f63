/*
 * Local SQLite cache for artist records and their images, kept in the musicartists.db file. The
 * constructor opens the database through OpenHelper, which creates the tables on first use and
 * drops and recreates them on a version change. It then compiles two insert statements that every
 * insertMovie and insertImage call reuses. Records travel in Movie objects and images in Image
 * objects: insertImages replaces a record's image rows with its current backdrops, and the select
 * methods rebuild those objects from the rows. exportDatabase copies the raw database file to
 * external storage.
 */
package alrorix.musicartistwallpapers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataHelper {

  /**
   * Writable handle opened once in the constructor and shared by all methods.
   */
  private SQLiteDatabase db;
  private static final String INSERT = "insert into musicartists(id, name, description, posterurl) values (?,?,?,?)";
  private static final String INSERTIMAGE = "insert into musicartistsimages(id, movieid, url, type) values (?,?,?,?)";
  private Context context;
  /**
   * Compiled once and reused; each insert call rebinds every parameter before executing, so no
   * value carries over from a previous call.
   */
  private SQLiteStatement insertStmt;
  private SQLiteStatement insertStmtimage;

  public DataHelper(Context context) {
    this.context = context;
    OpenHelper openHelper = new OpenHelper(this.context);
    // On the first open on a device, or after DATABASE_VERSION changes, this runs
    // OpenHelper.onCreate or onUpgrade before returning.
    db = openHelper.getWritableDatabase();
    insertStmt = db.compileStatement(INSERT);
    insertStmtimage = db.compileStatement(INSERTIMAGE);
  }
  
  /**
   * Copies the database file byte for byte into a folder on external storage, creating the folder
   * if needed. Failures are printed and swallowed, so the caller gets no signal whether the copy
   * happened.
   */
  public void exportDatabase() {

    InputStream myInput = null;
    OutputStream myOutput = null;
    try {

      String sd = "/sdcard/some_folder";
      String data = "/data/data/alrorix.musicartistwallpapers/databases/musicartists.db";
        
      myInput = new FileInputStream(data);
      
      File f = new File (sd); 
      if(!f.exists()){
        f.mkdirs();
      }

      // The copy keeps the source file name, so a new export overwrites an earlier one in the same
      // folder.
      String outFileName = f.getPath() + "/musicartists.db";

      //to the created blank db
      myOutput = new FileOutputStream(outFileName);

      //transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int size = 0;
          // read returns -1 at end of file, which ends the loop. Each write passes only the bytes
          // actually read, so a final partial chunk of, say, 300 bytes is not padded to 1024.
          while ((size = myInput.read(buffer)) > 0) {
              myOutput.write(buffer, 0, size);
          }

      //Close the streams
      myOutput.flush();
      myOutput.close();
      myInput.close();

    } catch (FileNotFoundException e) {

      e.printStackTrace();
        
    } catch (IOException e) {

      e.printStackTrace();
        
    } finally {
      // A failed read or write still releases both files; closing twice does nothing.
      try { if (myOutput != null) myOutput.close(); } catch (IOException e) { e.printStackTrace(); }
      try { if (myInput != null) myInput.close(); } catch (IOException e) { e.printStackTrace(); }
    }
  }
  
  
  /**
   * Empties both tables. Any exception is ignored, and if the first delete throws, the second one
   * does not run.
   */
  public void deleteAll() {
    try{
      db.delete("musicartists", null, null);
      db.delete("musicartistsimages", null, null);
    } catch (Exception ex){}
  }
  
  /**
   * Removes every image row stored under this record's id; errors are ignored.
   */
  public void deleteMovieImages(Movie movie) {
    try{
      String query = "DELETE FROM musicartistsimages WHERE movieid = ?";
      db.execSQL(query, new Object[] { String.valueOf(movie.id) });
    } catch (Exception ex){}
  }

  /**
   * bindString rejects null, so id, name, overview and defaultposterurl must all be set. Returns
   * the new row id, or -1 if the insert failed.
   */
  public long insertMovie(Movie movie) {
    insertStmt.bindString(1, movie.id);
    insertStmt.bindString(2, movie.name);
    insertStmt.bindString(3, movie.overview);
    insertStmt.bindString(4, movie.defaultposterurl);
    return insertStmt.executeInsert();
  }
  
  /**
   * Replaces the stored images for a record with its current backdrops. Old rows are deleted first
   * so that repeated calls do not duplicate them; the lookup only decides whether that delete is
   * needed.
   */
  public void insertImages(Movie movie){
    ArrayList<Image> oCachedImages=selectMovieImages(movie.id);
    if (oCachedImages.size()>0){
      deleteMovieImages(movie);
    }
    for (Image image: movie.backdrops) {
      insertImage(image,movie.id);
    }   
  }
  
  /**
   * Image.Size is stored in the type column, and selectMovieImages reads that column back into
   * Size, so the value round-trips.
   */
  public long insertImage(Image image, String movieid) {
    insertStmtimage.bindString(1, image.ID);
    insertStmtimage.bindString(2, movieid);
    insertStmtimage.bindString(3, image.URL);
    insertStmtimage.bindString(4, image.Size);
    return insertStmtimage.executeInsert();
  }
  
  /**
   * Returns every stored record sorted by name without regard to case; an empty table gives an
   * empty list.
   */
  public ArrayList<Movie>  selectAllMovies(){  
    ArrayList<Movie> list = new ArrayList<Movie>();    
    Cursor cursor = db.query(
        "musicartists", new String[] {
        "id","name","description", "posterurl"},
        null, null, null, null, "UPPER(name) asc");
    if (cursor.moveToFirst()) {
      do {
        Movie movie = new Movie();
        movie.id=cursor.getString(0);
        movie.name=cursor.getString(1);
        movie.overview=cursor.getString(2);
        // Only one URL column is stored, so the same value fills both the backdrop and the poster
        // URL.
        movie.defaultbackdropurl=cursor.getString(3);
        movie.defaultposterurl=cursor.getString(3);
        list.add(movie);
      } while (cursor.moveToNext());
    }
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return list;
  }
  
  /**
   * Looks up one record by id. When no row matches, a fresh Movie with its default fields is
   * returned instead of null.
   */
  public Movie selectMovie(String id){
    Movie oresult=new Movie();
    Cursor cursor = db
    .rawQuery(
      "Select id, name, description, posterurl FROM musicartists WHERE id=?",
        new String[] { String.valueOf(id) });
    if (cursor.moveToFirst()) {
      oresult = new Movie();
      oresult.id=cursor.getString(0);
      oresult.name=cursor.getString(1);
      oresult.overview=cursor.getString(2);
      oresult.defaultbackdropurl=cursor.getString(3);
      oresult.defaultposterurl=cursor.getString(3);
    }
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }     
    return oresult;
  }
  
  /**
   * Builds Image objects for one record's rows in the order the query returns them. The movieid
   * column is selected but not read, and Type is always set to "large" rather than taken from
   * storage.
   */
  public ArrayList<Image>  selectMovieImages(String movieid){
    ArrayList<Image> oresult = new ArrayList<Image>();
    Cursor cursor = db
        .rawQuery(
          "Select id, movieid, url, type FROM musicartistsimages WHERE movieid=?",
            new String[] { String.valueOf(movieid) });
    if (cursor.moveToFirst()) {
      do {
        Image image = new Image();
        image.ID=cursor.getString(0);
        image.URL=cursor.getString(2);
        image.Size=cursor.getString(3);
        image.Type="large";
        oresult.add(image);
      } while (cursor.moveToNext());
    } 
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }     
    return oresult;
  }

  /**
   * Creates and versions the database file; raising DATABASE_VERSION triggers onUpgrade on the
   * next open.
   */
  private static class OpenHelper extends SQLiteOpenHelper {
    OpenHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static final String DATABASE_NAME = "musicartists.db";
    private static final int DATABASE_VERSION = 5;

    @Override
    public void onCreate(SQLiteDatabase db) {
      // Table definitions come from JSONHelper, so the schema is defined there and not in this
      // class.
      for(String query : JSONHelper.getCreateTableQueries()) {
        db.execSQL(query);
      }
    }

    /**
     * Upgrading discards all cached rows: both tables are dropped and rebuilt empty, whatever the
     * old and new versions are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      db.execSQL("DROP TABLE IF EXISTS musicartists");
      db.execSQL("DROP TABLE IF EXISTS musicartistsimages");
      
      onCreate(db);

    }

  }
}
