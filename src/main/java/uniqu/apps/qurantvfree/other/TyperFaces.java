/*
 * Process-wide font cache that loads each asset font at most once and returns the same Typeface
 * object for every later request of that name.
 */
package uniqu.apps.qurantvfree.other;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TyperFaces {

    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface get(Context c, String name) {
        // Locking the whole check-then-load keeps two threads from loading the same font at once.
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                try {
                    Typeface tf = Typeface.createFromAsset(c.getAssets(), name);
                    cache.put(name, tf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return cache.get(name);
        }
    }
}
