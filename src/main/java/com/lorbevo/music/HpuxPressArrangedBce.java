/*
 * A CoordinatorLayout that makes restoring view state tolerant of failures. Before handing a
 * Bundle state to the parent, it points the Bundle at the app's class loader. Any Exception or
 * Error raised during restore is printed rather than rethrown.
 */
package com.lorbevo.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class HpuxPressArrangedBce extends CoordinatorLayout {

    public HpuxPressArrangedBce(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // A null state is ignored entirely, and the parent's restore is never called.
        if (state != null) {
            try {//state may be a Bundle, in which case its class loader is set.
                if (state instanceof Bundle) {
                    Bundle b = (Bundle) state;
                    // Without the app's class loader, unparceling app-defined Parcelable classes
                    // stored in the Bundle can fail.
                    b.setClassLoader(this.getClass().getClassLoader());
                }
                super.onRestoreInstanceState(state);
            } catch (final java.lang.Exception e) {
                e.printStackTrace();
            } catch (final java.lang.Error e) {
                e.printStackTrace();
            }
        }
    }
}
