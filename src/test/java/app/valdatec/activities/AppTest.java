/*
 * Drives the whole app under Robolectric against a local ListApi server. start sets list.url to
 * that server's address before MainActivity starts. The tests then scroll, search, tap covers and
 * press detail buttons, and check what the screens show, which addresses the server was asked for
 * and which activities were started. Network answers reach the screen through the main looper, and
 * Robolectric only runs that looper when told to, so waitFor is how each step lets them arrive.
 * The helpers build on each other: torrents calls open, and open calls start, so every test gets
 * its own server.
 */
package app.valdatec.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import api.ListApi;
import app.valdatec.R;

import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
// Less than two rows of the grid show.
@Config(qualifiers = "h300dp")
public class AppTest {

    /**
     * This stays null in tests that never call start, such as the unreadable-movie test, so
     * stopApi skips them.
     */
    private ListApi api;
    private MainActivity main;
    private RecyclerView grid;
    private DetailActivity detail;

    @Before
    public void setUpPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopApi() {
        if(api != null)
            api.stop();
    }

    /** Runs the main thread, its clock moving on, until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 200 rounds: each round advances 50 ms of looper time, up to 10 s
        // in all, and sleeps 20 ms of real time so the executor's threads can finish. The final
        // assert fails the test if done never held.
        for(int i=0; i<200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * pageSize is how many movies the server puts in each page, and firstPage is the cell count
     * the grid must reach after the first load. start(4, 4), for example, waits for four cells.
     */
    private void start(int pageSize, int firstPage) throws Exception {
        api = new ListApi(pageSize);
        System.setProperty("list.url", api.listUrl);
        main = Robolectric.setupActivity(MainActivity.class);
        grid = main.findViewById(R.id.rv);
        waitFor(() -> shown() == firstPage);
    }

    private int shown() {
        return grid.getAdapter().getItemCount();
    }

    private long asked(String query) {
        // Addresses are matched on their ending, so asked("page=3") counts only requests whose
        // query ends with that parameter.
        return api.asked.stream().filter(a -> a.endsWith(query)).count();
    }

    /** Taps the cover at position and starts the screen that the tap asks for. */
    private void open(int position) throws Exception {
        start(20, 5);
        grid.scrollToPosition(position);
        // Scrolling only lays out the cells once the looper runs, so the holder is waited for
        // before it is tapped.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The intent that MainActivity started is used to build the detail screen, so it receives
        // exactly the extras the tap put in.
        detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private Intent press(int text) {
        ArrayList<View> found = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(found, detail.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws if no view shows that text. When a view does show it, the returned
        // intent is null if the click started nothing.
        found.get(0).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    private ListView torrents(int position) throws Exception {
        open(position);
        press(R.string.download);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** Installs an app that views the addresses of scheme. */
    private void installViewer(String scheme) {
        // The scheme doubles as the package name, so each scheme gets its own fake app and
        // installing two of them does not clash.
        ComponentName viewer = new ComponentName(scheme, "Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private String webPage(Intent intent) {
        // The web screen is built from the intent the button started, which checks that it loads
        // that intent's address with JavaScript on.
        WebView page = Robolectric.buildActivity(WebActivity.class, intent).setup().get().findViewById(R.id.web);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        return shadowOf(page).getLastLoadedUrl();
    }

    /** The start, as the README gives it. */
    @Test
    public void browse() throws Exception {
        start(20, 5);
        assertNotNull(main.getSupportActionBar());
        // 320 dp wide
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The second cover only gets a drawable once Picasso's load has reached the main thread.
        waitFor(() -> ((ImageView) grid.getChildAt(1)).getDrawable() != null);
    }

    @Test
    public void endlessScrollAppendsPagesAndAsksAgainPastTheEnd() throws Exception {
        // With pages of four and five movies in all, the first page fills four cells. Scrolling to
        // position 3 gives 3 + 2 >= 4, so page 2 is asked for and adds the fifth movie. Position 4
        // then asks for page 3, which is empty.
        start(4, 4);
        grid.scrollToPosition(3);
        waitFor(() -> shown() == 5);
        grid.scrollToPosition(4);
        waitFor(() -> asked("page=3") == 1);
        // A new drag at the end asks again for the page that held nothing.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 120, 0));
        // The 60 px move from y 120 to 60 passes the touch slop, so the grid enters the dragging
        // state, which clears the loading flag.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 60, 0));
        waitFor(() -> asked("page=3") == 2);
        // The repeated request for page 3 still adds nothing.
        assertEquals(5, shown());
    }

    @Test
    public void searchReplacesTheGridAndClearingPagesAgain() throws Exception {
        start(4, 4);
        EditText search = main.findViewById(R.id.etSearch);
        // Of the two texts set here, only the last one may ever be sent.
        search.setText("x");
        search.setText("blade");
        // The list behind the grid changes on the main thread alone.
        Thread.sleep(1000);
        // One second of real time passes without the looper running, and the grid still shows the
        // first page.
        assertEquals(4, shown());
        waitFor(() -> asked("query_term=blade") == 1 && shown() == 1);
        // The replaced text "x" was never sent, and the single search result asked for no second
        // page.
        assertEquals(0, asked("query_term=x") + asked("page=2"));

        search.setText("");
        // Clearing the search asks for page 1 a second time and brings back the first four movies.
        waitFor(() -> asked("page=1") == 2 && shown() == 4);
        grid.scrollToPosition(3);
        // Endless scrolling still works after a search.
        waitFor(() -> shown() == 5);
    }

    @Test
    public void tapOpensTheMovieAfterTheInterstitial() throws Exception {
        start(20, 5);
        // The second cover is Blade Runner. The started intent carries that movie's JSON in its
        // "data" extra.
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Blade Runner (1982)", new JSONObject(next.getStringExtra("data")).getString("title_long"));
        // show() closed it, and onAdClosed loaded the next one.
        assertTrue(((InterstitialAd) ReflectionHelpers.getField(main, "interstitialAd")).isLoaded());
    }

    @Test
    public void detailShowsTheMovieAndUpCloses() throws Exception {
        open(0);
        assertEquals("Arrival (2016)", text(R.id.tvTitle));
        assertEquals("7.9", text(R.id.tvRating));
        assertEquals("Visitors from space.", text(R.id.tvDesc));
        waitFor(() -> ((ImageView) detail.findViewById(R.id.ivCover)).getDrawable() != null);
        // The backdrop image is fetched from the local server too.
        assertTrue(api.asked.contains("/backdrop.png"));

        assertNotEquals(0, detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The up button finishes the detail screen.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void unreadableMovieLeavesTheScreenEmpty() {
        // "{" cannot be parsed as JSON. With it, the screen stays empty, the trailer and subtitles
        // buttons start nothing, and download opens no dialog.
        detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("data", "{")).setup().get();
        assertEquals("", text(R.id.tvTitle));
        assertNull(press(R.string.trailer));
        assertNull(press(R.string.subtitles));
        press(R.string.download);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Also the toasts' job: a new toast replaces the one still showing. */
    @Test
    public void downloadOpensThePickedMagnetLinkOrAsksForAnApp() throws Exception {
        ListView list = torrents(0);
        // The first movie has two torrents. Each item's label gives the quality and the size.
        assertEquals(2, list.getCount());
        assertEquals("1080p (1.1 GB)", list.getAdapter().getItem(1));

        // No app at all.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(detail).getNextStartedActivity());
        Toast first = ShadowToast.getLatestToast();

        installViewer("https");
        // With only an https viewer installed, the same click now opens the store page for a
        // torrent app and replaces the earlier toast.
        list.performItemClick(null, 0, 0);
        assertTrue(shadowOf(first).isCancelled());
        assertEquals("Install uTorrent app to download torrents.", ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/details?id=com.utorrent.client&hl=en",
            shadowOf(detail).getNextStartedActivity().getDataString());

        installViewer("magnet");
        // Once a magnet viewer is present, the second item opens that torrent's magnet link, with
        // the movie's title URL-encoded as the name.
        list.performItemClick(null, 1, 1);
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("magnet:?xt=urn:btih:H11&dn=Arrival+%282016%29&tr="));
    }

    @Test
    public void movieWithoutTorrentsGivesAnEmptyList() throws Exception {
        // The fifth movie lists no torrents, so the dialog's list is empty.
        assertEquals(0, torrents(4).getAdapter().getCount());
    }

    @Test
    public void trailerAndSubtitlesOpenInTheWebScreen() throws Exception {
        open(1);
        // Both addresses come from the second movie's data and open in WebActivity rather than in
        // an outside app.
        assertEquals("https://www.youtube.com/embed/t2", webPage(press(R.string.trailer)));
        assertEquals("https://yifysubtitles.com/movie-imdb/tt2", webPage(press(R.string.subtitles)));
    }

}
