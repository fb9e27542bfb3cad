/*
 * Renders each CategoryItem as a bare TextView built in code; the item's selected flag decides its
 * alignment and colour.
 */
package com.syvalio.community.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvalio.community.R;
import com.syvalio.community.ui.model.CategoryItem;

import java.util.List;

/**
 * Messages in a list: a selected item is one's own, shown on the right, the others on the left.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    private final Context context;
    /**
     * The adapter holds the caller's list by reference, so when the caller changes the list it
     * must notify the adapter itself.
     */
    private final List<CategoryItem> items;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public MessageAdapter(Context context, List<CategoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // These padding values are in pixels, so the spacing differs across screen densities.
        text.setPadding(24, 16, 24, 16);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CategoryItem item = items.get(position);
        holder.text.setText(item.getName());
        // Gravity and colour are set in both branches on every bind, so a recycled holder never
        // keeps the previous item's alignment or colour. A selected item is right-aligned in
        // colorBlue; the others are left-aligned in black.
        holder.text.setGravity(item.isSelected() ? Gravity.END : Gravity.START);
        holder.text.setTextColor(context.getResources().getColor(item.isSelected() ? R.color.colorBlue : R.color.black));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
