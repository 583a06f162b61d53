package com.telritec.mobile.news.helper.dpi;

/**
 * This helper allow managing specific code for articles.
 */
public class ArticleHelper {

}
