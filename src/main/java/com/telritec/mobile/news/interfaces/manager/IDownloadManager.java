package com.telritec.mobile.news.interfaces.manager;

import com.telritec.mobile.news.entity.replica.REPNewspaper;

/**
 * Separate notifications for a download that is queued and one that has actually started.
 */
public interface IDownloadManager {

    /**
     * Notify download pending
     *
     * @param newspaper the {@link REPNewspaper}
     */
    void onDownloadPending(REPNewspaper newspaper);

    /**
     * Notify download started
     *
     * @param newspaper the {@link REPNewspaper}
     */
    void onDownloadStarted(REPNewspaper newspaper);
}
