package com.sollario.infinitypro.component.location.models;

/**
 * A fence by its location id and title.
 */
public class PS_GeoFence {
    public String locationID;
    public String title;
}
