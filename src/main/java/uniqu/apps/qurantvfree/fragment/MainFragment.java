/*
 * Builds the leanback home screen of a TV app from three rows: each record of the suras table, an
 * optional row of recently opened surahs decoded from shared preferences, and a fixed row of
 * settings labels. onCreate opens the database helper and preference store that loadRows reads,
 * and onResume rebuilds the rows and requests a new interstitial ad each time. Clicking a surah
 * card either shows the held ad and opens SurahActivity once the ad closes or fails to show, or
 * opens SurahActivity at once. Clicking a settings label swaps a settings fragment into
 * llContainer or opens a store page. Two presenters draw the cards, and two view holders cache
 * their child views.
 */
package uniqu.apps.qurantvfree.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uniqu.apps.qurantvfree.DatabaseHelper;
import uniqu.apps.qurantvfree.MainActivity;
import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.activity.SearchActivity;
import uniqu.apps.qurantvfree.activity.SurahActivity;
import uniqu.apps.qurantvfree.other.Surah;
import uniqu.apps.qurantvfree.other.TyperFaces;

/**
 * The inner presenters and listener read sp, sqlHelper and mInterstitialAd through the enclosing
 * instance, so these fields are shared by the lifecycle callbacks and the row UI.
 */
public class MainFragment extends BrowseSupportFragment {

    /**
     * A single Gson instance that getLastSurahs reuses each time it decodes the stored list.
     */
    private final Gson gson = new Gson();
    private SharedPreferences sp;
    private DatabaseHelper sqlHelper;
    /**
     * Holds the last ad that loaded. It is null when no ad has loaded yet, the last load failed,
     * or the held ad has already been shown. The click listener checks it to decide whether an ad
     * comes before navigation.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With headers disabled, the rows are shown without the side header panel.
        setHeadersState(HEADERS_DISABLED);
        // The helper must be open before loadRows runs, because loadRows queries
        // sqlHelper.database directly. It stays open until onDestroy closes it.
        sqlHelper = new DatabaseHelper(getContext(), getString(R.string.db_name));
        sqlHelper.open();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sp.edit();
        // When the language resource is ar, type_playback is written as arab on every creation,
        // replacing any value stored before.
        if (getString(R.string.language).equals("ar")) {
            editor.putString("type_playback", "arab").apply();
        }

        // The background manager needs the host activity's window. loadRows comes after sqlHelper
        // and sp are assigned because it reads both of them.
        prepareBackgroundManager();
        setupUIElements();
        loadRows();
        setupEventListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new load starts on every resume. Until its callback fires, a card click still sees
        // whatever ad the field held before. Success replaces the field and failure clears it.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("MainFragment", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("MainFragment", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
        // Rebuilding on resume lets the recent row reflect any change to the stored last_surahs
        // list made while another screen was in front.
        loadRows();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This closes the helper opened in onCreate. After this point, loadRows can no longer
        // query the database.
        sqlHelper.close();
    }

    /**
     * Each call builds a fresh outer adapter and installs it with setAdapter, replacing the
     * previous rows. The rows go in this order: surahs, recent surahs, settings.
     */
    private void loadRows() {

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        HeaderItem header1 = new HeaderItem(0, getString(R.string.surahs));
        // The cursor is read by column name, so the suras table must provide _id, arab and
        // translate columns.
        Cursor cursor = sqlHelper.database.rawQuery("SELECT * FROM suras", null);
        // If the table is empty, moveToFirst returns false and the surah row is left out entirely.
        // The cursor is still closed below.
        if (cursor != null && cursor.moveToFirst()) {
            SurasItemPresenter cardPresenter = new SurasItemPresenter(false);
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(cardPresenter);
            // The loop runs getCount times and advances with moveToNext after each record, turning
            // each record into one Surah card.
            for (int i = 0; i < cursor.getCount(); i++) {
                adapter.add(new Surah(
                        cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("arab")),
                        cursor.getString(cursor.getColumnIndex("translate"))
                ));
                cursor.moveToNext();
            }
            listRowAdapter.add(new ListRow(header1, adapter));
        }
        if (cursor != null) cursor.close();

        // The recent row is added only when the stored list has at least one entry. With no stored
        // JSON, getLastSurahs returns an empty list and the row is skipped.
        if (getLastSurahs().size() > 0) {
            SurasItemPresenter cardPresenter = new SurasItemPresenter(true);
            HeaderItem header2 = new HeaderItem(1, getString(R.string.last_launched_surahs));
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(cardPresenter);
            ArrayList<Surah> lastSurahs = new ArrayList<>(getLastSurahs());
            // The stored order is reversed for display. For example, a stored list with ids 2, 18,
            // 36 is shown as 36, 18, 2.
            Collections.reverse(lastSurahs);
            for (int i = 0; i < lastSurahs.size(); i++) {
                adapter.add(lastSurahs.get(i));
            }
            listRowAdapter.add(new ListRow(header2, adapter));
        }

        HeaderItem header3 = new HeaderItem(1, getString(R.string.settings));

        // Settings entries are plain label strings. Both the click listener and GridItemPresenter
        // recognise them by matching against the same string resources, so all three places must
        // use the same labels.
        GridItemPresenter mGridPresenter = new GridItemPresenter();
        ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(mGridPresenter);
        gridRowAdapter.add(getString(R.string.donate));
        gridRowAdapter.add(getString(R.string.select_reciter));
        gridRowAdapter.add(getString(R.string.text_settings));
        gridRowAdapter.add(getString(R.string.download_for_offline));
        gridRowAdapter.add(getString(R.string.change_language));
        listRowAdapter.add(new ListRow(header3, gridRowAdapter));
        setAdapter(listRowAdapter);
    }

    private void setupUIElements() {
        // Search is the only entry point beside the rows; its icon colour comes from the
        // search_opaque colour resource.
        setTitle(getString(R.string.browse_title));
        setHeadersTransitionOnBackEnabled(true);
        // set search icon color
        setSearchAffordanceColor(ContextCompat.getColor(requireActivity(), R.color.search_opaque));
    }

    private void setupEventListeners() {
        // The search affordance opens SearchActivity with no extras.
        setOnSearchClickedListener(view -> startActivity(new Intent(getActivity(), SearchActivity.class)));
        setOnItemViewClickedListener(new ItemViewClickedListener());
    }

    private void prepareBackgroundManager() {
        // The manager is attached to the activity window and given a transparent colour as its
        // background.
        BackgroundManager backgroundManager = BackgroundManager.getInstance(requireActivity());
        backgroundManager.attach(getActivity().getWindow());
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        backgroundManager.setColor(Color.TRANSPARENT);
    }

    /**
     * Dispatches on the clicked item's runtime type: Surah objects come from both surah rows, and
     * String labels come from the settings row.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Surah) {
                // The callback is registered before show, so navigation for this click happens
                // only inside it, either when the ad is dismissed or when it fails to show.
                if (mInterstitialAd != null) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The cast to MainActivity assumes this fragment is hosted by
                            // MainActivity. Its player is released before SurahActivity starts,
                            // and the surah id travels as the idSurah extra.
                            Surah surah = (Surah) item;
                            Intent intent = new Intent(getActivity(), SurahActivity.class);
                            intent.putExtra("idSurah", surah.getId());
                            ((MainActivity) getActivity()).releasePlayer();
                            Log.e("LOG","LOGGGGG");
                            startActivity(intent);
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Surah surah = (Surah) item;
                            Intent intent = new Intent(getActivity(), SurahActivity.class);
                            intent.putExtra("idSurah", surah.getId());
                            ((MainActivity) getActivity()).releasePlayer();
                            Log.e("LOG","LOGGGGG");
                            startActivity(intent);
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            mInterstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                    mInterstitialAd.show(getActivity());
                } else {
                    // With no ad held, navigation follows the same steps immediately.
                    Surah surah = (Surah) item;
                    Intent intent = new Intent(getActivity(), SurahActivity.class);
                    intent.putExtra("idSurah", surah.getId());
                    ((MainActivity) getActivity()).releasePlayer();
                    Log.e("LOG","LOGGGGG");
                    startActivity(intent);
                }
            } else if (item instanceof String) {

                // fragment stays null for the donate entry and for any label that matches no
                // branch. The null check below relies on this.
                Fragment fragment = null;
                FragmentManager fragmentManager = getParentFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Each settings entry except donate swaps the fragment in llContainer and puts the
                // transaction on the back stack.
                if (((String) item).contains(getString(R.string.select_reciter))) {
                    fragment = new SelectReciterFragment();
                    fragmentTransaction.replace(R.id.llContainer, fragment);
                } else if (((String) item).contains(getString(R.string.donate))) {

                    final String appPackageName = "uniqu.apps.qurantv";
                    try {
                        // The store is opened through the market scheme first. The https address
                        // is the fallback when no installed app handles that scheme.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                } else if (((String) item).contains(getString(R.string.text_settings))) {
                    fragment = new TextSettingsFragment();
                    fragmentTransaction.replace(R.id.llContainer, fragment);
                } else if (((String) item).contains(getString(R.string.download_for_offline))) {
                    fragment = new DownloadFragment();
                    fragmentTransaction.replace(R.id.llContainer, fragment);
                } else if (((String) item).contains(getString(R.string.change_language))) {
                    fragment = new LanguageFragment();
                    fragmentTransaction.replace(R.id.llContainer, fragment);
                }

                // Only a real fragment swap is put on the back stack. For donate, an empty
                // transaction is committed.
                if (fragment != null) fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Draws surah cards for both surah rows. The last flag picks the card size, so recent cards
     * and main cards can differ.
     */
    private class SurasItemPresenter extends Presenter {

        private final boolean last;

        SurasItemPresenter(boolean last) {
            this.last = last;
        }

        @Override
        public vhSurahs onCreateViewHolder(ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.item_sura, parent, false);

            // When last is true, the card takes the settings-item width and height, so recent
            // cards match the settings cards. Otherwise it uses the surah-item dimensions.
            int widthInPixel = last ? parent.getResources().getDimensionPixelSize(R.dimen.width_settings_item) : parent.getResources().getDimensionPixelSize(R.dimen.width_surah_item);
            int heightInPixel = last ? parent.getResources().getDimensionPixelSize(R.dimen.height_settings_item) : parent.getResources().getDimensionPixelSize(R.dimen.height_surah_item);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthInPixel, heightInPixel);
            v.setLayoutParams(layoutParams);

            // Cards must be focusable for D-pad navigation to select them on a TV.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);

            return new vhSurahs(v);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

            // Both casts assume the holder came from onCreateViewHolder and the item is a Surah,
            // which holds for the two rows built in loadRows.
            vhSurahs vHolder = (vhSurahs) viewHolder;
            vHolder.tvArab.setText(((Surah) item).getArab());
            vHolder.tvTranslate.setText(((Surah) item).getTranslate());
            vHolder.tvNumberSurah.setText(String.valueOf(((Surah) item).getId()));
            vHolder.tvArab.setTextColor(Color.YELLOW);
            vHolder.tvTranslate.setTextColor(Color.WHITE);
            vHolder.tvNumberSurah.setTextColor(Color.WHITE);
            // Typefaces come from TyperFaces.get by asset file name. The Arabic name and the
            // number each use their own font file.
            vHolder.tvArab.setTypeface(TyperFaces.get(getContext(), "al_qalam_quran.ttf"));
            vHolder.tvNumberSurah.setTypeface(TyperFaces.get(getContext(), "arabic.ttf"));
            String language = getString(R.string.language);
            // The translation font depends on the language resource: en and ru share one font, and
            // every other language uses the other.
            if (language.equals("en") || language.equals("ru")) {
                vHolder.tvTranslate.setTypeface(TyperFaces.get(getContext(), "cal_poly_mustangs.otf"));
            } else {
                vHolder.tvTranslate.setTypeface(TyperFaces.get(getContext(), "georgiab.ttf"));
            }
            // For ar, the translation line is hidden, because the Arabic name already appears in
            // tvArab.
            if (getString(R.string.language).equals("ar")) {
                vHolder.tvTranslate.setVisibility(View.GONE);
            }
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }
    }

    /**
     * Draws the settings cards, one per label string added in loadRows.
     */
    private class GridItemPresenter extends Presenter {

        @Override
        public vhMenuSettings onCreateViewHolder(ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.item_menu_settings, parent, false);

            int widthInPixel = parent.getResources().getDimensionPixelSize(R.dimen.width_settings_item);
            int heightInPixel = parent.getResources().getDimensionPixelSize(R.dimen.height_settings_item);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthInPixel, heightInPixel);
            v.setLayoutParams(layoutParams);
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);

            ImageView bgg = v.findViewById(R.id.ivBGG);
            // The background drawable is set once when the view is created, not on each bind,
            // because it is the same for every settings card.
            bgg.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.bg_menu));

            return new vhMenuSettings(v);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

            vhMenuSettings vHolder = (vhMenuSettings) viewHolder;
            vHolder.tvText.setText((String) item);

            String language = getString(R.string.language);
            if (language.equals("en") || language.equals("ru")) {
                vHolder.tvText.setTypeface(TyperFaces.get(getContext(), "cal_poly_mustangs.otf"));
            } else {
                vHolder.tvText.setTypeface(TyperFaces.get(getContext(), "georgiab.ttf"));
            }

            String selectReciter = getString(R.string.select_reciter);
            String textSettings = getString(R.string.text_settings);
            String downloadForOffline = getString(R.string.download_for_offline);
            String changeLanguage = getString(R.string.change_language);
            String donate = getString(R.string.donate);

            Drawable image = null;

            // The icon is chosen with the same first-match contains rule as the click listener. If
            // no label matches, image stays null and the icon is cleared, which also wipes any
            // icon left on a recycled view.
            if (((String) item).contains(selectReciter))
                image = ContextCompat.getDrawable(requireContext(), R.drawable.ic_volume_up_white);
            else if (((String) item).contains(donate))
                image = ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_monetization_on_24);
            else if (((String) item).contains(textSettings))
                image = ContextCompat.getDrawable(requireContext(), R.drawable.ic_text_settings_white);
            else if (((String) item).contains(downloadForOffline))
                image = ContextCompat.getDrawable(requireContext(), R.drawable.ic_download_settings_white);
            else if (((String) item).contains(changeLanguage))
                image = ContextCompat.getDrawable(requireContext(), R.drawable.ic_language_white);

            vHolder.ivDrawable.setImageDrawable(image);
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }
    }

    /**
     * Caches the child views of item_sura once per created view, so binding avoids repeated
     * findViewById calls.
     */
    static class vhSurahs extends Presenter.ViewHolder {
        TextView tvArab;
        TextView tvTranslate;
        TextView tvNumberSurah;
        ImageView ivBG;

        vhSurahs(View view) {
            super(view);
            tvArab = view.findViewById(R.id.tvArab);
            tvTranslate = view.findViewById(R.id.tvTranslate);
            tvNumberSurah = view.findViewById(R.id.tvNumberSurah);
            ivBG = view.findViewById(R.id.ivBG);
        }
    }

    /**
     * Caches the text, icon and background views of item_menu_settings for GridItemPresenter.
     */
    static class vhMenuSettings extends Presenter.ViewHolder {
        TextView tvText;
        ImageView ivDrawable;
        ImageView ivBGG;

        vhMenuSettings(View view) {
            super(view);
            tvText = view.findViewById(R.id.tvText);
            ivDrawable = view.findViewById(R.id.ivDrawable);
            ivBGG = view.findViewById(R.id.ivBGG);
        }
    }

    /**
     * Decodes the JSON list stored under last_surahs, or returns an empty list when the key is
     * absent.
     */
    private ArrayList<Surah> getLastSurahs() {
        String json = sp.getString("last_surahs", null);
        // The TypeToken subclass keeps the List<Surah> element type that erasure would drop, so
        // Gson builds Surah objects instead of generic maps.
        Type type = new TypeToken<List<Surah>>() {
        }.getType();
        return json == null ? new ArrayList<>() : gson.fromJson(json, type);
    }
}
