/*
 * Fills list rows from ObjectView items, with the view type string given at construction deciding
 * how each row is drawn. getView reuses a recycled row through a ViewHolder kept in the row's tag,
 * so findViewById runs only when a row is first inflated. For "type" rows the lowercased name is
 * matched against ExtraKeys constants to pick an icon, and the extra cost box shows only when a
 * cost is present. For "payment" rows the name picks a cash or terminal icon. Any other view type
 * leaves the row's views as inflated or as last bound.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.ObjectView;
import com.fenmetra.honestidad.utils.ExtraKeys;

import java.util.List;

public class ObjectViewAdapter extends ArrayAdapter<ObjectView>{

    LayoutInflater inflater;
    List<ObjectView> objects;
    /**
     * Compared with equals in getView, so it must be non-null; only "type" and "payment" change
     * the row.
     */
    String viewType;

    public ObjectViewAdapter(Context context, int resource,
                             List<ObjectView> result, String viewType) {
        super(context, resource, result);
        objects = result;
        this.viewType = viewType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi=convertView;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a holder on its tag; the else branch reads that holder back.
        if(convertView==null)
        {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.item_list_type, null);

            holder.nameView = vi.findViewById(R.id.name);
            holder.iconView = vi.findViewById(R.id.icon);
            holder.extraCostView = vi.findViewById(R.id.extra_cost_value);
            holder.extraCostContainer = vi.findViewById(R.id.extra_cost_container);

            vi.setTag(holder);
        }
        else
            holder= (ViewHolder) vi.getTag();

        if (viewType.equals("type")) {
            // The name is lowercased before matching, so it must be non-null, and it can only
            // match an ExtraKeys value that is itself lowercase.
            if (objects.get(position).getName().toLowerCase().equals(ExtraKeys.programmedType)){
                holder.iconView.setImageResource(R.drawable.ic_programmed);
            } else if (objects.get(position).getName().toLowerCase().equals(ExtraKeys.economicType)){
                holder.iconView.setImageResource(R.drawable.ic_economic);
            } else if (objects.get(position).getName().toLowerCase().equals(ExtraKeys.expressType)){
                holder.iconView.setImageResource(R.drawable.ic_express);
            }

            holder.nameView.setText(objects.get(position).getView());

            // A null or empty cost hides the box; INVISIBLE keeps its space, so rows with and
            // without a cost keep the same height. A cost of "15" shows as "$15".
            if (TextUtils.isEmpty(objects.get(position).getExtraCost())){
                holder.extraCostContainer.setVisibility(View.INVISIBLE);
            } else {
                holder.extraCostContainer.setVisibility(View.VISIBLE);
                holder.extraCostView.setText("$" + objects.get(position).getExtraCost());
            }

        } else if (viewType.equals("payment")) {

            // Any name other than the cash key, including an unknown one, gets the terminal icon.
            if (objects.get(position).getName().toLowerCase().equals(ExtraKeys.cashPayment)){
                holder.iconView.setImageResource(R.drawable.ic_money);
            } else {
                holder.iconView.setImageResource(R.drawable.ic_terminal);
            }

            holder.nameView.setText(objects.get(position).getView());
        }

        return vi;
    }

    private class ViewHolder{
        TextView nameView;
        ImageView iconView;
        TextView extraCostView;
        LinearLayout extraCostContainer;
    }

}
