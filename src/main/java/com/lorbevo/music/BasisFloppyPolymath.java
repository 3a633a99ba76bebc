package com.lorbevo.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public
class BasisFloppyPolymath extends CoordinatorLayout {
	
	public
	BasisFloppyPolymath(final Context context) {
		super(context);
	}
	
	public
	BasisFloppyPolymath(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public
	BasisFloppyPolymath(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Restoring saved state can fail to cast or unparcel. Any Exception or Error is printed and
	 * dropped, so the layout keeps its defaults instead of crashing. A non-Bundle state is passed
	 * to super as it is.
	 */
	@Override
	protected
	void onRestoreInstanceState(final Parcelable state) {
		if(state != null) {
			try {
				if(state instanceof Bundle) {
					((Bundle) state).setClassLoader(getClass().getClassLoader());
				}
				super.onRestoreInstanceState(state);
			} catch(final Exception e) {
				e.printStackTrace();
			} catch(final Error e) {
				e.printStackTrace();
			}
		}
	}
}
