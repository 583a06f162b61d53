package com.telritec.mobile.news.eventbus;

/**
 * MessageEvent class sent when the RegisterWall has been filled successfully
 */
public class RegisterWallSuccessMessageEvent {

    /**
     * Public and mutable; the id is stored as given, null included.
     */
    public String articleId;

    public RegisterWallSuccessMessageEvent(String articleId) {
        this.articleId = articleId;
    }

}
