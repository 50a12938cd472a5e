package com.fenvitix.rokflix3d.Data.NewStructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MediaItemTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** The titles of the catalogue (series S1, films rated 1 to 3) that the parental level restricts. */
    private static String restricted(int level) {
        ROKFLIXApplication.getInstance().setParentalPinLevel(level);
        StringBuilder restricted = new StringBuilder();
        for (String id : new String[]{"S1", "F1", "M1", "M2"}) {
            MediaItem item = Realm.getDefaultInstance().where(MediaItem.class).equalTo("MediaItemID", id).findFirst();
            if (item.isAgeRestricted(item)) {
                restricted.append(id).append(' ');
            }
        }
        return restricted.toString();
    }

    /**
     * Parental level L restricts the titles rated L or higher (0 = off); a series itself is never
     * restricted; a rating from an unknown rating system is.
     */
    @Test
    public void parentalLevelRestrictsTitlesRatedAtOrAboveIt() {
        AppDriver.startApp();
        assertEquals("", restricted(0));
        assertEquals("F1 M1 M2 ", restricted(1));
        assertEquals("M1 M2 ", restricted(2));
        assertEquals("M2 ", restricted(3));

        Realm.getDefaultInstance().executeTransaction(r -> {
            RatingSystemRating other = r.where(MediaItem.class).equalTo("MediaItemID", "F1").findFirst().getRatingSystemRating();
            other.setRating_System_ID(2);
            other.setRating("PG");
        });
        assertEquals("F1 M2 ", restricted(3));
    }

    /**
     * A feed item with an empty rating list and a whole-number price keeps all its prices; an
     * unreadable feed leaves the stored items as they were.
     */
    @Test
    public void feedParsingKeepsPricesAndStoredItems() throws Exception {
        AppDriver.startApp();
        String feed = new String(Files.readAllBytes(Paths.get("stubs/standin/data/media.json")), "UTF-8")
                .replace("[{\"ratingSystemID\": 1, \"ratingID\": 2}],\n    \"URISource\": {\"bucketName\": \"media\", \"path\": \"M1\"}",
                        "[],\n    \"URISource\": {\"bucketName\": \"media\", \"path\": \"M1\"}")
                .replace("\"GBP\": 3.99", "\"GBP\": 3");
        Data.getJSONData(feed, ROKFLIXApplication.getInstance(), new Date());
        MediaItem m1 = Realm.getDefaultInstance().where(MediaItem.class).equalTo("MediaItemID", "M1").findFirst();
        StringBuilder prices = new StringBuilder();
        for (Price price : m1.getPrice()) {
            prices.append(price.getCurrencyCode()).append(' ').append(price.getAmount()).append(' ');
        }
        assertEquals("GBP 3.0 USD 4.99 ", prices.toString());

        Data.getJSONData("unreadable", ROKFLIXApplication.getInstance(), new Date());
        assertFalse(Realm.getDefaultInstance().where(MediaItem.class).equalTo("MediaItemID", "F1").findFirst().isDeleted());
    }
}
