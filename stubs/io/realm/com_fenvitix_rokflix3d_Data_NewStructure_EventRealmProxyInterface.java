/* Stand-in for the proxy interface Realm generates for Event (not the library). */
package io.realm;

/**
 * Accessors of Event, as the generated proxy interface declares them.
 */
public interface com_fenvitix_rokflix3d_Data_NewStructure_EventRealmProxyInterface {

    /** Returns the ContentPosition value. */
    Long realmGet$ContentPosition();

    /** Returns the EvenType value. */
    String realmGet$EvenType();

    /** Returns the EventID value. */
    String realmGet$EventID();

    /** Returns the MediaItemID value. */
    String realmGet$MediaItemID();

    /** Returns the Timestamp value. */
    String realmGet$Timestamp();

    /** Sets the ContentPosition value. */
    void realmSet$ContentPosition(Long contentPosition);

    /** Sets the EvenType value. */
    void realmSet$EvenType(String evenType);

    /** Sets the EventID value. */
    void realmSet$EventID(String eventID);

    /** Sets the MediaItemID value. */
    void realmSet$MediaItemID(String mediaItemID);

    /** Sets the Timestamp value. */
    void realmSet$Timestamp(String timestamp);
}
