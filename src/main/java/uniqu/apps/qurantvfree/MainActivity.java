/*
 * Runs the main screen. On first start it downloads the database file into the files directory
 * behind a progress dialog, then recreates itself so the next onCreate finds the file and shows
 * the browse fragment. Once the file exists, init() opens it and publishes the helper and
 * preferences through static fields. Separately, a looping background video plays in the
 * vvBackground view, created and released at points that depend on the API level. Search is
 * offered only once the database file is present.
 */
package uniqu.apps.qurantvfree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.franmontiel.localechanger.LocaleChanger;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.MobileAds;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import uniqu.apps.qurantvfree.activity.SearchActivity;
import uniqu.apps.qurantvfree.fragment.MainFragment;

public class MainActivity extends FragmentActivity {
    /**
     * These are static and shared; init() replaces them on each pass, closing the previous helper
     * first.
     */
    public static DatabaseHelper sqlHelper;
    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor;
    private SimpleExoPlayer player;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Above API 25 the base context is wrapped so the locale chosen through LocaleChanger
        // applies; older versions get the plain context.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, initializationStatus -> {});
        setContentView(R.layout.activity_main);

        // This is the same path DatabaseHelper.open() checks, so init() runs only when open() will
        // actually attach the file.
        if (new File(getFilesDir() + File.separator + getString(R.string.db_name)).exists()) {
            init();
        } else download(getString(R.string.url_db), getString(R.string.db_name));
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) finish();
        else getSupportFragmentManager().popBackStack();
    }

    private void init() {
        // Closes the helper left by an earlier instance, such as the one that ran before
        // recreate(), so its handle is not left open.
        if (sqlHelper != null) sqlHelper.close();
        sqlHelper = new DatabaseHelper(this, getString(R.string.db_name));
        sqlHelper.open();

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();

        // A recreated activity gets its browse screen back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.llContainer) != null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.llContainer, new MainFragment());
        transaction.commit();
    }

    private void download(String url, final String nameFille) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getString(R.string.downloading_quran_database));
        progressDialog.setMessage(getString(R.string.please_wait_for_download_quran_db));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressNumberFormat("%1d Kb / %2d Kb");
        progressDialog.show();

        FileDownloader.enableAvoidDropFrame();
        // Saves straight to the final path. setAutoRetryTimes(1) allows one automatic retry before
        // error() is called.
        FileDownloader.getImpl().create(url).setPath(getFilesDir() + File.separator + nameFille)
                .setAutoRetryTimes(1).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Both values are whole kilobytes from integer division: 5,000,000 of 10,000,000
                // bytes shows as 4882 Kb / 9765 Kb.
                progressDialog.setMax(totalBytes / 1024);
                progressDialog.setProgress(soFarBytes / 1024);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (progressDialog.isShowing()) progressDialog.dismiss();

                // Recreation reruns onCreate, which now finds the file and calls init().
                recreate();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Only the dialog is closed here; this code does not resume the task.
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Retry runs onCreate again, which starts the download anew.
                if (progressDialog.isShowing()) progressDialog.dismiss();
                new AlertDialog.Builder(MainActivity.this).setMessage(R.string.db_download_failed).setCancelable(false)
                        .setPositiveButton(R.string.retry, (dialog, which) -> recreate())
                        .setNegativeButton(R.string.cancel, (dialog, which) -> finish()).show();
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false while the file is missing reports the search request as not handled.
        if (new File(getFilesDir() + File.separator + getString(R.string.db_name)).exists()) {
            startActivity(new Intent(this, SearchActivity.class));

            return true;
        } else return false;
    }

    /**
     * Binds a new player to the view and loops the single raw video indefinitely, starting as soon
     * as it is ready.
     */
    private void initializePlayer() {
        player = new SimpleExoPlayer.Builder(this).build();
        PlayerView playerView = findViewById(R.id.vvBackground);
        playerView.setPlayer(player);

        Uri uri = RawResourceDataSource.buildRawResourceUri(R.raw.bg_video);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        player.setMediaItem(mediaItem);

        player.prepare();
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            // Clearing the field lets the null check in onResume create a fresh player, and makes
            // a second call do nothing.
            player = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below the player lives from onResume to onPause. Above 23 it is made in
        // onStart, so here it is skipped unless missing. For example, on API 30 onStart creates
        // it, onResume skips, and onStop releases it.
        if ((Util.SDK_INT <= 23 || player == null)) initializePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) releasePlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) initializePlayer();
    }
}
