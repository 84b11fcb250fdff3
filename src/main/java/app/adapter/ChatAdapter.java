/*
 * Shows chat messages in a RecyclerView, with one layout for messages whose level is named driver
 * and another for all others. getItemViewType chooses the type from each message, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills in the text and a
 * timestamp, converted from the server's UTC format to the device's time zone.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.ChatMessageListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private List<ChatMessageListItem> messages;

    public ChatAdapter(List<ChatMessageListItem> messages) {
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, final int position) {

        ChatMessageListItem message = messages.get(position);
        holder.messageText.setText(message.getMessage());
        // The server pattern needs milliseconds and a literal Z, as in 12:30:05.000Z, and is read
        // as UTC. The app pattern drops the milliseconds and uses the device zone, so on a device
        // one hour ahead of UTC that time shows as 13:30:05.
        SimpleDateFormat serverDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat appDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        serverDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        appDateTimeFormat.setTimeZone(TimeZone.getDefault());
        String date = null;
        try {
            // A null createdAt shows the current time. If parsing fails, the date is cleared so a
            // recycled row shows no old value.
            date = appDateTimeFormat.format(message.getCreatedAt() != null ? serverDateTimeFormat.parse(message.getCreatedAt()) : new Date());
            holder.dateText.setText(date);
        } catch (ParseException e) {
            holder.dateText.setText("");
            e.printStackTrace();
        }

    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatViewHolder viewHolder = null;
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 1 is the driver layout on the left; any other type gets the right-hand layout.
        if (viewType == 1) {
            v = inflater.inflate(R.layout.item_chat_left_layout, parent, false);
            viewHolder = new ChatViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.item_chat_right_layout, parent, false);
            viewHolder = new ChatViewHolder(v);
        }


        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Each message needs a level with a non-null name. The comparison is exact and
        // case-sensitive, so "Driver" goes to the right-hand layout.
        if (messages.get(position).getLevel().getName().equals("driver")) {
            return 1;
        } else {
            return 2;
        }

    }

    class ChatViewHolder extends RecyclerView.ViewHolder {

        TextView messageText;
        TextView dateText;

        public ChatViewHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.chat_message);
            dateText = itemView.findViewById(R.id.chat_date);
        }
    }
}
