/*
 * Shows a list of plain strings in an AdapterView through ArrayAdapter, with one label per row.
 * Recycled rows are reused through a holder stored in each row's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenmetra.honestidad.R;

import java.util.List;

public class ExpiryDateAdapter extends ArrayAdapter<String> {

    private List<String> labels;
    private LayoutInflater inflater;

    /**
     * The same list goes to the base class and to labels, so both read the same items.
     */
    public ExpiryDateAdapter(@NonNull Context context, int resource, List<String> labels) {
        super(context, resource, labels);
        this.labels = labels;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ExpiryDateViewHolder viewHolder;
        View view = null;
        // Views are looked up only when a row is first inflated. Later uses take them from the
        // tag.
        if (convertView == null) {
            viewHolder = new ExpiryDateViewHolder();
            view = inflater.inflate(R.layout.item_list_exp_date, null);
            viewHolder.labelText = view.findViewById(R.id.tvtext_item);
            viewHolder.tankIcon = view.findViewById(R.id.icon_tank);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ExpiryDateViewHolder) convertView.getTag();
        }

        viewHolder.labelText.setText(labels.get(position));
        // The row layout has a tank icon that this list never shows. It is hidden on new and
        // recycled rows alike.
        viewHolder.tankIcon.setVisibility(View.GONE);

        return view;
    }

    private class ExpiryDateViewHolder {
        TextView labelText;
        ImageView tankIcon;

    }
}
