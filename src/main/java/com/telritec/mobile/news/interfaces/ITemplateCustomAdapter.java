/*
 * Serializable object that supplies an AbstractSectionAdapter on request.
 */
package com.telritec.mobile.news.interfaces;

import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;

import java.io.Serializable;

public interface ITemplateCustomAdapter extends Serializable {

    AbstractSectionAdapter getAdapter();
}
