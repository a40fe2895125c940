package com.garlaren.yongzhenhui.utils.view;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Fills @ViewInject/@ResInject fields and binds @OnClick/@OnRadioGroupCheckedChange methods of a
 * handler, walking its classes up to the first android/java one. Ids that are not found are skipped.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView(), null);
	}

	public static void inject(View view) {
		inject(view, view, null);
	}

	public static void inject(Object handler, Activity activity) {
		inject(handler, activity.getWindow().getDecorView(), null);
	}

	/** An Activity handler also finds views outside root (its header); other handlers do not. */
	public static void inject(Object handler, View root) {
		inject(handler, root, handler instanceof Activity ? (Activity) handler : null);
	}

	private static void inject(final Object handler, View root, Activity fallback) {
		Set<ViewInjectInfo> bound = new HashSet<ViewInjectInfo>();
		for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android.")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				ResInject ri = field.getAnnotation(ResInject.class);
				Object value = vi != null ? findView(root, fallback, vi.value(), vi.parentId())
						: ri != null ? ResLoader.loadRes(ri.type(), root.getContext(), ri.id()) : null;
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
				int[] ids = click != null ? click.value() : check.value();
				int[] parents = click != null ? click.parentId() : check.parentId();
				method.setAccessible(true);
				for (int i = 0; i < ids.length; i++) {
					ViewInjectInfo info = new ViewInjectInfo();
					info.value = ids[i];
					info.parentId = i < parents.length ? parents[i] : 0;
					View view = findView(root, fallback, ids[i], info.parentId);
					// A subclass's binding wins over one of its superclass.
					if (view == null || !bound.add(info)) {
						continue;
					}
					if (click != null) {
						view.setOnClickListener(v -> invoke(method, handler, v));
					} else {
						((RadioGroup) view).setOnCheckedChangeListener((group, id) -> invoke(method, handler, group, id));
					}
				}
			}
		}
	}

	private static View findView(View root, Activity fallback, int id, int parentId) {
		View parent = parentId == 0 ? root : findView(root, fallback, parentId, 0);
		View view = parent == null ? null : parent.findViewById(id);
		return view == null && fallback != null && parentId == 0 ? fallback.findViewById(id) : view;
	}

	private static void invoke(Method method, Object handler, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
