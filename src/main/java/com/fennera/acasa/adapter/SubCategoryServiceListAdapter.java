/*
 * Shows SubCategoryServices entries as text rows with a name and an optional price, and tints the
 * background of selected entries. Each holder's constructor stores the row's context, which
 * binding uses to look up the highlight color. The selected flag comes from each entry's getState,
 * so the caller marks a selection on the data and then notifies the adapter.
 */
package com.fennera.acasa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennera.acasa.R;
import com.fennera.acasa.domain.SubCategoryServices;

import java.util.List;

public class SubCategoryServiceListAdapter extends RecyclerView.Adapter<SubCategoryServiceListAdapter.RecyclerViewHolder>{
    Context context;
    private List<SubCategoryServices> menuItem;
    public SubCategoryServiceListAdapter(List<SubCategoryServices> data) {
        this.menuItem = data;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subservice_list, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        SubCategoryServices menu = menuItem.get(position);
        holder.service.setText(menu.getName());
        // A zero price hides the price label
        if("0.0".equals(menu.getPrice().toString())){
            // INVISIBLE keeps the label's space in the layout, so rows with and without a price
            // stay aligned.
            holder.price.setVisibility(View.INVISIBLE);
        }else{
            holder.price.setVisibility(View.VISIBLE);
            // The price is shown after the prefix "Rs:" with no space, e.g. "Rs:250.0".
            holder.price.setText("Rs:" + menu.getPrice());
        }
        // Selected entries get the click background color, and the rest none, as a recycled
        // row may have shown a selected one.
        if(menu.getState()){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.clickBackground));
        }else{
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }


    @Override
    public int getItemCount() {
        return menuItem.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView service;
        public TextView price;
        public RecyclerViewHolder(View view) {
            super(view);
            service = (TextView) view.findViewById(R.id.list_title);
            price = (TextView) view.findViewById(R.id.list_price);
            // The background color lookup during binding depends on this context being set first.
            context = view.getContext();




        }

    }
}
