package com.telritec.mobile.news;

import static org.junit.Assert.assertNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telritec.mobile.news.activity.SettingsActivity;
import com.telritec.mobile.news.activity.SettingsStorageActivity;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager;
import com.telritec.mobile.news.manager.replica.ReplicaManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

/** The downloaded newspapers deleted from the settings' storage screen. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    /**
     * Robolectric keeps static fields from one test to the next, where a device starts a new
     * process: the once-per-process startup, which loads the kiosk list, runs again.
     */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(AppManager.class, "sIsInitialized", false);
        ReflectionHelpers.setStaticField(ReplicaManager.class, "mNewspapers", new HashMap<>());
    }

    @Test
    public void storageScreenDeletesTheDownloadedNewspapers() throws Exception {
        AppTestSupport.start();
        AppTestSupport.waitUntil("the kiosk list", () -> !ReplicaManager.getNewspapers().isEmpty());
        REPNewspaper newspaper = ReplicaManager.getNewspapers().values().iterator().next().get(0);
        File pages = downloaded(newspaper);

        deleteAllFromTheStorageScreen();
        // the purge deletes the files, then the entries, on a background task
        AppTestSupport.waitUntil("the deletion", () -> !pages.exists()
                && DBNewspapersManager.count(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS) == 0
                && DBNewspapersManager.count(DBNewspapersManager.DB.PURCHASES_FULL_NEWSPAPERS) == 0);
        // nothing left to delete: the settings no longer offer the storage screen
        assertNull(SettingsTest.preference(SettingsTest.settings(), "Stockage"));
    }

    /** A newspaper kept as its zip alone, with no folder for its pages, is deleted like the others. */
    @Test
    public void storageScreenDeletesANewspaperKeptAsItsZipAlone() throws Exception {
        AppTestSupport.start();
        AppTestSupport.waitUntil("the kiosk list", () -> !ReplicaManager.getNewspapers().isEmpty());
        REPNewspaper newspaper = new REPNewspaper(ReplicaManager.getNewspapers().values().iterator().next().get(0));
        newspaper.setUnzippedFilesFolderAbsolutePath(null);
        File zip = new File(newspaper.getZipAbsolutePath());
        zip.getParentFile().mkdirs();
        Files.write(zip.toPath(), new byte[]{'P', 'K'});
        DBNewspapersManager.add(DBNewspapersManager.DB.PURCHASES_FULL_NEWSPAPERS, newspaper);
        DBNewspapersManager.add(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS, new REPNewspaper(newspaper));

        deleteAllFromTheStorageScreen();
        AppTestSupport.waitUntil("the deletion", () -> !zip.exists()
                && DBNewspapersManager.count(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS) == 0
                && DBNewspapersManager.count(DBNewspapersManager.DB.PURCHASES_FULL_NEWSPAPERS) == 0);
        assertNull(SettingsTest.preference(SettingsTest.settings(), "Stockage"));
    }

    /** From the settings, the storage screen's "delete all", confirmed. */
    private static void deleteAllFromTheStorageScreen() {
        SettingsActivity settings = SettingsTest.settings();
        SettingsTest.clickPreference(settings, "Stockage");
        SettingsStorageActivity storage = AppTestSupport.next(SettingsStorageActivity.class);
        SettingsTest.clickPreference(storage, "Supprimer tous les journaux");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * What a finished download leaves (the kiosk's download is the kiosk jobs' test): the newspaper's
     * pages unzipped in its folder, and the newspaper in both purchase databases, as the reader
     * records it once the pages are read.
     */
    private static File downloaded(REPNewspaper newspaper) throws Exception {
        File folder = new File(newspaper.getUnzippedFilesFolderAbsolutePath());
        folder.mkdirs();
        Files.write(new File(folder, "page1.pdf").toPath(), new byte[]{'%', 'P', 'D', 'F'});
        DBNewspapersManager.add(DBNewspapersManager.DB.PURCHASES_FULL_NEWSPAPERS, newspaper);
        DBNewspapersManager.add(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS, new REPNewspaper(newspaper));
        return folder;
    }
}
