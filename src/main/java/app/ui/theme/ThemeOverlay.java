/*
 * Wraps a view's context with the overlay style read from its attributes or default style, then
 * layers the view's own theme on top, so the view's theme wins over the overlay.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.res.Attrs;

public abstract class ThemeOverlay {
    private static final int[] themeAttrs = new int[]{android.R.attr.theme, Attrs.theme};
    private static final int[] styleAttrs = new int[]{Attrs.themeOverlay};

    private static int readThemeResId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        int themeResId = a.getResourceId(0, 0);
        int themeOverlayResId = a.getResourceId(1, 0);
        a.recycle();

        // android:theme wins; the app theme attribute is used only when android:theme is absent.
        return themeResId == 0 ? themeOverlayResId : themeResId;
    }

    private static int readStyleResId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int styleResId = a.getResourceId(0, 0);
        a.recycle();

        return styleResId;
    }

    public static Context wrapWithStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleResId = readStyleResId(context, attrs, defStyleAttr, defStyleRes);

        // Skips wrapping when the context already carries this style, so nested views don't stack
        // the same overlay.
        boolean alreadyApplied = context instanceof ContextThemeWrapper &&
                ((ContextThemeWrapper)context).getThemeResId() == styleResId;

        if (styleResId != 0 && !alreadyApplied) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, styleResId);
            int themeResId = readThemeResId(context, attrs);
            if(themeResId != 0){
                // Forced apply makes the view's theme override values set by the overlay.
                wrapper.getTheme().applyStyle(themeResId, true);
            }
            return wrapper;
        } else {
            // With no overlay style, or one already applied, the caller keeps the original
            // context.
            return context;
        }
    }
}
