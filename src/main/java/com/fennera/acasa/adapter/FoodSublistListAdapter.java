/*
 * Fills list rows from submenu_list_item with each FoodListItem's name, its price after a rupee
 * sign, and a Picasso image. A spinner is shown over each row until its image loads.
 * onCreateViewHolder stores the parent's context, which binding then gives to Picasso. The item
 * list is kept by reference, so changes made by the caller need a notify call.
 */
package com.fennera.acasa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennera.acasa.R;
import com.fennera.acasa.domain.FoodListItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FoodSublistListAdapter extends RecyclerView.Adapter<FoodSublistListAdapter.ViewHolder> {
    Context context;
    private final List<FoodListItem> items;

    public FoodSublistListAdapter(List<FoodListItem> items) {
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // Binding relies on this field, which RecyclerView fills by creating a row before binding
        // it.
        context = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.submenu_list_item, viewGroup, false);

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final FoodListItem item = items.get(i);
        // The spinner is shown again on every bind, because a recycled row may have hidden it for
        // an earlier image.
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        Picasso.with(context)
                .load(items.get(i).getImage())
                .into(viewHolder.image1, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The spinner is hidden only when the load succeeds; on error it stays
                        // visible, because onError is empty.
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });
        viewHolder.name1.setText(item.getName());
        // The rupee sign comes straight before the price with no space.
        viewHolder.price1.setText("\u20B9" + item.getPrice());

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name1, price1;
        public ImageView image1;
        public ProgressBar progressBar;

        public ViewHolder(View v) {
            super(v);

            name1 = (TextView) v.findViewById(R.id.title);
            price1 = (TextView) v.findViewById(R.id.tv_price);
            image1 = (ImageView) v.findViewById(R.id.thumbnail);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }

    }
}
