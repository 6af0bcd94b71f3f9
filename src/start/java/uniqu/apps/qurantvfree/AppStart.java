package uniqu.apps.qurantvfree;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import uniqu.apps.qurantvfree.fragment.MainFragment;
import uniqu.apps.qurantvfree.other.Surah;

/**
 * The app's start under Robolectric, its host here: the file server stand-in serves the database
 * built from src/main/db/quran.sql, MainApplication and MainActivity start as the TV launcher
 * would start them, the first launch downloads the database, and what the browse screen shows is
 * printed. Run it as the README says; it is no test and the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.buildDatabase(Host.served(app.getString(R.string.url_db)));
        Host.hostDownloads(app);

        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("Downloading " + app.getString(R.string.url_db));
        Host.runUntil(() -> browseScreen(launch.get()) != null, 60_000);
        MainFragment browse = browseScreen(launch.get());
        if (browse == null) throw new AssertionError("No browse screen: the database was not downloaded");
        System.out.println("Database at " + new File(app.getFilesDir(), app.getString(R.string.db_name))
                + ", browse screen:");
        ObjectAdapter rows = browse.getAdapter();
        for (int r = 0; r < rows.size(); r++) {
            ListRow row = (ListRow) rows.get(r);
            System.out.println("== " + row.getHeaderItem().getName());
            for (int i = 0; i < row.getAdapter().size(); i++) {
                Object item = row.getAdapter().get(i);
                System.out.println("   " + (item instanceof Surah ? ((Surah) item).getId() + ". "
                        + ((Surah) item).getArab() + " | " + ((Surah) item).getTranslate() : item));
            }
        }
    }

    private static MainFragment browseScreen(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.llContainer);
        return fragment instanceof MainFragment ? (MainFragment) fragment : null;
    }
}
