package com.telritec.mobile.news.factory.interfaces;

import android.app.Activity;

import com.telritec.mobile.common.parser.AbstractJsonParser;

import java.util.Queue;

/**
 * getMenu returns nothing. loaderId names the caller's loader slot, counted from 0, so two
 * concurrent requests from one Activity need different ids.
 */
public interface IDataProviderFactory {

    /***
     *
     * @param callerContext (generally the callerActivity)
     * @param loaderId the slot for the activity (from 0)
     * @param list
     * @param folder
     * @param parser
     * @param forceDownload
     */
    void getMenu(Activity callerContext, int loaderId, Queue<Object> list, String folder, AbstractJsonParser parser, boolean forceDownload);

}
