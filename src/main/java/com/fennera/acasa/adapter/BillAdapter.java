/*
 * Shows each bill entry in a RecyclerView row with its name, quantity, portion, two price fields
 * and an image loaded by Picasso, and lets the user remove a row or step its quantity between 1
 * and 6. The constructor casts the hosting context to Listener. The adapter reports a removed
 * row's name through nameToChnge and a changed row's name through price. Each step multiplies the
 * row's unit price by the new quantity, writes the result into the BillHelper and the view, and
 * saves it through DBHelper.update. The context and DBHelper fields are filled in when a view
 * holder is built, and RecyclerView always creates a holder before it binds one.
 */
package com.fennera.acasa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennera.acasa.R;
import com.fennera.acasa.activity.Listener;
import com.fennera.acasa.domain.BillHelper;
import com.fennera.acasa.helper.DBHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BillAdapter  extends RecyclerView.Adapter<BillAdapter.RecyclerViewHolder> {
    LayoutInflater inflater;
    private List<BillHelper> menuItem;
    BillHelper menu;
    Context context;
    DBHelper mydb;
    int count=0;
    public boolean state = false;
    ImageView imageView;
    ArrayAdapter<CharSequence> adpter2;
    ArrayAdapter<CharSequence> adapter;
    String qty;
    String ptn;
    Listener listener;
    // Quantity of the row being stepped, read from that row before each step
    static int flag=1;

    /**
     * The data list is kept by reference, so the remove handler changes the caller's list as well.
     * The context field is not set here; the holder constructor sets it.
     */
    public BillAdapter(Context context, List<BillHelper> data) {
        // Throws ClassCastException unless the context implements Listener.
        listener = (Listener) context;
        this.menuItem = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // The click handlers below do not read this field, since it is overwritten on every bind;
        // they fetch their item from menuItem through the view's tag.
        menu = menuItem.get(position);
        holder.name.setText(menu.getName());
        holder.quantity.setText(String.valueOf(menu.getQuantity()));
        holder.portion.setText(String.valueOf(menu.getPortion()));
        // The view with id price shows getTotal, which the steppers use as the unit price, while
        // the total view shows getAmount, the row's line total.
        holder.amount.setText(String.valueOf(menu.getTotal()));
        holder.total.setText(String.valueOf(menu.getAmount()));
        // The context here is the one stored by the holder constructor.
        Picasso.with(context)
                .load(String.valueOf(menu.getUrl()))
                .into(holder.imageView);
        holder.cancel.setTag(position);
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is reported before the row is removed, while the tag's index still
                // points at it.
                listener.nameToChnge(menuItem.get((Integer) v.getTag()).name);
                // The row is removed at the position captured when it was bound.
                // notifyDataSetChanged then rebinds every row, so later clicks see fresh tags and
                // positions.
                menuItem.remove(position);
                notifyDataSetChanged();

            }
        });
        holder.sub1.setTag(position);
        holder.sub1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is parsed as a double and truncated, so a shown "2.0" becomes 2.
                flag = (int) Double.parseDouble(holder.quantity.getText().toString());
                // Quantity never drops below 1; at 1 the click does nothing.
                if (flag > 1) {
                    holder.quantity.setText(String.valueOf(--flag));
                    BillHelper item = menuItem.get((Integer) v.getTag());
                    // Worked case: getTotal "50" with quantity 3 gives flag 2, q 2.0 and total
                    // 100.0, which is shown as "100.0".
                    Double p = Double.parseDouble(item.getTotal());
                    Double q = Double.parseDouble(holder.quantity.getText().toString());
                    String portion = String.valueOf(holder.portion.getText());
                    Double total = p*q;
                    holder.total.setText(String.valueOf(total));
                    String amount = holder.total.getText().toString();
                    String name = holder.name.getText().toString();
                    // The item stores the whole-number quantity, e.g. "2", while the database
                    // receives q as text, e.g. "2.0".
                    item.setAmount(String.valueOf(Double.parseDouble(amount)));
                    item.setQuantity(String.valueOf(flag));
                    mydb.update(name,String.valueOf(q),portion,amount);
                    // The listener hears of the change only after the item and the database are
                    // updated.
                    listener.price(menuItem.get((Integer) v.getTag()).name);


                }
            }
        });
        holder.add1.setTag(position);
        holder.add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = (int) Double.parseDouble(holder.quantity.getText().toString());
                // Quantity stops at 6: from 5 a click gives 6, and at 6 clicks do nothing.
                if (flag < 6) {
                    holder.quantity.setText(String.valueOf(++flag));
                    BillHelper item = menuItem.get((Integer) v.getTag());
                    Double p = Double.parseDouble(item.getTotal());
                    Double q = Double.parseDouble(holder.quantity.getText().toString());
                    String portion = String.valueOf(holder.portion.getText());
                    Double total = p*q;
                    holder.total.setText(String.valueOf(total));
                    String amount = holder.total.getText().toString();
                    String name = holder.name.getText().toString();
                    item.setAmount(String.valueOf(Double.parseDouble(amount)));
                    item.setQuantity(String.valueOf(flag));
                    mydb.update(name,String.valueOf(q),portion,amount);
                    listener.price(menuItem.get((Integer) v.getTag()).name);

                }


                }

        });
    }
    @Override
    public int getItemCount() {
        return menuItem.size();
    }
    /**
     * Builds each row's views and, on every construction, replaces the adapter's shared context
     * and DBHelper.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView name, quantity, portion, amount, total,cancel;
        public ImageView imageView;
        public Button add1,sub1;
        public RecyclerViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            portion = view.findViewById(R.id.ptn);
            quantity = view.findViewById(R.id.qty);
            total = view.findViewById(R.id.total);
            amount = view.findViewById(R.id.price);
            cancel = view.findViewById(R.id.tv_cancel);
            imageView = view.findViewById(R.id.bill_image);
            add1 = view.findViewById(R.id.add);
            sub1 = view.findViewById(R.id.sub);
            context = view.getContext();
            // A fresh DBHelper is built on the application context for each holder.
            mydb = new DBHelper(context.getApplicationContext());
        }

    }

}
