/*
 * Builds the rows of a popup list of saved cards through ArrayAdapter, each showing the masked
 * card number and a brand icon. getView keeps a holder with the looked-up child views in each
 * row's tag, so a recycled row needs no new lookups. The brand icon follows the same rule as
 * CardAdapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.AddCardResponse;

import java.util.List;

public class CardPopupAdapter extends ArrayAdapter<AddCardResponse> {

    private List<AddCardResponse> cards;
    private LayoutInflater inflater;

    public CardPopupAdapter(@NonNull Context context, int resource, List<AddCardResponse> cards) {
        super(context, resource, cards);
        this.cards = cards;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        CardPopupViewHolder viewHolder;
        View view = null;
        // A new row is inflated and its views are found once. A recycled row gets them back from
        // its tag, which holds because every row this adapter creates has the tag set.
        if (convertView == null) {
            viewHolder = new CardPopupViewHolder();
            // With no parent given, the list applies none of the layout root's layout parameters.
            view = inflater.inflate(R.layout.item_card_popup, null);
            viewHolder.cardNumberText = view.findViewById(R.id.card_number);
            viewHolder.brandIcon = view.findViewById(R.id.card_brand);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (CardPopupViewHolder) convertView.getTag();
        }

        viewHolder.cardNumberText.setText("**** " + cards.get(position).getCard_number());

        // Substring match ignoring case. A null brand, or a brand matching neither word, gets the
        // American Express icon.
        if (cards.get(position).getBrand() != null && cards.get(position).getBrand().toLowerCase().contains("visa")){
            viewHolder.brandIcon.setImageResource(R.drawable.ic_visa);
        }
        else if (cards.get(position).getBrand() != null && cards.get(position).getBrand().toLowerCase().contains("mastercard")){
            viewHolder.brandIcon.setImageResource(R.drawable.ic_mastercard);
        }
        else {
            viewHolder.brandIcon.setImageResource(R.drawable.ic_american_express);
        }

        return view;
    }

    private class CardPopupViewHolder {
        TextView cardNumberText;
        ImageView brandIcon;

    }
}
