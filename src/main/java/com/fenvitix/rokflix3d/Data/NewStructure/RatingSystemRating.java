/*
 * Holds one stored rating entry as a Realm row: a rating number, a rating-system number, the
 * rating text and its description. The two reference numbers are plain ints, not Realm links, so
 * finding related rows means querying on these columns.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class RatingSystemRating extends RealmObject {

    @RealmField(name = "Rating_ID")
    private int Rating_ID;

    @RealmField(name = "Rating_System_ID")
    private int Rating_System_ID;

    @RealmField(name = "Rating")
    private String Rating;

    @RealmField(name = "Description")
    private String Description;

    /**
     * Only this ID must be unique among stored rows, while Rating_ID and Rating_System_ID may
     * repeat across rows.
     */
    @RealmField(name = "Rating_System_Rating_ID")
    @PrimaryKey
    private int Rating_System_Rating_ID;

    public int getRating_ID() {
        return Rating_ID;
    }

    public void setRating_ID(int rating_ID) {
        Rating_ID = rating_ID;
    }

    public int getRating_System_ID() {
        return Rating_System_ID;
    }

    public void setRating_System_ID(int rating_System_ID) {
        Rating_System_ID = rating_System_ID;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getRating_System_Rating_ID() {
        return Rating_System_Rating_ID;
    }

    public void setRating_System_Rating_ID(int rating_System_Rating_ID) {
        Rating_System_Rating_ID = rating_System_Rating_ID;
    }
}
