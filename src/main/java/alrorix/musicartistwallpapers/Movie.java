/*
 * Fields are public and filled by callers. backdrops holds the artist's Image entries, which
 * DataHelper stores and the detail grid shows.
 */
package alrorix.musicartistwallpapers;

import java.util.ArrayList;

/**
 * Plain holder for one artist: every string starts empty and backdrops starts as an empty list.
 */
public class Movie {
  public Movie(){
    
  }
  
  public String id="";
  public String name="";
  public String overview="";
  public String url="";
  public String imdb="";
  public String released="";
  public String votes_total="";
  public String defaultposterurl="";
  public String defaultbackdropurl="";
  public int background=0;
  public int clearart=0;
  public int character=0;
  /**
   * Starts as an empty list rather than null, so callers can add images straight away.
   */
  public ArrayList<Image> backdrops=new ArrayList<Image>();
}
