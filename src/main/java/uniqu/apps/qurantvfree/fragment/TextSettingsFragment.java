/*
 * Builds a settings screen for three text kinds, Arab, transcript and translate. Each kind has a
 * visibility switch, a size bar, a font choice, a color choice and a sample text view. On creation
 * it reads every setting from the static store MainActivity.sp, pushes the values into the widgets
 * and samples, and only then attaches listeners, so restoring a value never writes it back. Each
 * listener saves its value at once through MainActivity.editor and restyles the matching sample.
 * The string resource language hides two sections for "ar" and, outside "en" and "ru", shows two
 * font choices with substitute files.
 */
package uniqu.apps.qurantvfree.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import uniqu.apps.qurantvfree.MainActivity;
import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.other.TyperFaces;

/**
 * Keeps no fields of its own: all state lives in the views built in onCreateView and in the
 * preferences store shared through MainActivity, so whatever MainActivity.sp holds when the screen
 * opens is what the widgets show.
 */
public class TextSettingsFragment extends Fragment {

    /**
     * Returns a freshly inflated view tree with every widget primed and wired; the fragment has no
     * other lifecycle hooks, so this is the only point where settings are read into the screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false gives the root its layout parameters while
        // leaving the attaching to the fragment machinery, which adds the returned view itself.
        View contentView = inflater.inflate(R.layout.fragment_text_settings, container, false);

        // The three sections mirror each other: each has a switch, a seek bar, a current-size
        // label, a sample, a font group and a color group. They are looked up once and kept as
        // final locals so the listeners below can capture them.
        final Switch sShowArab = contentView.findViewById(R.id.sShowArab);
        final Switch sShowTranscript = contentView.findViewById(R.id.sShowTranscript);
        final Switch sShowTranslate = contentView.findViewById(R.id.sShowTranslate);

        final SeekBar sbSizeArab = contentView.findViewById(R.id.sbSizeArab);
        final SeekBar sbSizeTranscript = contentView.findViewById(R.id.sbSizeTranscript);
        final SeekBar sbSizeTranslate = contentView.findViewById(R.id.sbSizeTranslate);

        final TextView tvCurSizeArab = contentView.findViewById(R.id.tvCurSizeArab);
        final TextView tvCurSizeTranscript = contentView.findViewById(R.id.tvCurSizeTranscript);
        final TextView tvCurSizeTranslate = contentView.findViewById(R.id.tvCurSizeTranslate);

        final TextView tvExampleArab = contentView.findViewById(R.id.tvExampleArab);
        final TextView tvExampleTranscript = contentView.findViewById(R.id.tvExampleTranscript);
        final TextView tvExampleTranslate = contentView.findViewById(R.id.tvExampleTranslate);

        final RadioGroup rgFontArab = contentView.findViewById(R.id.rgFontArab);
        final RadioGroup rgFontTranscript = contentView.findViewById(R.id.rgFontTranscript);
        final RadioGroup rgFontTranslate = contentView.findViewById(R.id.rgFontTranslate);

        final RadioGroup rgColorArab = contentView.findViewById(R.id.rgColorArab);
        final RadioGroup rgColorTranscript = contentView.findViewById(R.id.rgColorTranscript);
        final RadioGroup rgColorTranslate = contentView.findViewById(R.id.rgColorTranslate);

        // For the "ar" language the transcript and translate rows and switches are hidden, but
        // their widgets are still primed and given listeners below, so later code needs no
        // language check and the stored values stay intact.
        if (getString(R.string.language).equals("ar")) {
            sShowTranscript.setVisibility(View.GONE);
            sShowTranslate.setVisibility(View.GONE);

            contentView.findViewById(R.id.llTranscript).setVisibility(View.GONE);
            contentView.findViewById(R.id.llTranslate).setVisibility(View.GONE);

            contentView.findViewById(R.id.llTranscript).setEnabled(false);
            contentView.findViewById(R.id.llTranslate).setEnabled(false);
        }

        // Every language other than "en" and "ru", "ar" included, gets new labels on the CalPoly
        // and PonterAlt buttons of both groups. The labels name the substitute fonts that the
        // samples use for these two choices further down, so what the button says matches what the
        // sample shows.
        if (!getString(R.string.language).equals("en") && !getString(R.string.language).equals("ru")) {
            final RadioButton rbTranscriptCalPoly = contentView.findViewById(R.id.rbTranscriptCalPoly);
            final RadioButton rbTranscriptPonterAlt = contentView.findViewById(R.id.rbTranscriptPonterAlt);
            final RadioButton rbTranslateCalPoly = contentView.findViewById(R.id.rbTranslateCalPoly);
            final RadioButton rbTranslatePonterAlt = contentView.findViewById(R.id.rbTranslatePonterAlt);
            rbTranscriptCalPoly.setText("France Bold");
            rbTranscriptPonterAlt.setText("Georgia Bold");
            rbTranslateCalPoly.setText("France Bold");
            rbTranslatePonterAlt.setText("Georgia Bold");
        }

        // Defaults differ per kind: Arab and translate are shown and transcript is hidden when
        // nothing has been stored yet. The values are set before the listeners exist, so this
        // priming does not fire a write.
        sShowArab.setChecked(MainActivity.sp.getBoolean("sp_show_arab", true));
        sShowTranscript.setChecked(MainActivity.sp.getBoolean("sp_show_transcript", false));
        sShowTranslate.setChecked(MainActivity.sp.getBoolean("sp_show_translate", true));

        // Each toggle is saved the moment it changes; apply() writes through the editor without
        // blocking the UI thread.
        sShowArab.setOnCheckedChangeListener((compoundButton, b) -> MainActivity.editor.putBoolean("sp_show_arab", b).apply());
        sShowTranscript.setOnCheckedChangeListener((compoundButton, b) -> MainActivity.editor.putBoolean("sp_show_transcript", b).apply());
        sShowTranslate.setOnCheckedChangeListener((compoundButton, b) -> MainActivity.editor.putBoolean("sp_show_translate", b).apply());

        // Sizes fall back to 31 for Arab and 28 for the other two. The same integer drives the
        // sample size, the bar position and the label, so the three start in agreement.
        int spSizeArab = MainActivity.sp.getInt("sp_size_arab", 31);
        int spSizeTranscript = MainActivity.sp.getInt("sp_size_transcript", 28);
        int spSizeTranslate = MainActivity.sp.getInt("sp_size_translate", 28);

        // setTextSize with a single number treats it as scaled pixels, so a stored 31 shows as
        // 31sp and follows the user's system font scale.
        tvExampleArab.setTextSize(spSizeArab);
        tvExampleTranscript.setTextSize(spSizeTranscript);
        tvExampleTranslate.setTextSize(spSizeTranslate);

        // ProgressBar clamps setProgress to the bar's range, so a stored value outside it moves
        // the thumb only to the nearest end, while the label and sample above still use the raw
        // stored value.
        sbSizeArab.setProgress(spSizeArab);
        sbSizeTranscript.setProgress(spSizeTranscript);
        sbSizeTranslate.setProgress(spSizeTranslate);

        tvCurSizeArab.setText(String.valueOf(spSizeArab));
        tvCurSizeTranscript.setText(String.valueOf(spSizeTranscript));
        tvCurSizeTranslate.setText(String.valueOf(spSizeTranslate));

        // Saves on every step of a drag, not only when the finger lifts. The fromUser check skips
        // changes made in code, so a later setProgress call would not overwrite the stored size. A
        // drag to 40 stores 40, shows "40" in the label and draws the sample at 40sp.
        sbSizeArab.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    tvCurSizeArab.setText(String.valueOf(progress));
                    tvExampleArab.setTextSize(progress);
                    MainActivity.editor.putInt("sp_size_arab", progress).apply();
                }
            }
            // Only the progress callback matters here; start and stop of a touch need no handling
            // because each step is already saved.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Same pattern as the Arab bar, writing sp_size_transcript; the bar lives inside the row
        // that is hidden for "ar" but still works if it is ever shown.
        sbSizeTranscript.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    tvCurSizeTranscript.setText(String.valueOf(progress));
                    tvExampleTranscript.setTextSize(progress);
                    MainActivity.editor.putInt("sp_size_transcript", progress).apply();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Same pattern again, writing sp_size_translate; each bar owns its own key, label and
        // sample, so the three sizes never affect one another.
        sbSizeTranslate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    tvCurSizeTranslate.setText(String.valueOf(progress));
                    tvExampleTranslate.setTextSize(progress);
                    MainActivity.editor.putInt("sp_size_translate", progress).apply();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // TyperFaces.get is given the context and the stored font file name; the Arab sample falls
        // back to the same default that the restore switch below uses, so a fresh install shows
        // and checks the same font.
        tvExampleArab.setTypeface(TyperFaces.get(getContext(), MainActivity.sp.getString("sp_font_arab", "arial.ttf")));

        // Outside "en" and "ru" the stored font name is kept as is, but two values are swapped for
        // other files before loading. The stored CalPoly value becomes the France file, the stored
        // PonterAlt value becomes the Georgia file, and any other value passes through. The
        // translate default is the CalPoly value, so on a fresh install in, say, "de" the
        // translate sample is drawn with the France file while the preference still reads the
        // CalPoly value.
        if (!getString(R.string.language).equals("en") && !getString(R.string.language).equals("ru")) {
            // The nested ternary reads the same key with the same default up to three times: first
            // it compares with the CalPoly value, then with the PonterAlt value, and otherwise it
            // returns the value itself.
            String fontTranscript = MainActivity.sp.getString("sp_font_transcript", "roboto.ttf").equals("cal_poly_mustangs.otf") ? "france_bold.ttf" : MainActivity.sp.getString("sp_font_transcript", "roboto.ttf").equals("ponter_alt.ttf") ? "georgiab.ttf" : MainActivity.sp.getString("sp_font_transcript", "roboto.ttf");
            String fontTranslate = MainActivity.sp.getString("sp_font_translate", "cal_poly_mustangs.otf").equals("cal_poly_mustangs.otf") ? "france_bold.ttf" : MainActivity.sp.getString("sp_font_translate", "cal_poly_mustangs.otf").equals("ponter_alt.ttf") ? "georgiab.ttf" : MainActivity.sp.getString("sp_font_translate", "cal_poly_mustangs.otf");

            tvExampleTranscript.setTypeface(TyperFaces.get(getContext(), fontTranscript));
            tvExampleTranslate.setTypeface(TyperFaces.get(getContext(), fontTranslate));
        } else {
            tvExampleTranscript.setTypeface(TyperFaces.get(getContext(), MainActivity.sp.getString("sp_font_transcript", "roboto.ttf")));
            tvExampleTranslate.setTypeface(TyperFaces.get(getContext(), MainActivity.sp.getString("sp_font_translate", "cal_poly_mustangs.otf")));
        }

        // Checks the radio button matching the stored file name. A value outside these cases
        // leaves the group in the state the layout gives it. This runs before the listener is
        // attached, because RadioGroup.check would otherwise call it and write the value straight
        // back.
        switch (MainActivity.sp.getString("sp_font_arab", "arial.ttf")){
            case "arial.ttf":
                rgFontArab.check(R.id.rbArabArial);
                break;
            case "me_quran.ttf":
                rgFontArab.check(R.id.rbArabMeQuran);
                break;
            case "al_qalam_quran.ttf":
                rgFontArab.check(R.id.rbArabAlQalamQuran);
                break;
        }

        // The stored key always holds the original file name, even where a substitute is
        // displayed, so the match here does not depend on the language.
        switch (MainActivity.sp.getString("sp_font_transcript", "roboto.ttf")){
            case "arial.ttf":
                rgFontTranscript.check(R.id.rbTranscriptArial);
                break;
            case "roboto.ttf":
                rgFontTranscript.check(R.id.rbTranscriptRoboto);
                break;
            case "cal_poly_mustangs.otf":
                rgFontTranscript.check(R.id.rbTranscriptCalPoly);
                break;
            case "ponter_alt.ttf":
                rgFontTranscript.check(R.id.rbTranscriptPonterAlt);
                break;
        }

        // Translate uses the same four choices as transcript but with the CalPoly value as its
        // default, so on a fresh install the CalPoly button is checked.
        switch (MainActivity.sp.getString("sp_font_translate", "cal_poly_mustangs.otf")){
            case "arial.ttf":
                rgFontTranslate.check(R.id.rbTranslateArial);
                break;
            case "roboto.ttf":
                rgFontTranslate.check(R.id.rbTranslateRoboto);
                break;
            case "cal_poly_mustangs.otf":
                rgFontTranslate.check(R.id.rbTranslateCalPoly);
                break;
            case "ponter_alt.ttf":
                rgFontTranslate.check(R.id.rbTranslatePonterAlt);
                break;
        }

        // Saves the chosen file name and reloads the sample with it. An id that matches no case,
        // such as -1 when a group is cleared, falls through and changes nothing.
        rgFontArab.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.rbArabArial:
                    MainActivity.editor.putString("sp_font_arab", "arial.ttf").apply();
                    tvExampleArab.setTypeface(TyperFaces.get(getContext(), "arial.ttf"));
                    break;
                case R.id.rbArabMeQuran:
                    MainActivity.editor.putString("sp_font_arab", "me_quran.ttf").apply();
                    tvExampleArab.setTypeface(TyperFaces.get(getContext(), "me_quran.ttf"));
                    break;
                case R.id.rbArabAlQalamQuran:
                    MainActivity.editor.putString("sp_font_arab", "al_qalam_quran.ttf").apply();
                    tvExampleArab.setTypeface(TyperFaces.get(getContext(), "al_qalam_quran.ttf"));
                    break;
            }
        });

        // CalPoly and PonterAlt save their original file names in every language, but the sample
        // applies the same substitution the startup code uses, checked again at the moment of
        // choice. This keeps the sample consistent with how it first appeared.
        rgFontTranscript.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.rbTranscriptArial:
                    MainActivity.editor.putString("sp_font_transcript", "arial.ttf").apply();
                    tvExampleTranscript.setTypeface(TyperFaces.get(getContext(), "arial.ttf"));
                    break;
                case R.id.rbTranscriptRoboto:
                    MainActivity.editor.putString("sp_font_transcript", "roboto.ttf").apply();
                    tvExampleTranscript.setTypeface(TyperFaces.get(getContext(), "roboto.ttf"));
                    break;
                case R.id.rbTranscriptCalPoly:
                    MainActivity.editor.putString("sp_font_transcript", "cal_poly_mustangs.otf").apply();
                    // The language test here is the complement of the one at startup: "en" and
                    // "ru" load the stored name directly and every other language loads the
                    // substitute.
                    if (getString(R.string.language).equals("en") || getString(R.string.language).equals("ru")) {
                        tvExampleTranscript.setTypeface(TyperFaces.get(getContext(), "cal_poly_mustangs.otf"));
                    } else {
                        tvExampleTranscript.setTypeface(TyperFaces.get(getContext(), "france_bold.ttf"));
                    }
                    break;
                case R.id.rbTranscriptPonterAlt:
                    MainActivity.editor.putString("sp_font_transcript", "ponter_alt.ttf").apply();
                    if (getString(R.string.language).equals("en") || getString(R.string.language).equals("ru")) {
                        tvExampleTranscript.setTypeface(TyperFaces.get(getContext(), "ponter_alt.ttf"));
                    } else {
                        tvExampleTranscript.setTypeface(TyperFaces.get(getContext(), "georgiab.ttf"));
                    }
                    break;
            }
        });

        // Mirrors the transcript listener under sp_font_translate; both must be changed together
        // if a font choice or a language rule is added.
        rgFontTranslate.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.rbTranslateArial:
                    MainActivity.editor.putString("sp_font_translate", "arial.ttf").apply();
                    tvExampleTranslate.setTypeface(TyperFaces.get(getContext(), "arial.ttf"));
                    break;
                case R.id.rbTranslateRoboto:
                    MainActivity.editor.putString("sp_font_translate", "roboto.ttf").apply();
                    tvExampleTranslate.setTypeface(TyperFaces.get(getContext(), "roboto.ttf"));
                    break;
                case R.id.rbTranslateCalPoly:
                    MainActivity.editor.putString("sp_font_translate", "cal_poly_mustangs.otf").apply();
                    if (getString(R.string.language).equals("en") || getString(R.string.language).equals("ru")) {
                        tvExampleTranslate.setTypeface(TyperFaces.get(getContext(), "cal_poly_mustangs.otf"));
                    } else {
                        tvExampleTranslate.setTypeface(TyperFaces.get(getContext(), "france_bold.ttf"));
                    }
                    break;
                case R.id.rbTranslatePonterAlt:
                    MainActivity.editor.putString("sp_font_translate", "ponter_alt.ttf").apply();
                    if (getString(R.string.language).equals("en") || getString(R.string.language).equals("ru")) {
                        tvExampleTranslate.setTypeface(TyperFaces.get(getContext(), "ponter_alt.ttf"));
                    } else {
                        tvExampleTranslate.setTypeface(TyperFaces.get(getContext(), "georgiab.ttf"));
                    }
                    break;
            }
        });

        // Colors are stored as packed ARGB ints, with yellow as the Arab default and white for the
        // other two, and go straight into setTextColor.
        tvExampleArab.setTextColor(MainActivity.sp.getInt("sp_color_arab", Color.YELLOW));
        tvExampleTranscript.setTextColor(MainActivity.sp.getInt("sp_color_transcript", Color.WHITE));
        tvExampleTranslate.setTextColor(MainActivity.sp.getInt("sp_color_translate", Color.WHITE));

        // Maps the stored color back to its button: Color.BLACK, WHITE, YELLOW and RED are
        // constant ints, and the hex literals carry a full alpha byte. Their top bit makes them
        // negative ints, which still match the stored values exactly. A color not in this list
        // leaves the group as the layout sets it. As with fonts, this runs before the listener is
        // attached so restoring does not save again.
        switch (MainActivity.sp.getInt("sp_color_arab", Color.YELLOW)) {
            case Color.BLACK:
                rgColorArab.check(R.id.rbColorArab000000);
                break;
            case Color.WHITE:
                rgColorArab.check(R.id.rbColorArabffffff);
                break;
            case Color.YELLOW:
                rgColorArab.check(R.id.rbColorArabFFFF00);
                break;
            case Color.RED:
                rgColorArab.check(R.id.rbColorArabFF0000);
                break;
            case 0xFF0040FF: //BLUE
                rgColorArab.check(R.id.rbColorArab0040FF);
                break;
            case 0xFF00B7FF: //SKY
                rgColorArab.check(R.id.rbColorArab00B7FF);
                break;
            case 0xFF00E6CB: //GREEN
                rgColorArab.check(R.id.rbColorArab00E6CB);
                break;
            case 0xFF31BD0E: //LIGHT GREEN
                rgColorArab.check(R.id.rbColorArab31BD0E);
                break;
            case 0xFF969696: //GREY
                rgColorArab.check(R.id.rbColorArab969696);
                break;
            case 0xFFFF6F00: //ORANGE
                rgColorArab.check(R.id.rbColorArabFF6F00);
                break;
        }

        // Same ten colors with white as the default; each button id ends in the hex of the color
        // it stands for.
        switch (MainActivity.sp.getInt("sp_color_transcript", Color.WHITE)) {
            case Color.BLACK:
                rgColorTranscript.check(R.id.rbColorTranscript000000);
                break;
            case Color.WHITE:
                rgColorTranscript.check(R.id.rbColorTranscriptffffff);
                break;
            case Color.YELLOW:
                rgColorTranscript.check(R.id.rbColorTranscriptFFFF00);
                break;
            case Color.RED:
                rgColorTranscript.check(R.id.rbColorTranscriptFF0000);
                break;
            case 0xFF0040FF: //BLUE
                rgColorTranscript.check(R.id.rbColorTranscript0040FF);
                break;
            case 0xFF00B7FF: //SKY
                rgColorTranscript.check(R.id.rbColorTranscript00B7FF);
                break;
            case 0xFF00E6CB: //GREEN
                rgColorTranscript.check(R.id.rbColorTranscript00E6CB);
                break;
            case 0xFF31BD0E: //LIGHT GREEN
                rgColorTranscript.check(R.id.rbColorTranscript31BD0E);
                break;
            case 0xFF969696: //GREY
                rgColorTranscript.check(R.id.rbColorTranscript969696);
                break;
            case 0xFFFF6F00: //ORANGE
                rgColorTranscript.check(R.id.rbColorTranscriptFF6F00);
                break;
        }

        // Same table for translate; the three restore switches and the three listeners below must
        // list the same colors, or a saved color would show with no button checked.
        switch (MainActivity.sp.getInt("sp_color_translate", Color.WHITE)) {
            case Color.BLACK:
                rgColorTranslate.check(R.id.rbColorTranslate000000);
                break;
            case Color.WHITE:
                rgColorTranslate.check(R.id.rbColorTranslateffffff);
                break;
            case Color.YELLOW:
                rgColorTranslate.check(R.id.rbColorTranslateFFFF00);
                break;
            case Color.RED:
                rgColorTranslate.check(R.id.rbColorTranslateFF0000);
                break;
            case 0xFF0040FF: //BLUE
                rgColorTranslate.check(R.id.rbColorTranslate0040FF);
                break;
            case 0xFF00B7FF: //SKY
                rgColorTranslate.check(R.id.rbColorTranslate00B7FF);
                break;
            case 0xFF00E6CB: //GREEN
                rgColorTranslate.check(R.id.rbColorTranslate00E6CB);
                break;
            case 0xFF31BD0E: //LIGHT GREEN
                rgColorTranslate.check(R.id.rbColorTranslate31BD0E);
                break;
            case 0xFF969696: //GREY
                rgColorTranslate.check(R.id.rbColorTranslate969696);
                break;
            case 0xFFFF6F00: //ORANGE
                rgColorTranslate.check(R.id.rbColorTranslateFF6F00);
                break;
        }

        // Each button stores its color and recolors the sample at once. The cases appear in a
        // different order from the restore switch, but each id maps to the color its name's hex
        // spells out, for example rbColorArab0040FF saves 0xFF0040FF.
        rgColorArab.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i){
                case R.id.rbColorArabFFFF00:
                    MainActivity.editor.putInt("sp_color_arab", Color.YELLOW).apply();
                    tvExampleArab.setTextColor(Color.YELLOW);
                    break;
                case R.id.rbColorArabffffff:
                    MainActivity.editor.putInt("sp_color_arab", Color.WHITE).apply();
                    tvExampleArab.setTextColor(Color.WHITE);
                    break;
                case R.id.rbColorArab000000:
                    MainActivity.editor.putInt("sp_color_arab", Color.BLACK).apply();
                    tvExampleArab.setTextColor(Color.BLACK);
                    break;
                case R.id.rbColorArabFF0000:
                    MainActivity.editor.putInt("sp_color_arab", Color.RED).apply();
                    tvExampleArab.setTextColor(Color.RED);
                    break;
                case R.id.rbColorArab0040FF: //BLUE
                    MainActivity.editor.putInt("sp_color_arab", 0xFF0040FF).apply();
                    tvExampleArab.setTextColor(0xFF0040FF);
                    break;
                case R.id.rbColorArab00B7FF: //SKY
                    MainActivity.editor.putInt("sp_color_arab", 0xFF00B7FF).apply();
                    tvExampleArab.setTextColor(0xFF00B7FF);
                    break;
                case R.id.rbColorArab00E6CB: //GREEN
                    MainActivity.editor.putInt("sp_color_arab", 0xFF00E6CB).apply();
                    tvExampleArab.setTextColor(0xFF00E6CB);
                    break;
                case R.id.rbColorArab31BD0E: //LIGHT GREEN
                    MainActivity.editor.putInt("sp_color_arab", 0xFF31BD0E).apply();
                    tvExampleArab.setTextColor(0xFF31BD0E);
                    break;
                case R.id.rbColorArab969696: //GREY
                    MainActivity.editor.putInt("sp_color_arab", 0xFF969696).apply();
                    tvExampleArab.setTextColor(0xFF969696);
                    break;
                case R.id.rbColorArabFF6F00: //ORANGE
                    MainActivity.editor.putInt("sp_color_arab", 0xFFFF6F00).apply();
                    tvExampleArab.setTextColor(0xFFFF6F00);
                    break;
            }
        });

        // Same ten cases as the Arab listener, writing sp_color_transcript; a new color needs a
        // button in the layout plus a case here and in the matching restore switch.
        rgColorTranscript.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i){
                case R.id.rbColorTranscriptFFFF00:
                    MainActivity.editor.putInt("sp_color_transcript", Color.YELLOW).apply();
                    tvExampleTranscript.setTextColor(Color.YELLOW);
                    break;
                case R.id.rbColorTranscriptffffff:
                    MainActivity.editor.putInt("sp_color_transcript", Color.WHITE).apply();
                    tvExampleTranscript.setTextColor(Color.WHITE);
                    break;
                case R.id.rbColorTranscript000000:
                    MainActivity.editor.putInt("sp_color_transcript", Color.BLACK).apply();
                    tvExampleTranscript.setTextColor(Color.BLACK);
                    break;
                case R.id.rbColorTranscriptFF0000:
                    MainActivity.editor.putInt("sp_color_transcript", Color.RED).apply();
                    tvExampleTranscript.setTextColor(Color.RED);
                    break;
                case R.id.rbColorTranscript0040FF: //BLUE
                    MainActivity.editor.putInt("sp_color_transcript", 0xFF0040FF).apply();
                    tvExampleTranscript.setTextColor(0xFF0040FF);
                    break;
                case R.id.rbColorTranscript00B7FF: //SKY
                    MainActivity.editor.putInt("sp_color_transcript", 0xFF00B7FF).apply();
                    tvExampleTranscript.setTextColor(0xFF00B7FF);
                    break;
                case R.id.rbColorTranscript00E6CB: //GREEN
                    MainActivity.editor.putInt("sp_color_transcript", 0xFF00E6CB).apply();
                    tvExampleTranscript.setTextColor(0xFF00E6CB);
                    break;
                case R.id.rbColorTranscript31BD0E: //LIGHT GREEN
                    MainActivity.editor.putInt("sp_color_transcript", 0xFF31BD0E).apply();
                    tvExampleTranscript.setTextColor(0xFF31BD0E);
                    break;
                case R.id.rbColorTranscript969696: //GREY
                    MainActivity.editor.putInt("sp_color_transcript", 0xFF969696).apply();
                    tvExampleTranscript.setTextColor(0xFF969696);
                    break;
                case R.id.rbColorTranscriptFF6F00: //ORANGE
                    MainActivity.editor.putInt("sp_color_transcript", 0xFFFF6F00).apply();
                    tvExampleTranscript.setTextColor(0xFFFF6F00);
                    break;
            }
        });

        // Same ten cases writing sp_color_translate; ids that match no case, such as -1 after a
        // clear, leave the preference and sample unchanged.
        rgColorTranslate.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i){
                case R.id.rbColorTranslateFFFF00:
                    MainActivity.editor.putInt("sp_color_translate", Color.YELLOW).apply();
                    tvExampleTranslate.setTextColor(Color.YELLOW);
                    break;
                case R.id.rbColorTranslateffffff:
                    MainActivity.editor.putInt("sp_color_translate", Color.WHITE).apply();
                    tvExampleTranslate.setTextColor(Color.WHITE);
                    break;
                case R.id.rbColorTranslate000000:
                    MainActivity.editor.putInt("sp_color_translate", Color.BLACK).apply();
                    tvExampleTranslate.setTextColor(Color.BLACK);
                    break;
                case R.id.rbColorTranslateFF0000:
                    MainActivity.editor.putInt("sp_color_translate", Color.RED).apply();
                    tvExampleTranslate.setTextColor(Color.RED);
                    break;
                case R.id.rbColorTranslate0040FF: //BLUE
                    MainActivity.editor.putInt("sp_color_translate", 0xFF0040FF).apply();
                    tvExampleTranslate.setTextColor(0xFF0040FF);
                    break;
                case R.id.rbColorTranslate00B7FF: //SKY
                    MainActivity.editor.putInt("sp_color_translate", 0xFF00B7FF).apply();
                    tvExampleTranslate.setTextColor(0xFF00B7FF);
                    break;
                case R.id.rbColorTranslate00E6CB: //GREEN
                    MainActivity.editor.putInt("sp_color_translate", 0xFF00E6CB).apply();
                    tvExampleTranslate.setTextColor(0xFF00E6CB);
                    break;
                case R.id.rbColorTranslate31BD0E: //LIGHT GREEN
                    MainActivity.editor.putInt("sp_color_translate", 0xFF31BD0E).apply();
                    tvExampleTranslate.setTextColor(0xFF31BD0E);
                    break;
                case R.id.rbColorTranslate969696: //GREY
                    MainActivity.editor.putInt("sp_color_translate", 0xFF969696).apply();
                    tvExampleTranslate.setTextColor(0xFF969696);
                    break;
                case R.id.rbColorTranslateFF6F00: //ORANGE
                    MainActivity.editor.putInt("sp_color_translate", 0xFFFF6F00).apply();
                    tvExampleTranslate.setTextColor(0xFFFF6F00);
                    break;
            }
        });
        // The listeners hold the final local views, so they stay reachable for as long as this
        // view tree does.
        return contentView;
    }
}
