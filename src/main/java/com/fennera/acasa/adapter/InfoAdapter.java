/*
 * Shows each Info entry as a row from the info layout, with its name in a text view and its image
 * loaded by Picasso. Each holder's constructor stores the row's context in the adapter, and
 * binding hands that context to Picasso.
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
import com.fennera.acasa.domain.Info;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.RecyclerViewHolder> {
    private List<Info> menuItem;
    Context context;

    public InfoAdapter(List<Info> data) {

        this.menuItem = data;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.info, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        Info menu = menuItem.get(position);
        holder.service.setText(menu.getInfoName());
        // The image source is whatever getImageView returns, passed unchanged to Picasso.load.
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
            service = (TextView) view.findViewById(R.id.tvInfo);
            image = (ImageView) view.findViewById(R.id.thumbnail);
            // Every new holder overwrites the adapter's shared context; binding needs at least one
            // holder to have been built, and RecyclerView always builds one first.
            context = view.getContext();
            }


}
}
