/*
 * Shows the playback settings screen: a radio group chooses whether playback is arab, translate or
 * both, and two spinners choose the Arabic and the translation reciter. Each choice is written at
 * once through MainActivity.editor and read back from MainActivity.sp under the keys
 * type_playback, reciter_arab and reciter_translate. The stored playback type decides which
 * spinners start enabled, and the radio listener keeps that enabling in step afterwards.
 */
package uniqu.apps.qurantvfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import uniqu.apps.qurantvfree.Config;
import uniqu.apps.qurantvfree.MainActivity;
import uniqu.apps.qurantvfree.R;

public class SelectReciterFragment extends  Fragment{
    private Spinner spinSelectArabicReciter, spinSelectTranslateReciter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_reciter, container, false);
        spinSelectArabicReciter = view.findViewById(R.id.spinnerSelectArabicReciter);
        spinSelectTranslateReciter = view.findViewById(R.id.spinnerSelectReciterTranslate);
        RadioGroup radioGroup = view.findViewById(R.id.rgTypePlayback);

        // With the language resource set to ar, the translation reciter block and the playback
        // choice are both hidden and disabled, leaving only the Arabic reciter spinner.
        if (getString(R.string.language).equals("ar")) {
            view.findViewById(R.id.llTranslateReciter).setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
            view.findViewById(R.id.llTranslateReciter).setEnabled(false);
            radioGroup.setEnabled(false);
        }

        // A missing key counts as arab; a stored value outside the three cases checks no button
        // and leaves both spinners enabled.
        switch (MainActivity.sp.getString("type_playback", "arab")) {
            case "arab":
                radioGroup.check(R.id.rbPlayBackArab);
                spinSelectTranslateReciter.setEnabled(false);
                spinSelectArabicReciter.requestFocus();
                break;
            case "translate":
                radioGroup.check(R.id.rbPlayBackTranslate);
                spinSelectArabicReciter.setEnabled(false);
                spinSelectTranslateReciter.requestFocus();
                break;
            case "both":
                radioGroup.check(R.id.rbPlayBackBoth);
                spinSelectArabicReciter.requestFocus();
                break;
        }
     radioGroup.requestFocus();
        // Installed after the initial check, so restoring the saved type does not write it back;
        // later changes save the new type and enable only the spinners it uses.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbPlayBackArab:
                    MainActivity.editor.putString("type_playback", "arab").apply();
                    spinSelectTranslateReciter.setEnabled(false);
                    spinSelectArabicReciter.setEnabled(true);

                    break;
                case R.id.rbPlayBackTranslate:
                    MainActivity.editor.putString("type_playback", "translate").apply();
                    spinSelectArabicReciter.setEnabled(false);
                    spinSelectTranslateReciter.setEnabled(true);
                    break;
                case R.id.rbPlayBackBoth:
                    MainActivity.editor.putString("type_playback", "both").apply();
                    spinSelectArabicReciter.setEnabled(true);
                    spinSelectTranslateReciter.setEnabled(true);

                    break;
            }
        });

        setArabicReciters();
        setTranslateReciters();
        return view;
    }


    private void setArabicReciters() {
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(getActivity(), R.array.chteci, R.layout.item_spinner_first);

        adapter.setDropDownViewResource(R.layout.item_spinner);
        spinSelectArabicReciter.setAdapter(adapter);
        // The saved value is a position in the chteci array, not a reciter name, so reordering
        // that array changes which reciter a stored index picks; Config.DEF_RECITER_ARAB applies
        // when nothing is saved.
        spinSelectArabicReciter.setSelection(MainActivity.sp.getInt("reciter_arab", Config.DEF_RECITER_ARAB));
        spinSelectArabicReciter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                // Saves the position with apply, so the preference always holds the last index
                // selected.
                MainActivity.editor.putInt("reciter_arab", i).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }
    private void setTranslateReciters() {
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(getActivity(), R.array.chteci_language, R.layout.item_spinner_first);

        adapter.setDropDownViewResource(R.layout.item_spinner);
        spinSelectTranslateReciter.setAdapter(adapter);
        // Same position-based storage as the Arabic spinner, over chteci_language, with the
        // default taken from the def_reciter_translate integer resource.
        spinSelectTranslateReciter.setSelection(MainActivity.sp.getInt("reciter_translate", getResources().getInteger(R.integer.def_reciter_translate)));
        spinSelectTranslateReciter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {

                MainActivity.editor.putInt("reciter_translate", i).apply();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }
}
