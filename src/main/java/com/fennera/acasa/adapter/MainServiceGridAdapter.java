/*
 * Shows MainServices entries as grid cells from item_service_grid, each with the service name and
 * an image that Picasso loads from getImageView. Each holder's constructor stores the row's
 * context in the adapter, and binding passes it to Picasso.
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
import com.fennera.acasa.domain.MainServices;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainServiceGridAdapter extends RecyclerView.Adapter<MainServiceGridAdapter.RecyclerViewHolder>{
    Context context;
    private List<MainServices> menuItem;
    public MainServiceGridAdapter(List<MainServices> data) {
        this.menuItem = data;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_grid, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        MainServices menu = menuItem.get(position);
        holder.service.setText(menu.getService());
        // The context comes from the holder constructor, and RecyclerView runs that before any
        // bind.
        Picasso.with(context)
                .load(menuItem.get(position).getImageView())
                .into(holder.image);

    }


    @Override
    public int getItemCount() {
        return menuItem.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView service;
        public ImageView image;
        public RecyclerViewHolder(View view) {
            super(view);
            service = (TextView) view.findViewById(R.id.list_title);
            image = (ImageView) view.findViewById(R.id.list_avatar);
            // A shared field set by each new holder; all holders share one parent, so each write
            // stores the same context.
            context = view.getContext();




        }

    }
}
