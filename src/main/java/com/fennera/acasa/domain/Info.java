/*
 * Parcelable pair of a name and an image string. Only infoName and imageView travel through a
 * Parcel; URL is rebuilt from AppConfig.LOGIN each time an instance is constructed.
 */
package com.fennera.acasa.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennera.acasa.app.AppConfig;

public class Info implements Parcelable{
    public String infoName;
    public String imageView;
    /**
     * Evaluated per instance, so a later change to AppConfig.LOGIN affects only objects created
     * after it.
     */
    String URL = AppConfig.LOGIN+"ImageAPI/";

    public Info() {
    }

    protected Info(Parcel in) {
        infoName = in.readString();
        imageView = in.readString();


    }


    /**
     * Stores imageView unchanged, without the URL prefix that setImageView adds.
     */
    public Info(String service, String imageView, String serviceCode, boolean state) {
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
        // Wraps the given name in the image endpoint: for "a.png" the field becomes
        // AppConfig.LOGIN + "ImageAPI/a.png/".
        this.imageView = URL+imageView+"/";
    }


    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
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
