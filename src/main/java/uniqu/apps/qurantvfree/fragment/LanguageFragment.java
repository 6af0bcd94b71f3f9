/*
 * Lets the user pick the app language from a list of titles with flag icons, then applies it by
 * restarting MainActivity. The entries come from two parallel resource arrays: lng_titles for
 * display and lng_values for locale codes, with each code mapped to a flag drawable. The myLocale
 * value stored in MainActivity's static preferences decides which row starts checked. Pressing
 * select saves the checked code, sets it through LocaleChanger and relaunches, while cancel pops
 * the back stack.
 */
package uniqu.apps.qurantvfree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.franmontiel.localechanger.LocaleChanger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import uniqu.apps.qurantvfree.MainActivity;
import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.other.language_adapter;

//Класс, который обеспечивает смену языка
public class LanguageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        ListView listView = view.findViewById(R.id.listView);
        Button bSelectLanguage = view.findViewById(R.id.bSelectLanguage);
        Button bCancelLanguage = view.findViewById(R.id.bCancelLanguage);

        // Focus starts on the list so a remote's d-pad can move through the languages right away.
        listView.requestFocus();

        String[] lngTitles = getResources().getStringArray(R.array.lng_titles);
        String[] lngValues = getResources().getStringArray(R.array.lng_values);

        // titles, flags and lng_values are matched by index, so position i must mean the same
        // language in all three.
        ArrayList<String> titles = new ArrayList<>();
        List<Integer> flags = new ArrayList<>();

        Collections.addAll(titles, lngTitles);

        // Each code must hit a case. An unmatched code adds no flag, which makes flags shorter
        // than titles and shifts every later flag up one row. Some codes share an icon: ru and tt
        // both use ic_ru, hi, ml and ta use ic_hi, and ug uses ic_zh.
        for (String value : lngValues) {
            switch (value) {
                case "ru":
                case "tt":
                    flags.add(R.drawable.ic_ru);
                    break;

                case "zh":
                    flags.add(R.drawable.ic_zh);
                    break;

                case "ber":
                    flags.add(R.drawable.ic_ber);
                    break;

                case "ar":
                    flags.add(R.drawable.ic_ar);
                    break;

                case "az":
                    flags.add(R.drawable.ic_az);
                    break;

                case "bs":
                    flags.add(R.drawable.ic_bs);
                    break;

                case "bg":
                    flags.add(R.drawable.ic_bg);
                    break;

                case "bn":
                    flags.add(R.drawable.ic_bn);
                    break;

                case "cs":
                    flags.add(R.drawable.ic_cs);
                    break;

                case "de":
                    flags.add(R.drawable.ic_de);
                    break;

                case "tr":
                    flags.add(R.drawable.ic_tr);
                    break;

                case "dv":
                    flags.add(R.drawable.ic_dv);
                    break;

                case "en":
                    flags.add(R.drawable.ic_en);
                    break;

                case "am":
                    flags.add(R.drawable.ic_am);
                    break;

                case "es":
                    flags.add(R.drawable.ic_es);
                    break;

                case "in":
                    flags.add(R.drawable.ic_in);
                    break;

                case "it":
                    flags.add(R.drawable.ic_it);
                    break;

                case "uz":
                    flags.add(R.drawable.ic_uz);
                    break;

                case "tg":
                    flags.add(R.drawable.ic_tg);
                    break;

                case "sv":
                    flags.add(R.drawable.ic_sv);
                    break;

                case "ja":
                    flags.add(R.drawable.ic_ja);
                    break;

                case "nl":
                    flags.add(R.drawable.ic_nl);
                    break;

                case "pl":
                    flags.add(R.drawable.ic_pl);
                    break;

                case "ro":
                    flags.add(R.drawable.ic_ro);
                    break;

                case "ko":
                    flags.add(R.drawable.ic_ko);
                    break;

                case "ku":
                    flags.add(R.drawable.ic_ku);
                    break;

                case "hi":
                case "ml":
                case "ta":
                    flags.add(R.drawable.ic_hi);
                    break;

                case "fa":
                    flags.add(R.drawable.ic_fa);
                    break;

                case "ur":
                case "sd":
                    flags.add(R.drawable.ic_sd);
                    break;

                case "fr":
                    flags.add(R.drawable.ic_fr);
                    break;

                case "pt":
                    flags.add(R.drawable.ic_pt);
                    break;

                case "ha":
                    flags.add(R.drawable.ic_ha);
                    break;

                case "sw":
                    flags.add(R.drawable.ic_sw);
                    break;

                case "no":
                    flags.add(R.drawable.ic_no);
                    break;

                case "so":
                    flags.add(R.drawable.ic_so);
                    break;

                case "sq":
                    flags.add(R.drawable.ic_sq);
                    break;

                case "th":
                    flags.add(R.drawable.ic_th);
                    break;

                case "ms":
                    flags.add(R.drawable.ic_ms);
                    break;

                case "ug":
                    flags.add(R.drawable.ic_zh);
                    break;

                case "ps":
                    flags.add(R.drawable.ic_ps);
                    break;
            }
        }

        language_adapter lngAdapter = new language_adapter(getActivity(), titles, flags);

        // Single-choice mode lets getCheckedItemPosition report the row that the select button
        // saves.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(lngAdapter);

        // Checks and scrolls to the row whose code equals the saved myLocale, or the language
        // string resource when nothing is saved. Example: if "de" is stored and sits at index 10
        // of lng_values, row 10 is checked and selected.
        for (int i = 0; i < lngAdapter.getCount(); i++) {
            if (MainActivity.sp.getString("myLocale", getString(R.string.language))
                    .equals(getResources().getStringArray(R.array.lng_values)[i])) {
                listView.setItemChecked(i, true);
                listView.setSelection(i);
            }
        }

        bSelectLanguage.setOnClickListener(v -> {
            // The checked code is both saved and applied through LocaleChanger before MainActivity
            // restarts, so the new screen is built with the chosen locale.
            MainActivity.editor.putString("myLocale",
                    getResources().getStringArray(R.array.lng_values)[listView.getCheckedItemPosition()])
                    .apply();
            LocaleChanger.setLocale(new Locale(getResources().getStringArray(R.array.lng_values)[listView.getCheckedItemPosition()]));
            // Finishing first and then starting MainActivity rebuilds the UI, so resources load in
            // the new language.
            getActivity().finish();
            startActivity(new Intent(getActivity(), MainActivity.class));
        });

        // Cancel returns to the previous fragment without saving the choice.
        bCancelLanguage.setOnClickListener(v -> getFragmentManager().popBackStack());
        return view;
    }
}
