/*
 * Declares a push manager. It covers setup, device id and token lookup through callbacks, and
 * subscribing to, syncing and locally saving push lists. It also covers enabling or locking
 * notifications and in-app messages, and startup flags for whether the app is open and whether
 * normal navigation is bypassed.
 */
package com.telritec.mobile.news.factory.interfaces;

import android.app.Activity;
import android.content.Context;

import com.telritec.mobile.news.entity.DPIPushsList;
import com.telritec.mobile.news.entity.menu.NewsEdition;

import java.util.Date;
import java.util.List;

public interface IAccengageManagerFactory {

    /**
     * Passed to resetPushs; onReset takes no arguments.
     */
    public interface IAccengageManager {
        void onReset();
    }
    
    /**
     * getIDFV and getToken both return void, so their single String result arrives only through
     * these callbacks.
     */
    public interface IOnTokenResultCallback {
        void onTokenResultCallback(String idfv);
    }
    
    public interface IOnIDFVResultCallback {
        void onIDFVResultCallback(String idfv);
    }

    void init(Context context);

    void getIDFV(Context context, IOnIDFVResultCallback callback);
    
    void getToken(Context context, IOnTokenResultCallback callback);

    void updateSingleDeviceInformationWithDate(Context context, String token, Date date);

    void subscribeToFavoritePushListEdition(Context context, NewsEdition edition);

    void enablePushs(Context context, boolean isAble);
    
    void initThematicsPushs(Activity activity, NewsEdition currentNewspaper);
    
    void resetPushs(Activity activity, IAccengageManager callback);
    
    void unsubscribeToAllPushsLists(Context context);
    
    void synchronizePushsListsWithAccengage(Context context);
    
    void checkSystemNotificationsState(Activity activity);
    
    void log(String message);

    void subscribeToPushsList(Context context, String pushsId);
    
    void unsubscribeToPushsList(Context context, String pushsId);
    
    void lockNotifications(Context context, boolean lock);
    
    void lockInAppMessages(Context context, boolean lock);
    
    void setIsApplicationOpened();
    
    /**
     * setIsApplicationOpened takes no argument, so this interface offers no way to clear the flag;
     * the navigation bypass flag, by contrast, has a setter taking the new status.
     */
    boolean isApplicationOpened();
    
    boolean byPassNormalNavigationAtStartup();
    
    void setByPassNormalNavigationAtStartup(boolean status);
    
    List<DPIPushsList> getLocalPushsLists(Context context);
    
    void savePushsListsInLocal(Context context, List<DPIPushsList> pushsLists);
    
    boolean isPushsApplicationEnabled(Context context);
    
    boolean isPushsSystemEnabled(Context context);
    
    void setSystemPushsEnabled(final Context context, boolean forced);
}
