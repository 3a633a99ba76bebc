/*
 * Records a dialog choice by setting a boolean preference to true under a key built from a
 * resolved string plus the index. Kind 0 writes the default preferences of a MainActivity and
 * rebuilds its options menu, while any other kind writes a ConfigFetchTask's preferences and
 * closes the dialog.
 */
package com.lorbevo.music;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
  private final int index;
  private final Object target;
  private final int kind;

  public UpdateDialogClickListener(Object target, int index, int kind) {
    this.kind = kind;
    this.target = target;
    this.index = index;
  }

  @Override
    public final void onClick(DialogInterface dialog, int id)
    {
    switch (kind) {
      case 0: {
        Context context = (Context) target;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // The index is appended as text to the resolved prefix, so index 3 and index 4 get
        // separate flags.
        settings.edit().putBoolean(EncryptedStrings.get(context, R.string.DirectlyDisruptNumericalTestbedArcade) + index, true).apply();
        ((MainActivity) context).invalidateOptionsMenu();
        break;
      }
      default: {
        ConfigFetchTask prefsCtx = (ConfigFetchTask) target;
        prefsCtx.pref.edit().putBoolean(EncryptedStrings.get(prefsCtx.mContext.get(), R.string.InteractiveLevelMechanismOverlay) + index, true).apply();
        dialog.dismiss();
        break;
      }
    }
    }
}
