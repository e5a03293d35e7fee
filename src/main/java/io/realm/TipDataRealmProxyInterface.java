/*
 * Declares Realm getter and setter pairs for an int id and text.
 */
package io.realm;

public interface TipDataRealmProxyInterface {
    int realmGet$id();

    String realmGet$text();

    void realmSet$id(int id);

    void realmSet$text(String text);
}
