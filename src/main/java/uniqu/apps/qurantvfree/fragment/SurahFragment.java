/*
 * Shows one surah's ayats with their audio. onCreateView reads the surah id from the hosting
 * activity's intent, styles the Arabic, transcript and translation text views from shared
 * preferences, and then calls start. start queries that surah's ayats and builds a list of Ayat
 * rows alongside a list of JcAudio tracks, each track coming from a local file when one exists and
 * from the web otherwise. It hands both lists, with the text views and progress bar, to the
 * JcPlayerView. The database helper opened in onCreateView is closed in onDestroy, while onStop
 * shuts the player down and finishes the hosting activity.
 */
package uniqu.apps.qurantvfree.fragment;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uniqu.apps.qurantvfree.Config;
import uniqu.apps.qurantvfree.DatabaseHelper;
import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.activity.SurahActivity;
import uniqu.apps.qurantvfree.jcplayer.JcAudio;
import uniqu.apps.qurantvfree.jcplayer.JcPlayerView;
import uniqu.apps.qurantvfree.other.Ayat;
import uniqu.apps.qurantvfree.other.TyperFaces;

public class SurahFragment extends Fragment {
    public int idSurah;
    public DatabaseHelper sqlHelper;
    public JcPlayerView jcPlayerView;
    /**
     * Static, so it is overwritten by each onCreateView and keeps referring to the last hosting
     * activity after this fragment is gone.
     */
    public static SurahActivity surahActivity;

    private ProgressBar progressBar;
    private final Runnable runnable = null;
    private final Handler handler = new Handler();
    private SharedPreferences sp;
    private MediaPlayer mMediaPlayer;

    private TextView tvArabAyat;
    private TextView tvTranscriptAyat;
    private TextView tvTranslateAyat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_surah, container, false);

        // The helper must be opened before start runs, because start queries sqlHelper.database
        // directly; it stays open until onDestroy.
        sqlHelper = new DatabaseHelper(getActivity(), getString(R.string.db_name));
        sqlHelper.open();

        surahActivity = (SurahActivity) getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing extra yields 0, which skips all setup below: start never runs and only the
        // bare inflated layout is returned.
        idSurah = getActivity().getIntent().getIntExtra("idSurah", 0);

        if (idSurah != 0) {
            tvArabAyat = rootView.findViewById(R.id.tvArabAyat);
            tvTranscriptAyat = rootView.findViewById(R.id.tvTranscriptAyat);
            tvTranslateAyat = rootView.findViewById(R.id.tvTranslateAyat);
            progressBar = rootView.findViewById(R.id.progressBar);
            jcPlayerView = rootView.findViewById(R.id.jcplayer);
            LinearLayout layout = rootView.findViewById(R.id.ll);

            // The whole container is hidden only when all three flags are off. The defaults here
            // (arab true, transcript false, translate true) must match the ones used in the checks
            // below, or the container and the views would disagree.
            if (!sp.getBoolean("sp_show_arab", true)
                    && (!sp.getBoolean("sp_show_transcript", false))
                    && (!sp.getBoolean("sp_show_translate", true))
            ) {
                layout.setVisibility(View.GONE);
            }

            if (sp.getBoolean("sp_show_arab", true)) {
                tvArabAyat.setVisibility(View.VISIBLE);
                // The typeface is looked up by the font file name stored in preferences.
                // setTextSize(float) takes scaled-pixel units, so the default 31 means 31sp.
                tvArabAyat.setTypeface(TyperFaces.get(getContext(), sp.getString("sp_font_arab", "arial.ttf")));
                tvArabAyat.setTextSize(sp.getInt("sp_size_arab", 31));
                tvArabAyat.setTextColor(sp.getInt("sp_color_arab", Color.YELLOW));
            } else {
                tvArabAyat.setVisibility(View.GONE);
            }

            if (sp.getBoolean("sp_show_transcript", false)) {
                tvTranscriptAyat.setVisibility(View.VISIBLE);

                // Builds in en and ru use the chosen font file as stored. Every other language
                // swaps two choices: cal_poly_mustangs.otf becomes france_bold.ttf and
                // ponter_alt.ttf becomes georgiab.ttf, and any other name passes through
                // unchanged.
                if (getString(R.string.language).equals("en") || getString(R.string.language).equals("ru")) {
                    tvTranscriptAyat.setTypeface(TyperFaces.get(getContext(), sp.getString("sp_font_transcript", "roboto.ttf")));
                } else {
                    if (sp.getString("sp_font_transcript", "roboto.ttf").equals("cal_poly_mustangs.otf")) {
                        tvTranscriptAyat.setTypeface(TyperFaces.get(getContext(), "france_bold.ttf"));
                    } else if (sp.getString("sp_font_transcript", "roboto.ttf").equals("ponter_alt.ttf")) {
                        tvTranscriptAyat.setTypeface(TyperFaces.get(getContext(), "georgiab.ttf"));
                    } else {
                        tvTranscriptAyat.setTypeface(TyperFaces.get(getContext(), sp.getString("sp_font_transcript", "roboto.ttf")));
                    }
                }

                tvTranscriptAyat.setTextSize(sp.getInt("sp_size_transcript", 28));
                tvTranscriptAyat.setTextColor(sp.getInt("sp_color_transcript", Color.WHITE));
            } else {
                tvTranscriptAyat.setVisibility(View.GONE);
            }

            if (sp.getBoolean("sp_show_translate", true)) {
                tvTranslateAyat.setVisibility(View.VISIBLE);

                if (getString(R.string.language).equals("en") || getString(R.string.language).equals("ru")) {
                    tvTranslateAyat.setTypeface(TyperFaces.get(getContext(), sp.getString("sp_font_translate", "cal_poly_mustangs.otf")));
                } else {
                    // The same swap as for the transcript. Because cal_poly_mustangs.otf is also
                    // the default here, a non-en/ru build with no saved choice shows the
                    // translation in france_bold.ttf.
                    if (sp.getString("sp_font_translate", "cal_poly_mustangs.otf").equals("cal_poly_mustangs.otf")) {
                        tvTranslateAyat.setTypeface(TyperFaces.get(getContext(), "france_bold.ttf"));
                    } else if (sp.getString("sp_font_translate", "cal_poly_mustangs.otf").equals("ponter_alt.ttf")) {
                        tvTranslateAyat.setTypeface(TyperFaces.get(getContext(), "georgiab.ttf"));
                    } else {
                        tvTranslateAyat.setTypeface(TyperFaces.get(getContext(), sp.getString("sp_font_translate", "cal_poly_mustangs.otf")));
                    }
                }

                tvTranslateAyat.setTextSize(sp.getInt("sp_size_translate", 28));
                tvTranslateAyat.setTextColor(sp.getInt("sp_color_translate", Color.WHITE));
            } else {
                tvTranslateAyat.setVisibility(View.GONE);
            }

            // Runs after the preference checks, so Arabic builds hide transcript and translation
            // whatever the preferences say. The container check above does not take this into
            // account.
            if (getString(R.string.language).equals("ar")) {
                tvTranslateAyat.setVisibility(View.GONE);
                tvTranscriptAyat.setVisibility(View.GONE);
            }

            // The bar is shown before loading and passed to initPlaylist; nothing in this class
            // hides it again.
            progressBar.setVisibility(View.VISIBLE);
            start();
        }

        return rootView;
    }

    private void start() {
        // Rows with n_ayat 0 are left out, and ORDER BY n_ayat fixes the playlist order. idSurah
        // is an int, so it goes straight into the SQL text.
        Cursor cursor = sqlHelper.database.rawQuery(
                "SELECT * FROM ayats WHERE whose = " + idSurah + " AND n_ayat != 0 ORDER BY n_ayat", null);

        if (cursor != null) {
            // An empty result skips playlist setup entirely, so the player is never initialised
            // and the progress bar stays visible.
            if (cursor.moveToFirst()) {
                List<Ayat> ayats = new ArrayList<>();
                List<JcAudio> audios = new ArrayList<>();

                // The stored indices pick entries from resource arrays, and an index past an
                // array's length throws ArrayIndexOutOfBoundsException. Each chosen entry serves
                // both as a folder name under the app's files directory and as a path segment of
                // the remote address.
                int position_chteci = sp.getInt("reciter_arab", Config.DEF_RECITER_ARAB);
                int position_language = sp.getInt("reciter_translate", getResources().getInteger(R.integer.def_reciter_translate));

                String url_chteci = getResources().getStringArray(R.array.chteci_url)[position_chteci];
                String url_language = getResources().getStringArray(R.array.chteci_language_urls)[position_language];
                String type_playback = sp.getString("type_playback", "arab");

                // The loop runs getCount times and reads the current row, advancing with
                // moveToNext at the bottom. getColumnIndex returns -1 for an absent column, and
                // the getters would then fail.
                for (int i = 0; i < cursor.getCount(); i++) {
                    ayats.add(new Ayat(
                            cursor.getInt(cursor.getColumnIndex("_id")),
                            cursor.getInt(cursor.getColumnIndex("n_ayat")),
                            cursor.getInt(cursor.getColumnIndex("whose")),
                            cursor.getString(cursor.getColumnIndex("arab")),
                            cursor.getString(cursor.getColumnIndex("transcript")),
                            cursor.getString(cursor.getColumnIndex("translate")))
                    );

                    // In "both" mode each ayat has two audio tracks, so it is listed twice
                    if (type_playback.equals("both")) {
                        ayats.add(new Ayat(
                                cursor.getInt(cursor.getColumnIndex("_id")),
                                cursor.getInt(cursor.getColumnIndex("n_ayat")),
                                cursor.getInt(cursor.getColumnIndex("whose")),
                                cursor.getString(cursor.getColumnIndex("arab")),
                                cursor.getString(cursor.getColumnIndex("transcript")),
                                cursor.getString(cursor.getColumnIndex("translate")))
                        );
                    }

                    // Worked example of the padding below: surah 2, ayat 255 gives "002" + "255",
                    // so the file is 002255.mp3. Surah 114, ayat 6 gives 114006.mp3.
                    int n_sura = cursor.getInt(cursor.getColumnIndex("whose"));
                    int n_aya = cursor.getInt(cursor.getColumnIndex("n_ayat"));
                    String n_sura_padded;
                    String n_aya_padded;

                    // Audio file names use three-digit zero-padded surah and ayat numbers
                    if (n_sura <= 9) {
                        n_sura_padded = "00" + n_sura;
                    } else if (n_sura <= 99) {
                        n_sura_padded = "0" + n_sura;
                    } else {
                        n_sura_padded = String.valueOf(n_sura);
                    }

                    if (n_aya <= 9) {
                        n_aya_padded = "00" + n_aya;
                    } else if (n_aya <= 99) {
                        n_aya_padded = "0" + n_aya;
                    } else {
                        n_aya_padded = String.valueOf(n_aya);
                    }

                    // arab and translate add one track per ayat, and both adds two (Arabic, then
                    // translation), matching the duplicated Ayat, so the two lists stay the same
                    // length. An unrecognised type_playback adds the Ayat but no track.
                    switch (type_playback) {
                        case "arab":
                            // A file at filesDir/<reciter folder>/<name>.mp3 is played from disk;
                            // otherwise the same name is streamed from the web.
                            File file0 = new File(getActivity().getFilesDir().getAbsolutePath() + File.separator + url_chteci + File.separator + n_sura_padded + n_aya_padded + ".mp3");

                            if (file0.exists()) {
                                audios.add(JcAudio.createFromFilePath(file0.toString()));
                            } else {
                                audios.add(JcAudio.createFromURL("http://www.everyayah.com/data/" + url_chteci + "/" + n_sura_padded + n_aya_padded + ".mp3"));
                            }

                            break;
                        case "translate":
                            File file1 = new File(getActivity().getFilesDir().getAbsolutePath() + File.separator + url_language + File.separator + n_sura_padded + n_aya_padded + ".mp3");

                            if (file1.exists()) {
                                audios.add(JcAudio.createFromFilePath(file1.toString()));
                            } else {
                                String urlTranslate;

                                // The kuliev_rus folder is fetched from a different host; every
                                // other translation folder uses the same host as the Arabic audio.
                                if (url_language.equals("kuliev_rus")) {
                                    urlTranslate = "https://audio-mirror.example/qurantv/" + url_language + "/" + n_sura_padded + n_aya_padded + ".mp3";
                                } else {
                                    urlTranslate = "http://www.everyayah.com/data/" + url_language + "/" + n_sura_padded + n_aya_padded + ".mp3";
                                }

                                audios.add(JcAudio.createFromURL(urlTranslate));
                            }

                            break;
                        case "both":
                            // The Arabic track is added before the translation track, so the two
                            // play in that order for each ayat.
                            File file2 = new File(getActivity().getFilesDir().getAbsolutePath() + File.separator + url_chteci + File.separator + n_sura_padded + n_aya_padded + ".mp3");

                            if (file2.exists()) {
                                audios.add(JcAudio.createFromFilePath(file2.toString()));
                            } else {
                                audios.add(JcAudio.createFromURL("http://www.everyayah.com/data/" + url_chteci + "/" + n_sura_padded + n_aya_padded + ".mp3"));
                            }

                            File file3 = new File(getActivity().getFilesDir().getAbsolutePath() + File.separator + url_language + File.separator + n_sura_padded + n_aya_padded + ".mp3");

                            if (file3.exists()) {
                                audios.add(JcAudio.createFromFilePath(file3.toString()));
                            } else {
                                String urlTranslate;

                                if (url_language.equals("kuliev_rus")) {
                                    urlTranslate = "https://audio-mirror.example/qurantv/" + url_language + "/" + n_sura_padded + n_aya_padded + ".mp3";
                                } else {
                                    urlTranslate = "http://www.everyayah.com/data/" + url_language + "/" + n_sura_padded + n_aya_padded + ".mp3";
                                }

                                audios.add(JcAudio.createFromURL(urlTranslate));
                            }

                            break;
                    }

                    cursor.moveToNext();
                }

                // Passes the parallel lists together with the text views, progress bar and surah
                // id, so the player can update the display as it moves through the tracks.
                jcPlayerView.initPlaylist(audios, ayats, tvArabAyat, tvTranscriptAyat, tvTranslateAyat, progressBar, idSurah);
            }

            // Reached whether or not any rows were found, so an empty cursor is closed too.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    public void onStop() {
        // Stopping also finishes the activity (see below), so leaving this screen ends it rather
        // than leaving it to resume later.
        super.onStop();

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Nulling the field keeps onDestroy, which repeats this cleanup, from releasing the
            // same player twice.
            mMediaPlayer = null;
        }

        if (jcPlayerView != null) {
            // onDestroy calls kill again after this, so kill may run twice on the same view.
            jcPlayerView.kill();
        }

        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        // Finishing here leads to onDestroy, where the database helper is closed.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (jcPlayerView != null) {
            jcPlayerView.kill();
        }

        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        // Runs even when idSurah was 0, since the helper is opened before that check in
        // onCreateView.
        sqlHelper.close();
    }
}
