/*
 * Gives MyApp the builder for its ObjectBox store, with the profile, address and card entities
 * registered; MyApp builds it once in onCreate.
 */
package com.norvovia.arcanaccess.models;

import app.data.model.AddressEntityInfo;
import app.data.model.CardModelEntityInfo;
import app.data.model.ProfileEntityInfo;

import io.objectbox.BoxStoreBuilder;

/**
 * Builds the app's store with its three entities.
 */
public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        return new BoxStoreBuilder()
                .entity(ProfileEntityInfo.instance)
                .entity(AddressEntityInfo.instance)
                .entity(CardModelEntityInfo.instance);
    }
}
