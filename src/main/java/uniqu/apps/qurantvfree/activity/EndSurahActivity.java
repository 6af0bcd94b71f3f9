/*
 * Shows the end-of-surah screen. It reads every row of the suras table and derives display labels
 * for the surahs before and after the one given by the idSurah extra. It stores these labels in
 * static fields, then places an EndSurahDialog guided step over the whole window.
 */
package uniqu.apps.qurantvfree.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;

import com.franmontiel.localechanger.LocaleChanger;

import java.util.ArrayList;
import java.util.List;

import uniqu.apps.qurantvfree.DatabaseHelper;
import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.fragment.EndSurahDialog;
import uniqu.apps.qurantvfree.fragment.SurahFragment;
import uniqu.apps.qurantvfree.other.Surah;

public class EndSurahActivity extends FragmentActivity {
    /**
     * These fields are static, so their values outlive this instance and are not reset. When
     * idSurah is 1, prevSurah keeps whatever an earlier launch stored, and nextSurah does the same
     * for 114.
     */
    public static String prevSurah = "";
    public static String nextSurah = "";
    public static int idSurah = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
        } else super.attachBaseContext(newBase);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Back also closes the activity that SurahFragment holds a static reference to, when one
        // is set.
        if (SurahFragment.surahActivity != null) SurahFragment.surahActivity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#21272A")));

        Intent intent = getIntent();
        idSurah = intent.getIntExtra("idSurah", 0);

        DatabaseHelper dbHelper = new DatabaseHelper(this, getString(R.string.db_name));
        dbHelper.open();

        Cursor cursor = dbHelper.database.rawQuery("SELECT * FROM suras", null);
        List<Surah> list = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            // Rows are collected in query order; the index math below relies on row i holding
            // surah i + 1.
            for(int i = 0; i < cursor.getCount(); i++) {
                list.add(new Surah(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ID_SURA_COLUMN)),
                        cursor.getString(cursor.getColumnIndex(DatabaseHelper.ARAB_SURA_COLUMN)),
                        cursor.getString(cursor.getColumnIndex(DatabaseHelper.TRANSLATE_SURA_COLUMN))));

                cursor.moveToNext();
            }
        }
        if (cursor != null && !cursor.isClosed()) cursor.close();
        dbHelper.close();

        if (idSurah != 1) {
            // idSurah must lie between 1 and 114. For idSurah 5, the previous label uses index 3
            // (the fourth row) and the next uses index 5 (the sixth row). When the language string
            // is ar, only the Arabic name is shown; otherwise the label is the surah word, then №
            // with the id, then the translation.
            if (getString(R.string.language).equals("ar")) prevSurah = list.get(idSurah - 2).getArab(); else
                prevSurah = getString(R.string.surah) + " №" + list.get(idSurah - 2).getId() + " " + list.get(idSurah - 2).getTranslate();
        }

        if (idSurah != 114) {
            if (getString(R.string.language).equals("ar")) nextSurah = list.get(idSurah).getArab(); else
                nextSurah = getString(R.string.surah) + " №" + list.get(idSurah).getId() + " " + list.get(idSurah).getTranslate();
        }

        // On recreation the fragment manager restores the dialog, so adding it again would stack a
        // second copy.
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, new EndSurahDialog(), android.R.id.content);
        }
    }
}
