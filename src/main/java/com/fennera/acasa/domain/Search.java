/*
 * Read-only row of the search table: one menu item's name and code, with the name and code of the
 * category it belongs to. Values are set once and returned as given.
 */
package com.fennera.acasa.domain;

/**
 * A menu item as SearchDatabase stores it: name, its category and its code.
 */
public class Search {
    private String itemName;
    private String categoryName;
    private String categoryCode;
    private String itemCode;

    /**
     * Argument order is item name, category name, category code, item code; both codes are
     * Strings, so swapping them still compiles.
     */
    public Search(String itemName, String categoryName, String categoryCode, String itemCode) {
        this.itemName = itemName;
        this.categoryName = categoryName;
        this.categoryCode = categoryCode;
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getItemCode() {
        return itemCode;
    }
}
