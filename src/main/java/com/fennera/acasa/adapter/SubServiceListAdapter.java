/*
 * Shows SubServices items in a RecyclerView, one inflated row per list entry, with the name as
 * text, the image string loaded by Picasso, and highlight colours when the item's state is true.
 * The context field is shared state: each RecyclerViewHolder constructor writes it from its
 * inflated view and onBindViewHolder reads it, so binding depends on a holder having been created
 * first, which RecyclerView does through onCreateViewHolder. The list is kept by reference, and
 * getItemCount reads its size on every call.
 */
package com.fennera.acasa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennera.acasa.R;
import com.fennera.acasa.domain.SubServices;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubServiceListAdapter extends RecyclerView.Adapter<SubServiceListAdapter.RecyclerViewHolder> {

    private List<SubServices> menuItem;
    /**
     * Package-private and assigned only inside RecyclerViewHolder; it stays null until the first
     * holder is built.
     */
    Context context;


    public SubServiceListAdapter(List<SubServices> menuItem) {
        this.menuItem = menuItem;
    }

    @Override
    public SubServiceListAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false, so the row gets the parent's layout params while RecyclerView
        // adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_service_list, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        SubServices menu = menuItem.get(position);
        holder.service.setText(menu.getServicename());
        // The string is loaded as given; SubServices.setImageView builds it as a full URL, while
        // its constructor stores it unchanged.
        Picasso.with(context).load(menuItem.get(position).getImageView()).into(holder.image);
        // Items whose state is true are restyled, with the clickBackground and textColor
        // resources; the rest get back the plain textColor, as a recycled row may have shown one.
        if(menu.getState()){
            holder.service.setTextColor(ContextCompat.getColor(context, R.color.clickBackground));
            holder.service.setBackgroundColor(ContextCompat.getColor(context, R.color.textColor));
        }else{
            holder.service.setTextColor(ContextCompat.getColor(context, R.color.textColor));
            holder.service.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return menuItem.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder  {

        public TextView service;
        public ImageView image;

        public RecyclerViewHolder(View view) {
            super(view);
            service = view.findViewById(R.id.list_title);
            image = view.findViewById(R.id.list_avatar);
            context  = view.getContext();

        }
    }
}
