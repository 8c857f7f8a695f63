/*
 * Static fields that carry state from one screen to the next. Set them before starting the screen
 * that reads them, because nothing here clears them.
 */
package alrorix.musicartistwallpapers;

/**
 * What one screen hands on to the next: the picked artist and the image URLs of the grid.
 */
public class Extra {
  public static Movie selectedMovie;
  public static String[] largeMovies;
  public static String[] mediumMovies;
  public static String[] smallMovies;
}
