package com.fenvitix.rokflix3d.Utilities;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Data.NewStructure.MetaData;

import io.realm.Realm;

/**
 * Picks the title and synopsis of an item from its MetaData: the entry in the item's language,
 * else the first entry; an empty string when there is none.
 */
public class MetaLanguage {
    static {
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    public static String getSynopsis(MediaItem article) {
        MetaData metaData = getMetaData(article);
        if (metaData == null || metaData.getSynopsis() == null) {
            return "";
        }
        return metaData.getSynopsis();
    }

    public static String getTitle(MediaItem article) {
        MetaData metaData = getMetaData(article);
        if (metaData == null || metaData.getTitle() == null) {
            return "";
        }
        return metaData.getTitle();
    }

    /** The title of the stored item with this id; an empty string when it is not stored. */
    public static String getTitleByUUID(String uuid) {
        Realm realm = Realm.getDefaultInstance();
        try {
            MediaItem mediaItem = realm.where(MediaItem.class).equalTo("MediaItemID", uuid).findFirst();
            if (mediaItem == null) {
                return "";
            }
            return getTitle(mediaItem);
        } finally {
            realm.close();
        }
    }

    /** The MetaData entry in the item's language, else the first one; null when there is none. */
    private static MetaData getMetaData(MediaItem article) {
        if (article.getMetaData() == null || article.getMetaData().isEmpty()) {
            return null;
        }
        if (article.getLanguage() != null) {
            for (MetaData metaData : article.getMetaData()) {
                if (metaData.getLanguageID() == article.getLanguage().getID()) {
                    return metaData;
                }
            }
        }
        return article.getMetaData().get(0);
    }
}
