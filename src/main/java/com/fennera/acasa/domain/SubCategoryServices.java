/*
 * Parcelable sub-service entry holding a display name, its own code, the parent service code, a
 * price kept as text, and a boolean state. The state goes through the Parcel as one byte, 1 for
 * true and 0 for false, after the four strings; writeToParcel and the Parcel constructor must keep
 * this order. Nothing here parses price, so any string, including null, is carried as given.
 */
package com.fennera.acasa.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class SubCategoryServices implements Parcelable{
    public String name;
    public String subserviceCode;
    public String serviceCode;
    public String price;
    public boolean state;

    /**
     * Leaves all four strings null and state false until they are set.
     */
    public SubCategoryServices() {
    }

    /**
     * The first argument is the sub-service code and the second is the name, the reverse of the
     * field declaration order.
     */
    public SubCategoryServices( String subserviceCode,String service, String serviceCode, String price, boolean state) {
        this.subserviceCode= subserviceCode;
        this.name = service;
        this.serviceCode = serviceCode;
        this.price = price;
        this.state = state;
    }

    /**
     * Reads subserviceCode, name, serviceCode, price and state, in the same order that
     * writeToParcel writes them.
     */
    protected SubCategoryServices(Parcel in) {
        subserviceCode= in.readString();
        name = in.readString();
        serviceCode = in.readString();
        price = in.readString();
        // Any non-zero byte reads as true.
        state = in.readByte() != 0;


    }

    public String getSubserviceCode() {
        return subserviceCode;
    }

    public void setSubserviceCode(String subserviceCode) {
        this.subserviceCode = subserviceCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }


    public String getName() {
        return name;
    }

    public void setName(String service) {
        this.name = service;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public static final Creator<SubCategoryServices> CREATOR = new Creator<SubCategoryServices>() {
        @Override
        public SubCategoryServices createFromParcel(Parcel in) {
            return new SubCategoryServices(in);
        }

        @Override
        public SubCategoryServices[] newArray(int size) {
            return new SubCategoryServices[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subserviceCode);
        dest.writeString(name);
        dest.writeString(serviceCode);
        dest.writeString(price);
        // Encodes state as 1 or 0 for the byte read back in the Parcel constructor.
        dest.writeByte((byte) (state ? 1 : 0));

    }
}
