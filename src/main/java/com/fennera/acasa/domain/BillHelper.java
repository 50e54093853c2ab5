/*
 * Parcelable holder for one cart line, passed as a list in an Intent extra; the cart screen hands
 * it to the delivery screen under "cartHelper". Every field is a String, so prices and quantities
 * are parsed by the code that reads them, and nothing here checks their format. A parcel round
 * trip relies on writeToParcel and the Parcel constructor handling the same ten fields in the same
 * order.
 */
package com.fennera.acasa.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cart row: the item, its portion and quantity, unit price (total), line total (amount) and
 * the codes an order needs.
 */
public class BillHelper implements Parcelable {
    /**
     * Public unlike the other fields, so it can be read or set directly as well as through getName
     * and setName.
     */
    public String name;
    String portion;
    String quantity;
    String total;
    String url;
    String itemCode;
    String qtyCode;
    /**
     * hotelCode and totalPrice have setters but no getters here; they still travel through the
     * parcel with the rest.
     */
    String hotelCode;
    String amount;
    String totalPrice;

    /**
     * Used by code that fills a row through setters; every field starts null, and writeString
     * accepts null, so a partly filled row still parcels.
     */
    public BillHelper() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later field lands in the wrong slot.
     */
    protected BillHelper(Parcel in) {
        name = in.readString();
        portion = in.readString();
        quantity = in.readString();
        total = in.readString();
        url = in.readString();
        itemCode = in.readString();
        qtyCode = in.readString();
        hotelCode = in.readString();
        amount = in.readString();
        totalPrice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(portion);
        dest.writeString(quantity);
        dest.writeString(total);
        dest.writeString(url);
        dest.writeString(itemCode);
        dest.writeString(qtyCode);
        dest.writeString(hotelCode);
        dest.writeString(amount);
        dest.writeString(totalPrice);
    }

    /**
     * Required by Parcelable: the platform finds this static field by name to rebuild single rows
     * and arrays of rows from a Parcel.
     */
    public static final Creator<BillHelper> CREATOR = new Creator<BillHelper>() {
        @Override
        public BillHelper createFromParcel(Parcel in) {
            return new BillHelper(in);
        }

        @Override
        public BillHelper[] newArray(int size) {
            return new BillHelper[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are stored, so no special content flags are reported.
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortion() {
        return portion;
    }

    public void setPortion(String portion) {
        this.portion = portion;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getQtyCode() {
        return qtyCode;
    }

    public void setQtyCode(String qtyCode) {
        this.qtyCode = qtyCode;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
