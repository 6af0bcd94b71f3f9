/*
 * Runs the surah playback screen on a TV. It hosts SurahFragment and shows, hides and drives that
 * fragment's jcPlayerView audio controls from remote-control keys. It also plays a looping,
 * shuffled background video through the static ExoPlayer field. A Handler posts hideRunnable 5000
 * ms ahead, and every user interaction cancels and reposts it, so the controls vanish five seconds
 * after the last touch or key. The player is created and released in matching lifecycle pairs
 * chosen by API level: onStart/onStop above 23, onResume/onPause at 23 or below. On creation it
 * also records the current surah in a JSON list of up to seven recent surahs kept in the default
 * SharedPreferences.
 */
package uniqu.apps.qurantvfree.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.fragment.SurahFragment;
import uniqu.apps.qurantvfree.other.Surah;

//Класс, который отвечает за Активность проигрывателя, работу кнопок навигации, скрытие/показ
//интерфейса проигрывателя, подключения видеоплеера ExoPlayer
public class SurahActivity extends FragmentActivity {

    //Объявление переменных необходимых для работы Активности
    public static SimpleExoPlayer player;
    /**
     * Set in onCreate from R.id.surah_fragment. Nearly every method reads its jcPlayerView, and
     * addToLastSurahs reads its sqlHelper and idSurah, so it must be assigned before those run.
     */
    private SurahFragment mFragment;
    /**
     * Shared Gson instance used to read and write the last_surahs list.
     */
    private final Gson gson = new Gson();
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * The handler and runnable stay null until onCreate sets them; startHandler and stopHandler
     * check for null, so calls made before then do nothing.
     */
    private Handler handler;
    private Runnable hideRunnable;

    //Подключение к Активности выбранного языка
    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleChanger wraps the context only above API 25 (N_MR1); older versions keep the
        // system context unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    //Метод, который выполняется при создании Активности
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surah);
        FrameLayout frameLayout = findViewById(R.id.frameLayout);

        //Показ интерфейса проигрывателя при касании
        frameLayout.setOnTouchListener((v, event) -> {
            // Returning true consumes the touch. The touch also counts as user interaction, which
            // restarts the hide timer.
            mFragment.jcPlayerView.setVisibility(View.VISIBLE);
            return true;
        });

        // Must run before addToLastSurahs, which queries the database through this fragment.
        mFragment = (SurahFragment) getSupportFragmentManager().findFragmentById(R.id.surah_fragment);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        addToLastSurahs(); //Обновление списка последних прослушанных сур

        //Обработчик скрытия интерфейса проигрывателя
        handler = new Handler();
        // Hides the controls only if they are showing; startHandler posts it with a delay.
        hideRunnable = () -> {
            if (mFragment.jcPlayerView.getVisibility() == View.VISIBLE) {
                mFragment.jcPlayerView.setVisibility(View.GONE);
            }
        };
        startHandler();
    }

    //Обработчик нажатий на пульт ДУ
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Confirm-type keys from remotes, gamepads and keyboards only reveal the controls and move
        // focus to the pause button.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_START ||
                keyCode == KeyEvent.KEYCODE_BUTTON_SELECT ||
                keyCode == KeyEvent.KEYCODE_BUTTON_A ||
                keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER ||
                keyCode == KeyEvent.KEYCODE_TV_MEDIA_CONTEXT_MENU) {
            mFragment.jcPlayerView.setVisibility(View.VISIBLE);
            mFragment.jcPlayerView.ibPause.requestFocus();
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            mFragment.jcPlayerView.setVisibility(View.VISIBLE);
            mFragment.jcPlayerView.ibPause.requestFocus();
            // Play/pause toggles the audio view and the background video together, so the video
            // pauses along with the recitation.
            if (mFragment.jcPlayerView.isPlaying()) {
                mFragment.jcPlayerView.pause();
                player.setPlayWhenReady(false);
            } else {
                mFragment.jcPlayerView.continueAudio();
                player.setPlayWhenReady(true);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            // Stop only pauses and never resumes; the position is not reset here.
            mFragment.jcPlayerView.setVisibility(View.VISIBLE);
            mFragment.jcPlayerView.ibPause.requestFocus();
            if (mFragment.jcPlayerView.isPlaying()) {
                mFragment.jcPlayerView.pause();
                player.setPlayWhenReady(false);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (!mFragment.jcPlayerView.isPlaying()) {
                mFragment.jcPlayerView.continueAudio();
                player.setPlayWhenReady(true);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (mFragment.jcPlayerView.isPlaying()) {
                mFragment.jcPlayerView.pause();
                player.setPlayWhenReady(false);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            // Back first hides visible controls and clears their focus. Only when they are already
            // hidden does it close the activity, so two presses are needed when the controls are
            // showing.
            if (mFragment.jcPlayerView.getVisibility() == View.VISIBLE) {
                mFragment.jcPlayerView.setVisibility(View.GONE);
                mFragment.jcPlayerView.clearFocus();
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            mFragment.jcPlayerView.setVisibility(View.VISIBLE);
            mFragment.jcPlayerView.sbAudio.requestFocus();
            mFragment.jcPlayerView.previous();
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
            mFragment.jcPlayerView.setVisibility(View.VISIBLE);
            mFragment.jcPlayerView.sbAudio.requestFocus();
            mFragment.jcPlayerView.next();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // D-pad right and left change surah only while the controls are hidden. When the
            // controls are shown, this method takes no action for these keys.
            if (mFragment.jcPlayerView.getVisibility() == View.GONE) {
                mFragment.jcPlayerView.setVisibility(View.VISIBLE);
                mFragment.jcPlayerView.sbAudio.requestFocus();
                mFragment.jcPlayerView.next();
            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (mFragment.jcPlayerView.getVisibility() == View.GONE) {
                mFragment.jcPlayerView.setVisibility(View.VISIBLE);
                mFragment.jcPlayerView.sbAudio.requestFocus();
                mFragment.jcPlayerView.previous();
            }
        }
        // Returns false for every key, including the ones acted on, so the event is reported as
        // unhandled.
        return false;
    }

    //Обновление таймера
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Cancelling before reposting keeps a single pending hide and restarts the five-second
        // countdown from this interaction.
        stopHandler();
        startHandler();
    }

    //Остановка таймера
    public void stopHandler() {
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    //Запуск таймера
    public void startHandler() {
        if (handler != null && hideRunnable != null) {
            // Delay is in milliseconds.
            handler.postDelayed(hideRunnable, 5000);
        }
    }

    //Очистка данных таймера при закрытии Активности
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending hide so it does not fire after the activity is destroyed.
        stopHandler();
    }

    //Обновление/очистка таймера, запуск ExoPlayer, если не был запущен
    @Override
    public void onResume() {
        super.onResume();
        startHandler();
        // At API 23 or below the player is released in onPause, so it is rebuilt here. Above 23,
        // onStart has already built it, and this check only covers a null instance.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }
    }

    //Запуск ExoPlayer
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    //Остановка воспроизведения фоновой анимации при сворачивании/выходе из приложения
    @Override
    public void onPause() {
        super.onPause();
        stopHandler();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    //Остановка видеоплеера
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    //Остановка видеоплеера
    private void releasePlayer() {
        if (player != null) {
            // Clearing the static field lets onResume's null check see that a new player is
            // needed.
            player.release();
            player = null;
        }
    }

    //Запуск видеоплеера с зацикленным воспроизведением фоновой анимации.
    private void initializePlayer() {
        PlayerView playerView = findViewById(R.id.vvBackground);
        player = new SimpleExoPlayer.Builder(SurahActivity.this).build();
        playerView.setPlayer(player);

        // Arrays.asList returns a fixed-size list. shuffle may reorder it, giving a different clip
        // order each time the player is built, but nothing can be added or removed.
        List<String> bg_names = Arrays.asList(getResources().getStringArray(R.array.bgNameFiles));
        Collections.shuffle(bg_names);

        // Takes the first seven shuffled names, so bgNameFiles needs at least seven entries or get
        // throws IndexOutOfBoundsException.
        MediaItem item0 = getMediaItem(bg_names.get(0));
        MediaItem item1 = getMediaItem(bg_names.get(1));
        MediaItem item2 = getMediaItem(bg_names.get(2));
        MediaItem item3 = getMediaItem(bg_names.get(3));
        MediaItem item4 = getMediaItem(bg_names.get(4));
        MediaItem item5 = getMediaItem(bg_names.get(5));
        MediaItem item6 = getMediaItem(bg_names.get(6));

        // setMediaItem replaces any existing playlist; the other six clips are then appended in
        // their shuffled order.
        player.setMediaItem(item0);
        player.addMediaItem(item1);
        player.addMediaItem(item2);
        player.addMediaItem(item3);
        player.addMediaItem(item4);
        player.addMediaItem(item5);
        player.addMediaItem(item6);

        player.prepare();
        player.setPlayWhenReady(true);
        // REPEAT_MODE_ALL loops the whole seven-clip playlist, going back to the first clip after
        // the last.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
    }

    //Функция проверки наличия скачанной фоновой анимации
    private boolean fileExists(String fileName) {
        File file = new File(getFilesDir().getAbsolutePath() + File.separator + fileName);
        return file.exists();
    }

    //Функция выбора между скачанной фоновой анимацией, либо по её наличию, забирает фоновую анимацию
    //с облачного хранилища.
    private MediaItem getMediaItem(String fileName) {
        // A downloaded copy in the app's files directory is preferred; otherwise the clip streams
        // from the remote base address under the same file name.
        if (fileExists(fileName)) {
            return MediaItem.fromUri(Uri.parse(getFilesDir().getAbsolutePath()
                    + File.separator + fileName));

        }
        return MediaItem.fromUri(Uri.parse("https://media.example/qurantv/" + fileName));
    }

    //Функция сохранения последней прослушанной суры в SharedPreferences. Хранит список из 7
    //последних прослушанных сур. Представляет собой список в функции с последующим преобразованием
    //в JSON для последующего сохранения.
    private void addToLastSurahs() {
        // Null when nothing has been stored yet; in that case an empty list is started.
        String json = sp.getString("last_surahs", null);
        // TypeToken keeps the generic List<Surah> type, so Gson builds Surah objects rather than
        // maps.
        Type type = new TypeToken<List<Surah>>() {
        }.getType();

        List<Surah> surahs;

        if (json == null) {
            surahs = new ArrayList<>();
        } else {
            surahs = gson.fromJson(json, type);
        }

        // Looks up the current surah by the id the fragment holds. The _id, arab and translate
        // columns become the stored Surah.
        Cursor cursor = mFragment.sqlHelper.database.rawQuery("SELECT * FROM suras WHERE _id = "+mFragment.idSurah, null);
        Surah surahToAdd = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                int arabIndex = cursor.getColumnIndex("arab");
                int translateIndex = cursor.getColumnIndex("translate");
                surahToAdd = new Surah(cursor.getInt(idIndex),
                        cursor.getString(arabIndex),
                        cursor.getString(translateIndex));
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        // Moves a repeated surah to the end instead of duplicating it, and keeps at most seven
        // entries with the oldest at index 0. Example: stored [5, 2, 9] and surah 2 opens, so
        // index 1 is removed and 2 is appended, giving [5, 9, 2]. With seven stored and a new
        // surah, index 0 is dropped first, so the size stays seven.
        if (surahs.size() > 0) {
            int searchIndex = -1;
            for (int i = 0; i < surahs.size(); i++) {
                // If the id appears more than once, the last match is the one removed.
                if (surahs.get(i).getId() == Objects.requireNonNull(surahToAdd).getId()) {
                    searchIndex = i;
                }
            }

            if (searchIndex != -1) {
                surahs.remove(searchIndex);
            }

            // This check runs after the duplicate removal, so reopening a surah already in the
            // list never evicts another entry.
            if (surahs.size() == 7) {
                surahs.remove(0);
            }
        }

        surahs.add(surahToAdd);

        String resJson = gson.toJson(surahs);
        // The whole list is saved as one JSON string under last_surahs; apply writes it
        // asynchronously.
        editor.putString("last_surahs", resJson).apply();
    }
}
