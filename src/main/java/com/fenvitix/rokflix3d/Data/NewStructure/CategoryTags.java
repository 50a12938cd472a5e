/*
 * Persists one tag linking a string media item id to an integer category id as a Realm record.
 * Each tag also carries the item's order within that category and a Show flag that starts false.
 * The caller supplies the String primary key; nothing here derives it from the media item and
 * category ids.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class CategoryTags extends RealmObject {

    /**
     * New tags start with Show false until setShow(true) is called.
     */
    public CategoryTags() {
        this.Show = false;
    }

    /**
     * Realm keeps one row per PrimaryKey value, so the caller must choose a distinct key for each
     * tag row. A duplicate key fails on plain insert.
     */
    @PrimaryKey
    @RealmField(name = "PrimaryKey")
    private String PrimaryKey;

    public void setPrimaryKey(String primaryKey) {
        this.PrimaryKey = primaryKey;
    }

    public String getPrimaryKey() {
        return PrimaryKey;
    }

    @RealmField(name = "mediaItemID")
    private String mediaItemID;

    public String getMediaItemID() {
        return mediaItemID;
    }

    public void setMediaItemID(String mediaItemID) {
        this.mediaItemID = mediaItemID;
    }

    /**
     * categoryID is an int, while mediaItemID is a String.
     */
    @RealmField(name = "categoryID")
    private int categoryID;

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    /**
     * The position is stored as given; this class does not check it for gaps or duplicates within
     * a category.
     */
    @RealmField(name = "mediaItemOrder")
    private int mediaItemOrder;

    public int getMediaItemOrder() {
        return mediaItemOrder;
    }

    public void setMediaItemOrder(int mediaItemOrder) {
        this.mediaItemOrder = mediaItemOrder;
    }

    @RealmField(name = "Show")
    private boolean Show;

    public boolean isShow() {
        return Show;
    }

    public void setShow(boolean show) {
        this.Show = show;
    }
}
