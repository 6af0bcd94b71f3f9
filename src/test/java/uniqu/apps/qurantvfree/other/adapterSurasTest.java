/*
 * Tests adapterSuras, a RecyclerView adapter over a caller-supplied surah list with an Android
 * Filter. A query matching either name narrows the list. The header switches between "Surahs" and
 * "No results", binding a row shows its Arabic name, and clicking it starts an intent carrying
 * idSurah. The second test splits the filter into its worker and main-thread halves to show that
 * the list and header change only when the results are published.
 */
package uniqu.apps.qurantvfree.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import uniqu.apps.qurantvfree.Host;

/** The filterable surah list its caller fills. */
@RunWith(RobolectricTestRunner.class)
public class adapterSurasTest {
    @Test
    public void filtersByEitherNameSwitchesTheHeaderAndOpensTheSurah() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView header = new TextView(activity);
        List<Surah> surahs = new ArrayList<>(List.of(new Surah(1, "الفاتحة", "The Opening"),
                new Surah(2, "البقرة", "The Cow"), new Surah(112, "الإخلاص", "Sincerity")));
        // The adapter gets the activity, a list of three surahs, false and the header TextView it
        // rewrites after each filter.
        adapterSuras adapter = new adapterSuras(activity, surahs, false, header);

        // "COW" matches "The Cow" despite the different case, leaving one item. runUntil polls
        // because the results arrive through the filter's publish step.
        adapter.getFilter().filter("COW");
        assertTrue(Host.runUntil(() -> adapter.getItemCount() == 1, 5_000));
        assertEquals("Surahs", header.getText().toString());
        adapter.getFilter().filter("zzz");
        assertTrue(Host.runUntil(() -> adapter.getItemCount() == 0, 5_000));
        assertEquals("No results", header.getText().toString());
        // The Arabic name alone also matches, leaving surah 112 as the only item.
        adapter.getFilter().filter("الإخلاص");
        assertTrue(Host.runUntil(() -> adapter.getItemCount() == 1, 5_000));
        assertEquals("Surahs", header.getText().toString());

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Binding position 0 of the filtered list shows surah 112, and clicking the row starts an
        // intent with idSurah 112.
        adapter.onBindViewHolder((adapterSuras.viewHolder) holder, 0);
        assertEquals("الإخلاص", ((TextView) holder.itemView.findViewById(uniqu.apps.qurantvfree.R.id.tvArab)).getText().toString());
        holder.itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(112, open.getIntExtra("idSurah", 0));

        // An empty query brings back all three surahs.
        adapter.getFilter().filter("");
        assertTrue(Host.runUntil(() -> adapter.getItemCount() == 3, 5_000));
    }

    @Test
    public void listAndHeaderChangeOnlyWhenTheMainThreadTakesTheResults() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView header = new TextView(activity);
        header.setText("Surahs");
        adapterSuras adapter = new adapterSuras(activity, new ArrayList<>(List.of(new Surah(2, "البقرة", "The Cow"))), false, header);
        // Android filters on a worker thread and publishes on the main thread; Robolectric runs
        // both at once, so the two halves are called here as Android calls them.
        Filter filter = adapter.getFilter();
        // performFiltering and publishResults are protected in Filter, so they are looked up by
        // reflection and made accessible.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class,
                Class.forName("android.widget.Filter$FilterResults"));
        perform.setAccessible(true);
        publish.setAccessible(true);
        Object[] results = new Object[1];
        // performFiltering runs on a separate thread, and join waits for it, so its FilterResults
        // are in results[0] before anything is published.
        Thread worker = new Thread(() -> {
            try {
                results[0] = perform.invoke(filter, "zzz");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        worker.start();
        worker.join();

        // After filtering alone, the list still has its one surah and the header is unchanged.
        assertEquals(1, adapter.getItemCount());
        assertEquals("Surahs", header.getText().toString());
        // Publishing on the test thread applies the empty result: zero items and the "No results"
        // header.
        publish.invoke(filter, "zzz", results[0]);
        assertEquals(0, adapter.getItemCount());
        assertEquals("No results", header.getText().toString());
    }
}
