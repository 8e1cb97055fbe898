/*
 * Checks the GET helper end to end against a local ListApi server with one good list request and
 * two failing ones. Each listener overload asserts that it runs on the main looper, then records
 * its answer in the order the answers arrive.
 */
package com.a;

import static app.valdatec.activities.AppTest.waitFor;
import static org.junit.Assert.*;

import android.os.Looper;

import api.ListApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /** What the listener got, each on the main thread. */
    private final List<Object> answers = new ArrayList<>();

    private void get(String url) {
        // The query value holds a space, which shows how the builder encodes values.
        a_2.a(url).a("query_term", "blade run").a().a(new com.a.f.g() {
            @Override
            public void a(JSONObject response) {
                // A failed assertion here throws on the main looper while waitFor runs it, so it
                // fails the test.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(response);
            }

            @Override
            public void a(com.a.d.a_2 anError) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(anError);
            }
        });
    }

    @Test
    public void getHandsTheJsonAnswerOrTheErrorToTheListener() throws Exception {
        ListApi api = new ListApi(20);
        a_2.a(RuntimeEnvironment.getApplication());
        get(api.listUrl);
        waitFor(() -> answers.size() == 1);
        // The space arrives encoded as %20.
        assertTrue(api.asked.contains("/api/v2/list_movies.json?query_term=blade%20run"));
        // Exactly one movie matches "blade run".
        assertEquals(1, ((JSONObject) answers.get(0)).getJSONObject("data").getJSONArray("movies").length());

        // A status that is not 2xx, with a JSON object for body, and a body that is not a JSON object.
        get(api.listUrl.replace("list_movies", "none"));
        get(api.listUrl.replace("api/v2/list_", ""));
        // The two failing requests run side by side and may answer in either order, so the test
        // only checks that both came back as errors.
        waitFor(() -> answers.size() == 3);
        // Nothing in this test keeps the server in a field for an @After method, so it is stopped
        // here.
        api.stop();
        assertTrue(answers.get(1) instanceof com.a.d.a_2 && answers.get(2) instanceof com.a.d.a_2);
    }

}
