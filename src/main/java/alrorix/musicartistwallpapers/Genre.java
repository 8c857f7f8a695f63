/*
 * Plain holder of three public text fields, each starting as an empty string.
 */
package alrorix.musicartistwallpapers;

public class Genre {
  public Genre(){
    
  }
  
  public String Name="";
  public String ID="";
  public String URL="";
}
