/*
 * Maps a ResType to the matching Resources or AnimationUtils lookup and returns the loaded value
 * as an Object. Primitive results come back boxed: Boolean gives a Boolean, Dimension a Float, and
 * Color or Integer an Integer.
 */
package com.garlaren.yongzhenhui.utils.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResLoader {
	public static Object loadRes(ResType type, Context context, int id) {
		Object ret = null;
		// A null context or an id below 1 skips every lookup and returns null. Any type that
		// reaches the default branch also returns null.
		if (context != null && id >= 1) {
			switch (type) {
			case Animation:
				ret = AnimationUtils.loadAnimation(context, id);
				break;
			case Boolean:
				ret = context.getResources().getBoolean(id);
				break;
			case Color:
				ret = context.getResources().getColor(id);
				break;
			case ColorStateList:
				ret = context.getResources().getColorStateList(id);
				break;
			case Dimension:
				ret = context.getResources().getDimension(id);
				break;
			case DimensionPixelOffset:
				ret = context.getResources().getDimensionPixelOffset(id);
				break;
			case DimensionPixelSize:
				ret = context.getResources().getDimensionPixelSize(id);
				break;
			case Drawable:
				ret = context.getResources().getDrawable(id);
				break;
			case Integer:
				ret = context.getResources().getInteger(id);
				break;
			case IntArray:
				ret = context.getResources().getIntArray(id);
				break;
			case Movie:
				ret = context.getResources().getMovie(id);
				break;
			case String:
				ret = context.getResources().getString(id);
				break;
			case StringArray:
				ret = context.getResources().getStringArray(id);
				break;
			case Text:
				ret = context.getResources().getText(id);
				break;
			case TextArray:
				ret = context.getResources().getTextArray(id);
				break;
			case Xml:
				ret = context.getResources().getXml(id);
				break;
			default:
				break;
			}
		}
		return ret;
	}
}
