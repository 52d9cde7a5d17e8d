/*
 * Stand-in for androidx.databinding's DataBindingUtil (the data-binding runtime is not served):
 * sets the layout and builds <package>.databinding.<CamelCaseLayout>Binding(View root).
 */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DataBindingUtil {
    private DataBindingUtil() {
    }

    /**
     * The library looks the binding up in its generated mapper; this stub derives the class name
     * from the layout and throws IllegalStateException when reflection fails.
     */
    @SuppressWarnings("unchecked")
    public static <T> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder cls = new StringBuilder(activity.getPackageName()).append(".databinding.");
        for (String p : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            cls.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        }
        try {
            return (T) Class.forName(cls.append("Binding").toString()).getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
