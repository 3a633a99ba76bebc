package com.lorbevo.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public
class ConditionalLyonsSkip extends AppBarLayout {
	
	public
	ConditionalLyonsSkip(final Context context) {
		super(context);
	}
	
	public
	ConditionalLyonsSkip(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected
	void onRestoreInstanceState(final Parcelable state) {
		if(state != null) {
			try {
				final Bundle bundle = state instanceof Bundle ? (Bundle) state : null;

				// The class loader is set before super, so that parcelables inside the bundle
				// resolve with this app's classes. Any failure is swallowed.
				if(bundle != null) {
					bundle.setClassLoader(getClass().getClassLoader());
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
