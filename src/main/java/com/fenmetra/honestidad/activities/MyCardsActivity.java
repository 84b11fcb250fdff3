/*
 * Lists the user's saved cards and deletes one after confirmation. The cards list is handed to
 * CardAdapter and then changed in place, so each change is followed by an adapter notify call and
 * updateEmptyState, which switches between the list and the empty text. onResume loads the cards
 * through AddCardPresenter each time the screen comes back. onCardSelected opens a confirmation
 * dialog whose accept button records the position and asks the presenter to delete the card by id.
 * The presenter answers through onCardsLoaded, onCardDeleted or onCardError, and each of these
 * closes the loading dialog.
 */
package com.fenmetra.honestidad.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.AddCardResponse;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.SwipeToDeleteCallback;

import app.adapter.CardAdapter;
import app.network.api.AddCardCallback;
import app.presenter.AddCardPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyCardsActivity extends AppActivity
    implements CardAdapter.CardSelectListener, AddCardCallback {

    /**
     * Shared with the adapter, so it is cleared and refilled rather than replaced.
     */
    private List<AddCardResponse> cards = new ArrayList<>();

    private CardAdapter cardsAdapter;
    private RecyclerView recyclerView;

    private TextView emptyCardsText;
    private Button addCardButton;
    private LinearLayout backContainer;
    private AddCardPresenter cardsPresenter;
    private Token token;
    private ProgressDialog progressDialog;
    /**
     * Position of the card waiting to be deleted; it is set when deletion is confirmed and read by
     * onCardDeleted to remove that row.
     */
    private int selectedPosition;
    private AlertDialog confirmDialog;
    private androidx.appcompat.app.AlertDialog infoDialog;

    public void bindListeners() {

        // Opens the add-card screen; when the user returns, onResume reloads the list so the new
        // card appears.
        addCardButton.setOnClickListener(view -> startActivity(new Intent(this, AddCardActivity.class)));

        backContainer.setOnClickListener(view -> finish());
    }

    /**
     * On its first call from setupViews no load has run yet, so the empty text shows until
     * onCardsLoaded fills the list.
     */
    private void updateEmptyState() {

        if (cards.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyCardsText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyCardsText.setVisibility(View.VISIBLE);
        }
    }

    public void setupViews() {

        cardsAdapter = new CardAdapter(cards, this);
        recyclerView = findViewById(R.id.recyclerView_cards);
        emptyCardsText = findViewById(R.id.empty_cards_text);
        addCardButton = findViewById(R.id.button_add_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(cardsAdapter);
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(cardsAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        cardsAdapter.setSelectListener(this);
        updateEmptyState();
        // backContainer is found here, so bindListeners must run after setupViews.
        backContainer = findViewById(R.id.back_container);
        progressDialog = new ProgressDialog(this);
        Window window = progressDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setLayout(500, 500);
        token = getSavedToken(this);
        cardsPresenter = new AddCardPresenter(this, this, token.getToken());
    }

    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * show runs before setContentView so the dialog's default layout, built on first show, does
     * not replace the custom view; the user cannot cancel it, only hideLoading closes it.
     */
    private void showLoading(String message) {
        progressDialog.show();
        View view = getLayoutInflater().inflate(R.layout.custom_progressdialog, null);

        TextView progressText = view.findViewById(R.id.progress_text);

        progressDialog.setContentView(view);

        progressText.setText(message);

        progressDialog.setCancelable(false);
    }

    /**
     * Builds a new info dialog on each call and stores it in infoDialog, which the accept button
     * reads when clicked to close it.
     */
    private void showMessageDialog(String message) {

        androidx.appcompat.app.AlertDialog.Builder infoDialogBuilder =
            new androidx.appcompat.app.AlertDialog.Builder(this);

        View infoDialogView = getLayoutInflater().inflate(R.layout.dialog_info, null);

        infoDialogBuilder.setView(infoDialogView);
        Button acceptButton = infoDialogView.findViewById(R.id.accept_button);
        TextView titleTextView = infoDialogView.findViewById(R.id.title);
        TextView infoText = infoDialogView.findViewById(R.id.info);

        titleTextView.setVisibility(TextView.VISIBLE);
        titleTextView.setText(getText(R.string.app_name));
        acceptButton.setText(getString(R.string.accept));

        infoText.setText(message);

        acceptButton.setOnClickListener(view -> infoDialog.dismiss());

        infoDialog = infoDialogBuilder.create();
        Window window = infoDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoDialog.setCancelable(false);
        infoDialog.show();
    }

    @Override
    public void onCardSelected(AddCardResponse addCard, int position) {
        AlertDialog.Builder confirmDialogBuilder =
            new AlertDialog.Builder(this);

        View confirmDialogView = getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
        confirmDialogBuilder.setView(confirmDialogView);
        Button acceptButton = confirmDialogView.findViewById(R.id.accept_button);
        Button cancelButton = confirmDialogView.findViewById(R.id.cancel_button);
        TextView titleTextView = confirmDialogView.findViewById(R.id.title);
        TextView infoText = confirmDialogView.findViewById(R.id.info);

        titleTextView.setVisibility(TextView.VISIBLE);
        titleTextView.setText(R.string.delete_card);
        infoText.setText(R.string.ask_delete_card);

        acceptButton.setOnClickListener(
            view -> {
                confirmDialog.dismiss();
                // The position is captured at confirmation so onCardDeleted removes the same row.
                selectedPosition = position;
                showLoading(getString(R.string.loading));
                cardsPresenter.deleteCard(addCard.getId());
            });

        // Restore the swiped item when the deletion is cancelled
        cancelButton.setOnClickListener(
            view -> {
                confirmDialog.dismiss();
                cardsAdapter.notifyItemChanged(position);
            });

        // Not cancelable, so the dialog closes only through accept or cancel and the row refresh
        // on cancel is never skipped.
        confirmDialog = confirmDialogBuilder.create();
        Window window = confirmDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    @Override
    public void onCardAdded(AddCardResponse cardResponse) {
    }

    @Override
    public void onCardsLoaded(List<AddCardResponse> cardsResponse) {
        hideLoading();
        // Clearing and refilling keeps the same list instance the adapter holds;
        // notifyDataSetChanged then redraws every row.
        cards.clear();
        cards.addAll(cardsResponse);
        cardsAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onCardError(int errorCode, String msg) {
        // On error the loading dialog is closed, a swiped row is shown again and the error is
        // shown to the user.
        hideLoading();
        cardsAdapter.notifyDataSetChanged();
        showMessageDialog(msg);
    }

    @Override
    public void onCardDeleted(String msg) {
        hideLoading();
        // Removes by the stored position rather than by id, so this relies on the list not
        // changing between confirmation and the reply.
        cards.remove(selectedPosition);
        cardsAdapter.notifyItemRemoved(selectedPosition);
        updateEmptyState();
        showMessageDialog(getResources().getString(R.string.card_deleted));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cards);
        setupViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog before the activity's window goes away.
        hideLoading();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, after onCreate, by which time setupViews has created
        // cardsPresenter and progressDialog.
        showLoading(getString(R.string.loading));
        cardsPresenter.loadCards();
    }
}
