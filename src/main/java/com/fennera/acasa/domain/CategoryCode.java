/*
 * Parcelable value holding a double price, an int code and a portion string. writeToParcel and the
 * Parcel constructor both use the order int, string, double, and must stay matched, or fields are
 * read back shifted.
 */
package com.fennera.acasa.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryCode implements Parcelable {
  
   public double price;
    public String iPortion;
    
   public int iCode;

    public CategoryCode(double price, int iCode, String iPortion){
        this.price = price;
        this.iCode = iCode;
        this.iPortion = iPortion;
    }

    /**
     * Leaves price at its default 0.0.
     */
    public CategoryCode(int iCode, String iPortion){
        this.iCode = iCode;
        this.iPortion = iPortion;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public static final Creator<CategoryCode> CREATOR = new Creator<CategoryCode>() {
        @Override
        public CategoryCode createFromParcel(Parcel in) {
            return new CategoryCode(in);
        }

        @Override
        public CategoryCode[] newArray(int size) {
            return new CategoryCode[size];
        }
    };

    /**
     * Used by CREATOR; it reads in the same order that writeToParcel writes.
     */
    protected CategoryCode(Parcel in) {
        iCode = in.readInt();
        iPortion = in.readString();
        price = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iCode);
        dest.writeString(iPortion);
        dest.writeDouble(price);

    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Integer getiCode() {
        return iCode;
    }

    public void setiCode(int iCode) {
        this.iCode = iCode;
    }

    public String getiPortion() {
        return iPortion;
    }

    public void setiPortion(String iPortion) {
        this.iPortion = iPortion;
    }

}
