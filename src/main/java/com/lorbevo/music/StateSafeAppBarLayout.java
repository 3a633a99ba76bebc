package com.lorbevo.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public class StateSafeAppBarLayout extends AppBarLayout {
    public StateSafeAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Restores state with this class's loader and ignores any failure while doing so
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state != null) {
            // A state that is a Bundle gets this class's loader first; any restore failure is
            // dropped by the catch, Errors included.
            try {
                if (state instanceof Bundle) {
                    ((Bundle) state).setClassLoader(this.getClass().getClassLoader());
                }
                super.onRestoreInstanceState(state);
            } catch (Exception exception) {
                exception.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }

        }
    }
}
