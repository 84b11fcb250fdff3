/*
 * Binds payment detail lines, each a title and a value, into a RecyclerView. Total lines are drawn
 * larger, in a color chosen by their gas flag, and a subtotal marker shows on lines flagged as
 * included in the subtotal. The appliesToSubtotal flag is read when each holder is created, so it
 * sets the marker's text for every row of this adapter and only takes effect through the
 * constructor.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.PaymentDetailItem;

import java.util.List;

public class PaymentDetailAdapter extends  RecyclerView.Adapter<PaymentDetailAdapter.PaymentDetailHolder>{

    /**
     * Stays false with the one-argument constructor, which leaves the marker with the layout's own
     * text.
     */
    private  boolean appliesToSubtotal;
    private List<PaymentDetailItem> items;

    public PaymentDetailAdapter(List<PaymentDetailItem> items) {
        this.items = items;
    }

    public  PaymentDetailAdapter(List<PaymentDetailItem> items, boolean appliesToSubtotal){
        this.items = items;
        this.appliesToSubtotal = appliesToSubtotal;
    }

    @Override
    public PaymentDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentDetailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(PaymentDetailHolder holder, final int position) {
        PaymentDetailItem item = items.get(position);

        // Boolean flags may be null; null is treated as false. Other rows get the layout's black
        // 16sp value and a hidden marker back, so a recycled holder keeps nothing of an earlier
        // item.
        if (item.getTotal() != null && item.getTotal()){
            // Gas totals take the action bar color; all other totals take the water color.
            if (item.getGas() != null && item.getGas()){
                holder.valueView.setTextColor(ContextCompat.getColor(holder.valueView.getContext(), R.color.bg_actionbar));
            } else {
                holder.valueView.setTextColor(ContextCompat.getColor(holder.valueView.getContext(), R.color.main_water_color));
            }
            // A plain number passed to setTextSize is in sp, so totals show at 20sp against 16sp
            // for other rows.
            holder.valueView.setTextSize(20);
        } else {
            holder.valueView.setTextColor(ContextCompat.getColor(holder.valueView.getContext(), android.R.color.black));
            holder.valueView.setTextSize(16);
        }

        if (item.getIncluidoEnSubtotal() != null && item.getIncluidoEnSubtotal()){
            holder.subtotalView.setVisibility(View.VISIBLE);
        } else {
            holder.subtotalView.setVisibility(View.GONE);
        }

        holder.nameView.setText(item.getTitle());
        holder.valueView.setText(item.getValue());
    }

    @Override
    public int getItemCount() {
        // The list is kept as passed in, so additions or removals show only after the owner calls
        // a notify method.
        return this.items.size();
    }

    class PaymentDetailHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        TextView valueView;
        TextView subtotalView;
        public PaymentDetailHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name);
            valueView = itemView.findViewById(R.id.item_value);
            subtotalView = itemView.findViewById(R.id.item_incluido_subtotal);

            // Runs once per holder, not once per bind, so the marker text stays the same for every
            // item the holder later shows.
            if (appliesToSubtotal){
                subtotalView.setText(R.string.applies_to_subtotal);
            }
        }
    }

}
