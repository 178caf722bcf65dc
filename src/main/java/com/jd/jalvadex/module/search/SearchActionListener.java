/*
 * Callbacks the search fragments use to make their host switch between keyword entry and results.
 */
package com.jd.jalvadex.module.search;

public interface SearchActionListener {

    void searchKey(String originalKeyWord);

    void searchResult(String keyWord, boolean refresh);

}
