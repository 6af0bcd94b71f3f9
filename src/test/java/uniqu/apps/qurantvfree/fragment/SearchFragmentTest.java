/*
 * Tests search started from the browse screen and the search key. SearchActivity hosts a
 * SearchFragment. The results helper submits a query and waits for a new first row in the results
 * adapter. Matches are found by translation, Arabic name or transcript, and an empty match gives a
 * "No results" row. Clicking a result starts SurahActivity with its id. onSearchRequested returns
 * false while the database file is absent.
 */
package uniqu.apps.qurantvfree.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.speech.RecognizerIntent;

import androidx.leanback.widget.ListRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uniqu.apps.qurantvfree.Host;
import uniqu.apps.qurantvfree.MainActivity;
import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.activity.SearchActivity;
import uniqu.apps.qurantvfree.activity.SurahActivity;
import uniqu.apps.qurantvfree.other.Surah;

/** Search from the browse screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and fully sets up SearchActivity from the given intent and returns its fragment.
     */
    private SearchFragment search(Intent intent) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        return (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
    }

    /**
     * Keeps the current first result row before submitting, then polls for up to 10 000 ms for a
     * row that is a different object. This stops an earlier query's row from being taken as the
     * new result. Whatever row is first when polling ends is returned.
     */
    private static ListRow results(SearchFragment search, String query) throws InterruptedException {
        Object before = search.getResultsAdapter().size() > 0 ? search.getResultsAdapter().get(0) : null;
        search.setSearchQuery(query, true);
        Host.runUntil(() -> search.getResultsAdapter().size() > 0 && search.getResultsAdapter().get(0) != before, 10_000);
        return (ListRow) search.getResultsAdapter().get(0);
    }

    @Test
    public void searchIconFindsASurahByItsTranslationAndOpensIt() throws Exception {
        MainActivity activity = Host.launch();
        Host.browse(activity).getTitleViewAdapter().getSearchAffordanceView().performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        SearchFragment search = search(open);
        // RECORD_AUDIO is not granted, so the system recogniser is asked.
        Intent asked = shadowOf(search.getActivity()).getNextStartedActivity();
        // Skips any other activities the search screen started until the speech recogniser intent
        // is reached.
        while (!RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(asked.getAction())) {
            asked = shadowOf(search.getActivity()).getNextStartedActivity();
        }

        ListRow row = results(search, "cow");
        assertTrue(search.hasResults());
        assertEquals("Results for \"cow\"", row.getHeaderItem().getName());
        // "cow" matches exactly one surah, id 2.
        assertEquals(1, row.getAdapter().size());
        Surah cow = (Surah) row.getAdapter().get(0);
        assertEquals(2, cow.getId());

        search.getRowsSupportFragment().getOnItemViewClickedListener().onItemClicked(null, cow, null, row);
        Intent surah = shadowOf(app).getNextStartedActivity();
        assertEquals(SurahActivity.class.getName(), surah.getComponent().getClassName());
        assertEquals(2, surah.getIntExtra("idSurah", 0));
    }

    @Test
    public void arabicAndTranscriptMatchAndNothingMatchingShowsNoResults() throws Exception {
        Host.installDatabase(app);
        SearchFragment search = search(new Intent(app, SearchActivity.class));
        // The Arabic name finds surah 112 and the transcript fragment "Kahf" finds surah 18.
        assertEquals(112, ((Surah) results(search, "الإخلاص").getAdapter().get(0)).getId());
        assertEquals(18, ((Surah) results(search, "Kahf").getAdapter().get(0)).getId());

        ListRow none = results(search, "zzz");
        assertFalse(search.hasResults());
        assertEquals("No results", none.getHeaderItem().getName());
        assertEquals(0, none.getAdapter().size());

        // An empty query loads nothing: the last row stays.
        search.onQueryTextSubmit("");
        // The condition is never true, so this simply waits 300 ms, giving any search started by
        // the empty query time to publish.
        Host.runUntil(() -> false, 300);
        // The same "No results" row object is still first, so the empty query replaced nothing.
        assertEquals(none, search.getResultsAdapter().get(0));
    }

    @Test
    public void searchKeyOpensSearchOnlyOnceTheDatabaseIsThere() throws Exception {
        Host.hostDownloads(app);
        // Deletes the served database file. A MainActivity that is only created then refuses the
        // search key.
        Host.served(app.getString(R.string.url_db)).delete();
        assertFalse(Robolectric.buildActivity(MainActivity.class).create().get().onSearchRequested());

        // A fully launched MainActivity accepts the search key and starts SearchActivity.
        assertTrue(Host.launch().onSearchRequested());
        assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
