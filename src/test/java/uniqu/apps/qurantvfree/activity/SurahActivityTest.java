/*
 * Exercises SurahActivity with the database installed and Robolectric's MediaPlayer shadow, where
 * every source is prepared in 10 ms and plays for ten seconds. Time is advanced by idling the main
 * looper, so each ayah ends after a known amount of looper time. The tests read the JcPlayerView
 * held by SurahFragment (its playlist, current audio, seek bar and visibility), the ayah
 * TextViews, the activity's static background video player, and the default preferences the
 * activity reads and writes. A test that needs a setting writes it before opening the activity.
 */
package uniqu.apps.qurantvfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import uniqu.apps.qurantvfree.Host;
import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.fragment.SurahFragment;
import uniqu.apps.qurantvfree.jcplayer.JcAudio;
import uniqu.apps.qurantvfree.jcplayer.JcPlayerView;

/** The surah player. */
@RunWith(RobolectricTestRunner.class)
public class SurahActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the keys the activity uses: type_playback, reciter_arab, reciter_translate, sp_repeat
     * and last_surahs.
     */
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() throws Exception {
        Host.installDatabase(app);
        Host.giveMediaInfo();
    }

    private SurahActivity open(int idSurah) {
        return Robolectric.buildActivity(SurahActivity.class,
                new Intent(app, SurahActivity.class).putExtra("idSurah", idSurah)).setup().get();
    }

    private static JcPlayerView player(SurahActivity activity) {
        // jcPlayerView is read straight from the fragment's field, not looked up among the views.
        return ((SurahFragment) activity.getSupportFragmentManager().findFragmentById(R.id.surah_fragment)).jcPlayerView;
    }

    private static String text(SurahActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Moves the looper's clock forward by that much and runs what falls due, which stands in for
     * playback time.
     */
    private static void play(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static List<String> sources(JcPlayerView player) {
        List<String> paths = new ArrayList<>();
        for (JcAudio audio : player.getMyPlaylist()) paths.add(audio.getPath());
        return paths;
    }

    @Test
    public void playsTheSurahAyahByAyahWithItsTexts() {
        SurahActivity activity = open(112);
        JcPlayerView player = player(activity);

        // By the time setup returns, the first ayah is prepared and playing, and the progress bar
        // is hidden.
        assertTrue(player.isPlaying());
        assertEquals(0, player.getCurrentAudio().getPosition());
        assertEquals("http://www.everyayah.com/data/Alafasy_128kbps/112001.mp3", player.getCurrentAudio().getPath());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("قل هو الله أحد", text(activity, R.id.tvArabAyat));
        assertEquals("Say: He is God, the One,", text(activity, R.id.tvTranslateAyat));
        // With the default preferences the Arabic text and the translation show while the
        // transcript stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tvTranscriptAyat).getVisibility());

        // After ten seconds the first ayah completes, and the player moves to position 1 with that
        // ayah's texts.
        play(Duration.ofSeconds(10));
        assertEquals(1, player.getCurrentAudio().getPosition());
        assertEquals("الله الصمد", text(activity, R.id.tvArabAyat));
        assertEquals("God, the Eternal Refuge.", text(activity, R.id.tvTranslateAyat));
        assertEquals(1, player.sbAudio.getProgress());
    }

    @Test
    public void playlistFollowsThePlaybackTypeAndTheReciters() {
        // "translate" plays only the translation audio, and reciter_translate picks its reciter by
        // index.
        sp.edit().putString("type_playback", "translate").putInt("reciter_translate", 1).apply();
        // Index 3 is the fourth ayah, file 112004.
        assertEquals("https://audio-mirror.example/qurantv/kuliev_rus/112004.mp3", sources(player(open(112))).get(3));

        // "both" plays each ayah twice, Arabic first and then the translation, so four ayahs give
        // eight audios and eight entries in ayats.
        sp.edit().putString("type_playback", "both").putInt("reciter_arab", 0).putInt("reciter_translate", 0).apply();
        JcPlayerView both = player(open(112));
        assertEquals(8, both.getMyPlaylist().size());
        assertEquals(8, both.ayats.size());
        // Indexes 2 and 3 are the two recordings of the second ayah, 112002.
        assertEquals("http://www.everyayah.com/data/Abdul_Basit_Murattal_192kbps/112002.mp3", sources(both).get(2));
        assertEquals("http://www.everyayah.com/data/English/Sahih_Intnl_Ibrahim_Walk_192kbps/112002.mp3", sources(both).get(3));
        // ayats is doubled along with the playlist, so index 3 holds the second ayah's text.
        assertEquals("الله الصمد", both.ayats.get(3).getArab());
    }

    @Test
    public void downloadedAyahIsPlayedFromItsFile() throws Exception {
        // An empty file under filesDir, in the reciter's folder and with the ayah's file name,
        // counts as downloaded.
        File ayah = new File(app.getFilesDir(), "Alafasy_128kbps/112001.mp3");
        ayah.getParentFile().mkdirs();
        ayah.createNewFile();

        List<String> sources = sources(player(open(112)));
        // Only the ayah that has a file plays from its path; the next one stays remote.
        assertEquals(ayah.getAbsolutePath(), sources.get(0));
        assertEquals("http://www.everyayah.com/data/Alafasy_128kbps/112002.mp3", sources.get(1));
    }

    @Test
    public void remoteKeysPauseSkipAndLeave() {
        SurahActivity activity = open(112);
        JcPlayerView player = player(activity);
        play(Duration.ofSeconds(5));
        // Five seconds after opening, the controls have hidden by themselves.
        assertEquals(View.GONE, player.getVisibility());

        // Play/pause pauses both the ayah audio and the background video, and it shows the
        // controls.
        activity.onKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
        assertFalse(player.isPlaying());
        assertFalse(SurahActivity.player.getPlayWhenReady());
        assertEquals(View.VISIBLE, player.getVisibility());
        // The second press resumes both; 100 ms of looper time lets the audio start again.
        activity.onKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
        play(Duration.ofMillis(100));
        assertTrue(player.isPlaying());
        assertTrue(SurahActivity.player.getPlayWhenReady());

        // Left and right move between ayahs only while the controls are hidden.
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        assertEquals(0, player.getCurrentAudio().getPosition());
        // Back while the controls show hides them instead of leaving the activity.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.GONE, player.getVisibility());
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        play(Duration.ofMillis(100));
        assertEquals(1, player.getCurrentAudio().getPosition());
        assertEquals("الله الصمد", text(activity, R.id.tvArabAyat));
        // playAudio sets the current audio at once, so the position is already 0 before any
        // preparing.
        activity.onKeyUp(KeyEvent.KEYCODE_MEDIA_PREVIOUS, null);
        assertEquals(0, player.getCurrentAudio().getPosition());

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        // One back leaves the activity open; only the second finishes it.
        assertFalse(activity.isFinishing());
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextAndPreviousDoNothingWhileThereIsNoPlaylist() {
        // The database holds no ayahs of surah 2, so its player gets no playlist.
        SurahActivity activity = open(2);
        // The buttons and the media keys both reach next and previous; the test fails if any of
        // them throws or starts playback.
        activity.findViewById(R.id.ibNext).performClick();
        activity.findViewById(R.id.ibPrev).performClick();
        activity.onKeyUp(KeyEvent.KEYCODE_MEDIA_NEXT, null);
        activity.onKeyUp(KeyEvent.KEYCODE_MEDIA_PREVIOUS, null);
        assertFalse(player(activity).isPlaying());
    }

    @Test
    public void controlsHideFiveSecondsAfterTheLastInteraction() {
        SurahActivity activity = open(112);
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        play(Duration.ofSeconds(2));
        assertEquals(View.GONE, player(activity).getVisibility());
        // The countdown the start began would end before the one this touch begins.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(View.VISIBLE, player(activity).getVisibility());
        // 4.9 s after the touch the controls still show; another 200 ms takes them past five
        // seconds.
        play(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, player(activity).getVisibility());
        play(Duration.ofMillis(200));
        assertEquals(View.GONE, player(activity).getVisibility());
    }

    @Test
    public void repeatKeepsPlayingTheSameAyahUntilTurnedOff() {
        SurahActivity activity = open(112);
        JcPlayerView player = player(activity);
        // The repeat button switches sp_repeat between "one" and "none" and marks itself selected.
        activity.findViewById(R.id.ibRepeat).performClick();
        assertEquals("one", sp.getString("sp_repeat", "none"));
        assertTrue(activity.findViewById(R.id.ibRepeat).isSelected());
        // While looping, the player stays at position 0 for far longer than two ayahs would take.
        play(Duration.ofSeconds(25));
        assertEquals(0, player.getCurrentAudio().getPosition());

        // With repeat off the current ayah stops looping, so ten more seconds reach position 1.
        activity.findViewById(R.id.ibRepeat).performClick();
        assertEquals("none", sp.getString("sp_repeat", "none"));
        play(Duration.ofSeconds(10));
        assertEquals(1, player.getCurrentAudio().getPosition());
    }

    @Test
    public void backgroundVideosAreSevenAndADownloadedOneIsPlayedFromItsFile() throws Exception {
        // An empty file under filesDir with a background video's name makes that video play from
        // the file.
        File bg = new File(app.getFilesDir(), "bg3.mp4");
        bg.createNewFile();
        open(112);
        assertEquals(7, SurahActivity.player.getMediaItemCount());
        List<String> uris = new ArrayList<>();
        // The order of the seven items is not checked, so the test looks for the two sources with
        // contains.
        for (int i = 0; i < 7; i++) uris.add(SurahActivity.player.getMediaItemAt(i).playbackProperties.uri.toString());
        assertTrue(uris.contains(bg.getAbsolutePath()));
        assertTrue(uris.contains("https://media.example/qurantv/bg1.mp4"));
    }

    @Test
    public void recentSurahsKeepSevenWithoutDuplicatesNewestLast() {
        // Fills last_surahs with a JSON array of seven objects with ids 1 to 7, so the list is
        // already full.
        StringBuilder json = new StringBuilder("[");
        for (int id = 1; id <= 7; id++) json.append(id > 1 ? "," : "").append("{\"id\":").append(id).append("}");
        sp.edit().putString("last_surahs", json + "]").apply();

        // create() alone records the surah as recent, without starting or resuming the activity.
        Robolectric.buildActivity(SurahActivity.class, new Intent(app, SurahActivity.class).putExtra("idSurah", 3)).create();
        // Opening 3, which is already listed, moves it to the end instead of adding a copy, so the
        // list keeps seven.
        assertEquals(List.of(1, 2, 4, 5, 6, 7, 3), recentIds());
        Robolectric.buildActivity(SurahActivity.class, new Intent(app, SurahActivity.class).putExtra("idSurah", 9)).create();
        // Opening 9 adds it last and drops the oldest entry, 1.
        assertEquals(List.of(2, 4, 5, 6, 7, 3, 9), recentIds());
    }

    private List<Integer> recentIds() {
        List<Integer> ids = new ArrayList<>();
        // Splitting on "id": puts each id at the start of a part, up to the next comma or brace;
        // the first part, "[{", starts with no digit and is skipped.
        for (String part : sp.getString("last_surahs", "").split("\"id\":")) {
            if (Character.isDigit(part.charAt(0))) ids.add(Integer.parseInt(part.split("[,}]")[0]));
        }
        return ids;
    }
}
