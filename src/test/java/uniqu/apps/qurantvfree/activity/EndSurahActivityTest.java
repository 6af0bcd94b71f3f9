/*
 * Checks the choices EndSurahActivity offers after a surah ends, with the database installed
 * before each test. dialog() starts the activity from an intent carrying idSurah and returns its
 * current guided step. choose() clicks the action with a given title, asserts that the activity
 * finishes, and returns the intent the click started, or null when it started none. One test
 * reaches the end screen by playing surah 112 to its last ayah; the others start the activity
 * directly.
 */
package uniqu.apps.qurantvfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import uniqu.apps.qurantvfree.Host;

/** After the last ayah, the end-of-surah choices. */
@RunWith(RobolectricTestRunner.class)
public class EndSurahActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The action descriptions name surahs by number and title, which come from the database.
        Host.installDatabase(app);
    }

    private GuidedStepSupportFragment dialog(Intent intent) {
        EndSurahActivity activity = Robolectric.buildActivity(EndSurahActivity.class, intent).setup().get();
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
    }

    private static List<String> titles(GuidedStepSupportFragment dialog) {
        List<String> titles = new ArrayList<>();
        for (GuidedAction action : dialog.getActions()) titles.add(action.getTitle().toString());
        return titles;
    }

    private Intent choose(GuidedStepSupportFragment dialog, String title) {
        for (GuidedAction action : dialog.getActions()) {
            if (action.getTitle().toString().equals(title)) dialog.onGuidedActionClicked(action);
        }
        assertTrue(dialog.getActivity().isFinishing());
        // getNextStartedActivity consumes the intent, so each call sees only what its own click
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void lastAyahOffersTheNeighboursAndNextOpensTheFollowingSurah() {
        // Every ayah lasts ten seconds, so looper time alone decides when the surah ends.
        Host.giveMediaInfo();
        SurahActivity surah = Robolectric.buildActivity(SurahActivity.class,
                new Intent(app, SurahActivity.class).putExtra("idSurah", 112)).setup().get();
        // Forty seconds of looper time plays surah 112 through its last ayah.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        // The end of the last ayah starts EndSurahActivity.
        Intent end = shadowOf(app).getNextStartedActivity();
        assertEquals(EndSurahActivity.class.getName(), end.getComponent().getClassName());

        GuidedStepSupportFragment dialog = dialog(end);
        // The order is next, repeat, previous, dismiss; the descriptions at 0 and 2 name the two
        // neighbouring surahs.
        assertEquals(List.of("Next surah", "Repeat", "Previous surah", "Dismiss"), titles(dialog));
        assertEquals("Surah №113 The Daybreak", dialog.getActions().get(0).getDescription());
        assertEquals("Surah №111 The Palm Fibre", dialog.getActions().get(2).getDescription());

        assertEquals(113, choose(dialog, "Next surah").getIntExtra("idSurah", 0));
        // Choosing the next surah also finishes the surah player still open beneath.
        assertTrue(surah.isFinishing());
    }

    @Test
    public void eachChoiceOpensItsSurahOrNone() {
        // One intent serves three fresh activities, because each choice finishes the activity it
        // was made in.
        Intent end = new Intent(app, EndSurahActivity.class).putExtra("idSurah", 50);
        assertEquals(50, choose(dialog(end), "Repeat").getIntExtra("idSurah", 0));
        assertEquals(49, choose(dialog(end), "Previous surah").getIntExtra("idSurah", 0));
        // Dismiss finishes the activity without starting another one.
        assertNull(choose(dialog(end), "Dismiss"));
    }

    @Test
    public void firstSurahHasNoPreviousAndLastHasNoNext() {
        // Surah 1 has no previous surah and 114 no next, so that action is left out and the others
        // keep their order.
        assertEquals(List.of("Next surah", "Repeat", "Dismiss"),
                titles(dialog(new Intent(app, EndSurahActivity.class).putExtra("idSurah", 1))));
        assertEquals(List.of("Repeat", "Previous surah", "Dismiss"),
                titles(dialog(new Intent(app, EndSurahActivity.class).putExtra("idSurah", 114))));
    }
}
