/*
 * Both callbacks take one String and return nothing, so a row can only notify its screen.
 */
package com.fennera.acasa.activity;

/**
 * What a cart row tells its screen: a row was removed, or a row's quantity changed.
 */
public interface Listener {
    void nameToChnge(String name);

    void price(String name);
}
