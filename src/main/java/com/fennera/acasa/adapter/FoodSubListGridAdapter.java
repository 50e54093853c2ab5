/*
 * Fills grid cells from submenu_grid_item with each FoodListItem's name, its price after a rupee
 * sign, and an image that Picasso loads. onCreateViewHolder saves the parent's context in a field,
 * and onBindViewHolder then hands that field to Picasso. The item list is kept by reference, so
 * the caller must notify the adapter after changing it.
 */
package com.fennera.acasa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennera.acasa.R;
import com.fennera.acasa.domain.FoodListItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FoodSubListGridAdapter extends RecyclerView.Adapter<FoodSubListGridAdapter.ViewHolder> {
    Context context;
    private final List<FoodListItem> items;

    public FoodSubListGridAdapter(List<FoodListItem> items) {
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // Saving the context here gives binding a non-null context, because every row is created
        // before it is bound.
        context = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.submenu_grid_item, viewGroup, false);

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final FoodListItem item = items.get(i);
        Picasso.with(context)
                .load(items.get(i).getImage())
                .into(viewHolder.image1);
        viewHolder.name1.setText(item.getName());
        viewHolder.price1.setText("\u20B9" + item.getPrice());

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name1, price1;
        public ImageView image1;

        public ViewHolder(View v) {
            super(v);

            name1 = (TextView) v.findViewById(R.id.nombre_comida);
            price1 = (TextView) v.findViewById(R.id.precio_comida);
            image1 = (ImageView) v.findViewById(R.id.thumbnail);
        }

    }
}
