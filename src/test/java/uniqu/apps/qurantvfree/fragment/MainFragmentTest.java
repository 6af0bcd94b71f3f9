package uniqu.apps.qurantvfree.fragment;

import static org.junit.Assert.assertEquals;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uniqu.apps.qurantvfree.Host;
import uniqu.apps.qurantvfree.MainActivity;
import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.other.Surah;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    @Test
    public void browseScreenListsEverySurahAndTheSettings() throws Exception {
        Host.installDatabase(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment fragment = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.llContainer);

        ObjectAdapter rows = fragment.getAdapter();
        assertEquals(2, rows.size());
        ObjectAdapter surahs = ((ListRow) rows.get(0)).getAdapter();
        assertEquals(114, surahs.size());
        assertEquals("The Opening", ((Surah) surahs.get(0)).getTranslate());
        ListRow settings = (ListRow) rows.get(1);
        assertEquals("Settings", settings.getHeaderItem().getName());
        assertEquals(5, settings.getAdapter().size());
    }
}
