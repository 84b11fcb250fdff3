/*
 * Shows sub-products in a RecyclerView with name, formatted price, quantity and an image loaded
 * through Glide. Prices go through a DialogHelper built once from the constructor's context and
 * shared by every bind. A tap passes the row's current adapter position, not the product, to the
 * listener given at construction, so the receiver needs the same list to resolve which product was
 * tapped.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Product;
import com.fenmetra.honestidad.utils.DialogHelper;

import java.util.ArrayList;

public class SubProductAdapter extends  RecyclerView.Adapter<SubProductAdapter.SubProductHolder> {

    private OnSubproductClickListener listener;
    /**
     * Kept as passed in, so changes the caller makes to these products appear on the next bind.
     */
    private ArrayList<Product> products;
    private final DialogHelper priceFormatter;

    public SubProductAdapter(ArrayList<Product> products, Context context, OnSubproductClickListener listener) {
        this.products = products;
        this.priceFormatter = new DialogHelper(context);
        this.listener = listener;
    }

    @Override
    public SubProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_subproduct, parent, false));
    }

    @Override
    public void onBindViewHolder(SubProductHolder holder, final int position) {
        Product product = products.get(position);
        holder.nameView.setText(product.getName());
        // The price gets a "$" prefix, so formatPrice must return the number without a currency
        // sign.
        holder.priceView.setText("$".concat(priceFormatter.formatPrice(product.getPrice())));

        // A null quantity shows the layout's 0, so a recycled row never keeps an earlier item's
        // quantity.
        if(product.getQuantity() != null) {
            holder.quantityView.setText(String.valueOf(product.getQuantity()));
        } else {
            holder.quantityView.setText("0");
        }

        // The logo placeholder shows while the image loads, including when a recycled row is
        // waiting for its new image, so an earlier product's picture does not remain in the
        // meantime.
        Glide.with(holder.imageView.getContext())
                .load(product.getImageUrl())
                .placeholder(R.drawable.logo)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return this.products.size();
    }

    public interface OnSubproductClickListener{
        void onSubproductClick(int position);
    }

    class SubProductHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        TextView priceView;
        ImageView imageView;
        TextView quantityView;

        public SubProductHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.subproduct_name);
            priceView = itemView.findViewById(R.id.subproduct_price);
            imageView = itemView.findViewById(R.id.subproduct_image);
            quantityView = itemView.findViewById(R.id.quantity_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches the item the row currently
                    // shows even after rows above it move.
                    listener.onSubproductClick(getAdapterPosition());
                }
            });
        }
    }
}
