package com.telritec.mobile.news.interfaces;

import com.telritec.mobile.common.parser.AbstractJsonParser;
import com.telritec.mobile.news.entity.dpi.DPISection;

import java.util.List;

/**
 * Interface to let fragment update it's current Menu.
 *
 */
public interface INewsMenuManager {

    /**
     * Title of the current menu.
     *
     * @param menuTitleResource the menu title resource
     * @param sections          the current article's menu sections
     */
    void onGetMenu(int menuTitleResource, List<DPISection> sections, boolean fromCache);

    /**
     * Get the appropriate parser for the menu.
     *
     * @param menuTitleResource the menu title resource
     * @return the appropriate parser
     */
    AbstractJsonParser getMenuParser(int menuTitleResource);
}
