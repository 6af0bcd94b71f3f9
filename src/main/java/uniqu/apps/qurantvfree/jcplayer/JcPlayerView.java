/*
 * Custom LinearLayout that drives an ayah-by-ayah audio player. It inflates the control layout,
 * wires the play/pause, next, previous and repeat buttons and a seek bar, and shows the Arabic,
 * transcript and translation text for the current audio. initPlaylist copies the ayat, numbers the
 * audios if needed, builds the JcAudioPlayer and enables the play/pause button. The player reports
 * back through the listener field, which updates the pause icon and advances to the next ayah or
 * ends the surah. The seek bar's progress is a playlist index, not a time.
 */
package uniqu.apps.qurantvfree.jcplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.activity.EndSurahActivity;
import uniqu.apps.qurantvfree.activity.SurahActivity;
import uniqu.apps.qurantvfree.jcplayer.JcPlayerExceptions.AudioListNullPointerException;
import uniqu.apps.qurantvfree.other.Ayat;

public class JcPlayerView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final int TITLE_ANIMATION_DURATION_FADE_IN = 1200;

    private ImageButton ibRepeat;
    public ImageButton ibPause;
    public SeekBar sbAudio;
    /**
     * Set only by initPlaylist; until then onClick ignores the play/pause button.
     */
    private boolean isInitialized;
    private TextView tvArabAyat;
    private TextView tvTranscriptAyat;
    private TextView tvTranslateAyat;
    private ProgressBar progressBar;
    /**
     * Indexed by each JcAudio's position in setTextsOfAyat, so it needs an entry for every
     * position in the playlist.
     */
    public List<Ayat> ayats;
    private Context ctx;
    private JcAudioPlayer jcAudioPlayer;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Passed to EndSurahActivity once the last audio of the playlist completes.
     */
    private int idSurah;
    /**
     * Callbacks from JcAudioPlayer; the pause button's icon and tag are kept in step here because
     * onClick decides by the tag.
     */
    private final JcPlayerViewServiceListener jcPlayerViewServiceListener = new JcPlayerViewServiceListener() {
        @Override
        public void onPreparedAudio(int duration) {
        }

        @Override
        public void onCompletedAudio() {
            // The last index ends the surah. With 7 audios, completing position 6 opens
            // EndSurahActivity, while completing position 3 moves to position 4 and sets the seek
            // bar to 4.
            if (jcAudioPlayer.getCurrentAudio().getPosition() == jcAudioPlayer.getPlaylist().size() - 1) {
                final Intent intent = new Intent(ctx, EndSurahActivity.class);
                intent.putExtra("idSurah", idSurah);
                ctx.startActivity(intent);
            } else {
                try {
                    jcAudioPlayer.nextAudio();
                    setTextsOfAyat(jcAudioPlayer.getCurrentAudio());
                    sbAudio.setProgress(jcAudioPlayer.getCurrentAudio().getPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPaused() {
            setDrawable(ibPause, R.drawable.ic_play);
            ibPause.setTag(R.drawable.ic_play);
        }

        @Override
        public void onContinueAudio() {
            setDrawable(ibPause, R.drawable.ic_pause);
            ibPause.setTag(R.drawable.ic_pause);
        }

        @Override
        public void onPlaying() {
            // The icon and the tag both show pause, so onClick treats the next press as a pause.
            setDrawable(ibPause, R.drawable.ic_pause);
            ibPause.setTag(R.drawable.ic_pause);
        }
    };

    public JcPlayerView(Context context) {
        super(context);
    }

    /**
     * ctx and the preferences are set before init because init reads the saved repeat mode.
     */
    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        init();
    }

    /**
     * Only the background changes; callers that need onClick to see the new state must also set
     * the tag.
     */
    public void setDrawable(ImageButton imageButton, int id) {
        imageButton.setBackground(ResourcesCompat.getDrawable(getResources(), id, null));
    }

    private void init() {
        inflate(getContext(), R.layout.view_jcplayer, this);
        ImageButton ibNext = findViewById(R.id.ibNext);
        ibPause = findViewById(R.id.ibPausePlay);
        ImageButton ibPrev = findViewById(R.id.ibPrev);
        ibRepeat = findViewById(R.id.ibRepeat);
        sbAudio = findViewById(R.id.sbAudio);
        // The tag starts as ic_play, so the first press resumes playback rather than pausing.
        ibPause.setTag(R.drawable.ic_play);
        // The repeat mode is persisted under "sp_repeat" as "none" or "one"; any other value
        // leaves the button's selection unchanged.
        String sp_repeat = sp.getString("sp_repeat", "none");
        switch (sp_repeat) {
            case "none":
                ibRepeat.setSelected(false);
                break;
            case "one":
                ibRepeat.setSelected(true);
                break;
            default:
                break;
        }
        // Toggles between "none" and "one", saves the choice and, if a player exists, applies
        // looping to it at once.
        ibRepeat.setOnClickListener(view -> {
            String sp_repeat1 = sp.getString("sp_repeat", "none");
            switch (sp_repeat1) {
                case "none":
                    editor.putString("sp_repeat", "one").apply();
                    ibRepeat.setSelected(true);
                    if (jcAudioPlayer != null) {
                        jcAudioPlayer.setLooping(true);
                    }
                    break;
                case "one":
                    ibRepeat.setSelected(false);
                    editor.putString("sp_repeat", "none").apply();
                    if (jcAudioPlayer != null) {
                        jcAudioPlayer.setLooping(false);
                    }
                    break;
                default:
                    break;
            }
        });
        ibNext.setOnClickListener(this);
        ibPrev.setOnClickListener(this);
        ibPause.setOnClickListener(this);
        sbAudio.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Play/pause is chosen from the tag, not from the player's state, and the same choice is
        // mirrored to SurahActivity.player when it is set.
        if (isInitialized && v.getId() == R.id.ibPausePlay) {
            if (ibPause.getTag().equals(R.drawable.ic_pause)) {
                pause();
                if (SurahActivity.player != null)
                    SurahActivity.player.setPlayWhenReady(false);
            } else {
                continueAudio();
                if (SurahActivity.player != null)
                    SurahActivity.player.setPlayWhenReady(true);
            }
        }

        // next and previous do their own null checks, so they are not gated by isInitialized.
        if (v.getId() == R.id.ibNext) {
            next();
        }

        if (v.getId() == R.id.ibPrev) {
            previous();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls arrive with fromUser false and so do not restart
        // playback. Progress is a playlist index; the maximum of size minus 1 keeps get(progress)
        // in range.
        if (fromUser) {
            if (jcAudioPlayer != null) {
                jcAudioPlayer.playAudio(jcAudioPlayer.getPlaylist().get(progress));
                setTextsOfAyat(jcAudioPlayer.getPlaylist().get(progress));
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Uses FROM_HTML_MODE_LEGACY on API 24 and later, and the single-argument form before that.
     */
    private static Spanned fromHtml(String text) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(text);
    }

    public void initPlaylist(List<JcAudio> jcAudios,
                             List<Ayat> ayats,
                             TextView arabAyat,
                             TextView transcriptAyat,
                             TextView translateAyat,
                             ProgressBar progressBar,
                             int idSurah) {
        // The ayat are copied, so later changes to the caller's list do not reach this view.
        this.ayats = new ArrayList<>(ayats);
        tvArabAyat = arabAyat;
        tvTranscriptAyat = transcriptAyat;
        tvTranslateAyat = translateAyat;
        this.progressBar = progressBar;
        this.idSurah = idSurah;

        // Positions are assigned only when the first audio still has position -1; otherwise the
        // existing positions are kept.
        if (!isAlreadySorted(jcAudios)) {
            sortPlaylist(jcAudios);
        }

        jcAudioPlayer = new JcAudioPlayer(ctx, jcAudios, jcPlayerViewServiceListener, arabAyat, transcriptAyat, translateAyat, progressBar, this);
        // One seek bar step per audio: 10 audios give a range of 0 to 9.
        sbAudio.setMax(jcAudios.size() - 1);
        isInitialized = true;
    }

    /**
     * Creates a player with an empty playlist if none exists, appends the audio if it is absent,
     * then updates the texts before playing.
     */
    void playAudio(JcAudio jcAudio) {
        createJcAudioPlayer();
        if (!jcAudioPlayer.getPlaylist().contains(jcAudio)) {
            jcAudioPlayer.getPlaylist().add(jcAudio);
        }

        try {
            setTextsOfAyat(jcAudio);
            jcAudioPlayer.playAudio(jcAudio);
        } catch (AudioListNullPointerException e) {
            e.printStackTrace();
        }
    }

    public void next() {
        // Returns silently when there is no player or no current audio.
        if (jcAudioPlayer == null || jcAudioPlayer.getCurrentAudio() == null) return;
        try {
            jcAudioPlayer.nextAudio();
            setDrawable(ibPause, R.drawable.ic_pause);
            setTextsOfAyat(jcAudioPlayer.getCurrentAudio());
            sbAudio.setProgress(jcAudioPlayer.getCurrentAudio().getPosition());
        } catch (AudioListNullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the current audio by its position and resyncs the texts and the seek bar. It expects
     * a player to exist; onClick guarantees this through isInitialized.
     */
    public void continueAudio() {
        try {
            jcAudioPlayer.continueAudio(jcAudioPlayer.getCurrentAudio().getPosition());
            setTextsOfAyat(jcAudioPlayer.getCurrentAudio());
            sbAudio.setProgress(jcAudioPlayer.getCurrentAudio().getPosition());
        } catch (AudioListNullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an existing player; the play icon is set later by the onPaused callback.
     */
    public void pause() {
        jcAudioPlayer.pauseAudio();
    }

    public void previous() {
        if (jcAudioPlayer == null || jcAudioPlayer.getCurrentAudio() == null) return;
        // At position 0 the press does nothing, so there is no wrap-around to the end.
        if (jcAudioPlayer.getCurrentAudio().getPosition() != 0) {
            try {
                jcAudioPlayer.previousAudio();
                setDrawable(ibPause, R.drawable.ic_pause);
                setTextsOfAyat(jcAudioPlayer.getCurrentAudio());
                sbAudio.setProgress(jcAudioPlayer.getCurrentAudio().getPosition());
            } catch (AudioListNullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public List<JcAudio> getMyPlaylist() {
        return jcAudioPlayer.getPlaylist();
    }

    public boolean isPlaying() {
        return jcAudioPlayer != null && jcAudioPlayer.isPlaying();
    }

    /**
     * Compares by identity, so an equal but distinct JcAudio does not count as the one playing.
     */
    public boolean isAudioPlaying(JcAudio jcAudio) {
        return jcAudio != null
                && jcAudioPlayer != null
                && getCurrentAudio() != null
                && getCurrentAudio() == jcAudio
                && isPlaying();
    }

    public JcAudio getCurrentAudio() {
        return jcAudioPlayer.getCurrentAudio();
    }

    /**
     * Fades the three views in over 1200 ms, and posts each setText to the view's queue. The text
     * is taken from the ayat at the audio's position.
     */
    private void setTextsOfAyat(JcAudio jcAudio) {
        YoYo.with(Techniques.FadeIn).duration(TITLE_ANIMATION_DURATION_FADE_IN).playOn(tvArabAyat);
        YoYo.with(Techniques.FadeIn).duration(TITLE_ANIMATION_DURATION_FADE_IN).playOn(tvTranscriptAyat);
        YoYo.with(Techniques.FadeIn).duration(TITLE_ANIMATION_DURATION_FADE_IN).playOn(tvTranslateAyat);

        tvArabAyat.post(() -> tvArabAyat.setText(ayats.get(jcAudio.getPosition()).getArab()));
        tvTranscriptAyat.post(() -> {
            // For the "ru" and "tt" language resources the transcript is shown as plain text; for
            // others it is parsed as HTML.
            if (ctx.getString(R.string.language).equals("ru")
                    || ctx.getString(R.string.language).equals("tt")) {
                tvTranscriptAyat.setText(ayats.get(jcAudio.getPosition()).getTranscript());
            } else {
                tvTranscriptAyat.setText(fromHtml(ayats.get(jcAudio.getPosition()).getTranscript()));
            }
        });
        tvTranslateAyat.post(() -> tvTranslateAyat.setText(ayats.get(jcAudio.getPosition()).getTranslate()));
    }

    /**
     * Lazily builds a player with an empty list, reusing the text views and progress bar that
     * initPlaylist stored.
     */
    private void createJcAudioPlayer() {
        if (jcAudioPlayer == null) {
            final List<JcAudio> audioList = new ArrayList<>();
            jcAudioPlayer = new JcAudioPlayer(ctx, audioList, jcPlayerViewServiceListener, tvArabAyat, tvTranscriptAyat, tvTranslateAyat, progressBar, this);
        }
    }

    /**
     * Sets both the id and the position to the list index, so the third audio gets id 2 and
     * position 2; k always equals i.
     */
    private void sortPlaylist(List<JcAudio> audios) {
        int k = 0;
        for (int i = 0; i < audios.size(); i++) {
            JcAudio jcAudio = audios.get(i);
            jcAudio.setId(i);
            jcAudio.setPosition(k++);
        }
    }

    /**
     * Only the first entry is checked: the list counts as numbered when that audio's position is
     * not -1.
     */
    private boolean isAlreadySorted(List<JcAudio> audios) {
        return !(audios == null || audios.get(0).getPosition() == -1);
    }

    /**
     * Releases the player only if one was created.
     */
    public void kill() {
        if (jcAudioPlayer != null) {
            jcAudioPlayer.kill();
        }
    }

    /**
     * Events the player uses to report preparation, completion, pause, resume and playback start
     * to this view.
     */
    interface JcPlayerViewServiceListener {

        void onPreparedAudio(int duration);

        void onCompletedAudio();

        void onPaused();

        void onContinueAudio();

        void onPlaying();
    }
}
