/*
 * Shows water trucks as selectable cards, drawing each truck image larger the further down the
 * list it sits, and marking the selected truck with a check icon and a highlighted background. A
 * tap on a card's dummy view first reports the truck to the listener. selectTruck then sets the
 * selected flag on that truck, clears it on all others and redraws the list. Selection is stored
 * in the WaterTruck objects of the list passed in, so the caller's list reflects it.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.WaterTruck;

import java.util.List;

public class WaterTruckAdapter extends  RecyclerView.Adapter<WaterTruckAdapter.WaterTruckHolder> {

    private List<WaterTruck> trucks;
    private OnTruckClickListener listener;

    public WaterTruckAdapter(List<WaterTruck> trucks, OnTruckClickListener listener) {
        this.trucks = trucks;
        this.listener = listener;
    }

    @Override
    public WaterTruckHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WaterTruckHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_water_truck_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(WaterTruckHolder holder, final int position) {
        WaterTruck truck = trucks.get(position);
        // The density converts dp to pixels; at a density of 2.0, position 1 gets 120 px height
        // and 220 px width.
        float scale = holder.itemView.getContext().getResources().getDisplayMetrics().density;

        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();

        // The size depends on position, not on the truck: positions 0 to 3 step up by 10dp in both
        // height and width from 50 by 100dp, and position 4 and beyond all use 90 by 140dp.
        switch (position){
            case 0:
                layoutParams.height = (int)(50 * scale);
                layoutParams.width = (int)(100 * scale);
                break;
            case 1:
                layoutParams.height = (int)(60 * scale);
                layoutParams.width = (int)(110 * scale);
                break;
            case 2:
                layoutParams.height = (int)(70 * scale);
                layoutParams.width = (int)(120 * scale);
                break;
            case 3:
                layoutParams.height = (int)(80 * scale);
                layoutParams.width = (int)(130 * scale);
                break;
            default:
                layoutParams.height = (int)(90 * scale);
                layoutParams.width = (int)(140 * scale);
                break;

        }

        holder.imageView.setLayoutParams(layoutParams);

        // Capacity gets an "lts" suffix with no space, so 1000 shows as "1000lts".
        holder.capacityView.setText(truck.getCapacity()+"lts");

        // A null selected flag counts as not selected, and each branch sets both the background
        // and the check icon, so a recycled card keeps neither from an earlier truck.
        if (truck.getSelected() != null && truck.getSelected()){
            holder.foreground.setBackgroundResource(R.drawable.bg_brand_selected);
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.foreground.setBackgroundResource(R.drawable.bg_brand);
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return trucks.size();
    }

    /**
     * Walks the whole list so any earlier selection is cleared; notifyDataSetChanged then rebinds
     * every row, which redraws both the old and the new selection.
     */
    private void selectTruck(int position){
        for (int i = 0; i < trucks.size(); i++){
            if (i == position){
                trucks.get(i).setSelected(true);
            } else {
                trucks.get(i).setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    public interface OnTruckClickListener{

        void onTruckClick(WaterTruck truck);
    }

    class WaterTruckHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView capacityView;
        RelativeLayout foreground;
        ImageView checkIcon;
        View dummyView;

        public WaterTruckHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.water_truck_image);
            capacityView = itemView.findViewById(R.id.capacity);
            foreground = itemView.findViewById(R.id.foreground);
            checkIcon = itemView.findViewById(R.id.check);

            dummyView = itemView.findViewById(R.id.dummy);

            dummyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before selectTruck, so during the callback the tapped
                    // truck's selected flag still holds its earlier value.
                    listener.onTruckClick(trucks.get(getAdapterPosition()));
                    selectTruck(getAdapterPosition());
                }
            });
        }
    }
}
