/*
 * Tests the text settings screen for the Arabic, transcript and translation lines. It checks the
 * defaults, the live preview after each change, restoring on reopen, and the typeface, colour,
 * size and visibility SurahActivity applies. A second test covers a locale outside English and
 * Russian. There the calligraphic translation font shows as France Bold, and a stored
 * "ponter_alt.ttf" is drawn with georgiab.ttf by the player.
 */
package uniqu.apps.qurantvfree.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.franmontiel.localechanger.LocaleChanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import uniqu.apps.qurantvfree.Host;
import uniqu.apps.qurantvfree.MainActivity;
import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.activity.SurahActivity;
import uniqu.apps.qurantvfree.other.TyperFaces;

/** The three text lines' settings, previewed, kept and used by the player. */
@RunWith(RobolectricTestRunner.class)
public class TextSettingsFragmentTest {
    /**
     * Reads the checked state of a switch or radio button by id.
     */
    private static boolean checked(View screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    /**
     * Builds a fully set-up SurahActivity for surah 112, which reads the stored text settings.
     */
    private static SurahActivity player(MainActivity activity) {
        return Robolectric.buildActivity(SurahActivity.class,
                new Intent(activity, SurahActivity.class).putExtra("idSurah", 112)).setup().get();
    }

    @Test
    public void changesArePreviewedKeptAndAppliedByThePlayer() throws Exception {
        MainActivity activity = Host.launch();
        View screen = Host.openSetting(activity, R.string.text_settings).getView();
        // Defaults: Arabic shown, transcript hidden, Arial for Arabic, the calligraphic
        // translation font, and Arabic size 31.
        assertTrue(checked(screen, R.id.sShowArab));
        assertFalse(checked(screen, R.id.sShowTranscript));
        assertTrue(checked(screen, R.id.rbArabArial));
        assertTrue(checked(screen, R.id.rbColorArabFFFF00));
        assertTrue(checked(screen, R.id.rbTranslateCalPoly));
        assertEquals("31", ((TextView) screen.findViewById(R.id.tvCurSizeArab)).getText().toString());

        screen.findViewById(R.id.sShowTranscript).performClick();
        screen.findViewById(R.id.rbColorTranslateFF0000).performClick();
        screen.findViewById(R.id.rbArabMeQuran).performClick();
        // One DPAD_RIGHT step on the size seek bar raises the Arabic size from 31 to 32. The
        // handler is called directly with a null event.
        screen.findViewById(R.id.sbSizeArab).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        TextView arabPreview = screen.findViewById(R.id.tvExampleArab);
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.tvExampleTranslate)).getCurrentTextColor());
        assertSame(TyperFaces.get(activity, "me_quran.ttf"), arabPreview.getTypeface());
        // The preview's text size is checked as 32 with a 0.1 tolerance.
        assertEquals(32f, arabPreview.getTextSize(), 0.1f);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Reopening shows all four changes restored from storage.
        screen = Host.openSetting(activity, R.string.text_settings).getView();
        assertTrue(checked(screen, R.id.sShowTranscript));
        assertTrue(checked(screen, R.id.rbColorTranslateFF0000));
        assertTrue(checked(screen, R.id.rbArabMeQuran));
        assertEquals("32", ((TextView) screen.findViewById(R.id.tvCurSizeArab)).getText().toString());

        // The player gets the same settings: the transcript line becomes visible with ayah 1's
        // text, the translation is red, and Arabic uses me_quran at size 32.
        Host.giveMediaInfo();
        SurahActivity surah = player(activity);
        TextView arab = surah.findViewById(R.id.tvArabAyat);
        TextView transcript = surah.findViewById(R.id.tvTranscriptAyat);
        assertEquals(View.VISIBLE, transcript.getVisibility());
        assertEquals("Qul huwa Allahu ahad", transcript.getText().toString());
        assertEquals(Color.RED, ((TextView) surah.findViewById(R.id.tvTranslateAyat)).getCurrentTextColor());
        assertSame(TyperFaces.get(activity, "me_quran.ttf"), arab.getTypeface());
        assertEquals(32f, arab.getTextSize(), 0.1f);
    }

    @Test
    public void outsideEnglishAndRussianTheDecorativeFontsAreSubstituted() throws Exception {
        // "tt" is set before launch, so the screen is built in that locale.
        LocaleChanger.setLocale(new Locale("tt"));
        MainActivity activity = Host.launch();
        View screen = Host.openSetting(activity, R.string.text_settings).getView();
        assertEquals("France Bold", ((TextView) screen.findViewById(R.id.rbTranslateCalPoly)).getText().toString());
        assertTrue(checked(screen, R.id.rbTranslateCalPoly));
        assertSame(TyperFaces.get(activity, "france_bold.ttf"), ((TextView) screen.findViewById(R.id.tvExampleTranslate)).getTypeface());

        // The stored value is still "ponter_alt.ttf", yet the player draws the translation with
        // georgiab.ttf, so the substitution happens when the font is applied.
        screen.findViewById(R.id.rbTranslatePonterAlt).performClick();
        assertEquals("ponter_alt.ttf", MainActivity.sp.getString("sp_font_translate", null));
        Host.giveMediaInfo();
        assertSame(TyperFaces.get(activity, "georgiab.ttf"),
                ((TextView) player(activity).findViewById(R.id.tvTranslateAyat)).getTypeface());
    }
}
