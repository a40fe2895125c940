/*
 * Injects views by reflection. It walks only the fields and methods declared directly on the
 * handler's class and looks up each annotated id under a root view, then under the Activity if one
 * is given. Found views are assigned to fields, and methods are wired as listeners that call back
 * through invoke, which unwraps exceptions thrown by the bound method.
 */
package com.garlaren.yongzhenhui.utils.view;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills @ViewInject fields and binds @OnClick/@OnRadioGroupCheckedChange methods declared in the
 * handler's class. Ids that are not found are skipped.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		// Uses the decor view as root, so the whole window hierarchy is searched.
		inject(activity, activity.getWindow().getDecorView(), null);
	}

	/** An Activity handler also finds views outside root (its header); other handlers do not. */
	public static void inject(Object handler, View root) {
		inject(handler, root, handler instanceof Activity ? (Activity) handler : null);
	}

	private static void inject(final Object handler, View root, Activity fallback) {
		Class<?> c = handler.getClass();
		// getDeclaredFields leaves out inherited fields, so annotated fields in a superclass are
		// not filled.
		for (Field field : c.getDeclaredFields()) {
			ViewInject vi = field.getAnnotation(ViewInject.class);
			// A field whose view is not found keeps its current value.
			View value = vi != null ? findView(root, fallback, vi.value()) : null;
			if (value != null) {
				try {
					field.setAccessible(true);
					field.set(handler, value);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		for (final Method method : c.getDeclaredMethods()) {
			OnClick click = method.getAnnotation(OnClick.class);
			OnRadioGroupCheckedChange check = method.getAnnotation(OnRadioGroupCheckedChange.class);
			if (click == null && check == null) {
				continue;
			}
			// A method carrying both annotations is bound only as a click listener.
			int[] ids = click != null ? click.value() : check.value();
			method.setAccessible(true);
			for (int id : ids) {
				View view = findView(root, fallback, id);
				if (view == null) {
					continue;
				}
				// The other branch casts to RadioGroup, so an OnRadioGroupCheckedChange id that
				// names another view type throws ClassCastException during inject.
				if (click != null) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invoke(method, handler, v);
						}
					});
				} else {
					((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							invoke(method, handler, group, checkedId);
						}
					});
				}
			}
		}
	}

	private static View findView(View root, Activity fallback, int id) {
		View view = root.findViewById(id);
		// Searches the Activity only when the search under root misses.
		return view == null && fallback != null ? fallback.findViewById(id) : view;
	}

	private static void invoke(Method method, Object handler, Object... args) {
		try {
			// The argument count must match: a click method takes one View, a checked-change
			// method a RadioGroup and an int, or reflection throws IllegalArgumentException.
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			// Rethrows the bound method's own exception as the cause, so crash traces show the
			// handler's error rather than the reflection wrapper.
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
