/*
 * Shows MainHelper entries as grid cells from menu_grid_item, each with a name, a Picasso image
 * and a spinner that hides once the image loads. Each holder's constructor stores the row's
 * context in the adapter for Picasso to use while binding. A separate helper turns a Base64 string
 * into a Bitmap and returns null when decoding fails.
 */
package com.fennera.acasa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennera.acasa.R;
import com.fennera.acasa.domain.MainHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.RecyclerViewHolder>{
    Context context;
    private List<MainHelper> menuItem;
    public MainAdapter(List<MainHelper> data) {
        this.menuItem = data;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_grid_item, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // The spinner is shown again on each bind, since a recycled cell may have hidden it for an
        // earlier image.
        holder.progressBar.setVisibility(View.VISIBLE);
        MainHelper menu = menuItem.get(position);
        holder.service.setText(menu.getName());
        Picasso.with(context)
                .load(menuItem.get(position).getImage())
                .into(holder.image,new Callback() {
                    @Override
                    public void onSuccess() {
                        // Only a successful load hides the spinner; after an error it stays
                        // visible.
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    public int getItemCount() {
        return menuItem.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView service;
        public ProgressBar progressBar;

        public RecyclerViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.thumbnail);
            service = view.findViewById(R.id.title);
            progressBar = view.findViewById(R.id.progressBar1);
            // This sets the context binding passes to Picasso; each new holder replaces it.
            context = view.getContext();

        }

    }
    /**
     * Decodes the text with Base64.DEFAULT and then decodes the bytes as an image. Returns null
     * when the text is not valid Base64, which throws IllegalArgumentException and is caught here,
     * or when BitmapFactory cannot read the bytes.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte =
                    Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap =
                    BitmapFactory.decodeByteArray(encodeByte, 0,
                            encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
}
