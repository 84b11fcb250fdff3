/*
 * Shows the user's orders with a loading footer at the end, in a list loaded one page at a time,
 * and sends row actions to MyOrdersFragment. Orders and footer entries share one Item list:
 * getItemViewType maps OrderResponse to type 0 and everything else to type 2, and
 * onCreateViewHolder inflates the progress layout for every type other than 0. addOrders fills the
 * first page, addFooters puts a footer at the end, and appendOrders removes that footer before
 * adding the next page. Each order row is styled by product type, and its status decides whether
 * the price, cancel button, rate button or rating icons appear. The rate, cancel and detail
 * buttons call back into the fragment with the order.
 */
package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Footer;
import com.fenmetra.honestidad.dataobject.FooterButton;
import com.fenmetra.honestidad.dataobject.Item;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.ResponseTanks;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.ProductTypes;
import com.fenmetra.honestidad.utils.StorageKeys;

import app.orders.MyOrdersFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Orders and footer entries mixed together; positions used by the other methods are indexes
     * into this combined list.
     */
    private List<Item> orders;
    /**
     * Receives button actions and supplies the activity used for strings and price formatting.
     */
    MyOrdersFragment fragment;

    public OrderAdapter(MyOrdersFragment fragment) {
        this.fragment = fragment;
        this.orders = new ArrayList<>();
    }

    /**
     * Only a Footer at the end is removed; a FooterButton there is handled by removeFooterButton.
     */
    public void removeFooter() {
        int lastIndex = orders.size() - 1;
        if (lastIndex > 0) {
            if (orders.get(lastIndex) instanceof Footer) {
                try {
                    orders.remove(lastIndex);
                    notifyItemRemoved(lastIndex);
                } catch (Exception e) {
                    Log.e("HomeFragment", e.getMessage());
                }
            }
        }
    }

    /**
     * Removes a trailing footer button, if there is one, and tells the list.
     */
    public void removeFooterButton() {
        int lastIndex = orders.size() - 1;
        if (lastIndex >= 0 && orders.get(lastIndex) instanceof FooterButton) {
            orders.remove(lastIndex);
            notifyItemRemoved(lastIndex);
        }
    }

    /**
     * Shifts every later row up by one, so positions captured before the call now point one row
     * further along.
     */
    public void removeOrder(int position) {
        orders.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Replaces the order in place, then refreshes the whole list rather than just that row.
     */
    public void updateOrder(OrderResponse order, int position) {
        orders.set(position, order);
        notifyDataSetChanged();
    }

    /**
     * One holder serves both gas and water orders; the bind code changes its colours and icons to
     * match the product type.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, dateView, orderIdView, priceView, addressView;
        ImageView tankImage, flame1, flame2, flame3, flame4, flame5;
        FrameLayout cancelContainer, rateContainer, rateButtonContainer;
        Button detailButton, cancelButton, rateButton;

        public OrderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            dateView = itemView.findViewById(R.id.date);
            orderIdView = itemView.findViewById(R.id.id);
            priceView = itemView.findViewById(R.id.price);
            addressView = itemView.findViewById(R.id.address);
            cancelContainer = itemView.findViewById(R.id.container_cancel);
            rateButtonContainer = itemView.findViewById(R.id.container_rate_button);
            rateContainer = itemView.findViewById(R.id.container_rate);
            detailButton = itemView.findViewById(R.id.detail);
            cancelButton = itemView.findViewById(R.id.cancel);
            rateButton = itemView.findViewById(R.id.rate);
            tankImage = itemView.findViewById(R.id.tank);
            flame1 = itemView.findViewById(R.id.flame1);
            flame2 = itemView.findViewById(R.id.flame2);
            flame3 = itemView.findViewById(R.id.flame3);
            flame4 = itemView.findViewById(R.id.flame4);
            flame5 = itemView.findViewById(R.id.flame5);
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adapter position is read again on each use and is -1 while the list changes;
                    // a tap then does nothing.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION && orders.get(getAdapterPosition()) instanceof OrderResponse) {
                        // Passes the current position along with the order, so the fragment can
                        // refer back to this row, for example through updateOrder or removeOrder.
                        outerAdapter().fragment.showRatingDialog(getAdapterPosition(), (OrderResponse) orders.get(getAdapterPosition()));
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION && orders.get(getAdapterPosition()) instanceof OrderResponse) {
                        outerAdapter().fragment.showCancelDialog(getAdapterPosition(), (OrderResponse) orders.get(getAdapterPosition()));
                    }
                }
            });
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION && orders.get(getAdapterPosition()) instanceof OrderResponse) {
                        // Unlike the other two buttons, this calls the field directly, which
                        // reaches the same fragment as outerAdapter().fragment.
                        fragment.openOrderDetail((OrderResponse) orders.get(getAdapterPosition()));
                    }
                }
            });
        }

        /**
         * Returns the enclosing adapter so the listeners can reach its fragment.
         */
        final OrderAdapter outerAdapter() {
            return OrderAdapter.this;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        // Footer and FooterButton entries both get the progress layout.
        if (i != 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_footer, viewGroup, false);
            vh = new ProgressViewHolder(view);
        } else {
            vh = new OrderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order, viewGroup, false));
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = viewHolder.getItemViewType();
        // Footer rows are not bound; their layout is shown as inflated.
        if (viewType == 0) {

            OrderResponse order = (OrderResponse) orders.get(position);
            OrderViewHolder orderViewHolder = (OrderViewHolder) (viewHolder);
            // Looks at the order's products in sequence; the first gas product decides the row and
            // stops the loop.
            for (ResponseTanks data : order.getDescription()) {
                if (data.getProduct().getProductType().getType().toLowerCase().equals(ExtraKeys.gasType)) {
                    //title
                    if (data.getProduct().getProductType().getName().toLowerCase().equals(ExtraKeys.prefilledType)) {
                        orderViewHolder.tankImage.setImageResource(R.drawable.ic_tanque);
                        orderViewHolder.titleView.setText(fragment.activity.getString(R.string.prefilled));
                    } else {
                        orderViewHolder.tankImage.setImageResource(R.drawable.icon_stationary);
                        orderViewHolder.titleView.setText(fragment.activity.getString(R.string.stationary));
                    }
                    // Stops at the first gas product, so products listed after it cannot change
                    // the title or image.
                    break;
                } else if (data.getProduct().getProductType().getType().toLowerCase().equals(ExtraKeys.waterType)) {
                    //container
                    orderViewHolder.detailButton.setBackgroundResource(R.drawable.bg_waterjug_button);
                    orderViewHolder.priceView.setTextColor(ContextCompat.getColor(orderViewHolder.priceView.getContext(), R.color.main_water_color));
                    orderViewHolder.cancelButton.setTextColor(ContextCompat.getColor(orderViewHolder.cancelButton.getContext(), R.color.main_water_color));
                    orderViewHolder.cancelButton.setBackgroundResource(R.drawable.bg_rectangle_blue);
                    orderViewHolder.rateButton.setTextColor(ContextCompat.getColor(orderViewHolder.rateButton.getContext(), R.color.main_water_color));
                    orderViewHolder.rateButton.setBackgroundResource(R.drawable.bg_rectangle_blue);
                    //title
                    if (data.getProduct().getProductType().getName().toLowerCase().equals(ExtraKeys.carboyType) ||
                            data.getProduct().getProductType().getName().toLowerCase().equals(ProductTypes.exchangeType) ||
                            data.getProduct().getProductType().getName().toLowerCase().equals(ProductTypes.containerType)) {
                        orderViewHolder.tankImage.setImageResource(R.drawable.icon_carboy);
                        orderViewHolder.titleView.setText(fragment.activity.getString(R.string.carboy));
                    } else if (data.getProduct().getProductType().getName().toLowerCase().equals(ExtraKeys.truckType)) {
                        orderViewHolder.tankImage.setImageResource(R.drawable.ic_water_truck);
                        orderViewHolder.titleView.setText(fragment.activity.getString(R.string.water_truck));
                    }
                }
            }
            // The price is shown only for accepted, in-route or finished orders; it is hidden and
            // cleared otherwise so a recycled row shows no old amount.
            if (order.getStatus().getName().toUpperCase().equals(StorageKeys.statusAccepted) ||
                    order.getStatus().getName().toUpperCase().equals(StorageKeys.statusInRoute) ||
                    order.getStatus().getName().toUpperCase().equals(StorageKeys.statusFinished)) {
                orderViewHolder.priceView.setVisibility(View.VISIBLE);
                // The cost is turned into a string before formatting, so formatPrice receives
                // text, not a number.
                orderViewHolder.priceView.setText("$" + fragment.activity.messageDialog.formatPrice("" + order.getTotalCost()));
            } else {
                orderViewHolder.priceView.setVisibility(View.GONE);
                orderViewHolder.priceView.setText("");
            }
            orderViewHolder.addressView.setText(order.getAddress());
            // The order id is shown in upper case.
            orderViewHolder.orderIdView.setText(order.getPid().toUpperCase());
            // The server's time is UTC (its 'Z'); the date shows in the device's time zone.
            SimpleDateFormat src = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            src.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Only the date is kept, in the device's zone, so a time near midnight UTC can fall on
            // the day before or after the UTC date.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
            Date convertedDate;
            try {
                // An unparseable creation date leaves the date empty instead of stopping the bind.
                convertedDate = src.parse(order.getCreatedAt());
                if (convertedDate != null) {
                    String dateToString = formatter.format(convertedDate);
                    orderViewHolder.dateView.setText(dateToString + "");
                }
            } catch (ParseException e) {
                orderViewHolder.dateView.setText("");
                e.printStackTrace();
            }
            // Orders that are still open, that is accepted, in route or pending, can be cancelled,
            // and the rating areas are hidden.
            if (order.getStatus().getName().toUpperCase().equals(StorageKeys.statusAccepted) ||
                    order.getStatus().getName().toUpperCase().equals(StorageKeys.statusInRoute) ||
                    order.getStatus().getName().toUpperCase().equals(StorageKeys.statusPending)) {
                orderViewHolder.rateContainer.setVisibility(View.GONE);
                orderViewHolder.rateButtonContainer.setVisibility(View.GONE);
                orderViewHolder.cancelContainer.setVisibility(View.VISIBLE);
            } else if (order.getStatus().getName().toUpperCase().equals(StorageKeys.statusFinished)) {
                orderViewHolder.cancelContainer.setVisibility(View.GONE);
                // A finished order shows its rating icons when it has a driver rating above zero,
                // and otherwise shows the rate button.
                if (order.getRating().getDriverRating() > 0) {
                    orderViewHolder.rateContainer.setVisibility(View.VISIBLE);
                    orderViewHolder.rateButtonContainer.setVisibility(View.GONE);
                    if (order.getRating().getDriverRating() > 0) {
                        // Every icon starts empty, so a recycled row keeps none of a previous bind.
                        orderViewHolder.flame1.setImageResource(R.drawable.ic_empty_star);
                        orderViewHolder.flame2.setImageResource(R.drawable.ic_empty_star);
                        orderViewHolder.flame3.setImageResource(R.drawable.ic_empty_star);
                        orderViewHolder.flame4.setImageResource(R.drawable.ic_empty_star);
                        orderViewHolder.flame5.setImageResource(R.drawable.ic_empty_star);
                        orderViewHolder.flame1.setVisibility(View.VISIBLE);
                        orderViewHolder.flame2.setVisibility(View.VISIBLE);
                        orderViewHolder.flame3.setVisibility(View.VISIBLE);
                        orderViewHolder.flame4.setVisibility(View.VISIBLE);
                        orderViewHolder.flame5.setVisibility(View.VISIBLE);
                        // A rating from 1 up to but not including 2 fills one icon.
                        if (order.getRating().getDriverRating() >= 1 && order.getRating().getDriverRating() < 2) {
                            orderViewHolder.flame1.setImageResource(R.drawable.ic_star_fill);
                        } else if (order.getRating().getDriverRating() > 1 && order.getRating().getDriverRating() <= 2) {
                            orderViewHolder.flame1.setImageResource(R.drawable.ic_star_fill);
                            orderViewHolder.flame2.setImageResource(R.drawable.ic_star_fill);
                        } else if (order.getRating().getDriverRating() > 1 && order.getRating().getDriverRating() <= 3) {
                            orderViewHolder.flame1.setImageResource(R.drawable.ic_star_fill);
                            orderViewHolder.flame2.setImageResource(R.drawable.ic_star_fill);
                            orderViewHolder.flame3.setImageResource(R.drawable.ic_star_fill);
                        } else if (order.getRating().getDriverRating() > 3 && order.getRating().getDriverRating() <= 4) {
                            orderViewHolder.flame1.setImageResource(R.drawable.ic_star_fill);
                            orderViewHolder.flame2.setImageResource(R.drawable.ic_star_fill);
                            orderViewHolder.flame3.setImageResource(R.drawable.ic_star_fill);
                            orderViewHolder.flame4.setImageResource(R.drawable.ic_star_fill);
                        } else if (order.getRating().getDriverRating() > 4) {
                            orderViewHolder.flame1.setImageResource(R.drawable.ic_star_fill);
                            orderViewHolder.flame2.setImageResource(R.drawable.ic_star_fill);
                            orderViewHolder.flame3.setImageResource(R.drawable.ic_star_fill);
                            orderViewHolder.flame4.setImageResource(R.drawable.ic_star_fill);
                            orderViewHolder.flame5.setImageResource(R.drawable.ic_star_fill);
                        }
                    } else {
                        orderViewHolder.flame1.setVisibility(View.GONE);
                        orderViewHolder.flame2.setVisibility(View.GONE);
                        orderViewHolder.flame3.setVisibility(View.GONE);
                        orderViewHolder.flame4.setVisibility(View.GONE);
                        orderViewHolder.flame5.setVisibility(View.GONE);
                    }
                } else {
                    // A finished order with no rating above zero shows the rate button in place of
                    // the icons.
                    orderViewHolder.rateContainer.setVisibility(View.GONE);
                    orderViewHolder.rateButtonContainer.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other status, such as cancelled, can be neither cancelled nor rated.
                orderViewHolder.cancelContainer.setVisibility(View.GONE);
                orderViewHolder.rateContainer.setVisibility(View.GONE);
                orderViewHolder.rateButtonContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything other than an OrderResponse, such as a Footer or FooterButton, becomes type 2.
        if (orders.get(position) instanceof OrderResponse) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * Meant for the first page: the results are reported as rows inserted after those already held.
     */
    public void addOrders(List<OrderResponse> result) {
        int size = result.size();
        orders.addAll(result);
        // The inserted range starts at the old size; with 4 rows held and 10 results, rows 4 to 13
        // are reported.
        notifyItemRangeInserted(orders.size() - size, size);
    }

    public void addFooters(List<Footer> footers) {
        // A trailing footer is replaced; an empty list has none.
        if (!orders.isEmpty() && orders.get(orders.size() - 1) instanceof Footer) {
            removeFooter();
        }
        orders.addAll(footers);
        // A full refresh, which also redraws rows that removeFooter already reported as removed.
        notifyDataSetChanged();
    }

    public void appendOrders(List<OrderResponse> result) {
        if (orders.get(orders.size() - 1) instanceof Footer) {
            orders.remove(orders.size() - 1);
            // After the removal the size equals the footer's old index; with 21 rows and a footer
            // at 20, row 20 is reported as removed.
            notifyItemRemoved(orders.size());
        }
        // Captured after the footer is removed so that the new orders start in the footer's old
        // slot.
        int insertPosition = orders.size();
        // The page's orders are reported as inserted after the last existing one.
        int totalSize = result.size();
        orders.addAll(orders.size(), result);
        notifyItemRangeInserted(insertPosition, totalSize);
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
            // Binds the holder's annotated views with ButterKnife, although this holder's bind
            // step never uses it.
            ButterKnife.bind(this, itemView);
        }
    }
}
