/*
 * Lists places by name and description and reports which one the user taps. The adapter keeps the
 * list it is given rather than copying it, binds each row from it by position, and passes the
 * tapped Locations to an optional listener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Locations;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
    /**
     * The caller's own list; if it changes outside the adapter, the adapter must be notified
     * before the next layout.
     */
    private List<Locations> locations;
    private OnLocationClickListener clickListener;

    /**
     * The list must not be null, because getItemCount reads its size.
     */
    public LocationAdapter(List<Locations> locations) {
        this.locations = locations;
    }

    @Override
    public LocationAdapter.LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_place_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LocationAdapter.LocationViewHolder holder, int position) {
        Locations location = locations.get(position);
        holder.nameView.setText(location.getName());
        // The second line of each row shows the location's description, placed in the view with
        // the address id.
        holder.addressView.setText(location.getDescription());
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, addressView;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.place_name);
            addressView = itemView.findViewById(R.id.place_address);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap is ignored; a listener can be set or replaced at
                    // any time because this field is read on each tap.
                    if (clickListener != null) {
                        // The position is read when the tap happens, so the object passed is the
                        // one shown in the row at that moment.
                        clickListener.onLocationClick(locations.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Passing null turns tap reporting off.
     */
    public void setOnLocationClickListener(OnLocationClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnLocationClickListener {
        void onLocationClick(Locations location);
    }
}
