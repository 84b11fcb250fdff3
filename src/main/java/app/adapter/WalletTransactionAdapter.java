/*
 * Shows wallet transactions in a RecyclerView: who made each one, its amount as a dollar price,
 * its operation and the day it was created. The amount goes through the DialogHelper built from
 * the constructor's context. The creation time string is parsed and reformatted to a date on every
 * bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.DetailWallet;
import com.fenmetra.honestidad.utils.DialogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WalletTransactionAdapter extends  RecyclerView.Adapter<WalletTransactionAdapter.WalletTransactionHolder> {

    private List<DetailWallet> wallets;
    private final DialogHelper priceFormatter;

    public WalletTransactionAdapter(List<DetailWallet> wallets, Context context) {
        this.wallets = wallets;
        priceFormatter = new DialogHelper(context);
    }

    @Override
    public WalletTransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WalletTransactionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(WalletTransactionHolder holder, int position) {
        DetailWallet wallet = wallets.get(position);
        holder.nameView.setText(wallet.getBy());
        // The amount is turned into a string before formatting and then prefixed with "$", so
        // formatPrice is expected to return only the number.
        holder.valueView.setText("$"+ priceFormatter.formatPrice(String.valueOf(wallet.getAmount())));
        holder.operationView.setText(wallet.getOperation());

        // The server's time is read as UTC and shown in the device time zone. For example,
        // "2020-01-02T23:30:00.000Z" shows as 2020-01-02 at UTC-6.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The pattern ends with a space, and that space appears in the shown text, for example
        // "2020-01-02 ".
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd ");

        try {
            Date date = dateFormat.parse(wallet.getCreatedAt());
            // A text not matching the input pattern throws instead: "2020-01-02T23:30:00Z", which
            // has no milliseconds, fails at the missing dot and ends up in the catch.
            if(date != null) {
                String output = dayFormat.format(date);
                holder.dateView.setText(output);
            }
        } catch (ParseException e) {
            // Clearing the view keeps a recycled row from showing an earlier transaction's date.
            holder.dateView.setText("");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return wallets.size();
    }

    class WalletTransactionHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        TextView valueView;
        TextView operationView;
        TextView dateView;

        public WalletTransactionHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.transaction_name);
            valueView = itemView.findViewById(R.id.transaction_value);
            operationView = itemView.findViewById(R.id.transaction_operation);
            dateView = itemView.findViewById(R.id.transaction_date);
        }
    }
}
