package com.lorbevo.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class SafeRestoreCoordinatorLayout extends CoordinatorLayout {
    public SafeRestoreCoordinatorLayout(@NonNull Context context) {
        super(context);
    }

    public SafeRestoreCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SafeRestoreCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
    }

    // Restores state with this class's loader; any failure is logged instead of crashing.
    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // A null state is ignored and never passed to super.
        if (parcelable != null) {
            // A state that is a Bundle gets this class's loader; any other state is passed to super
            // as it is.
            try {
                if (parcelable instanceof Bundle) ((Bundle) parcelable).setClassLoader(this.getClass().getClassLoader());
                super.onRestoreInstanceState(parcelable);
                return;
            }
            catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
            catch (Error error) {
                error.printStackTrace();
                return;
            }
        }
    }
}
