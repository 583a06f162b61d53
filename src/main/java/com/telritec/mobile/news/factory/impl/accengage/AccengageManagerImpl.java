/*
 * Bridges the app to the A4S push SDK: it sends user profile fields as device information, keeps
 * push on/off state in PreferencesManager, and manages subscriptions to thematic push lists.
 * Thematic lists are fetched through DPIDataProvider, stored locally via savePushsListsInLocal,
 * adjusted for the current news edition by subscribeToFavoritePushListEdition, and then sent to
 * the SDK by synchronizePushsListsWithAccengage, in that order. The local store is the shared
 * state between these steps, so each step reads what the previous one saved. Two static flags hold
 * startup navigation state for the whole process and are shared by every instance.
 */
package com.telritec.mobile.news.factory.impl.accengage;

import android.app.Activity;
import android.content.Context;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.StaticList;
import com.ad4screen.sdk.service.modules.profile.DeviceInformation;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.android.AndroidSettingsHelper;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.DPIPushsList;
import com.telritec.mobile.news.entity.menu.NewsEdition;
import com.telritec.mobile.news.factory.interfaces.IAccengageManagerFactory;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.tracking.AnalyticsHelper;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.UserManager;
import com.telritec.mobile.news.webservice.dataprovider.DPIDataProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Implementation of accengage.
 */
public class AccengageManagerImpl implements IAccengageManagerFactory {

    protected static final String TAG = AccengageManagerImpl.class.getSimpleName();

    /**
     * Keys for device-information entries holding a date; updateSingleDeviceInformationWithDate
     * sends any such key alone with its value.
     */
    public static String DEVICE_INFO_KEY_LAST_DOWNLOAD_PAPER = "lastDownloadPaper";
    public static String DEVICE_INFO_KEY_LAST_SEARCH = "lastSearch";
    public static String DEVICE_INFO_KEY_LAST_NOTIFICATION = "lastNotification";
    public static String DEVICE_INFO_KEY_LAST_SAVE_ARTICLE = "lastSaveArticle";
    public static String DEVICE_INFO_KEY_LAST_ALERT = "lastAlert";

    /**
     * Static, so both flags are shared by every instance and last for the process; they start
     * false and change only through their setters.
     */
    private static boolean mIsApplicationOpened = false;
    private static boolean mByPassNormalNavigationAtStartup = false;

    @Override
    public void init(Context context) {

        log("SDK - init()");

        // Obtains the SDK instance for this context before any device information is built or
        // sent.
        A4S.get(context);

        DeviceInformation deviceInformation = new DeviceInformation();
        deviceInformation.set("userStatus", AnalyticsHelper.getStatus(context));
        deviceInformation.set("userRole", AnalyticsHelper.getRole(context));
        deviceInformation.set("userId", UserManager.getLoginId(context));
        // The edition preference is added only when one is stored; the other fields are set with
        // whatever their getters return, null included.
        if(PreferencesManager.getPrefSSOEditionId(context) != null)
            deviceInformation.set("userEditionPref", PreferencesManager.getPrefSSOEditionId(context));
        deviceInformation.set("anonymousId", UserManager.getAnonymousId(context));
        deviceInformation.set("userBirthdate", UserManager.getBirthDay(context));
        deviceInformation.set("userNewslettersOptin", Boolean.valueOf(UserManager.isSubscribeToOneNewsletters(context)));
        deviceInformation.set("userNewsletters", UserManager.getNewsLettersList(context));

        // Tracking is enabled before the profile is submitted to the SDK instance.
        A4S.enableTracking(context);
        A4S.get(context).updateDeviceInformation(deviceInformation);
    }

    @Override
    public void setIsApplicationOpened(){

        log("SDK - setIsApplicationOpened()");

        mIsApplicationOpened = true;
    }

    @Override
    public boolean isApplicationOpened(){

        log("SDK - isApplicationOpened() : " + mIsApplicationOpened);

        return mIsApplicationOpened;
    }

    @Override
    public void setByPassNormalNavigationAtStartup(boolean byPass){

        log(String.format("SDK - setByPassNormalNavigationAtStartup() : %b", byPass));

        mByPassNormalNavigationAtStartup = byPass;
    }

    @Override
    public boolean byPassNormalNavigationAtStartup(){

        log("SDK - byPassNormalNavigationAtStartup()");

        return mByPassNormalNavigationAtStartup;
    }

    /**
     * Reads the live OS-level notification setting, unlike isPushsApplicationEnabled, which reads
     * the in-app preference.
     */
    @Override
    public boolean isPushsSystemEnabled(final Context context){

        boolean isSystemPushsEnabled = AndroidSettingsHelper.isSystemNotificationsEnabled(context);

        log(String.format("Pushs - isPushsSystemEnabled() : %b", isSystemPushsEnabled));

        return isSystemPushsEnabled;
    }

    @Override
    public boolean isPushsApplicationEnabled(final Context context){

        boolean isAppPushsEnabled = PreferencesManager.isPrefPushsApplicationEnabled(context);

        log(String.format("Pushs - isPushsApplicationEnabled() : %b", isAppPushsEnabled));

        return isAppPushsEnabled;
    }

    /**
     * Compares the cached system setting with the live one and acts only on a change: the new
     * value is cached, and when notifications were just turned on, resetPushs re-enables app
     * pushes and rebuilds subscriptions with no reset callback. Example: cached false, live true →
     * cache becomes true and resetPushs runs; cached true, live false → only the cache becomes
     * false.
     */
    @Override
    public void checkSystemNotificationsState(final Activity activity){

        boolean wasSystemPushsEnabled = PreferencesManager.isPrefPushsSystemEnabled(activity);
        boolean isSystemPushsEnabled = isPushsSystemEnabled(activity);

        log(String.format("Pushs - checkSystemNotificationsState() : [Cached value: %b] [Current value: %b]", wasSystemPushsEnabled, isSystemPushsEnabled));

        if(wasSystemPushsEnabled != isSystemPushsEnabled){

            setSystemPushsEnabled(activity, isSystemPushsEnabled);

            if(isSystemPushsEnabled)
                resetPushs(activity, null);
        }
    }

    @Override
    public void setSystemPushsEnabled(final Context context, final boolean prefPushsSystemEnabled){

        log(String.format("Pushs - setSystemPushsEnabled() : %b", prefPushsSystemEnabled));

        PreferencesManager.setPrefPushsSystemEnabled(context, prefPushsSystemEnabled);
    }

    @Override
    public void lockNotifications(final Context context, final boolean locked){

        log(String.format("Pushs - lockNotifications() : %b", locked));

        A4S.get(context).setPushNotificationLocked(locked);
    }

    /**
     * Keeps the preference and the SDK in step by writing the same value to both.
     */
    @Override
    public void enablePushs(final Context context, final boolean pushsEnable){

        log(String.format("Pushs - enablePush() : %b", pushsEnable));

        PreferencesManager.setPrefPushsApplicationEnabled(context, pushsEnable);

        A4S.get(context).setPushEnabled(pushsEnable);
    }

    @Override
    public void lockInAppMessages(final Context context, final boolean locked){

        log(String.format("In app messages - lockInAppMessages() : %b", locked));

        A4S.get(context).setInAppDisplayLocked(locked);
    }

    @Override
    public void initThematicsPushs(final Activity activity, final NewsEdition newsEdition){

        log("Thematics pushs - initThematicsPushs()");

        // The response is handled in the callback; on a non-success status or an empty list
        // nothing is saved and the SDK is untouched.
        DPIDataProvider.getThematicsPushsLists(activity, 1, request -> {

            if(VolleyResult.Status.SUCCESS == request.getStatus()){

                List<DPIPushsList> listResult = request.getList();

                if(CollectionUtils.isNotEmpty(listResult)){

                    // Stays true only when no local lists are stored, which marks a first load; in
                    // that case the current edition's list is subscribed by default.
                    boolean init = true;

                    for(DPIPushsList remotePushsList : listResult){

                        // Local lists are reread from preferences on each pass; for every remote
                        // list with a matching id, the local subscribed flag is copied onto it, so
                        // user choices survive a refresh. Remote lists with no local match keep
                        // the flag they arrived with.
                        List<DPIPushsList> localPushsLists = PreferencesManager.getPrefPushsLists(activity);

                        if(CollectionUtils.isNotEmpty(localPushsLists)){

                            init = false;

                            for(DPIPushsList localPushsList : localPushsLists){
                                if(remotePushsList.getId().equals(localPushsList.getId()))
                                    remotePushsList.setSubscribed(localPushsList.isSubscribed());
                            }
                        }
                    }

                    // The merged remote lists replace the stored ones, so local lists absent from
                    // the response are dropped.
                    savePushsListsInLocal(activity, listResult);

                    if (init)
                        subscribeToFavoritePushListEdition(activity, newsEdition);

                    // Runs last so the SDK receives the saved state, including any default edition
                    // subscription.
                    synchronizePushsListsWithAccengage(activity);
                }
            }
        });
    }

    /**
     * Unlike initThematicsPushs, local subscription flags are discarded: the fetched lists are
     * saved as received, then the current edition's list is subscribed and everything is sent to
     * the SDK. The optional accengageManager is notified only after a successful, non-empty fetch.
     */
    @Override
    public void resetPushs(final Activity activity, final IAccengageManager accengageManager){

        log("Thematics pushs - resetPushs()");

        enablePushs(activity, true);

        DPIDataProvider.getThematicsPushsLists(activity, 1, request -> {

            if(VolleyResult.Status.SUCCESS == request.getStatus()){

                List<DPIPushsList> listResult = request.getList();

                if(CollectionUtils.isNotEmpty(listResult)){

                    savePushsListsInLocal(activity, listResult);
                    // The current edition is passed as both old and new, so its list is
                    // unsubscribed and then subscribed again in the same pass, ending subscribed.
                    subscribeToFavoritePushListEdition(activity, AppHelper.getCurrentNewsEdition(activity));
                    synchronizePushsListsWithAccengage(activity);

                    if(accengageManager != null)
                        accengageManager.onReset();
                }
            }
        });
    }

    @Override
    public List<DPIPushsList> getLocalPushsLists(final Context context){

        log("Thematics pushs - getLocalPushsLists()");

        return PreferencesManager.getPrefPushsLists(context);
    }

    @Override
    public void savePushsListsInLocal(final Context context, final List<DPIPushsList> pushsLists){

        log("Thematics pushs - savePushsListsInLocal()");

        // Each list is logged before saving; a null argument fails here, before preferences are
        // written.
        for(DPIPushsList pushsList : pushsLists)
            log(String.format("Thematics pushs - savePushsListsInLocal()\t\t %s", pushsList.toString()));

        PreferencesManager.setPrefPushsLists(context, pushsLists);
    }

    /**
     * Splits stored lists by their subscribed flag into subscribe and unsubscribe batches, logs
     * both, and sends each batch only when it is non-empty. Example: list A subscribed and B not →
     * subscribeToLists([A]) and unsubscribeFromLists([B]). Nothing is sent when no lists are
     * stored.
     */
    @Override
    public void synchronizePushsListsWithAccengage(final Context context){

        log("Thematics pushs - synchronizePushsListsWithAccengage()");

        List<DPIPushsList> localPushsLists = getLocalPushsLists(context);

        if(CollectionUtils.isNotEmpty(localPushsLists)){

            List<StaticList> subscribeLists = new ArrayList<>();
            List<StaticList> unsubscribeLists = new ArrayList<>();

            for(DPIPushsList localPushsList : localPushsLists){

                if(localPushsList.isSubscribed())
                    subscribeLists.add(new StaticList(localPushsList.getId()));
                else
                    unsubscribeLists.add(new StaticList(localPushsList.getId()));
            }

            StringBuilder subscribeListString = new StringBuilder();

            for(StaticList staticList : subscribeLists)
                subscribeListString.append(String.format("%s, ", staticList.getListId()));

            StringBuilder unsubscribeListString = new StringBuilder();

            for(StaticList staticList : unsubscribeLists)
                unsubscribeListString.append(String.format("%s, ", staticList.getListId()));

            log(String.format("Thematics pushs - synchronizePushsListsWithAccengage()\t\t[subscribe list: %s]", subscribeListString.toString()));
            log(String.format("Thematics pushs - synchronizePushsListsWithAccengage()\t\t[unsubscribe list: %s]", unsubscribeListString.toString()));

            if(CollectionUtils.isNotEmpty(subscribeLists))
                A4S.get(context).subscribeToLists(subscribeLists);

            if(CollectionUtils.isNotEmpty(unsubscribeLists))
                A4S.get(context).unsubscribeFromLists(unsubscribeLists);
        }
    }

    /**
     * Moves the edition subscription from oldNewsEdition to the current edition. It does nothing
     * when there is no current edition, when its push list id is "0", or when no lists are stored.
     * Only ids that belong to a menu edition are touched: the old edition's list is flagged off
     * and unsubscribed, the current one flagged on and subscribed. Example: old "12", new "34",
     * both in the menu and stored → 12 unsubscribed, 34 subscribed, and the updated flags saved.
     */
    @Override
    public void subscribeToFavoritePushListEdition(final Context context, final NewsEdition oldNewsEdition){

        NewsEdition newNewsEdition = AppHelper.getCurrentNewsEdition(context);

        if (newNewsEdition != null && !newNewsEdition.getPushListId().equals("0")) {

            List<DPIPushsList> localPushsLists = getLocalPushsLists(context);

            if(CollectionUtils.isNotEmpty(localPushsLists)){

                for (NewsEdition newsEdition : AppConfigurator.getNewsMenu(context)) {

                    String editionPushsId = newsEdition.getPushListId();

                    for (DPIPushsList pushsList : localPushsLists) {

                        // Checked for each stored list, so this log line repeats once per stored
                        // list whenever the old edition matches the menu edition.
                        if (oldNewsEdition != null && oldNewsEdition.getPushListId().equals(editionPushsId)) {

                            log(String.format("Thematics pushs - subscribeToFavoritePushListEdition() [old = %s] [new = %s] ", oldNewsEdition.getPushListId(), newNewsEdition.getPushListId()));

                            if (oldNewsEdition.getPushListId().equals(pushsList.getId())) {
                                pushsList.setSubscribed(false);
                                unsubscribeToPushsList(context, oldNewsEdition.getPushListId());
                            }
                        }

                        if (newNewsEdition.getPushListId().equals(editionPushsId) && newNewsEdition.getPushListId().equals(pushsList.getId())) {
                            pushsList.setSubscribed(true);
                            subscribeToPushsList(context, pushsList.getId());
                        }
                    }
                }

                // Saved even when no flag changed, so the stored flags match the SDK calls made
                // above.
                savePushsListsInLocal(context, localPushsLists);
            }
        }
    }

    @Override
    public void subscribeToPushsList(final Context context, final String listId){

        log(String.format("Thematics pushs - subscribeToPushsList() : %s", listId));

        A4S.get(context).subscribeToLists(new StaticList(listId));
    }

    @Override
    public void unsubscribeToPushsList(final Context context, final String listId){

        log(String.format("Thematics pushs - unsubscribeToPushsList() : %s", listId));

        A4S.get(context).unsubscribeFromLists(new StaticList(listId));
    }

    /**
     * Unsubscribes every stored list in one SDK call but leaves the stored subscribed flags
     * unchanged.
     */
    @Override
    public void unsubscribeToAllPushsLists(final Context context) {

        log("Thematics pushs - unsubscribeToAllPushsLists()");

        List<DPIPushsList> localPushsLists = getLocalPushsLists(context);

        if(CollectionUtils.isNotEmpty(localPushsLists)){

            List<StaticList> listToUnsubscribeLists = new ArrayList<>();

            for(DPIPushsList pushsList : localPushsLists)
                listToUnsubscribeLists.add(new StaticList(pushsList.getId()));

            A4S.get(context).unsubscribeFromLists(listToUnsubscribeLists);
        }
    }

    @Override
    public void log(final String message){

        LogsManager.log(LogsManager.LogEvent.ACCENGAGE, message);
    }

    @Override
    public void getToken(final Context context, final IOnTokenResultCallback tokenResultCallback){

        log("SDK - getToken()");

        // The id is delivered through the callback, not returned; onError logs the error code and
        // message first.
        A4S.get(context).getA4SId(new A4S.Callback<String>() {

            @Override
            public void onResult(String result) {
                // On failure, onError invokes the caller's callback with null.
                tokenResultCallback.onTokenResultCallback(result);
            }

            @Override
            public void onError(int i, String s) {
                log(String.format("SDK - getToken() error : %d %s", i, s));
                tokenResultCallback.onTokenResultCallback(null);
            }
        });
    }

    @Override
    public void getIDFV(final Context context, final IOnIDFVResultCallback idfvResultCallback){

        log("SDK - getIDFV()");

        A4S.get(context).getIDFV(new A4S.Callback<String>() {

            @Override
            public void onResult(String result) {
                // Same as getToken: on failure the callback is called with null.
                idfvResultCallback.onIDFVResultCallback(result);
            }

            @Override
            public void onError(int i, String s) {
                log(String.format("SDK - getIDFV() error : %d %s", i, s));
                idfvResultCallback.onIDFVResultCallback(null);
            }
        });
    }

    /**
     * Sends a single key and date as device information, leaving every other field out of this
     * update.
     */
    @Override
    public void updateSingleDeviceInformationWithDate(final Context context, final String key, final Date date){

        DeviceInformation deviceInformation = new DeviceInformation();
        deviceInformation.set(key, date);

        A4S.get(context).updateDeviceInformation(deviceInformation);
    }
}
