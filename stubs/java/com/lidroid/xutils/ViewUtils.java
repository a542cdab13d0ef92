// Working replacement of xUtils' ViewUtils: fills @ViewInject fields and binds @OnClick,
// @OnItemClick and @OnCheckedChange methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity, null);
	}

	public static void inject(Object handler, View root) {
		inject(handler, null, root);
	}

	private static void inject(Object handler, Activity activity, View root) {
		for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				View view = inject == null ? null : find(activity, root, inject.value());
				if (view != null) {
					try {
						field.setAccessible(true);
						field.set(handler, view);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			// Binds only @OnClick, @OnItemClick and @OnCheckedChange methods, unlike xUtils' own
			// ViewUtils, which also binds its other event annotations, such as @OnLongClick.
			for (Method method : c.getDeclaredMethods()) {
				OnClick click = method.getAnnotation(OnClick.class);
				if (click != null) {
					for (int id : click.value()) {
						View view = find(activity, root, id);
						if (view != null) {
							view.setOnClickListener(new Binding(handler, method));
						}
					}
				}
				OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
				if (itemClick != null) {
					for (int id : itemClick.value()) {
						View view = find(activity, root, id);
						if (view instanceof AdapterView) {
							((AdapterView<?>) view).setOnItemClickListener(new Binding(handler, method));
						}
					}
				}
				OnCheckedChange checked = method.getAnnotation(OnCheckedChange.class);
				if (checked != null) {
					for (int id : checked.value()) {
						View view = find(activity, root, id);
						if (view instanceof RadioGroup) {
							((RadioGroup) view).setOnCheckedChangeListener(new Binding(handler, method));
						}
					}
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}

	private static View find(Activity activity, View root, int id) {
		return activity != null ? activity.findViewById(id) : root.findViewById(id);
	}

	private static class Binding implements View.OnClickListener, AdapterView.OnItemClickListener,
			RadioGroup.OnCheckedChangeListener {
		private final Object handler;
		private final Method method;

		Binding(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
			method.setAccessible(true);
		}

		public void onClick(View v) {
			invoke(v);
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			invoke(parent, view, position, id);
		}

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			invoke(group, checkedId);
		}

		private void invoke(Object... args) {
			try {
				method.invoke(handler, args);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
