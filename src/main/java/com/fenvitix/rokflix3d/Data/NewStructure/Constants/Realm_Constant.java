package com.fenvitix.rokflix3d.Data.NewStructure.Constants;

import android.provider.BaseColumns;

/**
 * Holds the string keys used as stored table and field names. Stored data is matched by these
 * exact strings, so changing a value stops data already saved under the old string from being
 * read.
 */
public class Realm_Constant {
    /**
     * These values are the same strings as AccountLocalisation.localisation and
     * AccountSubscriptions.account and subscriptions, so changing one set without the other makes
     * them disagree.
     */
    public static final String LOCALISATION = "localisation";
    public static final String SUBSCRIPTIONS = "subscriptions";
    public static final String ACCOUNT = "account";
    public static final String ACCOUNT_ID = "id";
    public static final String DATA = "data";

    /**
     * RC_URI and RC_STAGE_DELIMITER carry the same strings as the URI and STAGE_DELIMITER keys of
     * the Config classes below, so they must change together.
     */
    public static final String RC_URI ="uri";
    public static final String RC_STAGE_DELIMITER ="stageDelimiter";

    /**
     * Column names of the account localisation table.
     */
    public static final class AccountLocalisation implements BaseColumns{
        /**
         * Each nested class only groups constants, so its private constructor keeps it from being
         * created. Implementing BaseColumns also brings in the _ID and _COUNT keys.
         */
        private AccountLocalisation(){}
        public static final String TABLE_NAME = "AccountLocalisation";//table name
        public static final String localisation = "localisation";
    }
    /**
     * Column names of the account subscriptions table.
     */
    public static final class AccountSubscriptions implements BaseColumns{
        private AccountSubscriptions(){}
        public static final String TABLE_NAME = "AccountSubscription"; //table name
        public static final String account = "account";
        public static final String subscriptions = "subscriptions";
    }

    /**
     * This is to hold the config store status
     */
    public static final class ConfigStore implements BaseColumns{
        private ConfigStore(){}
        public static final String TABLE_NAME = "ConfigStore";//table name
        public static final String COUNTRY_CODE = "countryCode";
        public static final String STATUS = "status";
    }

    /**
     * This is to hold the Config service payment
     */
    public static final class ConfigServicePayment implements BaseColumns{
        private ConfigServicePayment(){}
        public static final String TABLE_NAME = "ConfigServicePayment";//table name
        public static final String URI = "uri";
        public static final String STAGE_DELIMITER = "stageDelimiter";
    }

    /**
     * This is to hold the Config Terms and Conditions
     */
    public static final class ConfigTermsAndConditions implements BaseColumns{
        private ConfigTermsAndConditions(){}
        public static final String TABLE_NAME = "ConfigTermsAndConditions";//table name
        public static final String URI = "uri";
        public static final String STAGE_DELIMITER = "stageDelimiter";
    }

    /**
     * This is to hold the Config Account
     */
    public static final class ConfigAccount implements BaseColumns{
        private ConfigAccount(){}
        public static final String TABLE_NAME = "ConfigAccount";//table name
        public static final String URI = "uri";
        public static final String STAGE_DELIMITER = "stageDelimiter";
    }

    /**
     * This is to hold the Config Update
     */
    public static final class ConfigUpdate implements BaseColumns{
        private ConfigUpdate(){}
        public static final String TABLE_NAME = "ConfigUpdate";//table name
        public static final String URI = "uri";
        public static final String VERSION = "version";
        public static final String STAGE_DELIMITER = "stageDelimiter";
    }

    /**
     * This is to hold the Data Price
     */
    public static final class DataPrice implements BaseColumns {
        private DataPrice(){}
        /**
         * The table name "Price" is not the class name, so lookups must use this constant rather
         * than the class name.
         */
        public static final String TABLE_NAME = "Price";
        public static final String AMOUNT = "Amount";
        public static final String CURRENCY_CODE = "CurrencyCode";

    }

    /**
     * This is to hold the Data ProviderContent.
     */
    public static final class DataProviderContent implements BaseColumns{
        private DataProviderContent(){}
        public static final String TABLE_NAME = "ProviderContent";
        public static final String PROVIDER_ID = "ProviderID";
        public static final String CONTENT_ID = "ContentID";
        public static final String ENCRYPTED = "Encrypted";


    }

    /**
     * This is to hold The User Media Progress
     */
    public static final class DataUserMediaProgress implements BaseColumns{
        private DataUserMediaProgress(){}
        public static final String TABLE_NAME = "DataUserMediaProgress";
        public static final String USER_ID = "UserID";
        public static final String MEDIA_ID = "MediaID";
        public static final String CURRENT_PROGRESS = "CurrentProgress";
        /**
         * The string "PrimaryKey" is also used by DataUserPurchase and DataCategoryTag. Each one
         * names a field only within its own table.
         */
        public static final String PRIMARY_KEY = "PrimaryKey";

    }

    /**
     * This is to hold the User purchase
     */
    public static final class DataUserPurchase implements BaseColumns{
        private DataUserPurchase(){}
        public static final String TABLE_NAME = "UserPurchase";
        public static final String USER_ID = "UserID";
        public static final String MEDIA_ID = "MediaID";
        public static final String PURCHASE_DATE = "PurchaseDate";
        public static final String PRIMARY_KEY = "PrimaryKey";
    }

    /**
     * This is to hold the URI Source
     */
    public static final class DataURISource implements BaseColumns{
        /**
         * This class defines no TABLE_NAME. It gives only field names, so it has no table of its
         * own to query by name.
         */
        private DataURISource(){}
        public static final String DOMAIN = "Domain"; //This holds the domain address
        public static final String PATH = "Path";//This is the path after the domain address
        public static final String BUCKETNAME = "BucketName"; //This is the bucket folder name
    }

    /**
     * This is to hold the media item
     */
    public static final class DataMediaItem implements BaseColumns{
        private DataMediaItem(){}
        public static final String TABLE_NAME = "MediaItem";
        public static final String MEDIA_ITEM_ID = "MediaItemID";//This is the ID of the media itself
        public static final String PARENT_ID = "ParentID";//This the ID of the parent above this item
        public static final String TYPE_ID = "TypeID"; // the type of media this is, one of the TYPE_ values below
        /**
         * The TYPE_ values are the ints 1 to 6 stored under TYPE_ID. A new type needs an unused
         * number, since reusing one changes what already stored items mean.
         */
        public static final int TYPE_SERIES = 1;
        public static final int TYPE_PART = 2;
        public static final int TYPE_MOVIE = 3;
        public static final int TYPE_EPISODE = 4;
        public static final int TYPE_TEASER = 5;
        public static final int TYPE_MOVIE_SPLIT = 6;

        public static final String IS_EXPRESS = "IsExpress";
        public static final String NUMBER_OF_PARTS = "NumberOfParts";
        public static final String NUMBER_OF_EPISODES = "NumberOfEpisodes";
        public static final String METADATA = "MetaData";
        public static final String COUNTRY_ORIGIN = "CountryOrigin";//The country it originated from
        public static final String LANGUAGE_ORIGIN = "LanguageOrigin";
        public static final String FIRST_RELEASE_YEAR = "FirstReleaseYear";
        public static final String LICENSED_COUNTRY_LIST = "LicensedCountries";
        public static final String DATE_UPDATED = "DateUpdated";
        public static final String SEASON = "Season";
        public static final String EPISODE = "Episode";
        public static final String PART = "Part";
        public static final String CATEGORY = "Category";
        public static final String SUB_CATEGORY = "SubCategory";
        public static final String CATEGORY_TAGS = "CategoryTags";
        public static final String STATE = "State"; // one of the STATE_ values below
        public static final String RELEASE = "Release";
        public static final String RATING_SYSTEM_RATING = "RatingSystemRating";
        public static final String ROKFLIXORIGINAL = "ROKFLIXOriginal";
        public static final String LANGUAGE = "Language";
        public static final String FILE_SIZE_IN_BYTES  = "FileSizeInBytes";
        public static final String IS_DELETED = "IsDeleted";
        public static final String PARTNER_LIST = "PartnerList";
        public static final String FEATURED_ITEM = "FeaturedItem";
        public static final String PRICE = "Price";
        public static final String CREDIT_LIST = "CreditList";
        public static final String IS_2D = "Is2D";
        public static final String URISOURCE = "URISource";
        public static final String PROVIDER_CONTENT = "ProviderContent";
        public static final String POSTER_IMAGES = "PosterImages";
        public static final String EPISODE_MEDIA = "EpisodeMedia";
        /**
         * The STATE_ values are the strings stored under STATE. Stored items are compared with
         * these exact strings, so changing one leaves items saved in that state unmatched.
         */
        public static final String STATE_DEFAULT = "default_state";
        public static final String STATE_CONNECTING = "connecting_state";
        public static final String STATE_DOWNLOADING = "downloading_state";
        public static final String STATE_PAUSED  = "paused_state";
        public static final String STATE_SELECTED = "selected_state";
        public static final String STATE_DOWNLOADED = "downloaded_state";
        public static final String STATE_ERROR = "error_state";
        /**
         * The stored value is "delete_state", so comparisons must use this constant rather than a
         * string built from the name.
         */
        public static final String STATE_DELETING = "delete_state";
        public static final String STATE_SERIES = "series_state";
    }

    /**
     * This is to hold the Release
     */
    public static final class DataRelease implements BaseColumns{
        private DataRelease(){}
        public static final String RELEASE_TYPE_ID = "ReleaseTypeID";
        public static final String RELEASE_DATE = "ReleaseDate";
        public static final String COUNTRY_ID = "CountryID";
    }

    /**
     * This is to hold The RatingSystemRating
     */
    public static final class DataRatingSystemRating implements BaseColumns{
        private DataRatingSystemRating(){}
        /**
         * Keys in this class use underscore-separated values such as "Rating_ID", unlike the other
         * classes. Lookups must use the constants rather than guessing the form.
         */
        public static final String RATING_SYSTEM_RATING_ID = "Rating_System_Rating_ID"; //Rating system rating identifier
        public static final String RATING = "Rating";
        public static final String RATING_ID = "Rating_ID"; //Rating identifier
        public static final String RATING_SYTSTEM_ID = "Rating_System_ID"; //Rating System Identifier
        public static final String DESCRIPTION = "Description";
    }

    /**
     * This is to hold The Partner.
     */
    public static final class DataPartner implements BaseColumns{
        private DataPartner(){}
        /**
         * DataPartner, DataCreditee and DataRole all use the same "ID" key. It names the id only
         * within each record type.
         */
        public static final String PARTNER = "Partner";
        public static final String ID = "ID";
    }

    /**
     * This is to hold The Creditee
     */
    public static final class DataCreditee implements BaseColumns{
        private DataCreditee(){}
        public static final String CREDITEE = "Creditee";
        public static final String ID= "ID";
    }

    /**
     * This is to hold the Role
     */
    public static final class DataRole implements BaseColumns{
        private DataRole(){}
        public static final String ROLE = "Role";
        public static final String ID = "ID";
    }

    /**
     * This is to hold the Credit
     */
    public static final class DataCredit implements BaseColumns{
        private DataCredit(){}
        public static final String CREDITEE_ID = "CrediteeID";
        public static final String ROLE_ID = "RoleID";
        /**
         * ROLE and CREDITEE hold the same strings as DataRole.ROLE and DataCreditee.CREDITEE, next
         * to the separate RoleID and CrediteeID keys.
         */
        public static final String ROLE = "Role";
        public static final String CREDITEE = "Creditee";
    }

    /**
     * This is to hold the Category Holder
     */
    public static final class DataCategoryHolder implements BaseColumns{
        private DataCategoryHolder(){}
        public static final String TITLE = "title";
        public static final String ID = "ID";
        public static final String IS_CURRENT = "isCurrent";
        public static final String IS_PREVIEW = "isPreview";
        public static final String LIST_OF_MEDIA = "listOfMedia";// the list of media the category holds
    }

    /**
     * This is to hold the Category Tag
     */
    public static final class DataCategoryTag implements BaseColumns{
        private DataCategoryTag(){}
        public static final String PRIMARY_KEY = "PrimaryKey";
        public static final String CATEGORY_ID = "categoryID";
        public static final String ID  = "ID";
        public static final String SHOW = "Show";
        public static final String MEDIA_ITEM_ID = "mediaItemID";
        /**
         * The order of a media item within its category. DataCategory.CATEGORY_ORDER keeps the
         * order of the categories themselves.
         */
        public static final String MEDIA_ITEM_ORDER = "mediaItemOrder";//order of it
    }

    /**
     * This is to hold the Category
     */
    public static final class DataCategory implements BaseColumns{
        private DataCategory(){}
        public static final String ID = "ID";
        public static final String CATEGORY = "Category";
        public static final String CATEGORY_ORDER = "CategoryOrder";
    }

    /**
     * This is to hold the Event
     */
    public static final class DataEvent implements BaseColumns{
        private DataEvent(){}
        public static final String EVENT_ID = "EventID";
        /**
         * The stored key is the exact string "EvenType", and reads must use this constant to find
         * saved events.
         */
        public static final String EVENT_TYPE = "EvenType";// one of the TYPE_ values below
        public static final String CONTENT_POSITION = "ContentPosition";
        public static final String TIMESTAMP = "Timestamp";
        public static final String MEDIA_ITEM_ID  = "MediaItemID";
        /**
         * Event types are stored as these lowercase strings. A stored event matches only if its
         * text is equal to one of them.
         */
        public static final String TYPE_START = "start";
        public static final String TYPE_STOP = "stop";
        public static final String TYPE_PAUSE = "pause";
        public static final String TYPE_END = "end";
    }

    /**
     * This is to hold the Language for metaData
     */
    public static final class DataLanguage implements BaseColumns{
        private DataLanguage(){}
        public static final String ID = "ID";
        public static final String LANGUAGE = "Language";
    }

    /**
     * This is to hold the Country and country code that it uses
     */
    public static final class DataCountry implements BaseColumns{
        private DataCountry() {}
        public static final String ID = "ID";
        public static final String COUNTRY_CODE = "CountryCode";
        public static final String COUNTRY = "Country";
        public static final String COUNTRY_ISO  = "CountryISO";
        public static final String COUNTRY_ISO3  = "CountryISO3";
        public static final String COUNTRY_NAME = "CountryName";
        public static final String COUNTRY_PHONE_CODE = "CountryPhoneCode";
    }

    /**
     * This is to hold the Title and synopsis
     */
    public static final class DataMetaData implements BaseColumns{
        private DataMetaData() {}
        public static final String TITLE = "Title";
        public static final String SYNOPSIS = "Synopsis";
        public static final String LANGUAGE_ID = "LanguageID";
        public static final String COUNTRY_ID = "CountryID";
    }

    /**
     * This is to hold the Encrypted Data
     */
    public static final class EncData implements BaseColumns{
        private EncData() {}
        /**
         * The field key "data" is the same string as the top-level DATA constant.
         */
        public static final String TABLE_NAME ="EncData";
        public static final String data = "data"; // Encrypted data
    }
}
