// Stand-in for afinal's FinalActivity (net.tsz.afinal): binds @ViewInject fields and their click methods by reflection.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView(this);
	}

	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Sets every @ViewInject field of the source (its class and app superclasses) to
	 * sourceView.findViewById(id), and wires the named click / item click methods of the source.
	 */
	public static void initInjectedView(Object injectedSource, View sourceView) {
		// Unlike this stub, which walks up through app superclasses, overwrites each annotated
		// field and throws on failure, afinal's FinalActivity reads only the object's own declared
		// fields, skips a field that already holds a value, and prints any exception instead of
		// throwing.
		for (Class<?> c = injectedSource.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = sourceView.findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(injectedSource, view);
				} catch (Exception e) {
					throw new IllegalStateException("@ViewInject " + c.getName() + "." + field.getName()
							+ ": cannot take " + view, e);
				}
				if (view == null) {
					continue;
				}
				if (inject.click().length() > 0) {
					final Object target = injectedSource;
					final Method method = findMethod(target.getClass(), inject.click(), View.class);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invoke(method, target, v);
						}
					});
				}
				if (inject.itemClick().length() > 0) {
					final Object target = injectedSource;
					final Method method = findMethod(target.getClass(), inject.itemClick(), AdapterView.class, View.class,
							int.class, long.class);
					((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							invoke(method, target, parent, v, position, id);
						}
					});
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || c == FinalActivity.class;
	}

	private static Method findMethod(Class<?> c, String name, Class<?>... parameterTypes) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, parameterTypes);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalStateException("@ViewInject: no method " + name + " for the given parameters");
	}

	private static void invoke(Method method, Object target, Object... args) {
		try {
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
