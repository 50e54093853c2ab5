/*
 * Parcelable holding an offer's name and image string, shaped like Info. The Parcel carries the
 * name, then the image; URL is not written and comes from AppConfig.LOGIN each time an instance is
 * made.
 */
package com.fennera.acasa.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennera.acasa.app.AppConfig;

public class Offer implements Parcelable{
    public String infoName;
    public String imageView;
    String URL = AppConfig.LOGIN+"ImageAPI/";

    public Offer() {
    }

    /**
     * Reads back the two strings in the order writeToParcel writes them.
     */
    protected Offer(Parcel in) {
        infoName = in.readString();
        imageView = in.readString();


    }


    /**
     * Keeps imageView as passed, so the endpoint URL form comes only from setImageView.
     */
    public Offer(String service, String imageView, String serviceCode, boolean state) {
        this.infoName = service;
        this.imageView = imageView;

    }



    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String service) {
        this.infoName = service;
    }

    public String getImageView() {
        return imageView;
    }

    public void setImageView(String imageView) {
        // Example: "x" becomes AppConfig.LOGIN + "ImageAPI/x/", with a trailing slash.
        this.imageView = URL+imageView+"/";
    }


    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(infoName);
        dest.writeString(imageView);

    }

}
