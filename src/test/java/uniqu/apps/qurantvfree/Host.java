package uniqu.apps.qurantvfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ListRow;

import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import uniqu.apps.qurantvfree.fragment.MainFragment;

/**
 * What a TV does for the app, done for it under Robolectric: the database as the first launch
 * leaves it, FileDownloader's service bound, media info for MediaPlayer's sources, the main looper
 * run. The file server is up already (FileServerListener). Tests and the start share it.
 */
public final class Host {
    public static final Path WWW = FileServerListener.WWW;

    private Host() {}

    /** The file the server sends for that URL. */
    public static File served(String url) {
        return WWW.resolve(URI.create(url).getPath().substring(1)).toFile();
    }

    /** Builds the database from src/main/db/quran.sql into that file. */
    public static void buildDatabase(File file) throws Exception {
        file.getParentFile().mkdirs();
        file.delete();
        String sql = new String(Files.readAllBytes(Paths.get("src/main/db/quran.sql")), StandardCharsets.UTF_8);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String statement : sql.replaceAll("(?m)^--.*\n", "").split(";\n")) {
            if (!statement.trim().isEmpty()) db.execSQL(statement);
        }
        db.close();
    }

    /** Puts the database where MainActivity finds it, as after the first launch's download. */
    public static void installDatabase(Context context) throws Exception {
        buildDatabase(new File(context.getFilesDir(), context.getString(R.string.db_name)));
    }

    /** Binds FileDownloader's service in this process, as Android would, and gives the app disk space. */
    public static void hostDownloads(Application application) {
        ShadowStatFs.registerStats(application.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        // Service and app share this process, and with it the snapshot flow: the service takes
        // its receiver, which stays the app's.
        MessageSnapshotFlow.MessageReceiver receiver = ReflectionHelpers.getField(MessageSnapshotFlow.getImpl(), "receiver");
        Class<?> service = FileDownloadService.SharedMainProcessService.class;
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, service),
                Robolectric.setupService(FileDownloadService.SharedMainProcessService.class)
                        .onBind(new Intent(application, service)));
        if (receiver != null) MessageSnapshotFlow.getImpl().setReceiver(receiver);
        // Robolectric empties the main looper after each test. Had an earlier test's downloads
        // left a batch of callbacks posted there, the station would wait for it for good and hold
        // back every later callback: it forgets that batch and what queued behind it.
        FileDownloadMessageStation station = FileDownloadMessageStation.getImpl();
        ReflectionHelpers.<List<?>>getField(station, "disposingList").clear();
        ReflectionHelpers.<Queue<?>>getField(station, "waitingQueue").clear();
    }

    /** The first launch over: the database in place, MainActivity started as the launcher starts it. */
    public static MainActivity launch() throws Exception {
        installDatabase(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static MainFragment browse(MainActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.llContainer);
    }

    /** Clicks an item of the browse screen's row and runs what it starts. */
    private static void click(MainActivity activity, int row, int item) {
        MainFragment browse = browse(activity);
        ListRow listRow = (ListRow) browse.getAdapter().get(row);
        browse.getOnItemViewClickedListener().onItemClicked(null, listRow.getAdapter().get(item), null, listRow);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a settings entry and gives the screen it opened. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T openSetting(MainActivity activity, int stringId) {
        MainFragment browse = browse(activity);
        ListRow settings = (ListRow) browse.getAdapter().get(browse.getAdapter().size() - 1);
        for (int i = 0; i < settings.getAdapter().size(); i++) {
            if (settings.getAdapter().get(i).equals(activity.getString(stringId))) click(activity, browse.getAdapter().size() - 1, i);
        }
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.llContainer);
    }

    /** Every source plays for ten seconds after 10 ms of preparing. */
    public static void giveMediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(10_000, 10));
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds or the time is up. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
