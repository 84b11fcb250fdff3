/*
 * Keeps a count for each tank the user has added and shows each tank as a row with less and more
 * buttons. Three parallel lists, holding the tank ids, the counts and the tank items, are kept
 * index-aligned by addTank and removeTank. buildRequestedTanks pairs each id with its count to
 * make request entries. Button taps change a count and update the visible text without a redraw,
 * while setQuantity changes a count and redraws all rows.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.activities.OrderBookingActivity;
import com.fenmetra.honestidad.dataobject.AmountTank;
import com.fenmetra.honestidad.dataobject.Item;
import com.fenmetra.honestidad.dataobject.RequestedTanksP;

import java.util.ArrayList;
import java.util.List;

public class PrefilledQuantityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<Integer> quantities;
    private List<Item> tanks;
    /**
     * Public and changed by addTank and removeTank. It must keep the same length and order as
     * quantities and tanks.
     */
    public List<String> tankIds = new ArrayList<>();


    /**
     * The activity argument is not stored.
     */
    public PrefilledQuantityAdapter(OrderBookingActivity activity) {
        quantities = new ArrayList<>();
        tanks = new ArrayList<>();
    }

    /**
     * True for an empty list. Returns false at the first count that is 0 or below total, so counts
     * 3 and 2 with total 2 pass, while 3 and 1 fail at the second.
     */
    public boolean allQuantitiesAtLeast(int total){
        for (int count = 0; count < quantities.size(); count ++){
            if (quantities.get(count) == 0) return false;
            try {
                if (quantities.get(count) < total) return false;
            }catch (Exception ex){
                return false;
            }
        }
        return true;
    }

    public boolean hasTanks(){
        return quantities.size() > 0;
    }

    public void addTank(AmountTank tank) {
        // Appending to all three lists keeps them aligned. A new tank starts with a count of 0.
        tankIds.add(tankIds.size(), tank.getId());
        quantities.add(quantities.size(), 0);
        tanks.add(tanks.size(), tank);
        notifyDataSetChanged();
    }

    /**
     * Removes the same index from all three lists. A position out of range throws at the first
     * remove, before any list changes.
     */
    public void removeTank(int position){
        tanks.remove(position);
        quantities.remove(position);
        tankIds.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tanks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row type, so onBindViewHolder always takes case 1.
        return 1;
    }

    /**
     * The position must already exist, because set replaces a count and never grows the list.
     */
    public void setQuantity(int quantity, int position) {
        quantities.set(position, quantity);
        notifyDataSetChanged();
    }

    /**
     * Entry i takes count i and id i, so it relies on the lists being aligned. An empty adapter
     * gives an empty list.
     */
    public List<RequestedTanksP> buildRequestedTanks() {
        List<RequestedTanksP> tankList = new ArrayList<RequestedTanksP>();
        for (int count = 0; count < quantities.size(); count++) {
            RequestedTanksP requestedTanks = new RequestedTanksP();
            requestedTanks.setQuantity(quantities.get(count));
            requestedTanks.setPid(tankIds.get(count));
            tankList.add(count, requestedTanks);
        }

        return tankList;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 1:
                // The cast holds because addTank, the only method that adds to tanks, takes an
                // AmountTank.
                final AmountTank amountTank = (AmountTank) tanks.get(position);
                final PrefilledQuantityViewHolder viewHolder = (PrefilledQuantityViewHolder) holder;

                viewHolder.tankName.setText(amountTank.getName());
                viewHolder.quantityText.setText(String.valueOf(quantities.get(position)));

                // Both listeners use the position captured at bind time, not the holder's current
                // position.
                viewHolder.lessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A count never goes below 0. At 1 a tap stores 0, and at 0 nothing is
                        // stored and the text shows 0 again.
                        int quantity = quantities.get(position);
                        if (quantity > 0) {
                            quantities.set(position, --quantity);
                        }
                        viewHolder.quantityText.setText(String.valueOf(quantity));
                    }
                });

                viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The size check ignores the tap when the captured position is no longer
                        // in the list.
                        int size = quantities.size();
                        if (size > position) {
                            int amount = quantities.get(position);
                            amount = amount + 1;
                            quantities.set(position, amount);
                            viewHolder.quantityText.setText(String.valueOf(amount));
                        }
                    }
                });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        v = inflater.inflate(R.layout.item_prefilled_quantity_layout, parent, false);
        viewHolder = new PrefilledQuantityViewHolder(v);

        return viewHolder;
    }

    public class PrefilledQuantityViewHolder extends RecyclerView.ViewHolder {

        public TextView tankName;
        TextView lessButton;
        TextView moreButton;
        TextView quantityText;

        public PrefilledQuantityViewHolder(View itemView) {
            super(itemView);

            tankName = itemView.findViewById(R.id.name);
            lessButton = itemView.findViewById(R.id.less);
            moreButton = itemView.findViewById(R.id.more);
            quantityText = itemView.findViewById(R.id.quantity);

        }
    }
}
