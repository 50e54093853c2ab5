/*
 * Shows SubServices entries as grid tiles, each with an image that Picasso loads and a service
 * name. A selected entry inverts the name label's colors. Each holder's constructor stores the
 * row's context, which is used for Picasso and for the color lookups. Selection is read from each
 * entry's getState, so the caller changes the data and then notifies the adapter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennera.acasa.R;
import com.fennera.acasa.domain.SubServices;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubServiceGridAdapter extends RecyclerView.Adapter<SubServiceGridAdapter.RecyclerViewHolder>{
    Context context;
    private List<SubServices> menuItem;
    public SubServiceGridAdapter(List<SubServices> data) {
        this.menuItem = data;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_service_grid, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        SubServices menu = menuItem.get(position);
        // The context passed here is the one set in the holder constructor.
        Picasso.with(context)
                .load(menuItem.get(position).getImageView())
                .into(holder.image);
        // The name is read from the public servicename field rather than through a getter.
        holder.service.setText(menuItem.get(position).servicename);
        // A selected entry takes clickBackground as its text color and textColor as its
        // background; the rest get back the plain textColor, as a recycled tile may have shown a
        // selected one.
        if(menu.getState()){
            holder.service.setTextColor(ContextCompat.getColor(context, R.color.clickBackground));
            holder.service.setBackgroundColor(ContextCompat.getColor(context, R.color.textColor));

        }else{
            holder.service.setTextColor(ContextCompat.getColor(context, R.color.textColor));
            // A transparent background undoes the textColor background a selected tile may have
            // left on a recycled view.
            holder.service.setBackgroundColor(Color.TRANSPARENT);
        }

    }


    @Override
    public int getItemCount() {
        return menuItem.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView service;
        public ImageView image;
        RelativeLayout relativeLayout;
        public RecyclerViewHolder(View view) {
            super(view);
            service = (TextView) view.findViewById(R.id.list_title);
            image = (ImageView) view.findViewById(R.id.list_avatar);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.relative);
            // Every new holder overwrites this shared context, which both Picasso and
            // ContextCompat.getColor use during binding.
            context = view.getContext();
            }


}
}
