/*
 * Shows brand images in a RecyclerView and marks one of them as selected after a tap. A tap on a
 * row passes that Brand to the BrandSelectionListener. updateSelection then rewrites the selected
 * flag on every Brand in the list and redraws all rows. onBindViewHolder reads that flag back to
 * pick the highlighted background and the check icon. The list and its Brand objects come from the
 * caller, and their flags are changed in place.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Brand;

import java.util.List;

public class BrandsAdapter extends RecyclerView.Adapter<BrandsAdapter.BrandViewHolder> {

    /**
     * Held by reference from the constructor; the adapter sets the selected flag on its items
     * directly.
     */
    private List<Brand> brands;
    private BrandSelectionListener listener;

    public BrandsAdapter(List<Brand> brands, BrandSelectionListener listener) {
        this.brands = brands;
        this.listener = listener;
    }

    /**
     * Sets the flag true for the given index and false for all others, so a tap at 2 in a list of
     * 4 leaves only item 2 selected. Every row is then rebound, because the row that was selected
     * before is not tracked.
     */
    private void updateSelection(int selection) {
        for (int count = 0; count < brands.size(); count++) {
            brands.get(count).setSelected(count == selection);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final BrandViewHolder holder, final int position) {

        Brand brand = brands.get(position);
        RequestOptions requestOptions = new RequestOptions();
        // Glide applies a corner radius of 10 pixels to the loaded image.
        requestOptions.transform(new RoundedCorners(10));
        Glide.with(holder.brandImageView.getContext())
                .load(brand.getImageUrl())
                .apply(requestOptions)
                .into(holder.brandImageView);

        // A null flag counts as not selected and is never unboxed.
        if (brand.getSelected() != null && brand.getSelected()) {
            holder.foreground.setBackgroundResource(R.drawable.bg_brand_selected);
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // Both branches set the background and the icon, because a recycled holder may still
            // show the state of the row it last showed.
            holder.foreground.setBackgroundResource(R.drawable.bg_brand);
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BrandViewHolder viewHolder = null;
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        v = inflater.inflate(R.layout.item_brand_layout, parent, false);
        viewHolder = new BrandViewHolder(v);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    /**
     * Called with the tapped Brand before the flags change, so during the call the Brand flags
     * still show the previous selection.
     */
    public interface BrandSelectionListener {
        void selectBrand(Brand brand);
    }

    class BrandViewHolder extends RecyclerView.ViewHolder {

        ImageView brandImageView;
        View foreground;
        ImageView checkIcon;

        public BrandViewHolder(View itemView) {
            super(itemView);

            brandImageView = itemView.findViewById(R.id.brand_image_view);
            foreground = itemView.findViewById(R.id.foreground);
            checkIcon = itemView.findViewById(R.id.check);

            // The listener is told first, then the highlight moves. getAdapterPosition is
            // NO_POSITION (-1) until the list has redrawn after a change; such a tap is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.selectBrand(brands.get(getAdapterPosition() ));
                        BrandsAdapter.this.updateSelection(getAdapterPosition());
                    }
                }
            });
        }
    }
}
