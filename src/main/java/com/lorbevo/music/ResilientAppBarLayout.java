package com.lorbevo.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout whose state restore never propagates a failure. Any Exception or Error is printed
 * and the restore is skipped.
 */
public class ResilientAppBarLayout extends AppBarLayout {
    public ResilientAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state != null) {
            try {
                // A state that is a Bundle gets this class's loader first.
                // The class loader lets this app's parcelled classes be read back.
                if (state instanceof Bundle) {
                    Bundle bundle = (Bundle) state;
                    bundle.setClassLoader(getClass().getClassLoader());
                }
                super.onRestoreInstanceState(state);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error err) {
                err.printStackTrace();
            }
        }
    }
}
