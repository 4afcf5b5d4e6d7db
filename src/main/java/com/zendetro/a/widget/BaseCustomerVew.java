/*
 * Contract for custom views that check and reset their input.
 */
package com.zendetro.a.widget;

public interface BaseCustomerVew {
    public boolean verify();

    public void reset();
}
