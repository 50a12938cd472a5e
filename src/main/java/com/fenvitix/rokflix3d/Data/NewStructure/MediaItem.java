/*
 * Realm-persisted catalogue entry keyed by a string MediaItemID. It links to single records
 * (release, rating, category, country, language, provider, source) and holds lists of credits,
 * partners, metadata, tags, prices, poster strings and nested MediaItem episodes. The constructor
 * gives new unmanaged items empty lists and default flags before they are stored. The static
 * delete and updateState helpers change stored rows found by ID, so they must run inside a Realm
 * write transaction. isAgeRestricted compares an item's rating with the application's parental PIN
 * level.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class MediaItem extends RealmObject {

    /**
     * Primary key that delete and updateState query by; Realm keeps it unique across stored
     * MediaItem rows.
     */
    @PrimaryKey
    @RealmField(name = "MediaItemID")
    private String MediaItemID;

    @RealmField(name = "Release")
    private Release Release;

    @RealmField(name = "Season")
    private int Season;

    @RealmField(name = "Episode")
    private int Episode;

    @RealmField(name = "NumberOfEpisodes")
    private int NumberOfEpisodes;

    @RealmField(name = "CreditList")
    private RealmList<Credit> CreditList;

    @RealmField(name = "RatingSystemRating")
    private RatingSystemRating RatingSystemRating;

    @RealmField(name = "PartnerList")
    private RealmList<Partner> PartnerList;

    @RealmField(name = "CountryOrigin")
    private Country CountryOrigin;

    /**
     * Self-referencing list: entries are other MediaItem rows, so one item can carry nested
     * episode items.
     */
    @RealmField(name = "EpisodeMedia")
    private RealmList<MediaItem> EpisodeMedia;

    @RealmField(name = "ProviderContent")
    private ProviderContent ProviderContent;

    @RealmField(name = "LanguageOrigin")
    private Language LanguageOrigin;

    @RealmField(name = "MetaData")
    private RealmList<MetaData> MetaData;

    @RealmField(name = "CategoryTags")
    private RealmList<CategoryTags> CategoryTags;

    @RealmField(name = "Category")
    private Category Category;

    /**
     * Uses the same Category type as Category, so both fields point into one Category table.
     */
    @RealmField(name = "SubCategory")
    private Category SubCategory;

    @RealmField(name = "ParentID")
    private String ParentID;

    @RealmField(name = "Part")
    private int Part;

    @RealmField(name = "FirstReleaseYear")
    private int FirstReleaseYear;

    @RealmField(name = "LicensedCountries")
    private String LicensedCountries;

    @RealmField(name = "URISource")
    private URISource URISource;

    @RealmField(name = "Language")
    private Language Language;

    /**
     * isAgeRestricted treats the value 1 as exempt from any rating check.
     */
    @RealmField(name = "TypeID")
    private int TypeID;

    @RealmField(name = "ROKFLIXOriginal")
    private boolean ROKFLIXOriginal;

    @RealmField(name = "IsExpress")
    private boolean IsExpress;

    @RealmField(name = "IsDeleted")
    private boolean IsDeleted;

    @RealmField(name = "Is2D")
    private boolean Is2D;

    /**
     * Kept as an int and returned unchanged by isFeaturedItem, not converted to a boolean.
     */
    @RealmField(name = "FeaturedItem")
    private int FeaturedItem;

    @RealmField(name = "Price")
    private RealmList<Price> Price;

    /**
     * Boxed Long with no constructor default, so it reads as null until set.
     */
    @RealmField(name = "DateUpdated")
    private Long DateUpdated;

    @RealmField(name = "FileSizeInBytes")
    private Long FileSizeInBytes;

    @RealmField(name = "PosterImages")
    private RealmList<String> PosterImages;

    @RealmField(name = "NumberOfParts")
    private int mNumberOfParts;

    /**
     * Starts as "default_state" from the constructor and is overwritten in bulk by updateState.
     */
    @RealmField(name = "State")
    private String State;

    /**
     * Only unset fields keep Java defaults: ints are 0, ROKFLIXOriginal is false, and links such
     * as Release or Category stay null. The lists are created here so callers can add to them on a
     * fresh item without null checks.
     */
    public MediaItem() {
        this.CreditList = new RealmList<Credit>();
        this.PartnerList = new RealmList<Partner>();
        this.EpisodeMedia = new RealmList<MediaItem>();
        this.MetaData = new RealmList<MetaData>();
        this.CategoryTags = new RealmList<CategoryTags>();
        this.PosterImages = new RealmList<String>();
        this.Price = new RealmList<Price>();
        this.State = "default_state";
        this.IsExpress = false;
        this.IsDeleted = false;
        this.Is2D = false;
        this.FileSizeInBytes = 0L;
    }

    /**
     * Finds the first row whose MediaItemID equals mediaId; since that field is the primary key,
     * at most one row can match. An unknown ID leaves the Realm untouched. deleteFromRealm removes
     * only this row; linked Release, Credit or other objects stay stored.
     */
    public static void delete(Realm realm, String mediaId)
    {
       MediaItem item = realm.where(MediaItem.class).equalTo("MediaItemID", mediaId).findFirst();
        if( item != null)
         item.deleteFromRealm();
    }

    public static void updateState(Realm realm, String mediaId, String state)
    {
        RealmResults<MediaItem> item = realm.where(MediaItem.class).equalTo("MediaItemID", mediaId).findAll();
        item.setValue("State", state);
    }

    public Category getCategory() {
        return Category;
    }

    public void setCategory(Category category) {
        Category = category;
    }

    public RealmList<CategoryTags> getCategoryTags() {
        return CategoryTags;
    }

    public void setCategoryTags(RealmList<CategoryTags> categoryTags) {
        CategoryTags = categoryTags;
    }

    public Country getCountryOrigin() {
        return CountryOrigin;
    }

    public void setCountryOrigin(Country countryOrigin) {
        CountryOrigin = countryOrigin;
    }

    public RealmList<Credit> getCreditList() {
        return CreditList;
    }

    public void setCreditList(RealmList<Credit> creditList) {
        CreditList = creditList;
    }

    public Long getDateUpdated() {
        return DateUpdated;
    }

    public void setDateUpdated(Long dateUpdated) {
        DateUpdated = dateUpdated;
    }

    public int getEpisode() {
        return Episode;
    }

    public void setEpisode(int episode) {
        Episode = episode;
    }

    public RealmList<MediaItem> getEpisodeMedia() {
        return EpisodeMedia;
    }

    public void setEpisodeMedia(RealmList<MediaItem> episodeMedia) {
        EpisodeMedia = episodeMedia;
    }

    public Long getFileSizeInBytes() {
        return FileSizeInBytes;
    }

    public void setFileSizeInBytes(Long fileSizeInBytes) {
        FileSizeInBytes = fileSizeInBytes;
    }

    public int getFirstReleaseYear() {
        return FirstReleaseYear;
    }

    public void setFirstReleaseYear(int firstReleaseYear) {
        FirstReleaseYear = firstReleaseYear;
    }

    public Language getLanguage() {
        return Language;
    }

    public void setLanguage(Language language) {
        Language = language;
    }

    public Language getLanguageOrigin() {
        return LanguageOrigin;
    }

    public void setLanguageOrigin(Language languageOrigin) {
        LanguageOrigin = languageOrigin;
    }

    public String getLicensedCountries() {
        return LicensedCountries;
    }

    public void setLicensedCountries(String licensedCountries) {
        LicensedCountries = licensedCountries;
    }

    public String getMediaItemID() {
        return MediaItemID;
    }

    public void setMediaItemID(String mediaItemID) {
        MediaItemID = mediaItemID;
    }

    public RealmList<MetaData> getMetaData() {
        return MetaData;
    }

    public void setMetaData(RealmList<MetaData> metaData) {
        MetaData = metaData;
    }

    public int getNumberOfEpisodes() {
        return NumberOfEpisodes;
    }

    public void setNumberOfEpisodes(int numberOfEpisodes) {
        NumberOfEpisodes = numberOfEpisodes;
    }

    public int getNumberOfParts() {
        return mNumberOfParts;
    }

    public void setNumberOfParts(int numberOfParts) {
        mNumberOfParts = numberOfParts;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public int getPart() {
        return Part;
    }

    public void setPart(int part) {
        Part = part;
    }

    public RealmList<Partner> getPartnerList() {
        return PartnerList;
    }

    public void setPartnerList(RealmList<Partner> partnerList) {
        PartnerList = partnerList;
    }

    public RealmList<String> getPosterImages() {
        return PosterImages;
    }

    public void setPosterImages(RealmList<String> posterImages) {
        PosterImages = posterImages;
    }

    public RealmList<Price> getPrice() {
        return Price;
    }

    public void setPrice(RealmList<Price> price) {
        Price = price;
    }

    public ProviderContent getProviderContent() {
        return ProviderContent;
    }

    public void setProviderContent(ProviderContent providerContent) {
        ProviderContent = providerContent;
    }

    public RatingSystemRating getRatingSystemRating() {
        return RatingSystemRating;
    }

    public void setRatingSystemRating(RatingSystemRating ratingSystemRating) {
        RatingSystemRating = ratingSystemRating;
    }

    public Release getRelease() {
        return Release;
    }

    public void setRelease(Release release) {
        Release = release;
    }

    public int getSeason() {
        return Season;
    }

    public void setSeason(int season) {
        Season = season;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public Category getSubCategory() {
        return SubCategory;
    }

    public void setSubCategory(Category subCategory) {
        SubCategory = subCategory;
    }

    //get tag by id
    public CategoryTags getTagByID(int id) {
        if (this.getCategoryTags().size() > 0) {
            for (CategoryTags tag : this.getCategoryTags()) {
                if (tag.getCategoryID() == id) {
                    return tag;
                }
            }
        }
        return null;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int typeID) {
        TypeID = typeID;
    }

    public URISource getURISource() {
        return URISource;
    }

    public void setURISource(URISource URISource) {
        this.URISource = URISource;
    }

    /**
     * Checks the item passed in, not this object. Earlier exits take priority: type 1 or a PIN
     * level of 0 gives false before any rating is read, and a missing rating also gives false.
     */
    public boolean isAgeRestricted(MediaItem item) {
        if (item.getTypeID() == 1) {
            return false;
        }
        // A PIN level of 0 switches the check off for every item.
        if (ROKFLIXApplication.getInstance().getParentalPinLevel() == 0) {
            return false;
        }
            if (item.getRatingSystemRating() != null) {
                // The rating text is compared only when the rating system ID is not 1, because ||
                // short-circuits. With PIN level 3, rating ID 4 gives 4 >= 3, so the item is
                // restricted; rating ID 2 gives false.
                if (item.getRatingSystemRating().getRating_System_ID() == 1 || item.getRatingSystemRating().getRating().equals("ROK")) {
                    return item.getRatingSystemRating().getRating_ID() >= ROKFLIXApplication.getInstance().getParentalPinLevel();
                }
                return true; // treat unknown rating system as restricted
            }
        return false;
    }

    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setDeleted(boolean deleted) {
        IsDeleted = deleted;
    }

    public boolean isExpress() {
        return IsExpress;
    }

    public void setExpress(boolean express) {
        IsExpress = express;
    }

    //is featured item
    public int isFeaturedItem() {
        return FeaturedItem;
    }

    public void setFeaturedItem(int isFeatured) {
        this.FeaturedItem = isFeatured;
    }

    /**
     * Defaults to false from the constructor until set.
     */
    public boolean isIs2D() {
        return Is2D;
    }

    public void setIs2D(boolean is2D) {
        Is2D = is2D;
    }

    public boolean isROKFLIXOriginal() {
        return ROKFLIXOriginal;
    }

    public void setROKFLIXOriginal(boolean ROKFLIXOriginal) {
        this.ROKFLIXOriginal = ROKFLIXOriginal;
    }
}
