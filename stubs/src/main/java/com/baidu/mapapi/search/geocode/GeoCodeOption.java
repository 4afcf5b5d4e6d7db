package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu map SDK's GeoCodeOption (not served by any registry): the address to place. */
public class GeoCodeOption {
    private String city;
    private String address;

    public GeoCodeOption city(String city) { this.city = city; return this; }
    public GeoCodeOption address(String address) { this.address = address; return this; }

    public String getCity() { return city; }
    public String getAddress() { return address; }
}
