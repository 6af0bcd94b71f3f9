/*
 * Tests the language screen. The list starts checked on English, and a row shows its language name
 * with a leading drawable. Choosing a language and confirming stores "myLocale" in
 * MainActivity.sp, finishes the activity and starts a new MainActivity in that locale. Cancel
 * stores nothing and returns to browse. The arabic field finds Arabic's row from the lng_values
 * array, so the tests follow the array's order rather than a fixed index.
 */
package uniqu.apps.qurantvfree.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import uniqu.apps.qurantvfree.Host;
import uniqu.apps.qurantvfree.MainActivity;
import uniqu.apps.qurantvfree.R;

/** Changing the language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final int arabic = Arrays.asList(app.getResources().getStringArray(R.array.lng_values)).indexOf("ar");

    @Test
    public void chosenLanguageRestartsTheAppInItAndStaysAtTheNextStart() throws Exception {
        MainActivity activity = Host.launch();
        View screen = Host.openSetting(activity, R.string.change_language).getView();
        ListView list = screen.findViewById(R.id.listView);
        int english = Arrays.asList(app.getResources().getStringArray(R.array.lng_values)).indexOf("en");
        assertEquals(english, list.getCheckedItemPosition());
        // getView with a null convert view builds the row from scratch. Index 0 of the compound
        // drawables is the one before the text.
        TextView row = (TextView) list.getAdapter().getView(arabic, null, list);
        assertEquals("العربية", row.getText().toString());
        assertNotNull(row.getCompoundDrawables()[0]);

        list.setItemChecked(arabic, true);
        screen.findViewById(R.id.bSelectLanguage).performClick();
        // Confirming writes "ar" to MainActivity.sp and finishes the current activity. The restart
        // intent is then taken from the shadow application and launched by hand.
        assertEquals("ar", MainActivity.sp.getString("myLocale", null));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        MainActivity arabicBrowse = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("ar", arabicBrowse.getString(R.string.language));
        // After switching to Arabic, type_playback reads "arab".
        assertEquals("arab", MainActivity.sp.getString("type_playback", null));
        ListRow surahs = (ListRow) Host.browse(arabicBrowse).getAdapter().get(0);
        Presenter cards = surahs.getAdapter().getPresenter(surahs.getAdapter().get(0));
        // Binds the surah row's first card to a fresh view holder, so its visibility state comes
        // from the presenter alone. Its translation line must be GONE in Arabic.
        Presenter.ViewHolder card = cards.onCreateViewHolder(new FrameLayout(arabicBrowse));
        cards.onBindViewHolder(card, surahs.getAdapter().get(0));
        assertEquals(View.GONE, card.view.findViewById(R.id.tvTranslate).getVisibility());

        // The next start of the app: MainApplication and MainActivity anew.
        app.onCreate();
        // A plain MainActivity, built after app.onCreate with no intent, still resolves strings in
        // Arabic, so the choice outlives the restart.
        assertEquals("ar", Robolectric.buildActivity(MainActivity.class).setup().get().getString(R.string.language));
    }

    @Test
    public void cancelGoesBackWithoutStoringAnything() throws Exception {
        MainActivity activity = Host.launch();
        View screen = Host.openSetting(activity, R.string.change_language).getView();
        ((ListView) screen.findViewById(R.id.listView)).setItemChecked(arabic, true);
        screen.findViewById(R.id.bCancelLanguage).performClick();
        // Idles the main looper so the navigation queued by cancel runs before the browse screen
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(MainActivity.sp.contains("myLocale"));
        assertFalse(activity.isFinishing());
        assertNotNull(Host.browse(activity));
        assertEquals("en", activity.getString(R.string.language));
    }
}
