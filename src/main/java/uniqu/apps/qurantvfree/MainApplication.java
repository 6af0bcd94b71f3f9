/*
 * Prepares app-wide services once per process. It sets up FileDownloader, which MainActivity later
 * uses, and registers with LocaleChanger one locale for each entry of the lng_values string array,
 * taking each entry as a language code.
 */
package uniqu.apps.qurantvfree;

import android.app.Application;
import android.content.res.Configuration;

import com.franmontiel.localechanger.LocaleChanger;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        FileDownloader.setup(this);

        List<Locale> locales = new ArrayList<>();
        String[] locleNames = getResources().getStringArray(R.array.lng_values);
        for (String locleName : locleNames) locales.add(new Locale(locleName));

        LocaleChanger.initialize(this, locales);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lets LocaleChanger reapply its chosen locale when the system configuration changes.
        super.onConfigurationChanged(newConfig);
        LocaleChanger.onConfigurationChanged();
    }
}
