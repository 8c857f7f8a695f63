/*
 * Stand-in for the side navigation library's view, which no registry here serves: a list of a menu
 * resource's item titles on the left or right side, shown and hidden by toggleMenu(); a tapped
 * item hides the list and is handed to the callback.
 */
package com.devspark.sidenavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.ArrayList;

public class SideNavigationView extends FrameLayout {
  public enum Mode { LEFT, RIGHT }

  private final ListView listView;
  private final ArrayList<Integer> itemIds = new ArrayList<Integer>();
  private ISideNavigationCallback callback;

  public SideNavigationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    listView = new ListView(context);
    listView.setBackgroundColor(0xEE222222);
    listView.setVisibility(View.GONE);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.setVisibility(View.GONE);
        if (callback != null) {
          callback.onSideNavigationItemClick(itemIds.get(position));
        }
      }
    });
    addView(listView, new LayoutParams((int) (240 * getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT, Gravity.LEFT));
  }

  public void setMenuItems(int menuId) {
    Menu menu = new PopupMenu(getContext(), this).getMenu();
    new MenuInflater(getContext()).inflate(menuId, menu);
    ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
    itemIds.clear();
    for (int i = 0; i < menu.size(); i++) {
      itemIds.add(menu.getItem(i).getItemId());
      titles.add(menu.getItem(i).getTitle());
    }
    listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_list_item_1, titles));
  }

  public void setMode(Mode mode) {
    ((LayoutParams) listView.getLayoutParams()).gravity = mode == Mode.LEFT ? Gravity.LEFT : Gravity.RIGHT;
    listView.requestLayout();
  }

  public void setMenuClickCallback(ISideNavigationCallback callback) {
    this.callback = callback;
  }

  public void toggleMenu() {
    listView.setVisibility(listView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
  }
}
