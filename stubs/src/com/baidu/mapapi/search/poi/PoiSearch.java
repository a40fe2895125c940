// Stand-in for the Baidu POI search (the app only releases it).
package com.baidu.mapapi.search.poi;

public class PoiSearch {
    /**
     * Empty; Baidu's frees the search.
     */
    public void destroy() {
    }
}
