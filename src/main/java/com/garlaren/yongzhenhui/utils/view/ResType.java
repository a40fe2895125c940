/*
 * Lists the kinds of Android resource values as enum constants, from animations to XML.
 */
package com.garlaren.yongzhenhui.utils.view;

public enum ResType {
	Animation, Boolean, Color, ColorStateList, Dimension, DimensionPixelOffset, DimensionPixelSize,
	Drawable, Integer, IntArray, Movie, String, StringArray, Text, TextArray, Xml
}
