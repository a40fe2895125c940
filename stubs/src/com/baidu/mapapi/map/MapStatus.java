// Stand-in for the Baidu map status.
package com.baidu.mapapi.map;

public class MapStatus {
    public static class Builder {
        /**
         * Ignores the zoom, which Baidu's builder keeps.
         */
        public Builder zoom(float zoom) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus();
        }
    }
}
