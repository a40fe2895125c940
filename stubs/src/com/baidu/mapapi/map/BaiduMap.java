// Stand-in for the Baidu map controller: adds the markers and the info window to the MapView as views.
package com.baidu.mapapi.map;

import android.view.View;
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
                    mMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        mMapView.addView(icon);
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
        mMapView.addView(mInfoView);
    }

    public void hideInfoWindow() {
        if (mInfoView != null) {
            mMapView.removeView(mInfoView);
            mInfoView = null;
        }
    }
}
