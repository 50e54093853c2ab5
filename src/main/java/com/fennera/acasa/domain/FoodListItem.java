/*
 * Menu item handed to the food list, keeping the portions list it was given rather than a copy of
 * it.
 */
package com.fennera.acasa.domain;

import java.util.ArrayList;

/**
 * An e-menu item with its portions; the price shown is that of its first portion.
 */
public class FoodListItem {
    private String name;
    private String image;
    private String itemCode;
    private ArrayList<CategoryCode> portions;

    public FoodListItem(String name, String image, String itemCode, ArrayList<CategoryCode> portions) {
        this.name = name;
        this.image = image;
        this.itemCode = itemCode;
        this.portions = portions;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getItemCode() {
        return itemCode;
    }

    public ArrayList<CategoryCode> getPortions() {
        return portions;
    }

    public String getPrice() {
        // An empty portions list gives an empty price instead of throwing, though a null list
        // still throws. The shown price is the first portion's price as a string, in whatever
        // order the list arrived.
        return portions.isEmpty() ? "" : String.valueOf(portions.get(0).getPrice());
    }
}
