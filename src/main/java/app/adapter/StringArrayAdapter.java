/*
 * Supplies one row per string of a fixed array to an AdapterView, such as a list or spinner, using
 * the type_item layout with its icon hidden. getView inflates a new row on each call rather than
 * reusing convertView, and getItem returns the plain string at that position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetra.honestidad.R;

public class StringArrayAdapter extends BaseAdapter {

    Context context;
    String[] values;

    public StringArrayAdapter(Context context, String[] values){
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        // The array is kept as given, so its length fixes the row count for the adapter's whole
        // life.
        return values.length;
    }

    @Override
    public Object getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView = mInflater.inflate(R.layout.type_item, parent, false);

        TextView label = convertView.findViewById(R.id.text_item);
        ImageView icon = convertView.findViewById(R.id.type_icon);

        label.setText(values[position]);
        icon.setVisibility(View.GONE);


        return convertView;
    }
}
