/*
 * BaseAdapter that draws one CheckedTextView row per title, with the icon at the same index shown
 * beside the text. The size of titles sets the item count, so icons must be at least as long as
 * titles.
 */
package uniqu.apps.qurantvfree.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import uniqu.apps.qurantvfree.R;

public class language_adapter extends BaseAdapter {

    private static class ViewHolder {
        CheckedTextView tvText;
    }

    private final Context ctx;
    private final List<String> titles;
    private final List<Integer> icons;

    public language_adapter(Context ctx, List<String> titles, List<Integer> icons) {
        this.ctx = ctx;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public String getItem(int i) {
        return titles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call and is not stored on the view, so it only names the
        // text view for this bind.
        final ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, so the layout_ attributes on its root view are
            // not applied here.
            convertView = inflater.inflate(R.layout.item_language, null);
        }
        holder.tvText = convertView.findViewById(R.id.text);
        holder.tvText.setText(titles.get(position));
        // icons holds drawable resource ids, and each icon is drawn at its intrinsic size to the
        // left of the text.
        holder.tvText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ctx, icons.get(position)), null, null, null);
        holder.tvText.setCompoundDrawablePadding(10);
        return convertView;
    }

}
