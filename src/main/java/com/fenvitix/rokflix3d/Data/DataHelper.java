/*
 * A process-wide singleton holds two in-memory ID queues, one for media to delete and one for
 * media to download. Static helpers cover per-account storage folders, migration from the older
 * shared folders, prices, Realm state updates, playback events, key bookkeeping and an update
 * prompt. The queue methods only collect IDs; deleteSelectedMedia and downloadAllIDs pass them to
 * DeleteTask and DownloadTask. Folder paths are built from the logged-in account number.
 * setUserDownloadedAsync sets Realm media state to match the files actually found on disk.
 */
package com.fenvitix.rokflix3d.Data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.hbb20.CountryCodePicker;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.Event;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Data.NewStructure.Price;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.DataNetworking;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.DeleteTask;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.DownloadTask;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.NetworkEncryptionTemp;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.DownloadEngine;
import com.fenvitix.rokflix3d.Utilities.Encryption;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Media Manipulation class
 * <p>Functions to perform async operations on local media and fetch data</p>
 *
 */
public class DataHelper {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one object.
     * The ID sets themselves are plain HashSets with no locking.
     */
    private static DataHelper instance;
    private Set<String> deleteIDList = new HashSet<>();
    private Set<String> downloadIDList = new HashSet<>();
    private static final String TAG = "DataHelper";
    private Long selectedFileSizeInBytes = 0L;


    private DataHelper() {

    }

    public static synchronized DataHelper getInstance() {
        if (instance == null)
            instance = new DataHelper();
        return instance;
    }

    /**
     * <p>Check the storage path for the video file of a specific MediaItem</p>
     * @param id    ID of the MediaItem to check for
     * @param context   Context instance to call the downloadFolder function
     * @return boolean  True if the video is available
     */
    public boolean checkMedia(String id, Context context) {
        // The media file is named by its ID inside the account's Movies folder. Because
        // downloadDirectory creates that folder when it is absent, this check can create
        // directories as a side effect.
        return new File(DataHelper.downloadDirectory(context), id).exists();
    }

    public boolean checkMediaDownloading(String id, Context context) {
        // Looks in a fixed Movies folder on shared storage, not in the per-account folder used by
        // checkMedia.
        return new File("/sdcard/Movies", id).exists();
    }

    /**
     * <p>Use this method to add an media item to the deletion queue </p>
     */
    public void addDeleteID(String id) {
        deleteIDList.add(id);
    }

    /**
     * <p>Use this method to remove an item from the delete queue</p>
     */
    public void removeDeleteID(String id) {
        deleteIDList.remove(id);
    }

    /**
     * <p>Use this method to clear the delete queue</p>
     */
    public void clearDeleteIDs() {
        deleteIDList.clear();
    }

    /**
     * <p>Use this method to delete all items in the delete queue</p>
     */
    public void deleteSelectedMedia(Context context) {
        // Passes the set itself rather than a copy, so the queue and the task share one
        // collection.
        new DeleteTask(deleteIDList, context);
    }

    /**
     * <p>Use this method to delete a specific id</p>
     */
    public static void deleteMediaAsync(Realm realm, final String id) {
        // MediaItem.delete runs on Realm's background thread. The call returns before the deletion
        // finishes, and no callback reports the outcome.
        realm.executeTransactionAsync(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        MediaItem.delete(realm, id);
                    }
                }
        );
    }

    public void updateMediaState(Realm realm, final String id, final String state, Context context) {
        // If this item is the one the download engine tracks, the state is mirrored there first,
        // and then Realm is updated asynchronously. Exceptions thrown while starting the
        // transaction are swallowed, so a failed update leaves the old state in Realm.
        if (DownloadEngine.getDownloadingID(context).equals(id)) {
            DownloadEngine.setDownloadState(state, context);
        }
        try {
            realm.executeTransactionAsync(
                    new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            MediaItem.updateState(realm, id, state);
                        }
                    }
            );
        } catch (Exception e) {
        }
    }

    public void deleteMediaListAsync(Realm realm, Collection<String> idsToDelete) {
        // The IDs are copied into an array before the async transaction, so the background thread
        // works on a fixed snapshot even if the caller later changes the collection.
        final String[] idsToDeleteArray = new String[idsToDelete.size()];
        idsToDelete.toArray(idsToDeleteArray);
        realm.executeTransactionAsync(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for (String mediaID : idsToDeleteArray) {
                            MediaItem.delete(realm, mediaID);
                        }
                    }
                }
        );
    }

    /**
     * <p>Add an id to the download queue</p>
     */
    public void addDownloadID(String id) {
        downloadIDList.add(id);
    }

    public void addDownloadIDByList(RealmResults<MediaItem> mediaItems) {
        for (int i = 0; i < mediaItems.size(); i++) {
            // Because the IDs go into a set, media that are already queued are not added twice.
            addDownloadID(mediaItems.get(i).getMediaItemID());
        }
    }

    public void removeDownloadID(String id) {
        downloadIDList.remove(id);
    }

    public void clearDownloadIDs() {
        downloadIDList.clear();
    }

    public void downloadAllIDs(Context context, Realm realm) {
        // Each queued ID is marked connecting and gets a new DownloadTask. The queue is not
        // cleared here, so a second call starts the same IDs again.
        for (String id : downloadIDList) {
            downloadByID(realm, id, context);
        }
    }

    public void outputIDs(Context context) {
        Toast.makeText(context, "List of Delete IDs: " + deleteIDList, Toast.LENGTH_LONG).show();
        Log.e("DATAHELPER", "List of Delete IDS: " + deleteIDList);
    }


    public void downloadByID(Realm realm, String id, Context context) {
        // The stored state becomes connecting_state before the task is created.
        updateMediaState(realm, id, "connecting_state", context);
        new DownloadTask(context, id);
    }

    public static String getPrice(Context context, MediaItem mediaItem, CountryCodePicker ccp) {
        // Defaults to the pound sign and a zero price. The picker is loaded with the account
        // number, and its detected country code chooses the currency: 44 looks up GBP, giving for
        // example "£12.99", and 1 looks up USD with "$". Any other code gives "£0.00". The %,.2f
        // pattern adds grouping, so 1234.5 becomes "1,234.50" in an English locale.
        String pricecurrency = "\u00a3";
        Double price = 0d;
        DecimalFormat df = new DecimalFormat("#0.00");
        ccp.setFullNumber(ROKFLIXApplication.getInstance().getLoggedInAccount());

        if (ccp.getSelectedCountryCode().equals("44")) {
            price = getPriceByCurrency("GBP", mediaItem);
        }
        if (ccp.getSelectedCountryCode().equals("1")) {
            price = getPriceByCurrency("USD", mediaItem);
            pricecurrency = "$";
        }
        return String.format(pricecurrency + "%,.2f", price);
    }

    /**
     * Returns the amount of the first price whose currency code matches, or 0.00 when none does.
     */
    private static Double getPriceByCurrency(String currencyType, MediaItem mediaItem) {
        RealmList<Price> prices = mediaItem.getPrice();
        Double price = 0.00;
        for (int i = 0; i < prices.size(); i++) {
            if (prices.get(i).getCurrencyCode().equals(currencyType)) {
                price = prices.get(i).getAmount();
                break;
            }
        }
        return price;
    }

    public static String getImageName(String ImageID) {
        // For example, ID "abc" gives "abc_400x600.png".
        return ImageID +"_400x600.png";
    }

    public static String downloadingDirectory(Context context) {
        // The account number is used without '+', so "+441234" gives files/441234/Temp, and File
        // collapses the doubled slash. mkdirs also creates the account folder.
        File directory = new File(context.getFilesDir() + "/" + ROKFLIXApplication.getInstance().getLoggedInAccount().replace("+", "") + "//Temp");
        if (directory.exists() == false) {
            directory.mkdirs();
        }

        return directory.getPath();
    }

    public static void downloadingDirectory_Legacy(Context context) {

        // Moves plain files from the old shared Temp folder into the account's Temp folder.
        // Subfolders stay where they are, and the boolean result of renameTo is not checked.
        File directory = new File(context.getFilesDir() + "/Temp");
        if(directory.exists()){
            if(directory.listFiles() !=null)
                for(File file: directory.listFiles()){
                    if(file.isFile()){
                        file.renameTo(new File(DataHelper.downloadingDirectory(context) + "/" + file.getName()));
                    }
                }
        }
    }

    public static String downloadDirectory(Context context) {
        // Same layout as downloadingDirectory but ending in Movies; for example, account "+441234"
        // gives files/441234/Movies.
        File directory = new File(context.getFilesDir() + "/" + ROKFLIXApplication.getInstance().getLoggedInAccount().replace("+", "") + "//Movies");
        if (directory.exists() == false) {
            directory.mkdirs();
        }

        return directory.getPath();
    }

    public static void downloadDirectory_Legacy(Context context) {


        File directory = new File(context.getFilesDir() + "/Movies");
        if(directory.exists()){
            if(directory.listFiles()!=null)
                for(File file: directory.listFiles()){
                    if(file.isFile()){
                        // For every file it moves, this call also ensures an empty file named File
                        // exists in the account's Movies folder.
                        setupMigrationFolder(context);
                        File source = file;
                        File target = new File(DataHelper.downloadDirectory(context)+"/"+file.getName());
                        try{
                            source.renameTo(target);
                        }catch (Exception e){
                            Log.e(TAG, "downloadDirectory_Legacy: Error Moving files "+ e.getMessage() );
                        }

                    }
                }
        }
    }

    public static String imageDirectory(Context context){
        // Unlike the media folders, this folder is shared by all accounts. mkdir creates only the
        // last level, which is enough because getFilesDir returns an existing directory.
        File directory = new File(context.getFilesDir() + "/Images");
        if (directory.exists() == false) {
            directory.mkdir();
        }

        return directory.getPath();
    }

    public static void setUserDownloadedAsync(final Context context) {
        // The account folder is resolved first, then the legacy files are moved into it, and only
        // then is it listed, so migrated files are counted as well.
        final File iLocation = new File(DataHelper.downloadDirectory(context));
        DataHelper.downloadDirectory_Legacy(context);
        DataHelper.downloadingDirectory_Legacy(context);

        if(iLocation.listFiles() != null){
            for (final File f : iLocation.listFiles()) {
                if (f.isFile()) {
                    // Each file name is treated as a MediaItemID. A matching item is set to
                    // downloaded_state in its own synchronous transaction on a fresh Realm
                    // instance, which is closed right after. Files with no matching item change
                    // nothing.
                    Realm fileRealm = Realm.getDefaultInstance();
                    fileRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            MediaItem tempMediaItem = realm.where(MediaItem.class).equalTo("MediaItemID", f.getName()).findFirst();
                            if (tempMediaItem != null) {
                                tempMediaItem.setState("downloaded_state");
                            }
                        }
                    });
                    fileRealm.close();
                }
            }
        }

        NetworkEncryptionTemp.getNetworkEncryptionKey(context, "");

    }

    public static JSONObject returnKeyRequestIDs() {

        JSONArray ids_array = new JSONArray();
        JSONObject container_object = new JSONObject();

        Realm realmThread = Realm.getDefaultInstance();
        // Selects media in the downloaded, downloading, connecting or paused state. It keeps only
        // IDs that have no entry in the in-memory KeyMap, so keys already held are not requested
        // again.
        RealmResults<MediaItem> downloads_mediaItem = realmThread.where(MediaItem.class)
                .beginGroup()
                .equalTo("State", "downloaded_state")
                .or()
                .equalTo("State", "downloading_state")
                .or()
                .equalTo("State", "connecting_state")
                .or()
                .equalTo("State", "paused_state")
                .endGroup().findAll();

        for (MediaItem item : downloads_mediaItem) {
            if (!ROKFLIXApplication.KeyMap.containsKey(item.getMediaItemID()))
                ids_array.put(item.getMediaItemID());
        }

        // With nothing to request, the object is returned empty, without a media_item_id member.
        // accumulate on a new key stores the array itself as the value.
        if (ids_array.length() > 0)
            try {
                container_object.accumulate("media_item_id", ids_array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        // The Realm instance is closed only after the loop, because the results are live and
        // become unusable once it closes.
        realmThread.close();
        return container_object;
    }

    public static void insertEncryptionKeys(JSONObject encryptions) {
        // Expects members that map media IDs to objects with optional key and iv strings. For
        // example, {"m1":{"key":"k","iv":"v"}} adds an Encryption for m1 unless KeyMap already has
        // m1, in which case the existing entry is kept. Members that are not objects are skipped,
        // and an error on one member is logged without stopping the rest.
        Iterator<String> keys = encryptions.keys();

        while (keys.hasNext()) {
            String key = keys.next();

            try {
                if (encryptions.get(key) instanceof JSONObject) {
                    JSONObject keyIV = (JSONObject) encryptions.get(key);
                    Encryption genObj = new Encryption();

                    if (keyIV.has("key"))
                        genObj.key = keyIV.getString("key");

                    if (keyIV.has("iv"))
                        genObj.IV = keyIV.getString("iv");

                    if (!ROKFLIXApplication.KeyMap.containsKey(key))
                        ROKFLIXApplication.KeyMap.put(key, genObj);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error Processing Encryption Keys");
            }
        }
    }

    public static void setupMigrationFolder(Context context){
        // Ensures the account's Movies folder exists and contains an empty file named File; an
        // existing file is left as it is.
        String directory = DataHelper.downloadDirectory(context);
        try {
            new File(directory).mkdirs();
        } catch (Exception  e) {
        }
        File file;
        file = new File(directory,"File");
        if(!file.exists()){
            try{
                file.createNewFile();
            }catch (IOException e){
                Log.e(TAG, "setupMigrationFolder: Error creating file "+ e.getMessage());
            }
        }

    }

    public static void insertEvent(String eventType, String mediaItemId, long currentPosition) {
        Event event = new Event();
        // Each event gets a fresh random UUID as its ID. Its timestamp uses the pattern
        // yyyy-MM-dd'T'HH:mm:ssZ in UTC, so the zone part prints as +0000.
        UUID eventId = UUID.randomUUID();
        event.setEventID(eventId.toString());
        event.setMediaItemID(mediaItemId);
        event.setEvenType(eventType);
        event.setContentPosition(currentPosition);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentTimeStamp = sdf.format(new Date());
        event.setTimestamp(currentTimeStamp);
        // A dedicated Realm instance is used because the async transaction finishes after this
        // method returns; it is closed in both the success and the error callback.
        // DataNetworking.sendEvent runs inside the transaction body, before the commit.
        final Realm eventRealm = Realm.getDefaultInstance();
        eventRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(event);
                DataNetworking.sendEvent();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                eventRealm.close();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                eventRealm.close();
            }
        });

    }

    /* *  Copies a single file from inputPath to outputPath, then deletes the original
     * @param inputPath source folder
     * @param fileName name of the file to move
     * @param outputPath destination folder
     *
     * */
    private static void moveFile(String inputPath, String fileName, String outputPath) {
        // Copies in 1024-byte chunks and then deletes the source. Paths are joined by plain string
        // concatenation, so inputPath and outputPath must end with a separator. Any error is only
        // logged.
        try {
            //create output directory if it doesn't exist
            File dir = new File (outputPath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            InputStream in = new FileInputStream(inputPath+fileName);
            OutputStream out = new FileOutputStream(outputPath+fileName);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // write the output file
            out.flush();
            out.close();

            // delete the original file
            new File(inputPath+fileName).delete();
        }
        catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        }
        catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }


    public static void showRFUpdate(final String url,final Context context) {
        AlertDialog.Builder uBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.dialog_dontremindinflator, null);
        final CheckBox dontShowAgain = (CheckBox) view.findViewById(R.id.dialog_skipshowing_again);
        uBuilder.setView(view);
        uBuilder.setTitle("Application Update");
        uBuilder.setMessage(Html.fromHtml("Please update ROKFliX 3D."));

        uBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean isCheckBoxUnChecked = dontShowAgain.isChecked();
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                int colorInt = 0xFFD31C28;
                builder.setToolbarColor(colorInt);
                CustomTabsIntent customTabsIntent = builder.build();
                // The update link opens in a Custom Tab with a coloured toolbar. The checkbox
                // state is not saved on this path.
                customTabsIntent.launchUrl(context, Uri.parse(url));
                dialog.dismiss();
            }
        });

        uBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean isCheckBoxUnChecked = dontShowAgain.isChecked();
                // Only the Cancel button stores the checkbox state, through
                // setIsROKLiXUpdateChecked.
                ROKFLIXApplication.getInstance().setIsROKLiXUpdateChecked(isCheckBoxUnChecked);
                dialog.dismiss();
            }
        });

        uBuilder.show();
    }




    public static boolean showROKFLiXDialog(Context context) {

        final  boolean isROKFLiXUpdateChecked = ROKFLIXApplication.getInstance().isROKFliXUpdateChecked();
        // if ROKFLiX update check is false show dialog
        //fetch version number from app config
        AppConfiguration appConfig = ROKFLIXApplication.getInstance().appConfiguration;
        String downloadLink = appConfig.getItem("download");
        // The installed version is the fixed number 12091. The prompt appears when the configured
        // version is 12092 or more and isROKFliXUpdateChecked returns false. The method returns
        // true in every case.
        final int installedROKFLXVersionNumber = 12091;

        if(installedROKFLXVersionNumber<appConfig.getVersion()){
            if(!isROKFLiXUpdateChecked){
                showRFUpdate(downloadLink,context);
            }
        }
        return true;
    }
}
