/*
 * Shows notifications with a loading footer at the end, in a list loaded one page at a time.
 * Notifications and footer entries share one Item list: getItemViewType maps Notification to type
 * 0 and anything else to type 2, and onCreateViewHolder inflates a progress layout for every type
 * other than 0. appendNotifications fills the first page, addFooters puts a footer at the end, and
 * appendPage removes that footer before adding the next page. Tapping a notification hands it to
 * the owning activity's confirmation dialog.
 */
package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.activities.NotificationActivity;
import com.fenmetra.honestidad.dataobject.Footer;
import com.fenmetra.honestidad.dataobject.FooterButton;
import com.fenmetra.honestidad.dataobject.Item;
import com.fenmetra.honestidad.dataobject.Notification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the tapped Notification in showConfirmationDialog.
     */
    NotificationActivity activity;
    private List<Item> items;

    public NotificationAdapter(NotificationActivity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    /**
     * Only a Footer at the end is removed; a FooterButton there is handled by removeFooterButton.
     */
    public void removeFooter() {
        int lastIndex = items.size() - 1;
        if (lastIndex > 0) {
            if (items.get(lastIndex) instanceof Footer) {
                try {
                    items.remove(lastIndex);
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
        int lastIndex = items.size() - 1;
        if (lastIndex >= 0 && items.get(lastIndex) instanceof FooterButton) {
            items.remove(lastIndex);
            notifyItemRemoved(lastIndex);
        }
    }

    /**
     * Meant for the first page: the results are reported as rows inserted after those already held.
     */
    public void appendNotifications(List<Notification> result) {
        int size = result.size();
        items.addAll(result);
        // The inserted range starts at the old size; with 3 rows held and 5 results, the size
        // becomes 8 and rows 3 to 7 are reported.
        notifyItemRangeInserted(items.size() - size, size);
    }

    public void addFooters(List<Footer> footers) {
        // A trailing footer is replaced; an empty list has none.
        if (!items.isEmpty() && items.get(items.size() - 1) instanceof Footer) {
            // Calling removeFooter first stops a second footer from being stacked at the end.
            removeFooter();
        }
        items.addAll(footers);
        // A full refresh, so rows that were already reported as removed are redrawn as well.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Notification) {
            return 0;
        } else {
            // Footer, FooterButton and any other non-notification entry all become type 2.
            return 2;
        }
    }

    public void appendPage(List<Notification> result) {
        if (items.get(items.size() - 1) instanceof Footer) {
            items.remove(items.size() - 1);
            // After the removal the size equals the footer's old index; with 11 rows and a footer
            // at 10, the size drops to 10 and row 10 is reported as removed.
            notifyItemRemoved(items.size());
        }
        // Captured after the footer is removed so that the new rows take the footer's old slot.
        int insertPosition = items.size();
        // The page's rows are reported as inserted after the last notification.
        int totalSize = result.size();
        items.addAll(items.size(), result);
        notifyItemRangeInserted(insertPosition, totalSize);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        int viewType = viewHolder.getItemViewType();
        // Footer rows are not bound at all; their layout is shown as inflated.
        if (viewType == 0) {
            Notification notification = (Notification) items.get(i);
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) (viewHolder);

            notificationViewHolder.titleView.setText(notification.getTitle() + "");
            notificationViewHolder.bodyView.setText(notification.getBody() + "");

            // The literal 'Z' is matched rather than read as a zone, so the zone set on the next
            // line is what treats the text as UTC.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat messageFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // Displays in the device's zone; for example, 18:30 UTC shows as 12:30 on a device at
            // UTC-6.
            messageFormat.setTimeZone(TimeZone.getDefault());

            Date date;
            try {
                date = utcFormat.parse(notification.getLaunchDate());
                if (date != null) {
                    String deviceDate = messageFormat.format(date);
                    notificationViewHolder.dateView.setText(deviceDate + "");
                }

            } catch (ParseException e) {
                // A launch date that does not match the pattern leaves the date empty instead of
                // stopping the bind.
                notificationViewHolder.dateView.setText("");
                e.printStackTrace();
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        // Any type other than 0 gets the progress layout.
        if (i != 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_footer, viewGroup, false);
            vh = new FooterViewHolder(view);
        } else {
            vh = new NotificationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification, viewGroup, false));
        }
        return vh;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, bodyView, dateView;
        LinearLayout container;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            bodyView = itemView.findViewById(R.id.body);
            dateView = itemView.findViewById(R.id.date);
            container = itemView.findViewById(R.id.container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is -1 while the list is changing, so a tap at that moment
                    // does nothing.
                    if (getAdapterPosition() >= 0) {
                        if (items.get(getAdapterPosition()) instanceof Notification) {
                            activity.showConfirmationDialog((Notification) items.get(getAdapterPosition()));
                        }
                    }
                }
            });
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
