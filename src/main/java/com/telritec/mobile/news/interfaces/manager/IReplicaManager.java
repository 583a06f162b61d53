package com.telritec.mobile.news.interfaces.manager;

import android.app.Activity;
import android.os.Bundle;

import com.telritec.mobile.news.entity.replica.REPNewspaper;

import java.util.List;
import java.util.Map;

/**
 * Receives the newspapers grouped in lists under string keys. clickedIntent carries the extras of
 * whatever launched the screen, so the shelf can act on them.
 */
public interface IReplicaManager {

    /**
     * Updated shelf with new newspapers.
     *
     * @param activity      current activity
     * @param newspapers    current obtained newspapers
     * @param clickedIntent the clickedIntent that launched the creation
     */
    void onGetNewspapers(Activity activity, Map<String, List<REPNewspaper>> newspapers, Bundle clickedIntent);

}
