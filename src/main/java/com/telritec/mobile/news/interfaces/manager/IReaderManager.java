/*
 * Reports the end of a reader workflow: a newspaper with its status on success, nothing on error.
 */
package com.telritec.mobile.news.interfaces.manager;

import com.telritec.mobile.news.entity.enums.NewspaperStatus;
import com.telritec.mobile.news.entity.replica.REPNewspaper;

public interface IReaderManager {

    void onWorkflowSuccess(REPNewspaper newspaper, NewspaperStatus newspaperStatus);

    void onWorkflowError();

}
