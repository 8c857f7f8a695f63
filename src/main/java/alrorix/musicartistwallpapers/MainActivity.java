/*
 * Launcher screen. It fills a ListView with artist names from JSONHelper's static lists. It keeps
 * the matching Movie objects in a parallel list, so a tapped row position picks the artist to hand
 * to DetailActivity through Extra. Loading starts only after Changelog reports acceptance, either
 * at once or later through onEulaAgreedTo. Each fetch runs in an AsyncTask whose onPostExecute
 * redraws the list on the UI thread.
 */
package alrorix.musicartistwallpapers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The launcher: after the changelog is accepted it lists the top artists; a search from the field
 * lists the matching ones, and a tapped artist opens DetailActivity.
 */
public class MainActivity extends ActionBarActivity implements Changelog.OnEulaAgreedTo {

  private ListView listView;
  /**
   * Indexed like the adapter's rows: row n of the list is movies.get(n).
   */
  private ArrayList<Movie> movies = new ArrayList<Movie>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    listView = (ListView) findViewById(R.id.list);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // DetailActivity reads the artist from Extra, so this assignment must come before
        // startActivity.
        Extra.selectedMovie = movies.get(position);
        Intent intent = new Intent(MainActivity.this, DetailActivity.class);
        intent.putExtra("id", Extra.selectedMovie.id);
        intent.putExtra("title", Extra.selectedMovie.name);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
      }
    });

    ((EditText) findViewById(R.id.search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a query. Returning false for other actions
        // leaves them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          new GetSearchMovies().execute(v.getText().toString());
          return true;
        }
        return false;
      }
    });

    // False while the changelog waits; onEulaAgreedTo then loads the list.
    if (Changelog.show(this)) {
      onEulaAgreedTo();
    }
  }

  @Override
  public void onEulaAgreedTo() {
    new GetLatestMovies().execute();
  }

  /**
   * Replaces the list and the adapter together, so positions in the click listener always match
   * what is shown.
   */
  private void showMovies(ArrayList<Movie> list) {
    movies = list;
    ArrayList<String> names = new ArrayList<String>();
    for (Movie movie : list) {
      names.add(movie.name);
    }
    listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
  }

  private class GetLatestMovies extends AsyncTask<Void, Void, Boolean> {
    protected Boolean doInBackground(Void... params) {
      return JSONHelper.GetLatestMovies(MainActivity.this);
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // The Boolean result is ignored. Whatever LatestList holds is shown, even after a failed
      // fetch.
      showMovies(JSONHelper.LatestList);
    }
  }

  private class GetSearchMovies extends AsyncTask<String, Void, Boolean> {
    protected Boolean doInBackground(String... query) {
      // Always asks for the first page of results.
      return JSONHelper.GetSearchMovies(query[0], 1, MainActivity.this);
    }

    @Override
    protected void onPostExecute(Boolean result) {
      showMovies(JSONHelper.SearchList);
      // A failed call and an empty result both give the toast. An empty query returns false with
      // SearchList emptied, so the screen shows an empty list and the toast.
      if (!result || JSONHelper.SearchList.isEmpty()) {
        Toast.makeText(MainActivity.this, R.string.search_nothingfound, Toast.LENGTH_SHORT).show();
      }
    }
  }
}
