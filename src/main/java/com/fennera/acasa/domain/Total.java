/*
 * Holds one double total; setTotal unboxes its Integer argument and widens it to double.
 */
package com.fennera.acasa.domain;

public class Total {
    public double total;

    public Total(double total) {
        this.total = total;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }


}
