package uniqu.apps.qurantvfree.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.franmontiel.localechanger.LocaleChanger;

import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.fragment.SearchFragment;

/**
 * Hosts SearchFragment, opened from the browse screen's search icon and the search key.
 */
public class SearchActivity extends FragmentActivity {
    private SearchFragment fragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
        } else super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        fragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without results nothing lies below the search bar, so down brings the focus back to it.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !fragment.hasResults()) {
            fragment.focusOnSearch();
        }
        return super.onKeyDown(keyCode, event);
    }
}
