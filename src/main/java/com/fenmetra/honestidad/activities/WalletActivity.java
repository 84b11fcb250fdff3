/*
 * Shows the user's wallet: the available and locked balances plus a list of transactions.
 * initViews builds the progress dialog, the list and the WalletPresenter, shows the spinner and
 * requests the wallet for the user's pid. The presenter answers through onWalletLoaded or
 * onWalletLoadError, and each of them hides the spinner first. The adapter shares the transactions
 * list, so results are copied into that list and the adapter is notified instead of being given a
 * new list.
 */
package com.fenmetra.honestidad.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.DetailWallet;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.dataobject.WalletResponse;
import com.fenmetra.honestidad.utils.DialogHelper;

import app.adapter.WalletTransactionAdapter;
import app.network.api.WalletCallback;
import app.presenter.WalletPresenter;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends AppActivity implements WalletCallback {

    private RecyclerView walletRecycler;

    TextView availableText, lockedText;

    private LinearLayout backContainer;

    private TextView noTransactionsText;

    private ProgressDialog progressDialog;

    private WalletPresenter presenter;

    private DialogHelper helper;

    /**
     * This is the same instance given to the adapter. It must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<DetailWallet> transactions = new ArrayList<>();

    private WalletTransactionAdapter adapter;

    public void setListeners() {
        backContainer.setOnClickListener(view -> finish());
    }

    public void initViews() {
        // A token must be saved. Its string configures the presenter, and its person's user pid
        // selects the wallet to load.
        Token token = getSavedToken(this);

        helper = new DialogHelper(this);

        progressDialog = new ProgressDialog(this);

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Fixes the spinner dialog window at 500 by 500 pixels.
        progressDialog.getWindow().setLayout(500,500);

        walletRecycler = (RecyclerView) findViewById(R.id.rv_wallet);

        adapter = new WalletTransactionAdapter(transactions,this);

        walletRecycler.setAdapter(adapter);

        walletRecycler.setLayoutManager(new LinearLayoutManager(this));

        availableText = (TextView) findViewById(R.id.available);

        lockedText = (TextView) findViewById(R.id.locked);

        backContainer = (LinearLayout) findViewById(R.id.back_container);

        noTransactionsText = (TextView) findViewById(R.id.no_transactions);

        presenter = new WalletPresenter(this,this,token.getToken());

        // Shown before the request is sent, so that a quick response has a showing dialog to
        // dismiss.
        showProgressDialog(getString(R.string.loading));

        presenter.loadWallet(token.getPerson().getUser().getPid(),10);
    }

    private void dismissProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Needs progressDialog from initViews. The dialog is shown first, and then its content is
     * swapped for the custom layout carrying the message.
     */
    private void showProgressDialog(String message){
        progressDialog.show();
        LayoutInflater li = getLayoutInflater();
        View progressView = li.inflate(R.layout.custom_progressdialog, null);
        TextView text = progressView.findViewById(R.id.progress_text);
        progressDialog.setContentView(progressView);
        text.setText(message);
        progressDialog.setCancelable(false);
    }

    @Override
    public void onWalletLoaded(WalletResponse response) {
        dismissProgressDialog();

        // A null response only hides the spinner and leaves every view as it was.
        if (response != null){
            // Each balance is written only when both the wallet and that field are present;
            // otherwise the TextView keeps its layout text. The value becomes a string, goes
            // through formatPrice and gets a leading dollar sign.
            if (response.getWallet() != null && response.getWallet().getAvailable() != null)
                availableText.setText("$" + helper.formatPrice(String.valueOf(response.getWallet().getAvailable())));

            if (response.getWallet() != null && response.getWallet().getLocked() != null)
                lockedText.setText("$" + helper.formatPrice(String.valueOf(response.getWallet().getLocked())));

            // A non-empty detail replaces the whole list through clear then addAll, so a repeated
            // load does not duplicate rows. Empty or missing detail shows the empty text but
            // leaves any earlier rows in place.
            if (response.getDetail() != null && response.getDetail().size() > 0){
                noTransactionsText.setVisibility(View.GONE);
                transactions.clear();
                transactions.addAll(response.getDetail());
                adapter.notifyDataSetChanged();
            } else {
                noTransactionsText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onWalletLoadError(int errorCode, String message) {
        dismissProgressDialog();
        // A null or empty message leaves the screen open with no notice. Otherwise the message
        // goes to showInfoDialogAndFinish with an empty title.
        if (!TextUtils.isEmpty(message))
            helper.showInfoDialogAndFinish("",message,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet);

        initViews();

        setListeners();
    }
}
