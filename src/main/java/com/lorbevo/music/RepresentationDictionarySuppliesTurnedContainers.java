package com.lorbevo.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class RepresentationDictionarySuppliesTurnedContainers extends CoordinatorLayout {
   public RepresentationDictionarySuppliesTurnedContainers(Context context) {
      super(context);
   }

   public RepresentationDictionarySuppliesTurnedContainers(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public RepresentationDictionarySuppliesTurnedContainers(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   protected void onRestoreInstanceState(Parcelable state) {
      // Any failure while restoring is swallowed so a bad saved state cannot crash the layout.
      if (state != null) {
         try {
            if (state instanceof Bundle) {
               Bundle bundle = (Bundle)state;
               bundle.setClassLoader(this.getClass().getClassLoader());
            }
            super.onRestoreInstanceState(state);
         } catch (Exception e) {
            e.printStackTrace();
         } catch (Error e) {
            e.printStackTrace();
         }
      }

   }
}
