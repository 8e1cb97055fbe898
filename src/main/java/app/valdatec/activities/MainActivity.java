/*
 * Shows a grid of movie covers that is fetched page by page and switches to search results while
 * the user types. loadMovies requests the current page, adds the results to the movies list that
 * the adapter was given, and moves page forward. searchMovies clears that list and fills it with
 * matches, and sets searching so that endless scrolling stops paging. Text changes are delayed by
 * 500 ms on a Timer and then handled on the UI thread. Tapping a cover may show an interstitial ad
 * and then opens DetailActivity with that movie's raw JSON.
 */
package app.valdatec.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.widget.EditText;

import app.valdatec.R;
import app.valdatec.adapter.EndlessScrollListener;
import app.valdatec.adapter.MovieAdapter;
import app.valdatec.model.Movie;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private AdView adView;

    private RecyclerView movieList;
    private EditText searchInput;

    /**
     * Passed to the adapter at creation. Both load methods change it and then notify the adapter.
     */
    private ArrayList<Movie> movies = new ArrayList<>();
    private MovieAdapter adapter;

    private GridLayoutManager layoutManager;

    /**
     * Next page to request. It starts at 1, goes up only after a successful response, and goes
     * back to 1 when the search box is emptied.
     */
    private int page = 1;

    /**
     * Replaced on every text change, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private Timer searchTimer = new Timer();

    /**
     * True from the first search until the input is emptied. While it is set, onLoadMore refuses
     * to page.
     */
    private boolean searching = false;

    /**
     * Clears the grid right away, before any reply arrives, and leaves page alone. If the request
     * fails, the grid stays empty.
     */
    private void searchMovies(String query) {
        searching = true;
        movies.clear();

        // The system property "list.url" can override the endpoint. Without it, the built-in
        // address is used.
        com.a.a_2.a(System.getProperty("list.url", "https://yts.am/api/v2/list_movies.json"))
            .a("query_term", query)
            .a()
            .a(new com.a.f.g() {
                @Override
                public void a(com.a.d.a_2 anError) {
                    // Ignore!
                }

                @Override
                public void a(JSONObject response) {
                    // Any status other than "ok" is dropped without changing the list.
                    if(response.optString("status").equals("ok")) {
                        JSONObject data = response.optJSONObject("data");
                        if(data == null)
                            return;

                        JSONArray rawMovies = data.optJSONArray("movies");

                        if(rawMovies == null)
                            return;

                        for(int i=0; i<rawMovies.length(); i++) {
                            JSONObject movieJson = rawMovies.optJSONObject(i);

                            Movie movie = new Movie();
                            // Keeps the whole movie object as text, so DetailActivity can show
                            // full details without making another request.
                            movie.json = movieJson.toString();
                            movie.coverUrl = movieJson.optString("medium_cover_image");

                            movies.add(movie);
                        }

                        // The adapter is notified once per batch rather than once per movie.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
    }

    private void loadMovies() {
        // Only the first page starts from an empty list. Later pages, for example page 3, are
        // added after what is already shown.
        if(page == 1)
            movies.clear();

        com.a.a_2.a(System.getProperty("list.url", "https://yts.am/api/v2/list_movies.json"))
            .a("page", String.valueOf(page))
            .a()
            .a(new com.a.f.g() {
                @Override
                public void a(com.a.d.a_2 anError) {
                    // Ignore!
                }

                @Override
                public void a(JSONObject response) {
                    if(response.optString("status").equals("ok")) {
                        JSONObject data = response.optJSONObject("data");
                        if(data == null)
                            return;

                        JSONArray rawMovies = data.optJSONArray("movies");

                        if(rawMovies == null)
                            return;

                        for(int i=0; i<rawMovies.length(); i++) {
                            JSONObject movieJson = rawMovies.optJSONObject(i);

                            Movie movie = new Movie();
                            movie.json = movieJson.toString();
                            movie.coverUrl = movieJson.optString("medium_cover_image");

                            movies.add(movie);
                        }

                        // Advances only on success, so after a failed request the next scroll asks
                        // for the same page again.
                        page++;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
    }

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this activity into the com.a setup before the first request goes out below.
        com.a.a_2.a(this);
        setContentView(R.layout.activity_main);

        setSupportActionBar(findViewById(R.id.toolbar));

        adView = findViewById(R.id.adView);

        movieList = findViewById(R.id.rv);
        searchInput = findViewById(R.id.etSearch);

        adView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial once the current one is gone
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // One grid column per 150dp of screen width
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;
        // The cast applies to dpWidth before the integer division. For example, 1080 px at density
        // 3.0 is 360 dp, and 360 / 150 gives 2 columns.
        int columns = (int) dpWidth / 150;

        layoutManager = new GridLayoutManager(this, columns);

        adapter = new MovieAdapter(movies, new MovieAdapter.OnMovieClickListener() {
            @Override
            public void onMovieClick(Movie movie) {
                // The ad appears only if one has finished loading. The detail screen opens either
                // way.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                Intent i = new Intent(getBaseContext(), DetailActivity.class);
                // Same "data" key that DetailActivity reads.
                i.putExtra("data", movie.json);
                startActivity(i);
            }
        }, columns);

        movieList.setLayoutManager(layoutManager);
        movieList.setAdapter(adapter);

        movieList.addOnScrollListener(new EndlessScrollListener(layoutManager, new EndlessScrollListener.OnLoadMoreListener() {
            @Override
            public boolean onLoadMore() {
                // Returns true when a page load was started and false while search results are
                // showing.
                if(!searching) {
                    loadMovies();
                    return true;
                }
                return false;
            }
        }));

        // Loads the first page when the screen opens.
        loadMovies();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Restart the delay on every change so only the last input triggers a request
                searchTimer.cancel();
                searchTimer = new Timer();

                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The adapter's list changes on the main thread only.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Emptying the box ends search mode, and resetting page to 1 makes
                                // loadMovies clear the search results before fetching.
                                if(TextUtils.isEmpty(s)) {
                                    searching = false;
                                    page = 1;
                                    loadMovies();
                                } else {
                                    // Any non-empty text starts a search, including text made only
                                    // of spaces.
                                    searchMovies(s.toString());
                                }
                            }
                        });
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending search so it cannot run after the activity is gone.
        searchTimer.cancel();
        super.onDestroy();
    }

}
