// Stand-in for the Baidu map info window.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final View view;
    final OnInfoWindowClickListener listener;
    final int yOffset;

    /**
     * The position is ignored here; Baidu anchors the window there.
     */
    public InfoWindow(BitmapDescriptor descriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.view = descriptor.view;
        this.listener = listener;
        this.yOffset = yOffset;
    }
}
