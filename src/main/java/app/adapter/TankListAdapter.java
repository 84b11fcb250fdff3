/*
 * Shows the products offered for an order in a RecyclerView and passes taps on them to the
 * OrderBookingActivity. Products of the prefilled and carboy types use a tappable cylinder layout.
 * Other types use a plain list layout with a stationary icon. A tap flips the product's select
 * flag: selecting a prefilled product adds a named AmountTank to the activity, and unselecting
 * removes the tank at that position. All rows are then redrawn. The two build methods turn every
 * product in the list into request entries, either by weight or by quantity.
 */
package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.activities.OrderBookingActivity;
import com.fenmetra.honestidad.dataobject.AmountTank;
import com.fenmetra.honestidad.dataobject.Item;
import com.fenmetra.honestidad.dataobject.Product;
import com.fenmetra.honestidad.dataobject.RequestedTanksP;
import com.fenmetra.honestidad.utils.ExtraKeys;

import java.util.ArrayList;
import java.util.List;

public class TankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG;
    /**
     * Every element is a Product, since addProducts is the only way in; each read casts it back.
     */
    private List<Item> items;
    OrderBookingActivity activity;
    /**
     * Set by getItemViewType to the type name of the row it was last called for. onBindViewHolder
     * reads it to choose the carboy styling.
     */
    String lastProductType;

    static {
        TAG = "f";
    }

    /**
     * Starts with no products; rows appear after addProducts.
     */
    public TankListAdapter(OrderBookingActivity activity) {
        this.activity = activity;
        items = new ArrayList<Item>();


    }

    /**
     * Relies on items and activity.productList having the same order, because the new tank's id is
     * read from productList at the same position.
     */
    public void toggleSelection(int position) {
        Product product = (Product) (this.items.get(position));
        // Unselecting removes the tank at this position for any product type, while selecting adds
        // one only for the prefilled type.
        if (product.isSelect()) {
            activity.removeTank(position);
            product.setSelect(false);
        } else {
            product = (Product) (this.items.get(position));
            product.setSelect(true);
            AmountTank amountTank = new AmountTank();
            amountTank.setId(this.activity.productList.get(position).getPid());
            // The weight is cast to int, so 11.9 becomes "11 Kg".
            amountTank.setName((int) product.getWeight() + " Kg");

            if (product.getProductType().getName().equals(ExtraKeys.prefilledType))
                activity.addTank(amountTank);
        }


        // Stores the same object back. Every row is then rebound so its check icon and background
        // follow the flag.
        this.items.set(position, product);


        this.notifyDataSetChanged();
    }

    /**
     * Appends to the list, so passing the same products twice lists them twice.
     */
    public void addProducts(List<Product> list) {
        items.addAll(list);
        Log.e(TAG, "Quentin " + list.size() + " ");
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        String productType = ((Product) this.items.get(position)).getProductType().getName();
        Log.e("Product type", productType);
        lastProductType = productType;
        // Type 1 selects the cylinder layout, which has the click handling; any other type name
        // gives 2.
        return (productType.equals(ExtraKeys.prefilledType) || productType.equals(ExtraKeys.carboyType))
                ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Product product = (Product) this.items.get(position);
        boolean isCarboy = lastProductType.equals(ExtraKeys.carboyType);
        // An unselected carboy row keeps the selected-style background, while other rows fall back
        // to white. Selected rows of any type use the selected background.
        int unselectedBackground = isCarboy ? R.drawable.bg_tank_select : R.color.white;
        int backgroundColor = R.drawable.bg_tank_select;
        // Type 2 rows show the stationary icon, and their select icon and background follow the
        // flag.
        if (holder.getItemViewType() != 1) {
            TankListViewHolder viewHolder = (TankListViewHolder) holder;
            viewHolder.cylinderImage.setImageResource(R.drawable.icon_stationary);
            viewHolder.cylinderImage.setVisibility(View.VISIBLE);
            if (product.isSelect()) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectIcon.setVisibility(View.GONE);
                backgroundColor = unselectedBackground;
            }

            viewHolder.container.setBackgroundResource(backgroundColor);
        } else {
            TankCylinderViewHolder viewHolder = (TankCylinderViewHolder) holder;
            if (lastProductType.equals(ExtraKeys.carboyType)) {
                viewHolder.titleText.setText("19/20 lt");
            }

            if (product.isSelect()) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);


            } else {
                // For carboys the check icon stays visible whether or not the product is selected;
                // only other types hide it when unselected.
                if (lastProductType.equals(ExtraKeys.carboyType)) {
                    viewHolder.checkIcon.setVisibility(View.VISIBLE);
                    backgroundColor = unselectedBackground;
                } else {
                    viewHolder.checkIcon.setVisibility(View.GONE);
                    backgroundColor = unselectedBackground;
                }
            }


            viewHolder.container.setBackgroundResource(backgroundColor);
            if(lastProductType.equals(ExtraKeys.carboyType)){
                viewHolder.carboyIcon.setBackgroundResource(R.drawable.icon_carboy);
                viewHolder.carboyIcon.setVisibility(View.VISIBLE);
                viewHolder.titleText.setText("19/20 lt");
            }
            else {
                // Each position shows one of four cylinder icons and sets a right padding in
                // pixels. Position 0 shows the fourth icon, 1 the third with 5, 2 the second with
                // 15, and 3 or later the first with 25.
                if (position == 0) {
                    viewHolder.cylinder4Icon.setVisibility(View.VISIBLE);
                    viewHolder.cylinder2Icon.setVisibility(View.GONE);
                    viewHolder.cylinder3Icon.setVisibility(View.GONE);
                    viewHolder.cylinder1Icon.setVisibility(View.GONE);
                } else if (position == 1) {
                    viewHolder.titleText.setPadding(0,0, 5, 0);
                    viewHolder.cylinder1Icon.setVisibility(View.GONE);
                    viewHolder.cylinder4Icon.setVisibility(View.GONE);
                    viewHolder.cylinder3Icon.setVisibility(View.VISIBLE);
                    viewHolder.cylinder2Icon.setVisibility(View.GONE);
                } else if (position == 2) {
                    viewHolder.titleText.setPadding(0,0, 15, 0);
                    viewHolder.cylinder1Icon.setVisibility(View.GONE);
                    viewHolder.cylinder2Icon.setVisibility(View.VISIBLE);
                    viewHolder.cylinder3Icon.setVisibility(View.GONE);
                    viewHolder.cylinder4Icon.setVisibility(View.GONE);
                } else {
                    viewHolder.titleText.setPadding(0,0, 25, 0);
                    viewHolder.cylinder1Icon.setVisibility(View.VISIBLE);
                    viewHolder.cylinder2Icon.setVisibility(View.GONE);
                    viewHolder.cylinder3Icon.setVisibility(View.GONE);
                    viewHolder.cylinder4Icon.setVisibility(View.GONE);
                }


                // The weight is shown as returned, without the int cast used for the tank name.
                viewHolder.titleText.setText(product.getWeight() + " Kg");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The same type test decides the holder class here and the cast in onBindViewHolder, so
        // the two must stay in step.
        if (viewType != 1) {
            v = inflater.inflate(R.layout.adapter_tanklist, parent, false);
            viewHolder = new TankListViewHolder(v);
        } else {

            v = inflater.inflate(R.layout.adapter_tank_cylinder, parent, false);
            viewHolder = new TankCylinderViewHolder(v);
        }
        return viewHolder;
    }

    public class TankListViewHolder extends RecyclerView.ViewHolder {
        public ImageView cylinderImage;

        public ImageView selectIcon;
        LinearLayout container;

        public TankListViewHolder(View view) {
            super(view);
            cylinderImage = view.findViewById(R.id.image_cylinder);
            container = view.findViewById(R.id.cylinder_container);
            selectIcon = view.findViewById(R.id.image_select);
        }
    }


    public class TankCylinderViewHolder extends RecyclerView.ViewHolder {
        public ImageView cylinder1Icon;
        public ImageView cylinder2Icon;
        public ImageView cylinder3Icon;
        public ImageView cylinder4Icon;
        public ImageView carboyIcon;
        public ImageView checkIcon;

        public TextView titleText;
        /**
         * The tap target of a cylinder row.
         */
        LinearLayout container;

        public TankCylinderViewHolder(View view) {
            super(view);
            carboyIcon = view.findViewById(R.id.image_carboy);
            titleText = view.findViewById(R.id.title_cylinder);
            cylinder1Icon = view.findViewById(R.id.image_cylinder);
            cylinder2Icon = view.findViewById(R.id.image_cylinder2);
            cylinder3Icon = view.findViewById(R.id.image_cylinder3);
            cylinder4Icon = view.findViewById(R.id.image_cylinder4);
            checkIcon = view.findViewById(R.id.check);
            container = view.findViewById(R.id.cylinder_container);

            // Only cylinder rows respond to taps. TankListViewHolder sets no click listener. A tap
            // before the list has redrawn after a change has no position and is ignored.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        TankCylinderViewHolder.this.getOuter().toggleSelection(getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Gives the click listener a way to reach the enclosing adapter.
         */
        final TankListAdapter getOuter() {
            return TankListAdapter.this;
        }
    }

    /**
     * Makes one entry per product in items, selected or not. Each entry has the same weight and no
     * quantity set.
     */
    public List<RequestedTanksP> buildRequestedTanksByWeight(double weight) {
        List<RequestedTanksP> tankList = new ArrayList<RequestedTanksP>();
        for (int count = 0; count < items.size(); count++) {
            Product product = (Product) items.get(count);
            RequestedTanksP requestedTanks = new RequestedTanksP();
            requestedTanks.setPid(product.getPid());
            requestedTanks.setWeight(weight);

            tankList.add(count, requestedTanks);
        }

        return tankList;
    }

    /**
     * Like buildRequestedTanksByWeight, but each entry gets weight 0 and the same quantity. An
     * empty list gives an empty result.
     */
    public List<RequestedTanksP> buildRequestedTanksByQuantity(int quantity) {
        List<RequestedTanksP> tankList = new ArrayList<RequestedTanksP>();
        for (int count = 0; count < items.size(); count++) {
            Product product = (Product) items.get(count);
            RequestedTanksP requestedTanks = new RequestedTanksP();
            requestedTanks.setPid(product.getPid());
            requestedTanks.setWeight(0);
            requestedTanks.setQuantity(quantity);
            tankList.add(count, requestedTanks);
        }

        return tankList;
    }
}
