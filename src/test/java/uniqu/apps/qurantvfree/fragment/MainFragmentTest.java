/*
 * Tests the browse screen, opening a surah from it, and the donate entry. The browse adapter has a
 * surah row of 114 cards and a settings row, over a PlayerView that loops a raw video. Clicking a
 * surah starts SurahActivity only once queued main-thread work runs. After the activity comes back
 * from the background, the surah heads a "Recently opened" row together with surahs already stored
 * in last_surahs. Donate starts a market intent when one resolves, and otherwise the web page.
 */
package uniqu.apps.qurantvfree.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uniqu.apps.qurantvfree.Host;
import uniqu.apps.qurantvfree.MainActivity;
import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.activity.SurahActivity;
import uniqu.apps.qurantvfree.other.Surah;

/** The browse screen, opening a surah from it, and donate. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void browseScreenListsEverySurahAndTheSettingsOverTheLoopingVideo() throws Exception {
        MainActivity activity = Host.launch();

        ObjectAdapter rows = Host.browse(activity).getAdapter();
        // Two rows: index 0 holds the surahs and index 1 holds the settings.
        assertEquals(2, rows.size());
        ObjectAdapter surahs = ((ListRow) rows.get(0)).getAdapter();
        assertEquals(114, surahs.size());
        assertEquals("The Opening", ((Surah) surahs.get(0)).getTranslate());
        // Index 113 is the last of the 114 surahs.
        assertEquals("الناس", ((Surah) surahs.get(113)).getArab());
        ListRow settings = (ListRow) rows.get(1);
        assertEquals("Settings", settings.getHeaderItem().getName());
        assertEquals("Donate", settings.getAdapter().get(0));
        assertEquals("Language", settings.getAdapter().get(4));

        Player video = ((PlayerView) activity.findViewById(R.id.vvBackground)).getPlayer();
        // REPEAT_MODE_ONE makes ExoPlayer loop the single raw bg_video item.
        assertEquals(Player.REPEAT_MODE_ONE, video.getRepeatMode());
        assertEquals(RawResourceDataSource.buildRawResourceUri(R.raw.bg_video),
                video.getCurrentMediaItem().playbackProperties.uri);
    }

    @Test
    public void openingASurahWaitsForTheAdThenPutsItFirstInTheRecentRow() throws Exception {
        // The database is installed and last_surahs is seeded with surah 1 before the activity is
        // built, so the recent row can show the new surah ahead of an older one.
        Host.installDatabase(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("last_surahs", "[{\"id\":1,\"arab\":\"الفاتحة\",\"translate\":\"The Opening\"}]").apply();
        // Built through an ActivityController instead of Host.launch, so the test can drive pause,
        // stop, restart and resume later.
        ActivityController<MainActivity> browse = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = browse.get();
        ListRow surahs = (ListRow) Host.browse(activity).getAdapter().get(0);
        // Cards are zero-based, so index 111 is surah 112.
        Host.browse(activity).getOnItemViewClickedListener().onItemClicked(null, surahs.getAdapter().get(111), null, surahs);
        // The ad loaded on resume, so the surah waits until the ad is dismissed.
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Idling the main looper runs the pending work, after which the SurahActivity start intent
        // is available.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SurahActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(112, open.getIntExtra("idSurah", 0));
        // Stops the browse screen, creates the surah screen and then brings browse back. Row index
        // 1 is checked only after this resume.
        browse.pause().stop();
        Robolectric.buildActivity(SurahActivity.class, open).create();
        browse.restart().start().resume();

        ListRow recent = (ListRow) Host.browse(activity).getAdapter().get(1);
        assertEquals("Recently opened", recent.getHeaderItem().getName());
        assertEquals(112, ((Surah) recent.getAdapter().get(0)).getId());
        // The new surah 112 comes first and the seeded surah 1 follows it.
        assertEquals(1, ((Surah) recent.getAdapter().get(1)).getId());
    }

    @Test
    public void donateOpensTheStorePageOrElseTheWebPage() throws Exception {
        MainActivity activity = Host.launch();
        // With checkActivities(true), a start fails unless the package manager resolves the
        // intent. At first only the web URL resolves, so donate opens it.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=uniqu.apps.qurantv"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());

        Host.openSetting(activity, R.string.donate);
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=uniqu.apps.qurantv"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        // Once the market intent also resolves, donate opens it instead of the web page.
        Host.openSetting(activity, R.string.donate);
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
