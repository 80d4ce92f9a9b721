// Stand-in for Realm 4.3's API (io.realm), written from the app's calls; Realm's native store does not load here.
package io.realm.internal;

/** A generated proxy class: the stand-in stores the model classes themselves, so none implements it. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
