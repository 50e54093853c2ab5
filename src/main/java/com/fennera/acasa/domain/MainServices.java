/*
 * Parcelable record of a service with its name, image string, hotel code, category code, id and
 * uid, all strings. writeToParcel and the Parcel constructor move the six fields in the same
 * order, so a new field must go in at the same position in both. The image string becomes a full
 * URL only when set through setImageView; the six-argument constructor and the Parcel path keep
 * whatever they are given.
 */
package com.fennera.acasa.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennera.acasa.app.AppConfig;

public class MainServices implements Parcelable{
  public String service;
   String imageView;
    public String hotelCode;
    public String categoryCode;
    public String id;
    public String uid;

    /**
     * Built per instance from AppConfig.LOGIN and never parcelled, so an unparcelled copy uses the
     * value current at that moment.
     */
    String URL = AppConfig.LOGIN+"ImageAPI/";

    public MainServices() {
    }

    protected MainServices(Parcel in) {
        service = in.readString();
        imageView = in.readString();
        hotelCode = in.readString();
        categoryCode = in.readString();
        id = in.readString();
        uid = in.readString();
    }

    public MainServices(String service, String imageView, String hotelCode, String categoryCode, String id, String uid) {
        this.service = service;
        this.imageView = imageView;
        this.hotelCode = hotelCode;
        this.categoryCode = categoryCode;
        this.id = id;
        this.uid = uid;

    }



    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getImageView() {
        return imageView;
    }

    public void setImageView(String imageView) {
        // For "spa" the field becomes AppConfig.LOGIN + "ImageAPI/spa/"; a null argument gives
        // "ImageAPI/null/", because string concatenation renders null as the text null.
        this.imageView = URL+imageView+"/";
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public static final Creator<MainServices> CREATOR = new Creator<MainServices>() {
        @Override
        public MainServices createFromParcel(Parcel in) {
            return new MainServices(in);
        }

        @Override
        public MainServices[] newArray(int size) {
            return new MainServices[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(service);
        dest.writeString(imageView);
        dest.writeString(hotelCode);
        dest.writeString(categoryCode);
        dest.writeString(id);
        dest.writeString(uid);
    }
}
