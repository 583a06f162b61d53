package com.telritec.mobile.news.entity.enums;

/**
 * Home page choices of the selective home page setting. The position is the index of the
 * top-level menu section shown as home, and the title is the label of the choice.
 */
public enum NewsHomePage {
    NEWS(0, "Actualité"),
    LIVE(1, "Le direct");

    private final int position;
    private final String title;

    NewsHomePage(int position, String title) {
        this.position = position;
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
