/*
 * An AppBarLayout whose state restore skips null states and prints any Exception or Error instead
 * of letting it propagate.
 */
package com.lorbevo.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public class SafeAppBarLayout extends AppBarLayout {
    public SafeAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Failures while restoring the saved state are logged and otherwise ignored
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state != null) {
            try {
                // Giving the Bundle this class's loader lets app classes stored inside it be
                // unmarshalled.
                if (state instanceof Bundle) ((Bundle) state).setClassLoader(getClass().getClassLoader());
                super.onRestoreInstanceState(state);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    }
}
