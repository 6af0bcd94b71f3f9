/*
 * Tests the offline-download settings screen under Robolectric. Each test uses serve to write or
 * delete files under Host.WWW, opens the screen through Host.openSetting, and clicks a download
 * button. It then polls until the ProgressDialog closes and checks what landed in the app's files
 * directory. setUp runs Host.hostDownloads before every test, so each test serves its files after
 * that call. Reciter audio lands in a folder named after the server folder, and background videos
 * land at the root of the files directory.
 */
package uniqu.apps.qurantvfree.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import uniqu.apps.qurantvfree.Host;
import uniqu.apps.qurantvfree.MainActivity;
import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.activity.SurahActivity;
import uniqu.apps.qurantvfree.jcplayer.JcAudio;

/** Downloads for offline, from the file server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {
    /**
     * The Robolectric application, used by each test for its files directory and default
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.hostDownloads(app);
    }

    /**
     * Resolves path against Host.WWW and creates its parent folders. With present true it writes
     * the path string's own bytes as the file content; otherwise it deletes the file. This lets a
     * test make any entry exist or be missing, e.g. serve("data/Alafasy_128kbps/113004.mp3",
     * false).
     */
    private static void serve(String path, boolean present) throws Exception {
        File file = Host.WWW.resolve(path).toFile();
        file.getParentFile().mkdirs();
        if (present) Files.write(file.toPath(), path.getBytes()); else file.delete();
    }

    /**
     * Opens the "download for offline" setting on the given activity and returns the fragment's
     * root view, where the spinner and button ids are looked up.
     */
    private static View downloads(MainActivity activity) {
        return Host.openSetting(activity, R.string.download_for_offline).getView();
    }

    /** Chooses the surah, clicks the button and waits until the dialog closes. */
    private static void download(View screen, int surah, int button) throws Exception {
        ((Spinner) screen.findViewById(R.id.spinnerSelectSurah)).setSelection(surah - 1);
        // Idles the main looper so the spinner's selection callback is delivered before the click.
        // The last test shows that a click with no reported selection gives a toast instead of a
        // download.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(button).performClick();
        // The dialog must already be showing right after the click. runUntil then polls for up to
        // 30 000 ms for it to close, and the assertion fails if it times out.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Host.runUntil(() -> !dialog.isShowing(), 30_000));
    }

    @Test
    public void selectedSurahForTheArabicReciterIsThenPlayedFromItsFiles() throws Exception {
        // Surah 112 gets four served ayahs. Each name joins the surah number, "00" and the ayah
        // number, so ayah 3 becomes "112003.mp3".
        for (int ayah = 1; ayah <= 4; ayah++) serve("data/Alafasy_128kbps/11200" + ayah + ".mp3", true);
        download(downloads(Host.launch()), 112, R.id.bDownloadSelectedSurahArab);
        File folder = new File(app.getFilesDir(), "Alafasy_128kbps");
        // Exactly the four served files are saved, in a local folder named like the server's
        // reciter folder.
        assertEquals(4, folder.list().length);

        Host.giveMediaInfo();
        SurahActivity surah = Robolectric.buildActivity(SurahActivity.class,
                new Intent(app, SurahActivity.class).putExtra("idSurah", 112)).setup().get();
        // Every playlist entry's path must start with the local folder, which shows the player was
        // given the downloaded files.
        for (JcAudio audio : ((SurahFragment) surah.getSupportFragmentManager().findFragmentById(R.id.surah_fragment))
                .jcPlayerView.getMyPlaylist()) {
            assertTrue(audio.getPath(), audio.getPath().startsWith(folder.getPath()));
        }
    }

    @Test
    public void backgroundsLandWhereTheVideoLooksAndTheButtonThenReadsDownloaded() throws Exception {
        // Serves the seven background videos, bg1.mp4 to bg7.mp4, under qurantv.
        for (int i = 1; i <= 7; i++) serve("qurantv/bg" + i + ".mp4", true);
        MainActivity activity = Host.launch();
        View screen = downloads(activity);
        assertEquals("Backgrounds (7 videos)", ((Button) screen.findViewById(R.id.bDownloadBG)).getText().toString());
        screen.findViewById(R.id.bDownloadBG).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.runUntil(() -> !dialog.isShowing(), 30_000));
        // Each video is saved at the root of the files directory under its server name.
        for (int i = 1; i <= 7; i++) assertTrue(new File(app.getFilesDir(), "bg" + i + ".mp4").exists());

        // Going back and reopening the setting builds a fresh view, whose button now reads as
        // downloaded and is disabled.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Button again = downloads(activity).findViewById(R.id.bDownloadBG);
        assertFalse(again.isEnabled());
        assertEquals("Backgrounds (downloaded)", again.getText().toString());
    }

    @Test
    public void filesTheServerLacksCountAsReportedSoTheDialogStillCloses() throws Exception {
        // Ayahs 1 to 3 are served and 4 to 5 are deleted. The dialog must still close, with only
        // the three present files saved.
        for (int ayah = 1; ayah <= 5; ayah++) serve("data/Alafasy_128kbps/11300" + ayah + ".mp3", ayah <= 3);
        download(downloads(Host.launch()), 113, R.id.bDownloadSelectedSurahArab);
        assertEquals(3, new File(app.getFilesDir(), "Alafasy_128kbps").list().length);
    }

    @Test
    public void kulievTranslationComesFromTheAppsServer() throws Exception {
        for (int ayah = 1; ayah <= 3; ayah++) serve("qurantv/kuliev_rus/10800" + ayah + ".mp3", true);
        // Setting reciter_translate to 1 selects the translation whose files are served from
        // qurantv/kuliev_rus, not from data/.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("reciter_translate", 1).apply();
        download(downloads(Host.launch()), 108, R.id.bDownloadSelectedSurahTranslate);
        assertEquals(3, new File(app.getFilesDir(), "kuliev_rus").list().length);
    }

    @Test
    public void noSurahChosenShowsTheToast() throws Exception {
        MainActivity activity = Host.launch();
        DownloadFragment fragment = new DownloadFragment();
        // Clicked before the surah spinner has reported a selection.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.llContainer, fragment).commitNow();
        // commitNow builds the view synchronously, and the main looper is not idled, so the
        // spinner has reported no selection when the button is clicked.
        fragment.getView().findViewById(R.id.bDownloadSelectedSurahArab).performClick();
        assertEquals("Choose a surah first", ShadowToast.getTextOfLatestToast());
    }
}
