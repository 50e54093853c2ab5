/*
 * Read-only value for one menu category, set once through the constructor; name, image url and
 * code are stored as given, with no checks for null or empty.
 */
package com.fennera.acasa.domain;

/**
 * An e-menu category: its name, image url and code.
 */
public class MainHelper {
    private String name;
    private String image;
    private String code;

    public MainHelper(String name, String image, String code) {
        this.name = name;
        this.image = image;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCode() {
        return code;
    }
}
