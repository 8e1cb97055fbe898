/*
 * Turns one movie's JSON, taken from the launching intent's "data" extra, into a Movie and shows
 * its title, description, rating and backdrop. onCreate has to bind the views before it calls
 * loadMovie, because loadMovie writes the parsed values into them. The download, youtube and
 * subtitle handlers all read the parsed movie and return early while it is null. That happens when
 * the extra is not a valid JSON object, because the parse fails and the exception is swallowed.
 */
package app.valdatec.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.valdatec.R;
import app.valdatec.model.Movie;
import app.valdatec.model.Torrent;
import app.valdatec.util.IntentHelper;

import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Raw JSON text of one movie, read once from the intent in onCreate.
     */
    private String dataJson;
    /**
     * Stays null until the JSON text parses, and the click handlers check for that.
     */
    private Movie movie;

    private TextView descriptionView;
    private TextView titleView;
    private TextView ratingView;
    private ImageView coverView;

    /**
     * The opt getters fall back to defaults for missing keys (0 for ints, 0.0 for rating, "" for
     * strings), so only text that is not a JSON object stops the parse. For example, a movie
     * without "rating" still loads and shows 0.0.
     */
    private void loadMovie() {
        try {
            JSONObject object = new JSONObject(dataJson);

            movie = new Movie();
            movie.id = object.optInt("id");
            movie.title = object.optString("title_long");
            movie.description = object.optString("description_full");
            movie.rating = object.optDouble("rating", 0);
            movie.backdropUrl = object.optString("background_image_original");

            // With no trailer code, the optString fallback leaves the URL ending in "embed/" with
            // nothing after it.
            movie.trailerUrl = "https://www.youtube.com/embed/" + object.optString("yt_trailer_code");
            movie.subtitleUrl = "https://yifysubtitles.com/movie-imdb/" + object.optString("imdb_code");

            JSONArray torrents = object.optJSONArray("torrents");
            // Without a "torrents" array, movie.torrents keeps its empty default, so download
            // shows an empty list.
            if(torrents != null) {
                movie.torrents = new Torrent[torrents.length()];
                for(int i=0; i<torrents.length(); i++) {
                    Torrent torrent = new Torrent();
                    JSONObject t = torrents.optJSONObject(i);

                    // Magnet link from the torrent hash, the movie title and a set of public trackers
                    torrent.magnetUri = "magnet:?xt=urn:btih:" + t.optString("hash") + "&dn=" + URLEncoder.encode(movie.title, "utf-8") + "&tr=udp%3A%2F%2Fglotorrents.pw%3A6969%2Fannounce&tr=udp%3A%2F%2Ftracker.openbittorrent.com%3A80&tr=udp%3A%2F%2Ftracker.coppersurfer.tk%3A6969&tr=udp%3A%2F%2Ftracker.leechers-paradise.org%3A6969&tr=udp%3A%2F%2Fp4p.arenabg.ch%3A1337&tr=udp%3A%2F%2Ftracker.internetwarriors.net%3A1337";
                    torrent.quality = t.optString("quality");
                    torrent.size = t.optString("size");

                    // Torrents keep the JSON array's order, so a dialog position maps straight
                    // back to the same index here.
                    movie.torrents[i] = torrent;
                }
            }

            descriptionView.setText(movie.description);
            titleView.setText(movie.title);
            // String concatenation formats the double, so 7.5 is shown as "7.5" and a missing
            // rating as "0.0".
            ratingView.setText("" + movie.rating);
            // Picasso fetches the image in the background and sets it on coverView when it
            // arrives.
            Picasso.get().load(movie.backdropUrl).into(coverView);
        } catch (JSONException | UnsupportedEncodingException e) {

        }
    }

    /**
     * Builds one label per torrent as "quality (size)", for example "720p (1.2 GB)", and shows
     * them as a pick list. The tapped entry's magnet URI goes to openLink, which opens any app
     * that can view it.
     */
    public void download(View v) {
        if(movie == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = new String[movie.torrents.length];
        for(int i=0; i<items.length; i++) {
            items[i] = movie.torrents[i].quality + " (" + movie.torrents[i].size + ")";
        }

        builder
            .setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped position, and it indexes movie.torrents directly because
                    // items was built from that array in the same order.
                    IntentHelper.openLink(DetailActivity.this, movie.torrents[which].magnetUri);
                }
            })
            .show();
    }

    public void youtube(View v) {
        if(movie == null)
            return;

        // Opens the embed URL inside the app's own WebActivity, passed as the "url" extra, rather
        // than in an outside app.
        IntentHelper.openInWebActivity(this, movie.trailerUrl);
    }

    public void subtitle(View v) {
        if(movie == null)
            return;

        IntentHelper.openInWebActivity(this, movie.subtitleUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Turns on the up arrow. Its tap reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // Closes this screen and returns to the list. The superclass still gets the event
            // afterwards.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        descriptionView = findViewById(R.id.tvDesc);
        coverView = findViewById(R.id.ivCover);
        titleView = findViewById(R.id.tvTitle);
        ratingView = findViewById(R.id.tvRating);

        // The key must match the one MainActivity uses when it starts this activity.
        dataJson = getIntent().getStringExtra("data");
        // Runs only after every view above is found, since loadMovie fills them in.
        loadMovie();
    }

}
