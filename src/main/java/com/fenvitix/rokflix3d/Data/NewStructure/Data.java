/*
 * Turns server JSON into Realm model objects, stores them, and reports progress to the splash
 * screen through local broadcasts. getSimpleDataJSON loads the lookup tables first: rating system
 * ratings, countries, languages and categories, each row in its own transaction through
 * insertToRealm. getJSONData builds one MediaItem per array entry through createMediaItem, which
 * links category, language and rating by querying those stored tables, so an item parsed before
 * its lookups exist gets no link. getJSONData then writes every item under one category holder in
 * a single transaction, flags items missing from the feed as deleted and removes their files. The
 * static counters are shared between the parsing loops and the progress broadcasts, and each entry
 * point resets its own.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.DeleteTask;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.DownloadEngine;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data{

    /**
     * Log tag used by every error message in this class.
     */
    private static String TAG = "ROKDATA";

    /**
     * Totals for the two progress bars: the media item array length and the number of top-level
     * keys in the lookup JSON.
     */
    private static int totalMediaItems;
    private static int totalSubData;

    /**
     * Running counts sent as "current" in each progress broadcast; getJSONData resets
     * currentMediaItems and getSimpleDataJSON resets currentSubData.
     */
    private static int currentMediaItems;
    private static int currentSubData;


    /**
     * Builds an unmanaged MediaItem from one feed object, setting only the fields whose keys are
     * present, and always marks it express. One try block wraps the key checks, so the first key
     * that throws (for example a non-numeric "categoryID") ends parsing there. The partly filled
     * item is still returned, with every later field left unset.
     */
    public static MediaItem createMediaItem(JSONObject mediaItemJson, Context context) {
        MediaItem mediaItem = new MediaItem();

        // If "mediaItemID" is missing this stays "", so category tag keys come out as "-5" instead
        // of "m1-5".
        String mediaID ="";

        mediaItem.setExpress(true);

        try {
            if (mediaItemJson.has("mediaItemID")) {
                mediaItem.setMediaItemID(mediaItemJson.getString("mediaItemID"));

                mediaID = mediaItem.getMediaItemID();

                //Mark the Media Item as downloaded if it is already on the device.
               if(DataHelper.getInstance().checkMedia(mediaItem.getMediaItemID(), context)){
                   mediaItem.setState("downloaded_state");
               }

            }
            if (mediaItemJson.has("numberOfParts")) {
                mediaItem.setNumberOfParts(mediaItemJson.getInt("numberOfParts"));
            }
            if (mediaItemJson.has("itemTypeID")) {
                mediaItem.setTypeID(mediaItemJson.getInt("itemTypeID"));
            }
            if (mediaItemJson.has("parentID")) {
                mediaItem.setParentID(mediaItemJson.getString("parentID"));
            }
            if (mediaItemJson.has("featuredItem")) {
                mediaItem.setFeaturedItem(mediaItemJson.getInt("featuredItem"));
            }
            if (mediaItemJson.has("rokflixOriginals")) {
                mediaItem.setROKFLIXOriginal(mediaItemJson.getBoolean("rokflixOriginals"));
            }
            if (mediaItemJson.has("metadata")) {
                mediaItem.setMetaData(getMetaData(mediaItemJson.getJSONObject("metadata")));
            }
            if (mediaItemJson.has("languageOriginalID")) {
            }
            if (mediaItemJson.has("categoryID")) {
                // Resolved by querying the stored Category table, so the result is null unless
                // insertCategory already stored that ID.
                mediaItem.setCategory(getCategory(mediaItemJson.getInt("categoryID")));
            }
            if (mediaItemJson.has("categoryTag")) {
                // Relies on "mediaItemID" having been read above, because every tag's item ID and
                // primary key are built from mediaID.
                mediaItem.setCategoryTags(getCategoryTags(mediaItemJson.getJSONArray("categoryTag"), mediaID));
            }
            if (mediaItemJson.has("categoryID")) {
            }
            if (mediaItemJson.has("languageID")) {
                mediaItem.setLanguage(getLanguage(mediaItemJson.getInt("languageID")));
            }
            if (mediaItemJson.has("originCountry")) {
            }
            if (mediaItemJson.has("partner")) {
            }
            if (mediaItemJson.has("episode")) {
               mediaItem.setEpisode(mediaItemJson.getInt("episode"));
            }
            if (mediaItemJson.has("rating")) {
                JSONArray jsonArray = mediaItemJson.getJSONArray("rating");

                // Only the first rating is used. An empty array is skipped.
                JSONObject ratingJson = jsonArray.optJSONObject(0);

                // Both IDs are required; the pair selects one stored RatingSystemRating, or null
                // if none matches.
                if(ratingJson != null && ratingJson.has("ratingSystemID") && ratingJson.has("ratingID")){
                    mediaItem.setRatingSystemRating(getRatingSystemRating(ratingJson.getInt("ratingSystemID"),ratingJson.getInt("ratingID")));
                }
            }
            if (mediaItemJson.has("firstReleaseYear")) {
                mediaItem.setFirstReleaseYear(mediaItemJson.getInt("firstReleaseYear"));
            }
            if (mediaItemJson.has("release")) {
            }
            if (mediaItemJson.has("URISource")) {
                mediaItem.setURISource(getURISource(mediaItemJson.getJSONObject("URISource")));
            }
            if (mediaItemJson.has("providerContent")) {
                mediaItem.setProviderContent(getProviderContent(mediaItemJson.getJSONObject("providerContent")));
            }
            if (mediaItemJson.has("posterImages")) {
                mediaItem.setPosterImages(getPosterImages(mediaItemJson.getJSONArray("posterImages")));
            }
            if (mediaItemJson.has("fileSizeInBytes")) {
                // Read as a long so file sizes beyond the int range are kept.
                mediaItem.setFileSizeInBytes(mediaItemJson.getLong("fileSizeInBytes"));
            }
            if (mediaItemJson.has("licensedCountry")) {
              // Stored as one delimited string; [3, 17] becomes "|3||17|", so a search for "|7|"
              // matches only the exact ID and not 17.
              mediaItem.setLicensedCountries(getLicensedCountryList(mediaItemJson.getJSONArray("licensedCountry")));
            }
            if (mediaItemJson.has("2D")) {
               mediaItem.setIs2D(mediaItemJson.getBoolean("2D"));
            }
            // Inner try so that a "price" value that is not an object (an array, say) only logs
            // here, and "part" below is still read.
            try{
                if (mediaItemJson.has("price")) {
                    mediaItem.setPrice(getPriceList(mediaItemJson.getJSONObject("price")));
                }
            }catch(Exception e){
                Log.e(TAG, "getPriceList: JSONException parsing Array" );
            }
            if (mediaItemJson.has("part")) {
                mediaItem.setPart(mediaItemJson.getInt("part"));
            }

        } catch (Exception ex) {
            // Any failure above lands here and the partial item is returned, never null.
            Log.e(TAG, "Error parsing Media Item Data " + ex.getMessage());
        }


        return mediaItem;
    }

    /**
     * Queries the default Realm by ID and returns the first match or null.
     */
    public static Category getCategory(int categoryID) {
        return Realm.getDefaultInstance().where(Category.class).equalTo("ID",categoryID).findFirst();
    }

    /**
     * Builds one CategoryTags per array entry, each tied to the given media item ID. The primary
     * key is itemID-categoryID, so item "m1" in category 5 gets "m1-5". An entry without
     * "categoryID" throws when the key is built, which drops that entry and every later one but
     * keeps those already added.
     */
    public static RealmList<CategoryTags> getCategoryTags(JSONArray jsonArray, String mediaItleID) {
        RealmList<CategoryTags> ListOfCategoryTags = new RealmList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject categoryTagJSON = jsonArray.getJSONObject(i);
                CategoryTags categoryTag = new CategoryTags();

                if (categoryTagJSON.has("categoryID")) {
                    categoryTag.setCategoryID(categoryTagJSON.getInt("categoryID"));
                }
                if (categoryTagJSON.has("mediaItemOrder")) {
                    categoryTag.setMediaItemOrder(categoryTagJSON.getInt("mediaItemOrder"));
                }
                if (categoryTagJSON.has("show")) {
                    categoryTag.setShow(categoryTagJSON.getBoolean("show"));
                }
                categoryTag.setMediaItemID(mediaItleID);

                //Set the Primary Key to be Combination of Media Item ID and Category ID
                categoryTag.setPrimaryKey(mediaItleID + "-" + categoryTagJSON.getInt("categoryID"));

                ListOfCategoryTags.add(categoryTag);
            }

        } catch (Exception ex) {
            Log.e(TAG, "Error parsing MetaData " + ex.getMessage());
        }

        return ListOfCategoryTags;
    }

    /**
     * Queries the default Realm by numeric ID and returns the first match or null.
     */
    public static Country getCountry(int countryID) {
        return Realm.getDefaultInstance().where(Country.class).equalTo("ID",countryID).findFirst();
    }

    /**
     * The parameter holds an ISO code string, matched against CountryISO; the numeric country code
     * of the first match is returned.
     */
    public static int getCountryCode(String CountryID) {
        Country country =  Realm.getDefaultInstance().where(Country.class).equalTo("CountryISO",CountryID).findFirst();
        return country.getCountryCode();
    }

    /**
     * Same ISO lookup as getCountryCode, but returns the stored numeric ID.
     */
    public static int getCountryId(String CountryID) {
        Country country =  Realm.getDefaultInstance().where(Country.class).equalTo("CountryISO",CountryID).findFirst();
        return country.getID();
    }

    public static void getCredits() {

    }

    /**
     * Full media sync. It stamps every parsed item with updatedDate, writes them in one
     * transaction, then flags as deleted every stored item whose DateUpdated is still older than
     * updatedDate. Example: a previous sync stamped all items with T1 and this one uses T2 > T1.
     * Items present in this feed are rewritten with T2. An item absent from it keeps T1 < T2, so
     * it is flagged deleted and its files are removed.
     */
    public static void getJSONData(String JSONData, final Context mContext, final Date updatedDate) {

        totalMediaItems = 0;
        currentMediaItems = 0;
        totalSubData = 0;

        // Recorded before parsing, so it is stored even when the JSON turns out to be invalid.
        ROKFLIXApplication.setLastUpdatedData(updatedDate.getTime());

        final RealmList<MediaItem> ListOfMedia = new RealmList<MediaItem>();

        JSONArray mediaItemsJSONArray = null;

        try {
            mediaItemsJSONArray = new JSONArray(JSONData);
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing MediaItems: " + e.getMessage());

        }

        // When parsing fails the list stays empty, and the write below is skipped so stored items
        // and their files are kept.
        if (mediaItemsJSONArray != null) {

            //Set the Total Number of Media Items for Displaying Progress Bar on SplashScreen
            totalMediaItems = mediaItemsJSONArray.length();

            // A malformed element is logged and skipped without a broadcast, so "current" can
            // finish below "totalToInsert".
            for (int i = 0; i < mediaItemsJSONArray.length(); i++) {
                JSONObject json_data = null;
                try {
                    json_data = mediaItemsJSONArray.getJSONObject(i);

                    //Create Each Object and Add to the List.
                    final MediaItem mediaItem = createMediaItem(json_data, mContext);

                    //Set Last Updated Date
                    mediaItem.setDateUpdated(updatedDate.getTime());
                    // Cleared explicitly so that an item flagged deleted by an earlier sync is
                    // restored when the feed lists it again.
                    mediaItem.setDeleted(false);

                    ListOfMedia.add(mediaItem);

                    //Broadcast that a MediaItem was created.
                    Intent intent = new Intent("ROK_SPLASH_DATA_PROCESS");
                    // TYPE_ID tells the receiver which bar to move; incrementSubData sends 1 for
                    // lookup groups.
                    intent.putExtra("TYPE_ID", 0); //0 = Media Item Type
                    intent.putExtra("totalToInsert", totalMediaItems);
                    // Incremented before it is sent, so N items report 1 through N.
                    currentMediaItems ++;
                    intent.putExtra("current", currentMediaItems); //Current Increment

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                } catch (JSONException e) {
                    Log.e(TAG, "Error Getting Media Item: " + e.getMessage());
                }
            }
        }




        //Create Holder
        final CategoryHolder CurrentReleases = new CategoryHolder();
        CurrentReleases.setTitle(ROKFLIXApplication.getInstance().getString(R.string.new_releases));
        CurrentReleases.setID(1);
        CurrentReleases.setCurrent(true);
        // Every parsed item is attached to this holder, and copying the holder below writes the
        // items with it.
        CurrentReleases.setListOfMedia(ListOfMedia);

        Realm realm;

        // Opened here and kept open until the download state has been restored below.
        realm = Realm.getDefaultInstance();

        // Skipped when the array failed to parse, so a bad response never flags existing items or
        // deletes their files.
        if (mediaItemsJSONArray != null) {
            // executeTransaction runs synchronously and commits all of these writes together; if
            // the block throws, the database changes roll back, but any file deletions already
            // done do not.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    //Add Category
                    realm.copyToRealmOrUpdate(CurrentReleases);

                    //Set all old data to Deleted.
                    RealmResults<MediaItem> oldItems = realm.where(MediaItem.class).lessThan("DateUpdated",updatedDate.getTime()).findAll();

                    //Delete Decrypted Files and Downloads of the Old Items
                    for(int i = 0 ; i < oldItems.size(); i++){
                        // Deletes each stale item's decrypted copy and its download before the
                        // rows are flagged.
                        DeleteTask.deleteDecrypted(oldItems.get(i).getMediaItemID(), mContext);
                        DownloadEngine.deleteItem(oldItems.get(i).getMediaItemID(), mContext,false);
                    }

                    // One bulk update sets IsDeleted on every stale row; the rows are kept rather
                    // than removed.
                    oldItems.setBoolean("IsDeleted",true);
                }
            });
        }


        //Restore the State of the Item that is currently Downloading
        if(!DownloadEngine.getDownloadingID(mContext).equals("")){
            // The write above replaced each item's stored state with what createMediaItem set, so
            // the item still downloading gets its state back from the download engine; an empty ID
            // means no download is running.
            DataHelper.getInstance().updateMediaState(realm,DownloadEngine.getDownloadingID(mContext), DownloadEngine.getDownloadState(mContext),mContext);
        }
        realm.close();

        //Broadcast Database Complete
        Intent intent = new Intent("ROK_SPLASH_DATA_COMPLETED");
        // Sent on every path, including a parse failure, so the splash screen always receives a
        // finish signal.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Queries the default Realm by ID and returns the first match or null.
     */
    public static Language getLanguage(int languageID) {
        return Realm.getDefaultInstance().where(Language.class).equalTo("ID",languageID).findFirst();
    }

    /**
     * Wraps each integer ID in pipes and joins them, so an empty array gives "". A non-integer
     * element stops the loop, and the IDs read before it are kept.
     */
    private static String getLicensedCountryList(JSONArray licensedCountryJSON) {
        StringBuilder licensedCountryList = new StringBuilder();

        try {
            for (int i = 0; i < licensedCountryJSON.length(); i++){
                licensedCountryList.append("|" + licensedCountryJSON.getInt(i) + "|");
            }
        } catch (Exception ex) {
            Log.e(TAG, "getLicensedCountryList: Error parsing licensed list" + ex.getMessage());
        }
        return licensedCountryList.toString();
    }

    public static void getListOfPartners() {

    }

    /**
     * Reads only the "regular" array, giving one MetaData per entry; a missing key gives an empty
     * list. A failing entry ends the loop, but entries already added stay in the returned list.
     */
    public static RealmList<MetaData> getMetaData(JSONObject metaDataJson) {
        RealmList<MetaData> listOfMetaData = new RealmList<>();

        try {
            if (metaDataJson.has("regular")) {
                JSONArray metaDataJSONArray = metaDataJson.getJSONArray("regular");

                for(int i =0 ; i < metaDataJSONArray.length(); i++){
                    JSONObject metaDataJSON = metaDataJSONArray.getJSONObject(i);
                    MetaData metaData = new MetaData();

                    if (metaDataJSON.has("synopsis")) {
                        metaData.setSynopsis(metaDataJSON.getString("synopsis"));
                    }
                    if (metaDataJSON.has("title")) {
                        metaData.setTitle(metaDataJSON.getString("title"));
                    }
                    if (metaDataJSON.has("languageID")) {
                        metaData.setLanguageID(metaDataJSON.getInt("languageID"));
                    }
                    if (metaDataJSON.has("countryID")) {
                        metaData.setCountryID(metaDataJSON.getInt("countryID"));
                    }

                    //Add to List
                    listOfMetaData.add(metaData);
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "Error parsing MetaData " + ex.getMessage());
        }

        return listOfMetaData;
    }

    public static void getOriginCountry() {

    }

    /**
     * Each element has its own try, so one unreadable entry is skipped and the rest are still
     * collected.
     */
    private static RealmList<String> getPosterImages(JSONArray jsonArray) {
        RealmList<String> poserImages = new RealmList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
           try {
               String posterImage = jsonArray.getString(i);
               poserImages.add(posterImage);
           }catch (JSONException e){
               e.printStackTrace();
           }
        }

        return poserImages;
    }

    /**
     * Fills currency and amount when present and returns null if either one fails to parse; if
     * neither key exists, an empty Price is returned.
     */
    private static Price getPrice(JSONObject priceJSON){
        Price price = new Price();

        boolean isError = false;

        if(priceJSON.has("currencyCode")){
            try{
                price.setCurrencyCode(priceJSON.getString("currencyCode"));
            }catch (Exception e){
                Log.e(TAG, "getPrice: Error parsing currencyCode " + e.getMessage());
                isError = true;
            }
        }
        if(priceJSON.has("amount")){
            try{
                price.setAmount(priceJSON.getDouble("amount"));
            }catch (Exception e){
                Log.e(TAG, "getPrice: Error parsing amount " + e.getMessage());
                isError = true;
            }
        }

        if(isError){
            return null;
        }else{
            return price;
        }
    }

    /**
     * The prices object maps currency codes to amounts. For example, {"CAD": 4.5, "USD": 0, "EUR":
     * "3"} yields one Price, CAD 4.5. USD is dropped because it is not above zero, and EUR is
     * dropped because a string cannot be cast to Number. Nested objects are skipped as well.
     */
    private static RealmList<Price> getPriceList(JSONObject pricesObject){

        RealmList<Price> listOfPrices = new RealmList<>();

        //For Every Key in the Prices Object
        for(Iterator iterator = pricesObject.keys(); iterator.hasNext();) {
            String key = (String) iterator.next();
            try {
                //Create a Price Object
                Price price = new Price();
                double amount;

                if (pricesObject.get(key) instanceof JSONObject) {
                    //Nested price objects are skipped
                    continue;
                }else{
                    // org.json keeps numbers as Integer, Long or Double, so casting to Number
                    // accepts any of them.
                    amount = ((Number) pricesObject.get(key)).doubleValue();            // ["CAD"] = 4.5
                }

                //Only keep currencies with an amount greater than 0
                if(amount > 0){
                    price.setCurrencyCode(key);
                    price.setAmount(amount);

                    //Add to List of Prices
                    listOfPrices.add(price);
                }

            } catch (Exception InnerException) {
               //Values that are not numbers are skipped
            }
        }

        return listOfPrices;
    }

    /**
     * Fills provider fields when present. The stored content ID is the raw ID appended to a fixed
     * base address, so it holds a full address rather than the bare ID. A failure keeps the fields
     * set before it.
     */
    public static ProviderContent getProviderContent(JSONObject providerContentJSON) {
        ProviderContent providerContent = new ProviderContent();
        try {
            if (providerContentJSON.has("providerID")) {
                providerContent.setProviderID(providerContentJSON.getInt("providerID"));
            }
            if (providerContentJSON.has("contentID")) {
                String contentURLID = "http://content-bucket.example/1/" + providerContentJSON.getString("contentID");
                providerContent.setContentID(contentURLID);
            }
            if (providerContentJSON.has("encrypted")){
               providerContent.setEncrypted(providerContentJSON.getBoolean("encrypted"));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error parsing ProviderContent " + ex.getMessage());
        }
        return providerContent;
    }

    /**
     * Both the rating system ID and the rating ID must match; this returns the first such row or
     * null.
     */
    public static RatingSystemRating getRatingSystemRating(int ratingSystemID, int ratingID) {
        return Realm.getDefaultInstance().where(RatingSystemRating.class).beginGroup().equalTo("Rating_System_ID", ratingSystemID).and().equalTo("Rating_ID",ratingID).endGroup().findFirst();
    }

    public static void getRelease() {

    }

   /**
    * Loads the lookup tables from one JSON object whose keys name the groups. The progress total
    * is the count of all top-level keys. Each group found sends one progress broadcast after its
    * loop, even if an entry failed. A bad entry ends the rest of its group, while insert failures
    * are caught inside the insert methods. Categories are loaded after the other groups.
    */
   public static void getSimpleDataJSON(String JSONData, Context mContext) {

       totalSubData = 0;
       currentSubData = 0;

       JSONObject simpleDataJSONArray = null;

        try {
            simpleDataJSONArray = new JSONObject(JSONData);
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing MediaItems: " + e.getMessage());
        }

        // When the JSON is invalid, nothing is stored and no progress is broadcast.
        if (simpleDataJSONArray != null) {

            //Set the Total Number of Sub Data for Displaying Progress Bar on SplashScreen
            totalSubData = simpleDataJSONArray.length();

            //Get RatingSystemRating
            if (simpleDataJSONArray.has("ratingSystemRating")) {
                try {
                    JSONArray jsonArray = simpleDataJSONArray.getJSONArray("ratingSystemRating");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        insertratingSystemRating(jsonArray.getJSONObject(i));
                    }
                }catch (Exception ex){
                    Log.e(TAG, "Error parsing ratingSystemRatingArray" + ex.getMessage());
                }
                incrementSubData(mContext);
            }
            if (simpleDataJSONArray.has("country")) {
                try {
                    JSONArray jsonArray = simpleDataJSONArray.getJSONArray("country");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        insertCountry(jsonArray.getJSONObject(i));
                    }
                }catch (Exception ex){
                    Log.e(TAG, "Error parsing country" + ex.getMessage());
                }
                incrementSubData(mContext);
            }
            if (simpleDataJSONArray.has("language")) {
                try {
                    JSONArray jsonArray = simpleDataJSONArray.getJSONArray("language");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        insertLanguage(jsonArray.getJSONObject(i));
                    }
                }catch (Exception ex){
                    Log.e(TAG, "Error parsing languageArray " + ex.getMessage());
                }
                incrementSubData(mContext);
            }
            if (simpleDataJSONArray.has("ratingSystem")) {
                try {
                    JSONArray jsonArray = simpleDataJSONArray.getJSONArray("ratingSystem");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonArray.getJSONObject(i);
                    }
                }catch (Exception ex){
                    Log.e(TAG, "Error parsing ratingSystem " + ex.getMessage());
                }
                incrementSubData(mContext);
            }
            if (simpleDataJSONArray.has("releaseType")) {
                try {
                    JSONArray jsonArray = simpleDataJSONArray.getJSONArray("releaseType");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonArray.getJSONObject(i);
                    }
                }catch (Exception ex){
                    Log.e(TAG, "Error parsing releaseTypeArray" + ex.getMessage());
                }
                incrementSubData(mContext);
            }
            if (simpleDataJSONArray.has("subCategory1")) {
                try {
                    JSONArray jsonArray = simpleDataJSONArray.getJSONArray("subCategory1");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonArray.getJSONObject(i);
                    }
                }catch (Exception ex){
                    Log.e(TAG, "Error parsing subCategory1Array" + ex.getMessage());
                }
                incrementSubData(mContext);
            }
            if (simpleDataJSONArray.has("subCategory2")) {
                try {
                    JSONArray jsonArray = simpleDataJSONArray.getJSONArray("subCategory2");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonArray.getJSONObject(i);
                    }
                }catch (Exception ex){
                    Log.e(TAG, "Error parsing subCategory2Array" + ex.getMessage());
                }
                incrementSubData(mContext);
            }

            if (simpleDataJSONArray.has("metadataType")) {
                try {
                    JSONArray jsonArray = simpleDataJSONArray.getJSONArray("metadataType");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonArray.getJSONObject(i);
                    }
                }catch (Exception ex){
                    Log.e(TAG, "Error parsing metaDataType " + ex.getMessage());
                }
                incrementSubData(mContext);
            }

            if (simpleDataJSONArray.has("category")) {
                try {
                    JSONArray jsonArray = simpleDataJSONArray.getJSONArray("category");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        insertCategory(jsonArray.getJSONObject(i));
                    }
                }catch (Exception ex){
                    Log.e(TAG, "Error parsing category" + ex.getMessage());
                }
                incrementSubData(mContext);
            }

            if (simpleDataJSONArray.has("itemType")) {
                try {
                    JSONArray jsonArray = simpleDataJSONArray.getJSONArray("itemType");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonArray.getJSONObject(i);
                    }
                }catch (Exception ex){
                    Log.e(TAG, "Error parsing itemType " + ex.getMessage());
                }
                incrementSubData(mContext);
            }

        }

    }

    public static void getSubCategory() {

    }

    /**
     * Copies domain, bucket name and path when present; a failure keeps the fields already set.
     */
    public static URISource getURISource(JSONObject uriSourceJSON) {
        URISource uriSource = new URISource();

        try {
            if (uriSourceJSON.has("domain")) {
                uriSource.setDomain(uriSourceJSON.getString("domain"));
            }
            if (uriSourceJSON.has("bucketName")) {
                uriSource.setBucketName(uriSourceJSON.getString("bucketName"));
            }
            if (uriSourceJSON.has("path")) {
                uriSource.setPath(uriSourceJSON.getString("path"));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error parsing URISource " + ex.getMessage());
        }

        return uriSource;
    }

    /**
     * Sends one lookup-group progress step; currentSubData goes up before sending, so the first
     * group reports 1 out of the top-level key count.
     */
    private static void incrementSubData(Context mContext){

       //Broadcast that a Sub Data group was processed.
        Intent intent = new Intent("ROK_SPLASH_DATA_PROCESS");
        intent.putExtra("TYPE_ID", 1); //1 = Sub Data Type
        intent.putExtra("totalToInsert", totalSubData);
        currentSubData++;
        intent.putExtra("current", currentSubData); //Current Increment

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    /**
     * INSERT METHODS
     */

    public static void insertCategory(JSONObject categoryJSON) {
        // Maps the lookup feed's snake_case keys onto a Category and upserts it. An exception from
        // insertToRealm is also caught here, so a failed row is only logged.
        Category category = new Category();

        try{
            if(categoryJSON.has("category_id")){
                category.setID(categoryJSON.getInt("category_id"));
            }
            if(categoryJSON.has("category")){
                category.setCategory(categoryJSON.getString("category"));
            }
            if(categoryJSON.has("category_order")){
                category.setCategoryOrder(categoryJSON.getInt("category_order"));
            }

            //Insert into Realm
            insertToRealm(category);
        }catch(Exception e){
            Log.e(TAG, "Error inserting Category");
        }
    }

    /**
     * Same pattern for Country. The ISO code stored here is what getCountryCode and getCountryId
     * search on.
     */
    public static void insertCountry(JSONObject countryJSON) {
        Country country = new Country();

        try{
            if(countryJSON.has("country_id")){
                country.setID(countryJSON.getInt("country_id"));
            }
            if(countryJSON.has("country")){
                country.setCountry(countryJSON.getString("country"));
            }
            if(countryJSON.has("country_name")){
                country.setCountryName(countryJSON.getString("country_name"));
            }
            if(countryJSON.has("country_iso")){
                country.setCountryISO(countryJSON.getString("country_iso"));
            }
            if(countryJSON.has("country_iso3")){
                country.setCountryISO3(countryJSON.getString("country_iso3"));
            }
            if(countryJSON.has("country_code")){
                // The isNull checks matter because getInt throws on a JSON null, which would drop
                // the whole country; with them, a null code leaves only that field unset.
                if(!countryJSON.isNull("country_code")){
                    country.setCountryCode(countryJSON.getInt("country_code"));
                }

            }
            if(countryJSON.has("country_phone_code")){
                if(!countryJSON.isNull("country_phone_code")){
                    country.setCountryPhoneCode(countryJSON.getInt("country_phone_code"));
                }
            }

            //Insert into Realm
            insertToRealm(country);
        }catch(Exception e){
            Log.e(TAG, "Error inserting country " + e.getMessage());
        }
    }

    /**
     * Same pattern for Language: "language_id" and "language" are copied, then the row is
     * upserted.
     */
    public static void insertLanguage(JSONObject languageJSON) {
        Language language = new Language();

        try{
            if(languageJSON.has("language_id")){
                language.setID(languageJSON.getInt("language_id"));
            }
            if(languageJSON.has("language")){
                language.setLanguage(languageJSON.getString("language"));
            }
            if(languageJSON.has("language_code")){
            }

            //Insert into Realm
            insertToRealm(language);
        }catch(Exception e){
            Log.e(TAG, "Error inserting language object into realm " + e.getMessage());
        }
    }

    public static void insertMetadataType() {

    }

    public static void insertPartner() {

    }

    public static void insertReleaseType() {

    }

    public static void insertRole() {

    }

    public static void insertSubCategory() {

    }

    public static void insertSubCategory2() {

    }

    /**
     * Opens the default Realm, upserts the object by primary key in a synchronous transaction, and
     * closes the instance in finally even if the write fails. The exception still reaches the
     * caller, and each call is its own transaction.
     */
    public static void insertToRealm(final RealmObject object){
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(object);
                }
            });
        } finally {
            realm.close();
        }
    }

    public static void insertitemType() {

    }

    /**
     * Stores one rating row. getRatingSystemRating later finds it by the pair rating_system_id and
     * rating_id, not by rating_system_rating_id.
     */
    public static void insertratingSystemRating(JSONObject ratingSystemRatingJSON) {
        RatingSystemRating ratingSystemRating = new RatingSystemRating();

        try{
            if(ratingSystemRatingJSON.has("rating_system_rating_id")){
                ratingSystemRating.setRating_System_Rating_ID(ratingSystemRatingJSON.getInt("rating_system_rating_id"));
            }
            if(ratingSystemRatingJSON.has("rating_system_id")){
                ratingSystemRating.setRating_System_ID(ratingSystemRatingJSON.getInt("rating_system_id"));
            }
            if(ratingSystemRatingJSON.has("rating_id")){
                ratingSystemRating.setRating_ID(ratingSystemRatingJSON.getInt("rating_id"));
            }
            if(ratingSystemRatingJSON.has("rating")){
                ratingSystemRating.setRating(ratingSystemRatingJSON.getString("rating"));
            }
            if(ratingSystemRatingJSON.has("description")){
                ratingSystemRating.setDescription(ratingSystemRatingJSON.getString("description"));
            }

            //Insert into Realm
            insertToRealm(ratingSystemRating);
        }catch(Exception e){
            Log.e(TAG, "insertratingSystemRating: Error parsing RatingSystem Insert " + e.getMessage());
        }
    }
}
