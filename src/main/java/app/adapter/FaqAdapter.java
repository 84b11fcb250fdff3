/*
 * Shows a list of frequently asked questions in which tapping a question shows or hides its
 * answer. addFaqs appends entries, and onBindViewHolder draws each one from the Faqs object's own
 * show-answer flag. The click listener in FaqViewHolder flips that flag and asks for the row to be
 * redrawn, so the open or closed state is stored in the data and is not lost when a row view is
 * recycled.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Faqs;
import com.fenmetra.honestidad.dataobject.Item;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Typed as Item so other kinds of entry could be stored, but onBindViewHolder fills in only
     * Faqs entries.
     */
    private List<Item> items = new ArrayList<>();

    /**
     * Adds to the entries already held instead of replacing them, then redraws the whole list.
     */
    public void addFaqs(List<Faqs> faqs) {
        items.addAll(faqs);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type, so every row is inflated from item_faqs.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FaqViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_faqs, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // An entry that is not a Faqs keeps whatever text the recycled view last showed.
        if (items.get(i) instanceof Faqs) {
            Faqs faqs = (Faqs) items.get(i);
            FaqViewHolder faqViewHolder = (FaqViewHolder) viewHolder;
            faqViewHolder.questionView.setText(faqs.getQuestion());
            faqViewHolder.answerView.setText(faqs.getAnswer());
            // Both branches set visibility and icon, so a recycled view never keeps the previous
            // row's open state.
            if (faqs.isViewAnswer()) {
                faqViewHolder.answerView.setVisibility(View.VISIBLE);
                faqViewHolder.arrowView.setImageResource(R.drawable.icon_arrow_close);
            } else {
                faqViewHolder.answerView.setVisibility(View.GONE);
                faqViewHolder.arrowView.setImageResource(R.drawable.icon_arrow_open);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {
        TextView questionView, answerView;
        ImageView arrowView;
        FrameLayout container;

        public FaqViewHolder(@NonNull View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.question);
            answerView = itemView.findViewById(R.id.answer);
            arrowView = itemView.findViewById(R.id.view);
            container = itemView.findViewById(R.id.container_question);
            // The tap target is the question container, not the whole row.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(getAdapterPosition()) instanceof Faqs) {
                        Faqs faqs = (Faqs) items.get(getAdapterPosition());
                        // Flipping the flag alone does not redraw anything; notifyItemChanged
                        // below rebinds the row, and that is where visibility and the arrow icon
                        // are switched.
                        faqs.setViewAnswer(!faqs.isViewAnswer());
                        items.set(getAdapterPosition(), faqs);
                        outerAdapter().notifyItemChanged(getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Returns the enclosing adapter so the listener can send the change notification.
         */
        final FaqAdapter outerAdapter() {
            return FaqAdapter.this;
        }
    }
}
