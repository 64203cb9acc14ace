/*
 * Carries a collection change for one object, with updated and collected flags.
 */
package com.raldenex.ugc.network.bean;

public class CollectionEvent {

    public long collectionId;
    public long objectId;
    public long objectType;

    public boolean updated;

    public boolean collected;

}
