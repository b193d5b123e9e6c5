/* Stand-in for the xUtils 2 ViewUtils (not served by any registry): inject(Activity) applies @ContentView, fills the
   @ViewInject fields and wires the @OnClick methods, through the activity's own class and its app superclasses. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
    public static void inject(final Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) activity.setContentView(contentView.value());
        for (Class<?> c = activity.getClass(); c != null && !c.getName().startsWith("android.")
                && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            try {
                for (Field f : c.getDeclaredFields()) {
                    ViewInject inject = f.getAnnotation(ViewInject.class);
                    if (inject == null) continue;
                    f.setAccessible(true);
                    f.set(activity, activity.findViewById(inject.value()));
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick onClick = m.getAnnotation(OnClick.class);
                if (onClick == null) continue;
                m.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            m.invoke(activity, v);
                        } catch (InvocationTargetException e) {
                            Throwable t = e.getCause();
                            if (t instanceof RuntimeException) throw (RuntimeException) t;
                            if (t instanceof Error) throw (Error) t;
                            throw new RuntimeException(t);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                for (int id : onClick.value()) {
                    View v = activity.findViewById(id);
                    if (v != null) v.setOnClickListener(listener);
                }
            }
        }
    }
}
