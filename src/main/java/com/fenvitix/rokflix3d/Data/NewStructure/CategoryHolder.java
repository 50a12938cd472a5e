/*
 * Persists a titled category with an isCurrent flag as a Realm record, holding a RealmList of
 * MediaItem records. addMedia appends an item only when no entry in the list already has the same
 * MediaItemID. Repeated adds of one item therefore keep a single entry.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class CategoryHolder extends RealmObject {

    @PrimaryKey
    @RealmField(name = "ID")
    private int ID;
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    @RealmField(name = "title")
    private String title;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    @RealmField(name = "isCurrent")
    private boolean isCurrent;
    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    /**
     * Holds links to MediaItem records rather than copies, once the holder is managed by Realm.
     */
    @RealmField(name = "listOfMedia")
    private RealmList<MediaItem> listOfMedia;
    public RealmList<MediaItem> getListOfMedia() {
        return listOfMedia;
    }
    public void setListOfMedia(RealmList<MediaItem> listOfMedia) {
        this.listOfMedia = listOfMedia;
    }

    /**
     * Starts with an empty list, so getListOfMedia on a newly constructed holder does not return
     * null.
     */
    public CategoryHolder() {
        this.listOfMedia = new RealmList<MediaItem>();
    }

    /**
     * Queries the list on the "MediaItemID" field. For example, if one entry already matches,
     * size() is 1, which is greater than 0, so nothing is added. RealmList.where() works only on
     * managed lists, so call this on a stored holder inside a write transaction.
     */
    public void addMedia(MediaItem mediaItem) {
        boolean existing = listOfMedia.where().equalTo("MediaItemID", mediaItem.getMediaItemID()).findAll().size()>0;
        if (!existing) {
            listOfMedia.add(mediaItem);
        }
    }

}
