/*
 * Parcelable item behind SubServiceListAdapter: a name, an image string, a service code and a
 * state flag that the adapter uses to pick highlight colours. getState and isActive return the
 * same field. The Parcel carries the four values in declaration order, with state as a byte; URL
 * is rebuilt from AppConfig.LOGIN for each instance.
 */
package com.fennera.acasa.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennera.acasa.app.AppConfig;

public class SubServices implements Parcelable{

    public String servicename;
    public String imageView;
    String URL = AppConfig.LOGIN+"ImageAPI/";
    public String serviceCode;
    public boolean state;

    public SubServices() {
    }

    /**
     * Stores imageView unchanged; the adapter hands this exact string to Picasso.
     */
    public SubServices( String service, String imageView, String serviceCode, boolean state) {

        this.servicename = service;
        this.imageView = imageView;
        this.serviceCode = serviceCode;
        this.state = state;
    }

    /**
     * Reads servicename, imageView, serviceCode and state, in the same order that writeToParcel
     * writes them.
     */
    protected SubServices(Parcel in) {
        servicename = in.readString();
        imageView = in.readString();
        serviceCode = in.readString();
        state = in.readByte() != 0;


    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public String getImageView() {
        return imageView;
    }

    public void setImageView(String imageView) {
        // For "room" the field becomes AppConfig.LOGIN + "ImageAPI/room/", the form that the
        // adapter loads.
        this.imageView = URL+imageView+"/";
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }


    public boolean getState() {
        return state;
    }

    /**
     * A changed state on a listed item shows in its row only when that row is bound again.
     */
    public void setState(boolean state) {
        this.state = state;
    }

    public boolean isActive(){
        return state;
    }

    public static final Creator<SubServices> CREATOR = new Creator<SubServices>() {
        @Override
        public SubServices createFromParcel(Parcel in) {
            return new SubServices(in);
        }

        @Override
        public SubServices[] newArray(int size) {
            return new SubServices[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(servicename);
        dest.writeString(imageView);
        dest.writeString(serviceCode);
        // Written as 1 or 0; the Parcel constructor treats any non-zero byte as true.
        dest.writeByte((byte) (state ? 1 : 0));
    }
}
