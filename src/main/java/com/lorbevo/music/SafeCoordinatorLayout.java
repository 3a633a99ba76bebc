/*
 * Coordinator layout whose state restoration tolerates failures: a null state is ignored, a Bundle
 * state gets this class's class loader so app-defined Parcelables inside it can be read, and any
 * Exception or Error thrown while restoring is printed and dropped, leaving the view's current
 * state.
 */
package com.lorbevo.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class SafeCoordinatorLayout extends CoordinatorLayout {
    public SafeCoordinatorLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (state != null) {
            try {
                if (state instanceof Bundle) ((Bundle)state).setClassLoader(this.getClass().getClassLoader());
                super.onRestoreInstanceState(state);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            catch (Error e2) {
                e2.printStackTrace();
            }
        }
    }
}
