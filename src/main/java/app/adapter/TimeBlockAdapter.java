/*
 * Shows delivery time blocks in a RecyclerView and hands the tapped block to an optional listener.
 * When both hours are present, each row shows a range built from the from and to string resources;
 * otherwise it shows the block's message.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.TimeDeliveryBlock;

import java.util.List;

public class TimeBlockAdapter extends  RecyclerView.Adapter<TimeBlockAdapter.TimeBlockHolder> {

    private OnBlockClickListener listener;
    private List<TimeDeliveryBlock> blocks;

    public TimeBlockAdapter(List<TimeDeliveryBlock> blocks) {
        this.blocks = blocks;
    }

    @Override
    public TimeBlockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeBlockHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeblock_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TimeBlockHolder holder, final int position) {
        TimeDeliveryBlock block = blocks.get(position);
        // Both hours must be non-empty for the range; if either is missing, the row falls back to
        // the message. For example, "9:00" and "13:00" give the from resource, "9:00", the to
        // resource and "13:00" joined, with any spacing coming from the resources.
        if (!TextUtils.isEmpty(block.getInitHour()) && !TextUtils.isEmpty(block.getCloseHour())){
            Context context = holder.nameView.getContext();
            holder.nameView.setText(context.getString(R.string.from) + block.getInitHour() + context.getString(R.string.to) + block.getCloseHour());
        } else if (!TextUtils.isEmpty(block.getMessage())){
            holder.nameView.setText(block.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    public void setOnBlockClickListener(OnBlockClickListener listener){
        this.listener = listener;
    }

    class TimeBlockHolder extends RecyclerView.ViewHolder{

        TextView nameView;

        public TimeBlockHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.time_block_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // Passes the block object itself, read from the list at tap time.
                        listener.onBlockClick(blocks.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface OnBlockClickListener{
        void onBlockClick(TimeDeliveryBlock block);
    }
}
