package com.fenvitix.rokflix3d.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Data.NewStructure.CategoryTags;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.realm.Realm;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    private static View library(ActivityController<MainActivity> main) {
        return main.get().getSupportFragmentManager().findFragmentByTag("Rok.Library.Fragment.Tag").getView();
    }

    /**
     * Pulls a list down as a person does. The gesture shows the spinner; Robolectric never ends
     * the spinner's view animation, whose end calls the list's refresh listener, so this calls
     * that listener as the animation's end does.
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        long start = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1200; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        assertTrue(layout.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * After sign-in the library lists, by category, the unpriced titles licensed for the
     * account's country; pulling the list down syncs the catalogue again.
     */
    @Test
    public void libraryListsTheCountrysTitlesAndPullToRefreshSyncsAgain() throws Exception {
        AppDriver.startApp();
        ActivityController<MainActivity> main = AppDriver.signInThroughDeepLink("+447700900301");
        assertEquals("Drama: M2 M3\nFamily: S1 F1\n", AppDriver.rows(library(main)));

        // The back end lists a title again that the last sync had dropped.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.where(MediaItem.class).equalTo("MediaItemID", "M3").findFirst().setDeleted(true));
        AppDriver.idle();
        assertEquals("Drama: M2\nFamily: S1 F1\n", AppDriver.rows(library(main)));
        SwipeRefreshLayout list = library(main).findViewById(R.id.swiperefresh);
        pullToRefresh(list);
        AppDriver.await(() -> !list.isRefreshing());
        AppDriver.idle();
        assertEquals("Drama: M2 M3\nFamily: S1 F1\n", AppDriver.rows(library(main)));
    }

    /**
     * The rules the rows rest on: a title is listed under a category through a shown tag, if it
     * is a series or a film (not a part), unpriced, and licensed for the account's country, for
     * every country (1000) or for none named.
     */
    @Test
    public void rowsFollowTagsTypesPricesAndCountries() throws Exception {
        AppDriver.startApp();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.where(CategoryTags.class).equalTo("PrimaryKey", "F1-2").findFirst().setShow(false);
            r.where(MediaItem.class).equalTo("MediaItemID", "M3").findFirst().setLicensedCountries("");
            CategoryTags partTag = new CategoryTags();
            partTag.setPrimaryKey("M1P1-1");
            partTag.setMediaItemID("M1P1");
            partTag.setCategoryID(1);
            partTag.setShow(true);
            r.where(MediaItem.class).equalTo("MediaItemID", "M1P1").findFirst().getCategoryTags().add(r.copyToRealmOrUpdate(partTag));
        });

        ActivityController<MainActivity> gb = AppDriver.signInThroughDeepLink("+447700900311");
        assertEquals("Drama: M2 M3\nFamily: S1\n", AppDriver.rows(library(gb)));
        ActivityController<MainActivity> us = AppDriver.signInThroughDeepLink("+12025550131");
        assertEquals("Drama: M3\nFamily: S1\n", AppDriver.rows(library(us)));
    }
}
