/*
 * Drives MainActivity's first launch under Robolectric against the file server, which sends the
 * file at Host.served for the app's url_db. Two tests build or delete that file before starting
 * the activity, then idle the main looper through Host.runUntil until the browse screen shows or
 * the progress dialog closes. setUp binds FileDownloader's service and gives the app disk space
 * before any activity starts. The third test installs the database directly, so its launch needs
 * no download.
 */
package uniqu.apps.qurantvfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;

import androidx.leanback.widget.ListRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import uniqu.apps.qurantvfree.fragment.MainFragment;

/** The first launch downloads the database from the server, then opens the browse screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private File served;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // hostDownloads also clears the message station's leftover batches, so it runs before
        // every test and not once per class.
        Host.hostDownloads(app);
        // Tests build, delete or rebuild this file to decide what the download receives.
        served = Host.served(app.getString(R.string.url_db));
    }

    @Test
    public void firstLaunchDownloadsTheDatabaseThenShowsTheSurahs() throws Exception {
        Host.buildDatabase(served);
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).setup();
        // Right after setup the latest dialog is the download's progress dialog, shown while no
        // browse screen exists yet.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(Host.browse(launch.get()));

        // The download runs off the main thread, so runUntil lets real time pass between looper
        // runs; 30 s bounds the wait.
        assertTrue(Host.runUntil(() -> Host.browse(launch.get()) != null, 30_000));
        assertFalse(dialog.isShowing());
        assertTrue(new File(app.getFilesDir(), "quran.db").exists());
        // The first row lists all 114 surahs of the served database.
        assertEquals(114, ((ListRow) Host.browse(launch.get()).getAdapter().get(0)).getAdapter().size());
    }

    @Test
    public void databaseMissingOnTheServerSaysSoAndARetryFetchesIt() throws Exception {
        // With the file gone the download fails.
        served.delete();
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).setup();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();

        // The browse screen never comes here, so the wait is for the progress dialog to close.
        assertTrue(Host.runUntil(() -> !dialog.isShowing(), 30_000));
        assertNull(Host.browse(launch.get()));
        // A failed download keeps the activity open for a retry and leaves no database file
        // behind.
        assertFalse(launch.get().isFinishing());
        assertFalse(new File(app.getFilesDir(), "quran.db").exists());
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals(app.getString(R.string.db_download_failed), shadowOf(failed).getMessage().toString());

        // The file is served again before the retry is clicked, so the second download succeeds.
        Host.buildDatabase(served);
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(() -> Host.browse(launch.get()) != null, 30_000));
    }

    @Test
    public void recreatedBrowseScreenIsNotAddedTwice() throws Exception {
        Host.installDatabase(app);
        // recreate() rebuilds the activity from its saved state, and the fragment manager restores
        // the old browse screen; adding it again would leave two.
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        long browseScreens = launch.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MainFragment).count();
        assertEquals(1, browseScreens);
    }
}
