/*
 * Runs a leanback search screen over the suras table. Each typed, submitted or spoken query is
 * stored in mQuery and restarts a single cursor loader, whose background load runs a LIKE query
 * through the shared DatabaseHelper. When the cursor arrives, its rows become Surah cards in one
 * ListRow that replaces whatever the results adapter held, with a found or not-found title. The
 * helper is opened in onCreate and closed in onDestroy, so loads depend on it staying open between
 * those calls. Clicking a card opens SurahActivity for that sura's id.
 */
package uniqu.apps.qurantvfree.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import uniqu.apps.qurantvfree.DatabaseHelper;
import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.activity.SurahActivity;
import uniqu.apps.qurantvfree.other.Surah;
import uniqu.apps.qurantvfree.other.TyperFaces;

/*
 * Searches the suras table and shows the matching suras in a single row.
 */
@SuppressWarnings("deprecation")
public class SearchFragment extends SearchSupportFragment
        implements SearchSupportFragment.SearchResultProvider,
        LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "SearchFragment";

    /**
     * Read in onActivityResult: while true, a cancelled or failed recognition moves focus back to
     * the speech orb when nothing has been found yet.
     */
    private static final boolean FINISH_ON_RECOGNIZER_CANCELED = true;
    /**
     * Ties the recognizer result handled in onActivityResult back to the launch in onCreate.
     */
    private static final int REQUEST_SPEECH = 0x00000010;

    private final Handler mHandler = new Handler();
    private ArrayObjectAdapter rowsAdapter;
    private DatabaseHelper sqlHelper;
    /**
     * Every query restarts the one loader under this id, so a new query drops the load of an
     * earlier one and its cursor.
     */
    private int mSearchLoaderId = 1;
    /**
     * Set by onLoadFinished: true only when the last finished load returned at least one row.
     */
    private boolean mResultsFound = false;
    /**
     * The query the next loader will run, also formatted into the row header.
     */
    private String mQuery;
    private static final boolean DEBUG = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened here and closed in onDestroy; every loader reads db.database from this same
        // helper instance.
        sqlHelper = new DatabaseHelper(getContext(), getString(R.string.db_name));
        sqlHelper.open();

        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        // The fragment is its own result provider, so text changes and submits from the search bar
        // arrive at onQueryTextChange and onQueryTextSubmit.
        setSearchResultProvider(this);
        setOnItemViewClickedListener(new SearchFragment.ItemViewClickedListener());

        // Without the audio permission the search bar can't listen itself, so use the system recognizer
        if (!hasPermission(android.Manifest.permission.RECORD_AUDIO)) {
            Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            startActivityForResult(recognizerIntent, REQUEST_SPEECH);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sqlHelper.close();
    }

    @Override
    public void onPause() {
        // Clears every pending callback and message on mHandler so none of them runs while the
        // fragment is paused.
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SPEECH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Passes the recognizer result to the search bar with submit set, so the
                        // spoken words are handled through the provider callbacks like typed text.
                        setSearchQuery(data, true);
                        break;
                    default:
                        if (FINISH_ON_RECOGNIZER_CANCELED) {
                            // With results on screen focus is left where it is; otherwise it moves
                            // to the speech orb.
                            if (!hasResults()) {
                                getView().findViewById(R.id.lb_search_bar_speech_orb).requestFocus();
                            }
                        }
                        break;
                }
                break;

        }}
    @Override
    public ObjectAdapter getResultsAdapter() {
        return rowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        loadQuery(newQuery);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        loadQuery(query);
        return true;
    }

    public boolean hasResults() {
        // An empty adapter, as before any query has finished, gives false whatever the flag holds.
        return rowsAdapter.size() > 0 && mResultsFound;
    }

    private boolean hasPermission(final String permission) {
        // Uses the hosting activity, so this needs the fragment to be attached, as it is during
        // onCreate.
        final Context context = getActivity();
        return PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(
                permission, context.getPackageName());
    }
    private void loadQuery(String query) {
        // Empty text and the literal "nil" start no load and leave mQuery and the shown results
        // unchanged.
        if (!TextUtils.isEmpty(query) && !query.equals("nil")) {
            // Set before the restart because onCreateLoader reads mQuery when it builds the new
            // loader.
            mQuery = query;
            LoaderManager.getInstance(this).restartLoader(mSearchLoaderId, null, this);
        }
    }


    public void focusOnSearch() {
        getView().findViewById(R.id.lb_search_bar).requestFocus();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader copies mQuery now, so each loader instance keeps the query it was created
        // for.
        return new MyCursorLoader(getActivity(), sqlHelper, mQuery);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A fresh row adapter per load means cards from an earlier query never mix with the new
        // ones.
        SurasItemPresenter cardPresenter = new SurasItemPresenter();
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
        int titleRes;
        if (cursor!=null && cursor.moveToFirst()) {
            mResultsFound = true;
            titleRes = R.string.search_results;

            // After moveToFirst, getCount steps visit each row once; for example three matches add
            // three Surah cards, read by column name from _id, arab and translate.
            for (int i = 0; i < cursor.getCount(); i++) {
                listRowAdapter.add(new Surah(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("arab")),
                        cursor.getString(cursor.getColumnIndex("translate"))));
                cursor.moveToNext();
            }
        } else {
            mResultsFound = false;
            titleRes = R.string.no_search_results;
        }

        // Clearing first keeps the results adapter at exactly one row, found or not; the header
        // fills mQuery into the chosen string, so a query of "Yasin" appears in the row title.
        rowsAdapter.clear();
        rowsAdapter.add(new ListRow(new HeaderItem(getString(titleRes, mQuery)), listRowAdapter));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Static, so it holds no reference to the fragment; it gets the helper and query passed in and
     * runs its query on the loader's background thread.
     */
    static class MyCursorLoader extends CursorLoader {
        DatabaseHelper db;
        String query;

        MyCursorLoader(Context context, DatabaseHelper sqlHelper, String query) {
            super(context);
            db = sqlHelper;
            this.query = query;
        }

        @Override
        public Cursor loadInBackground() {
            Cursor cursor;

        // When the language string is "ar", only the arab column is searched. Other builds also
        // match translate and transcript.
        if (getContext().getString(R.string.language).equals("ar")) {
                // The query is bound as an argument and wrapped as a substring pattern, so "fat"
                // becomes "%fat%" and matches it anywhere in the column; a % or _ typed by the
                // user acts as a wildcard.
                cursor = db.database.query("suras", null, "arab LIKE ?",
                        new String[]{"%" + query + "%"}, null, null, null);
            } else {
                // The same pattern is bound three times, one per column, and a row is returned if
                // any one of them matches.
                cursor = db.database.query("suras", null, "arab LIKE ? OR translate LIKE ? OR transcript LIKE ?",
                        new String[]{"%" + query + "%", "%" + query + "%", "%" + query + "%"}, null, null, null);
            }

            return cursor;
        }


    }


    private final class ItemViewClickedListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                  Object item,
                                  RowPresenter.ViewHolder rowViewHolder,
                                  Row row) {
            // Only Surah items open the reader; the sura id is passed under the extra key idSurah.
            if (item instanceof Surah) {
                Surah surah = (Surah) item;
                Log.d(TAG, "Item: " + item.toString());
                Intent intent = new Intent(getActivity(), SurahActivity.class);
                intent.putExtra("idSurah", surah.getId());
                startActivity(intent);
            }
        }
    }


    private class SurasItemPresenter extends Presenter {

        @Override
        public MainFragment.vhSurahs onCreateViewHolder(ViewGroup parent) {
            // Every card gets the fixed width and height from the dimens resources and is made
            // focusable so D-pad navigation can land on it.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sura, parent, false);
            int width = parent.getResources().getDimensionPixelSize(R.dimen.width_surah_item);
            int height = parent.getResources().getDimensionPixelSize(R.dimen.height_surah_item);
            v.setLayoutParams(new ViewGroup.LayoutParams(width, height));

            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            return new MainFragment.vhSurahs(v);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            // Casts without checks: the holder comes from onCreateViewHolder, and onLoadFinished
            // only adds Surah objects.
            MainFragment.vhSurahs vhSurah = (MainFragment.vhSurahs) viewHolder;
            vhSurah.tvArab.setText(((Surah) item).getArab());
            vhSurah.tvTranslate.setText(((Surah) item).getTranslate());
            vhSurah.tvNumberSurah.setText(String.valueOf(((Surah) item).getId()));
            vhSurah.tvArab.setTextColor(Color.YELLOW);
            vhSurah.tvTranslate.setTextColor(Color.WHITE);
            vhSurah.tvNumberSurah.setTextColor(Color.WHITE);
            vhSurah.tvNumberSurah.setTypeface(TyperFaces.get(getContext(), "arabic.ttf"));

            // The language resource picks the translation font: en and ru use one face and every
            // other value another; ar also hides the translation text.
            String language = getString(R.string.language);
            if (language.equals("en") || language.equals("ru")) {
                vhSurah.tvTranslate.setTypeface(TyperFaces.get(getContext(), "cal_poly_mustangs.otf"));
            } else vhSurah.tvTranslate.setTypeface(TyperFaces.get(getContext(), "georgiab.ttf"));

            if (getString(R.string.language).equals("ar")) {
                vhSurah.tvTranslate.setVisibility(View.GONE);
            }
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }
    }
}
