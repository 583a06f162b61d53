// Stand-in for the Accengage (ad4screen) push SDK, written for this project from its callers.
// It is not the vendor's code.
package com.ad4screen.sdk;

/**
 * A push list the device can subscribe to, named by its id.
 */
public class StaticList {

    private final String mListId;

    public StaticList(String listId) {
        mListId = listId;
    }

    public String getListId() {
        return mListId;
    }
}
