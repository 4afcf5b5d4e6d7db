/*
 * Serializable holder for a customer's address, name, map coordinate and expand flag.
 */
package com.zendetro.a.activitys.customer;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class CusInfo implements Serializable
{
    String address;
    String name;
    LatLng location;
    boolean expand;
}
