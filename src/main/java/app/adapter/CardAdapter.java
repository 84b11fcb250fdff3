/*
 * Lists saved payment cards in a RecyclerView, showing each stored card number behind a mask, the
 * holder name and a brand icon. selectCard records a card and its index and reports them to the
 * CardSelectListener, if one was set with setSelectListener. It does not change how rows are
 * drawn. The rows have no click handling, so a selection only happens when some caller invokes
 * selectCard.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.AddCardResponse;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    private List<AddCardResponse> cards;
    /**
     * selectedCard stays null and selectedPosition stays 0 until selectCard is first called.
     */
    private AddCardResponse selectedCard;
    private int selectedPosition;
    private CardSelectListener selectListener;
    /**
     * Kept only to be returned by getContext.
     */
    private Context context;

    public CardAdapter(List<AddCardResponse> cards, Context context) {
        this.cards = cards;
        this.context = context;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException from List.get before any field
     * changes.
     */
    public void selectCard(int position) {
        selectedCard = cards.get(position);
        selectedPosition = position;
        if (selectListener != null) {
            selectListener.onCardSelected(selectedCard, selectedPosition);
        }

    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {

        AddCardResponse card = cards.get(position);
        holder.cardNumberText.setText("**** " + card.getCard_number());
        holder.cardTypeText.setText(card.getHolder_name());

        // The brand is matched by substring, ignoring case, so "VISA Debit" gets the Visa icon. A
        // null brand or any name without either word falls through to the American Express icon.
        if (card.getBrand() != null && card.getBrand().toLowerCase().contains("visa")){
            holder.cardBrandIcon.setImageResource(R.drawable.ic_visa);
        }
        else if (card.getBrand() != null && card.getBrand().toLowerCase().contains("mastercard")){
            holder.cardBrandIcon.setImageResource(R.drawable.ic_mastercard);
        }
        else {
            holder.cardBrandIcon.setImageResource(R.drawable.ic_american_express);
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardViewHolder viewHolder = null;
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        v = inflater.inflate(R.layout.item_card, parent, false);
        viewHolder = new CardViewHolder(v);

        return viewHolder;
    }

    public void setSelectListener(CardSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public interface CardSelectListener{
        void onCardSelected(AddCardResponse card, int position);
    }

    class CardViewHolder extends RecyclerView.ViewHolder {

        TextView cardTypeText;
        TextView cardNumberText;
        ImageView cardBrandIcon;

        public CardViewHolder(View itemView) {
            super(itemView);

            cardTypeText = itemView.findViewById(R.id.card_type);
            cardNumberText = itemView.findViewById(R.id.card_number);
            cardBrandIcon = itemView.findViewById(R.id.card_brand);
        }
    }
}
