package com.fenmetra.honestidad.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CardAdapter;

/**
 * Swipe handling for the saved-cards list: a row swiped left or right selects its card in the
 * adapter, whose listener then asks whether to delete it. Rows can't be dragged.
 */
public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private CardAdapter adapter;

    public SwipeToDeleteCallback(CardAdapter adapter) {
        // Drag directions 0 turn moving off; both horizontal swipes count.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Only selects the card; nothing is removed here, that is left to the adapter and its
        // listener.
        adapter.selectCard(viewHolder.getAdapterPosition());
    }
}
