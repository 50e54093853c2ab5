/*
 * Process-wide mutable static strings; LOGIN is the API base that domain classes extend with
 * "ImageAPI/".
 */
package com.fennera.acasa.app;

public class AppConfig {

    public static String HOTELNAME;
    public static String LOGIN = "http://203.0.113.10:7654/api/";
    public static String HOTEL_CODE;
    public static String LOGONAME;
    public static String USERID;
    public static String CHECKIN;
    public static String sCode;
    public static String scCode;
}
