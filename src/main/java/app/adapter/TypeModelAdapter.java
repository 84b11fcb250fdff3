/*
 * Wraps each string of an array in a TypeModel and supplies one row per entry to an AdapterView,
 * using the type_item layout with the icon hidden. The models are built once, in the constructor,
 * so getItem returns a TypeModel rather than the string. getView inflates a new row on each call
 * and shows the model's type text.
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
import com.fenmetra.honestidad.dataobject.TypeModel;

import java.util.ArrayList;

public class TypeModelAdapter extends BaseAdapter {

    Context context;
    ArrayList<TypeModel> types= new ArrayList<>();

    /**
     * Builds one model per input string, in the array's order; an empty array gives an adapter
     * with no rows.
     */
    public TypeModelAdapter(Context context, String[] types, boolean hasDefaultOption){
        this.context = context;

        for (int i = 0; i < types.length; i++){
            this.types.add(new TypeModel(types[i]));
        }
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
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

        label.setText(types.get(position).getType());
        icon.setVisibility(View.GONE);

        return convertView;
    }
}
