/*
 * Stand-in for the side navigation library's callback, which no registry here serves.
 */
package com.devspark.sidenavigation;

public interface ISideNavigationCallback {
  /** Called with the id of the menu item that was tapped. */
  void onSideNavigationItemClick(int itemId);
}
