// Stand-in for a Baidu map status change.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
