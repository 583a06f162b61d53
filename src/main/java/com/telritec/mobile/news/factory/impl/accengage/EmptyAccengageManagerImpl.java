/*
 * Implements the same interface as a no-op: every void method does nothing, every boolean query
 * returns false, and no SDK, preferences or network call is made. Callers can therefore swap it in
 * for AccengageManagerImpl without any side effects.
 */
package com.telritec.mobile.news.factory.impl.accengage;

import android.app.Activity;
import android.content.Context;

import com.telritec.mobile.news.entity.DPIPushsList;
import com.telritec.mobile.news.entity.menu.NewsEdition;
import com.telritec.mobile.news.factory.interfaces.IAccengageManagerFactory;

import java.util.Date;
import java.util.List;

public class EmptyAccengageManagerImpl implements IAccengageManagerFactory {

    @Override
    public void init(Context context){

    }

    @Override
    public void setIsApplicationOpened(){

    }

    /**
     * Returns false regardless of setIsApplicationOpened, since no state is kept.
     */
    @Override
    public boolean isApplicationOpened(){

        return false;
    }

    @Override
    public void setByPassNormalNavigationAtStartup(boolean byPass){

    }

    @Override
    public boolean byPassNormalNavigationAtStartup(){

        return false;
    }

    /**
     * Both push checks report false, so callers relying on them treat pushes as off.
     */
    @Override
    public boolean isPushsSystemEnabled(final Context context){

        return false;
    }

    @Override
    public boolean isPushsApplicationEnabled(final Context context){

        return false;
    }

    /**
     * No cached-versus-live comparison and no reset happen here.
     */
    @Override
    public void checkSystemNotificationsState(Activity activity){

    }

    @Override
    public void setSystemPushsEnabled(Context context, boolean prefPushsSystemEnabled){

    }

    @Override
    public void lockNotifications(Context context, boolean locked){

    }

    @Override
    public void enablePushs(Context context, boolean locked){

    }

    @Override
    public void lockInAppMessages(Context context, boolean notLocked){

    }

    @Override
    public void initThematicsPushs(Activity activity, NewsEdition newsEdition){

    }

    @Override
    public void resetPushs(Activity activity, IAccengageManager accengageManager){

    }

    /**
     * Returns null rather than an empty list, so callers must null-check before iterating.
     */
    @Override
    public List<DPIPushsList> getLocalPushsLists(Context context){

        return null;
    }

    @Override
    public void savePushsListsInLocal(Context context, List<DPIPushsList> pushsLists){

    }

    @Override
    public void synchronizePushsListsWithAccengage(Context context){

    }

    @Override
    public void subscribeToFavoritePushListEdition(Context context, NewsEdition newsEdition){

    }

    @Override
    public void subscribeToPushsList(Context context, String listId){

    }

    @Override
    public void unsubscribeToPushsList(Context context, String listId){

    }

    @Override
    public void unsubscribeToAllPushsLists(Context context) {

    }

    @Override
    public void log(String message){

    }

    /**
     * The callback is never invoked, so code waiting on a token or IDFV gets no result, not even
     * null.
     */
    @Override
    public void getToken(Context context, IOnTokenResultCallback tokenResultCallback){

    }

    @Override
    public void getIDFV(Context context, IOnIDFVResultCallback idfvResultCallback){

    }

    @Override
    public void updateSingleDeviceInformationWithDate(Context context, String key, Date date){

    }
}
