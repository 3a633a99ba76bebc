/*
 * Extends the Material app bar so that restoring saved view state first gives a Bundle state this
 * class's class loader, then hands it to AppBarLayout, and catches anything the restore throws.
 */
package com.lorbevo.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public class ArtificialCalendarNumberFujicParticular extends AppBarLayout {

 	public ArtificialCalendarNumberFujicParticular(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A null state skips restoring entirely, so super is never called with it.
        if (state != null) {
            try {
                if (state instanceof Bundle) {
                    Bundle savedState = (Bundle) state;

                    // Parcelables inside a Bundle are unmarshalled with the bundle's class loader,
                    // so setting this class's loader lets app classes in the saved state be
                    // resolved.
                    ClassLoader classLoader = this.getClass().getClassLoader();
                    savedState.setClassLoader(classLoader);
                }



                Parcelable superState = state;
                super.onRestoreInstanceState(superState);

            }catch (Exception unknownError){
                // Any restore failure is only logged and is never rethrown.
                unknownError.printStackTrace();
            }catch (Error unknownError2){
                unknownError2.printStackTrace();
	    }
        }
    }
}
