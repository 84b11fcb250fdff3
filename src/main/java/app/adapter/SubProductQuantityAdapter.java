/*
 * Lists the strings of a fixed array in a RecyclerView, one choice per row, and hands the tapped
 * string to an optional listener. The click handler is set once in each holder's constructor and
 * reads the array at the holder's adapter position when tapped. Because of this, the listener can
 * be set or replaced after the list is already shown.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;

public class SubProductQuantityAdapter extends  RecyclerView.Adapter<SubProductQuantityAdapter.SubProductQuantityHolder> {

    private OnItemClickListener listener;
    /**
     * Its length fixes the row count; the array is kept as given, so writing into it changes what
     * rows show only after the adapter is notified.
     */
    private String[] items;

    public SubProductQuantityAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public SubProductQuantityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubProductQuantityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_product_quantity, parent, false));
    }

    @Override
    public void onBindViewHolder(SubProductQuantityHolder holder, final int position) {
        String name = items[position];
        holder.nameView.setText(name);
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    class SubProductQuantityHolder extends RecyclerView.ViewHolder{

        TextView nameView;

        public SubProductQuantityHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onItemClick(items[getAdapterPosition()]);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener{

        void onItemClick(String item);
    }
}
