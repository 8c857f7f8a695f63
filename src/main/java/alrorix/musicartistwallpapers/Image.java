/*
 * Fields are public and are filled by callers after construction, as the tests' movie helper does.
 */
package alrorix.musicartistwallpapers;

/**
 * Plain holder for one image; Size holds its art type. The strings start empty rather than null.
 */
public class Image {
  public Image(){
    
  }
  
  public String ID="";
  public String URL="";
  public String Size="";
  public String Type="";
}
