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
        // A null state skips restoring entirely, so the bar keeps whatever state it was built
        // with.
        if (state != null) {
            try {
                Bundle savedState = (Bundle) state;

                ClassLoader classLoader = this.getClass().getClassLoader();
                // The class loader is set so that Parcelable values inside the bundle can be
                // unparceled with this app's classes.
                savedState.setClassLoader(classLoader);



                Parcelable superState = savedState;
                super.onRestoreInstanceState(superState);

            }catch (Exception unknownError){
                // A state that is not a Bundle, or any restore failure, is only logged and is
                // never rethrown.
                unknownError.printStackTrace();
            }catch (Error unknownError2){
                unknownError2.printStackTrace();
	    }
        }
    }
}
