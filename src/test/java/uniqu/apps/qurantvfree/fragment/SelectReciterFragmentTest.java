/*
 * Tests the reciter screen. It checks the default Arabic reciter, translation reciter and playback
 * type, and how each radio button enables the spinners. Radio clicks and spinner selections are
 * written to MainActivity.sp and restored when the screen is reopened. In an Arabic locale the
 * translation reciter and the playback-type group are hidden.
 */
package uniqu.apps.qurantvfree.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.franmontiel.localechanger.LocaleChanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import uniqu.apps.qurantvfree.Host;
import uniqu.apps.qurantvfree.MainActivity;
import uniqu.apps.qurantvfree.R;

/** Reciters and playback type. */
@RunWith(RobolectricTestRunner.class)
public class SelectReciterFragmentTest {
    @Test
    public void choicesAreKeptAndTheTypeEnablesItsSpinners() throws Exception {
        MainActivity activity = Host.launch();
        View screen = Host.openSetting(activity, R.string.select_reciter).getView();
        Spinner arab = screen.findViewById(R.id.spinnerSelectArabicReciter);
        Spinner translate = screen.findViewById(R.id.spinnerSelectReciterTranslate);
        assertEquals("Mishary Rashid Alafasy", arab.getSelectedItem());
        // By default Arabic playback is checked, so only the Arabic spinner is enabled.
        assertEquals(0, translate.getSelectedItemPosition());
        assertTrue(((RadioButton) screen.findViewById(R.id.rbPlayBackArab)).isChecked());
        assertTrue(arab.isEnabled());
        assertFalse(translate.isEnabled());

        // Translation playback swaps which spinner is enabled, and "both" enables the Arabic one
        // again.
        screen.findViewById(R.id.rbPlayBackTranslate).performClick();
        assertFalse(arab.isEnabled());
        assertTrue(translate.isEnabled());
        screen.findViewById(R.id.rbPlayBackBoth).performClick();
        assertTrue(arab.isEnabled());
        translate.setSelection(1);
        arab.setSelection(3);
        // Idles the main looper so the spinners' selection callbacks run and write their
        // preferences.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences sp = MainActivity.sp;
        // Playback type is stored as a string, and the reciters are stored as spinner positions, 1
        // and 3 here.
        assertEquals("both", sp.getString("type_playback", null));
        assertEquals(1, sp.getInt("reciter_translate", -1));
        assertEquals(3, sp.getInt("reciter_arab", -1));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Reopening builds a new view, whose radio button and translation spinner are restored
        // from the stored values.
        screen = Host.openSetting(activity, R.string.select_reciter).getView();
        assertTrue(((RadioButton) screen.findViewById(R.id.rbPlayBackBoth)).isChecked());
        assertEquals("Russian (Elmir Kuliev)", ((Spinner) screen.findViewById(R.id.spinnerSelectReciterTranslate)).getSelectedItem());
    }

    @Test
    public void translationPartsAreHiddenInArabic() throws Exception {
        // The locale is set before launch, so the screen is built in Arabic.
        LocaleChanger.setLocale(new Locale("ar"));
        View screen = Host.openSetting(Host.launch(), R.string.select_reciter).getView();
        assertEquals(View.GONE, screen.findViewById(R.id.llTranslateReciter).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rgTypePlayback).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.spinnerSelectArabicReciter).getVisibility());
    }
}
