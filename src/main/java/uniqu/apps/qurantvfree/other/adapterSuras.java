/*
 * RecyclerView adapter that shows Surah rows, opens SurahActivity with the tapped row's id, and
 * supports text search through getFilter. originalObjects keeps the list passed to the
 * constructor, while objects is the list currently shown and is replaced by each filter result.
 * Every search is run against originalObjects, so a new query never narrows an already filtered
 * list. publishResults also switches the tvSurahs header between the normal title and a no-results
 * message.
 */
package uniqu.apps.qurantvfree.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.activity.SurahActivity;

public class adapterSuras extends RecyclerView.Adapter<adapterSuras.viewHolder> implements Filterable {

    private final List<Surah> originalObjects;
    /**
     * Rows currently displayed; this starts as the same list object as originalObjects and is
     * swapped in publishResults.
     */
    private List<Surah> objects;
    private List<Surah> tempObjects = new ArrayList<>();

    private final TextView tvSurahs;

    private final Context ctx;

    /**
     * When true, rows take the settings item size instead of the surah item size.
     */
    private final boolean last;

    public adapterSuras(Context ctx, List<Surah> objects, boolean last, TextView tvSurahs) {
        this.ctx = ctx;
        this.objects = objects;
        originalObjects = objects;
        this.last = last;
        this.tvSurahs = tvSurahs;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sura, parent, false);
        // Width and height come from dimension resources picked by last, so every row of one
        // adapter has the same fixed size.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                last ? parent.getResources().getDimensionPixelSize(R.dimen.width_settings_item) : parent.getResources().getDimensionPixelSize(R.dimen.width_surah_item),
                last ? parent.getResources().getDimensionPixelSize(R.dimen.height_settings_item) : parent.getResources().getDimensionPixelSize(R.dimen.height_surah_item));
        lp.leftMargin = 10;
        v.setLayoutParams(lp);
        // The listener reads the Surah from the view's tag instead of a captured position, because
        // onBindViewHolder re-tags the view each time it is reused for another row.
        v.setOnClickListener(view -> {
            Surah surah = (Surah) view.getTag();
            Intent intent = new Intent(ctx, SurahActivity.class);
            intent.putExtra("idSurah", surah.getId());
            ctx.startActivity(intent);
        });
        return new viewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        holder.tvArab.setText(getItem(position).getArab());
        holder.tvTranslate.setText(getItem(position).getTranslate());
        holder.tvNumberSurah.setText(String.valueOf(getItem(position).getId()));

        holder.tvArab.setTextColor(Color.YELLOW);
        holder.tvTranslate.setTextColor(Color.WHITE);
        holder.tvNumberSurah.setTextColor(Color.WHITE);

        // Fonts come from TyperFaces, so each asset is loaded once and not on every bind.
        holder.tvArab.setTypeface(TyperFaces.get(ctx, "al_qalam_quran.ttf"));
        holder.tvNumberSurah.setTypeface(TyperFaces.get(ctx, "arabic.ttf"));

        // The language comes from a string resource, so it is the same for every row: en and ru
        // get one translation font and every other language gets the other.
        String lang = ctx.getString(R.string.language);
        if (lang.equals("en") || lang.equals("ru")) {
            holder.tvTranslate.setTypeface(TyperFaces.get(ctx, "cal_poly_mustangs.otf"));
        } else {
            holder.tvTranslate.setTypeface(TyperFaces.get(ctx, "georgiab.ttf"));
        }
        // For ar the translation view is hidden.
        if (ctx.getString(R.string.language).equals("ar")) {
            holder.tvTranslate.setVisibility(View.GONE);
        }
        // This tag is read by the click listener set in onCreateViewHolder.
        holder.itemView.setTag(getItem(position));

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    private Surah getItem(int position) {
        return objects.get(position);
    }

    /**
     * Holds the row's child views so that binding does not repeat findViewById.
     */
    static class viewHolder extends RecyclerView.ViewHolder {
        TextView tvArab;
        TextView tvTranslate;
        TextView tvNumberSurah;
        ImageView ivBG;

        viewHolder(@NonNull View itemView) {
            super(itemView);
            tvArab = itemView.findViewById(R.id.tvArab);
            tvTranslate = itemView.findViewById(R.id.tvTranslate);
            tvNumberSurah = itemView.findViewById(R.id.tvNumberSurah);
            ivBG = itemView.findViewById(R.id.ivBG);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Android's Filter runs this on a worker thread, so it only builds a new list and
                // leaves objects to publishResults.
                tempObjects = new ArrayList<>();
                if (charSequence == null || charSequence.length() == 0) {
                    // A null or empty query returns a copy of the full list.
                    tempObjects = new ArrayList<>(originalObjects);
                } else {

                    // The match is a case-insensitive substring test on the arab text and then the
                    // translate text, and each row is kept at most once, in its original order.
                    // For example, query "CoW" becomes "cow" and keeps a row whose translate is
                    // "The Cow".
                    String query = charSequence.toString().toLowerCase();
                    for (int i = 0; i < originalObjects.size(); i++) {
                        String data1 = originalObjects.get(i).getArab().toLowerCase();
                        String data2 = originalObjects.get(i).getTranslate().toLowerCase();
                        if (data1.contains(query)) {
                            tempObjects.add(originalObjects.get(i));
                        } else if (data2.contains(query)) {
                            tempObjects.add(originalObjects.get(i));
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = tempObjects;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The list and the header change here, on the main thread.
                objects = (List<Surah>) filterResults.values;
                // An empty result shows the no-results text in the header, and any match restores
                // the normal title.
                if (objects.size() == 0) {
                    tvSurahs.setText(ctx.getString(R.string.no_search_results));
                } else {
                    tvSurahs.setText(ctx.getString(R.string.surahs));
                }
                // A full refresh is used because the new list can have a different length than the
                // old one.
                notifyDataSetChanged();
            }
        };
    }

}
