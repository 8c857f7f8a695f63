/*
 * Plain data holder for a person entry: text fields start as empty strings, and the image and
 * movie lists start empty rather than null.
 */
package alrorix.musicartistwallpapers;

import java.util.ArrayList;

public class Actor {
  public Actor(){
    
  }
 
  public String name="";
  public String job="";
  public String character="";
  public String id="";
  public String url="";
  public String biography="";
  public ArrayList<Image> images=new ArrayList<Image>();
  public ArrayList<Movie> movies=new ArrayList<Movie>();
}
