/*
 * Tests the checks JcAudioPlayer and JcPlayerView make on what they are asked to play. Asking an
 * empty player for the next audio throws AudioListNullPointerException. A playlist of a file path
 * and a URL starts on its first entry without playing, and moving to the URL entry throws
 * AudioUrlInvalidException.
 */
package uniqu.apps.qurantvfree.jcplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import uniqu.apps.qurantvfree.Host;
import uniqu.apps.qurantvfree.jcplayer.JcPlayerExceptions.AudioListNullPointerException;
import uniqu.apps.qurantvfree.jcplayer.JcPlayerExceptions.AudioUrlInvalidException;
import uniqu.apps.qurantvfree.other.Ayat;

/** The player's checks of what it is given to play. */
@RunWith(RobolectricTestRunner.class)
public class JcAudioPlayerTest {
    @Test
    public void emptyPlaylistMissingFileAndBadUrlAreRefused() {
        Host.giveMediaInfo();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JcPlayerView view = new JcPlayerView(activity, Robolectric.buildAttributeSet().build());

        // A player over an empty list, with every other argument null except the view, refuses
        // nextAudio.
        JcAudioPlayer empty = new JcAudioPlayer(activity, new ArrayList<>(), null, null, null, null, null, view);
        assertThrows(AudioListNullPointerException.class, empty::nextAudio);

        TextView text = new TextView(activity);
        Ayat ayat = new Ayat(1, 1, 112, "قل هو الله أحد", "Qul huwa Allahu ahad", "Say: He is God, the One,");
        // The first entry is a file path that this test never writes, and the second is a URL
        // string with no scheme. The same Ayat and TextView stand for both ayahs and all three
        // text lines.
        view.initPlaylist(new ArrayList<>(List.of(
                        JcAudio.createFromFilePath(activity.getFilesDir() + "/Alafasy_128kbps/112001.mp3"),
                        JcAudio.createFromURL("everyayah/112002.mp3"))),
                List.of(ayat, ayat), text, text, text, new ProgressBar(activity), 112);
        // After the looper idles, entry 0 is current and nothing is playing. next then reaches the
        // URL entry and throws.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.getCurrentAudio().getPosition());
        assertFalse(view.isPlaying());
        assertThrows(AudioUrlInvalidException.class, view::next);
    }
}
