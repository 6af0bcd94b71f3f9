package uniqu.apps.qurantvfree.jcplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import uniqu.apps.qurantvfree.jcplayer.JcPlayerExceptions.AudioFilePathInvalidException;
import uniqu.apps.qurantvfree.jcplayer.JcPlayerExceptions.AudioListNullPointerException;
import uniqu.apps.qurantvfree.jcplayer.JcPlayerExceptions.AudioUrlInvalidException;

/**
 * Plays JcPlayerView's playlist with MediaPlayer, one audio at a time, and reports each step to
 * the view's listener. The view sets the ayah texts, so the first audio is started through it.
 */
class JcAudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private final Context ctx;
    private final List<JcAudio> playlist;
    private final JcPlayerView.JcPlayerViewServiceListener listener;
    private final ProgressBar progressBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private JcAudio currentAudio;
    private boolean prepared;
    private boolean paused;

    JcAudioPlayer(Context ctx, List<JcAudio> playlist, JcPlayerView.JcPlayerViewServiceListener listener,
                  TextView arabAyat, TextView transcriptAyat, TextView translateAyat,
                  ProgressBar progressBar, JcPlayerView jcPlayerView) {
        this.ctx = ctx;
        this.playlist = playlist;
        this.listener = listener;
        this.progressBar = progressBar;
        // The view holds this player only once the constructor has returned, so the first audio
        // starts from the main looper.
        if (playlist != null && !playlist.isEmpty()) {
            handler.post(() -> jcPlayerView.playAudio(playlist.get(0)));
        }
    }

    List<JcAudio> getPlaylist() {
        return playlist;
    }

    JcAudio getCurrentAudio() {
        return currentAudio;
    }

    void playAudio(JcAudio jcAudio) {
        if (playlist == null || playlist.isEmpty()) throw new AudioListNullPointerException();
        currentAudio = jcAudio;
        prepared = false;
        paused = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(checkedSource(jcAudio));
            // "one" repeats the current ayah, as the repeat button keeps it.
            mediaPlayer.setLooping(PreferenceManager.getDefaultSharedPreferences(ctx)
                    .getString("sp_repeat", "none").equals("one"));
            mediaPlayer.prepareAsync();
        } catch (IOException | AudioFilePathInvalidException e) {
            e.printStackTrace();
        }
    }

    private String checkedSource(JcAudio jcAudio) throws AudioFilePathInvalidException {
        if (jcAudio.getOrigin() == Origin.FILE_PATH) {
            if (!new File(jcAudio.getPath()).isFile()) throw new AudioFilePathInvalidException(jcAudio.getPath());
        } else if (!URLUtil.isNetworkUrl(jcAudio.getPath())) {
            throw new AudioUrlInvalidException(jcAudio.getPath());
        }
        return jcAudio.getPath();
    }

    /**
     * Nothing follows the last audio; JcPlayerView opens the end of the surah instead.
     */
    void nextAudio() {
        if (playlist == null || playlist.isEmpty()) throw new AudioListNullPointerException();
        int next = currentAudio.getPosition() + 1;
        if (next < playlist.size()) playAudio(playlist.get(next));
    }

    void previousAudio() {
        if (playlist == null || playlist.isEmpty()) throw new AudioListNullPointerException();
        int previous = currentAudio.getPosition() - 1;
        if (previous >= 0) playAudio(playlist.get(previous));
    }

    /**
     * Resumes the paused audio at that position, or plays the audio at that position from its
     * start.
     */
    void continueAudio(int position) {
        if (paused && currentAudio == playlist.get(position)) {
            paused = false;
            if (prepared) mediaPlayer.start();
        } else {
            playAudio(playlist.get(position));
        }
        listener.onContinueAudio();
    }

    void pauseAudio() {
        paused = true;
        if (isPlaying()) mediaPlayer.pause();
        listener.onPaused();
    }

    boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    void setLooping(boolean looping) {
        if (mediaPlayer != null) mediaPlayer.setLooping(looping);
    }

    void kill() {
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        listener.onPreparedAudio(mp.getDuration());
        // A pause that came while the audio was loading holds it until it is continued.
        if (!paused) {
            mp.start();
            listener.onPlaying();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        listener.onCompletedAudio();
    }
}
