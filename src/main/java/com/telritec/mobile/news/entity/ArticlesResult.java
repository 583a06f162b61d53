/*
 * Collects articles without duplicates, plus a separate total that callers set. addArticle skips
 * any article already equal to one in the list. countArticles starts at 0 and is never derived
 * from the list size.
 */
package com.telritec.mobile.news.entity;

import com.telritec.mobile.news.entity.dpi.DPIArticle;

import java.util.ArrayList;

public class ArticlesResult {

    private ArrayList<DPIArticle> mArticles;
    private int countArticles;

    public ArticlesResult(){
        mArticles = new ArrayList<DPIArticle>();
        countArticles = 0;
    }

    /**
     * Returns the live list, so items added through it bypass the duplicate check in addArticle.
     */
    public ArrayList<DPIArticle> getArticles(){
        return this.mArticles;
    }

    public void addArticle(DPIArticle article){
        if(!mArticles.contains(article)) {
            this.mArticles.add(article);
        }

    }

    public int getCountArticles() {
        return countArticles;
    }

    public void setCountArticles(int countArticles) {
        this.countArticles = countArticles;
    }
}
