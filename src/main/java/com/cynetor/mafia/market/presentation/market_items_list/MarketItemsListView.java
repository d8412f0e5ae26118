/*
 * Vertical list of market items backed by a MarketItemsAdapter created with the view; data and the
 * listener are both handed straight to the adapter.
 */
package com.cynetor.mafia.market.presentation.market_items_list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;

import marketitems.MarketItemsAdapter;
import marketitems.MarketItemsListener;

public class MarketItemsListView extends RecyclerView {

    public final MarketItemsAdapter itemsAdapter;

    public MarketItemsListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.itemsAdapter = new MarketItemsAdapter();

        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        androidx.lifecycle.m_2.e(this);
        setAdapter(itemsAdapter);
    }

    /**
     * Takes a Collection of any element type, so the adapter's list receives whatever is passed;
     * items are replaced wholesale, then adapter.d() is called.
     */
    public void setData(Collection<?> items) {
        final MarketItemsAdapter adapter = this.itemsAdapter;

        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.d();
    }

    /**
     * Only stores the listener on the adapter, so it can be set before or after setData.
     */
    public void setupListeners(MarketItemsListener listener) {
        itemsAdapter.listener = listener;
    }
}
