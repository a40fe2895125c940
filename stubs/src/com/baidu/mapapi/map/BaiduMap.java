// Stand-in for the Baidu map controller: adds the markers and the info window to the MapView as views.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mMapView;
    private OnMarkerClickListener mMarkerClickListener;
    private View mInfoView;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    /**
     * Empty here, so the map never pans or zooms, unlike Baidu's, which applies the update.
     */
    public void setMapStatus(MapStatusUpdate update) {
    }

    public Overlay addOverlay(MarkerOptions options) {
        final Marker marker = new Marker(options.position);
        ImageView icon = new ImageView(mMapView.getContext());
        icon.setImageResource(options.icon.resId);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMarkerClickListener != null) {
                    // The returned flag is ignored here; Baidu uses it to mark the click as
                    // handled.
                    mMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        mMapView.addView(icon, centered());
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void showInfoWindow(final InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoView = infoWindow.view;
        mInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoWindow.listener.onInfoWindowClick();
            }
        });
        // yOffset puts the window's bottom that many pixels below the marker's position.
        mInfoView.measure(0, 0);
        mInfoView.setTranslationY(infoWindow.yOffset - mInfoView.getMeasuredHeight() / 2);
        mMapView.addView(mInfoView, centered());
    }

    /** Marker and window keep their own size, at the map's centre (the map is centred on the marker). */
    private static FrameLayout.LayoutParams centered() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public void hideInfoWindow() {
        if (mInfoView != null) {
            mMapView.removeView(mInfoView);
            mInfoView = null;
        }
    }
}
