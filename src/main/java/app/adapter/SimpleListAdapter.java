/*
 * Lists plain strings in a RecyclerView and reports the tapped string to an optional listener. The
 * click handler is attached once per holder, in its constructor. When tapped, it reads the item at
 * the holder's current adapter position and the listener field as they are at that moment, so a
 * rebound holder reports its new item and a listener set after the rows exist still receives taps.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;

import java.util.List;

public class SimpleListAdapter extends  RecyclerView.Adapter<SimpleListAdapter.SimpleListHolder> {

    private OnItemClickListener listener;
    private List<String> items;

    public SimpleListAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public SimpleListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SimpleListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(SimpleListHolder holder, final int position) {
        String name = items.get(position);
        holder.nameView.setText(name);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * May be called at any time, including with null to stop reporting taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    class SimpleListHolder extends RecyclerView.ViewHolder{

        TextView nameView;

        public SimpleListHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, taps are ignored.
                    if (listener != null){
                        listener.onItemClick(items.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface OnItemClickListener{

        void onItemClick(String item);
    }
}
