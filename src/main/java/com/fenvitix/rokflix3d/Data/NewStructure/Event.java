/*
 * Realm model for one event row, keyed by EventID and holding a timestamp, a content position, a
 * media item ID and an event type. The public getters and setters call the realmGet$/realmSet$
 * methods. On an unmanaged instance those methods read and write the plain fields. A managed proxy
 * subclass overrides them and receives its object context in the constructor.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.com_fenvitix_rokflix3d_Data_NewStructure_EventRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Event extends RealmObject implements com_fenvitix_rokflix3d_Data_NewStructure_EventRealmProxyInterface {

    /**
     * Primary key, so upserting an Event with an existing EventID replaces that row.
     */
    @PrimaryKey
    @RealmField(name = "EventID")
    private String EventID;

    @RealmField(name = "Timestamp")
    private String Timestamp;

    /**
     * Boxed Long, so the position can be stored as null.
     */
    @RealmField(name = "ContentPosition")
    private Long ContentPosition;

    @RealmField(name = "MediaItemID")
    private String MediaItemID;

    /**
     * The column is named "EvenType", exactly as the field, so queries must use that spelling.
     */
    @RealmField(name = "EvenType")
    private String EvenType;

    /**
     * Plain instances skip the injection; only proxy subclasses need their object context.
     */
    public Event() {
        //Managed proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Public accessors go through realmGet$/realmSet$ so that a managed subclass can redirect them
     * to the database.
     */
    public String getEvenType() {
        return realmGet$EvenType();
    }

    public void setEvenType(String evenType) {
        realmSet$EvenType(evenType);
    }

    public String getMediaItemID() {
        return realmGet$MediaItemID();
    }

    public void setMediaItemID(String mediaItemID) {
        realmSet$MediaItemID(mediaItemID);
    }

    public Long getContentPosition() {
        return realmGet$ContentPosition();
    }

    public void setContentPosition(Long contentPosition) {
        realmSet$ContentPosition(contentPosition);
    }

    public String getTimestamp() {
        return realmGet$Timestamp();
    }

    public void setTimestamp(String timestamp) {
        realmSet$Timestamp(timestamp);
    }

    public String getEventID() {
        return realmGet$EventID();
    }

    public void setEventID(String eventID) {
        realmSet$EventID(eventID);
    }

    /**
     * On an unmanaged instance these methods only return or assign the backing fields.
     */
    @Override
    public Long realmGet$ContentPosition() {
        return ContentPosition;
    }

    @Override
    public String realmGet$EvenType() {
        return EvenType;
    }

    @Override
    public String realmGet$EventID() {
        return EventID;
    }

    @Override
    public String realmGet$MediaItemID() {
        return MediaItemID;
    }

    @Override
    public String realmGet$Timestamp() {
        return Timestamp;
    }

    @Override
    public void realmSet$ContentPosition(Long contentPosition) {
        ContentPosition = contentPosition;
    }

    @Override
    public void realmSet$EvenType(String evenType) {
        EvenType = evenType;
    }

    @Override
    public void realmSet$EventID(String eventID) {
        EventID = eventID;
    }

    @Override
    public void realmSet$MediaItemID(String mediaItemID) {
        MediaItemID = mediaItemID;
    }

    @Override
    public void realmSet$Timestamp(String timestamp) {
        Timestamp = timestamp;
    }


}
