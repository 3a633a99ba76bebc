package com.lorbevo.music;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;

public final class UpdateDialogInstallClickListener implements View.OnClickListener {
  private final Object extra;
  private final Context context;
  private final int kind;


  public UpdateDialogInstallClickListener(final Context aContext, final Object intent, int kind) {
    super();

    this.kind = kind;
    this.context = aContext;
    this.extra = intent;
  }

  @Override
  public final void onClick(View v)
  {
    switch (kind) {
      case 0: {
        Context context = (Context) this.context;
        AlertDialog alert11 = (AlertDialog) this.extra;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(EncryptedStrings.get(context, R.string.BeqGamingArabicislamic))));
        alert11.dismiss();
        break;
      }
      default: {
        MainActivity activity = (MainActivity) this.context;
        File updateFile = (File) this.extra;
        ConstraintLayout controlsLayout = MainActivity.rootLayout;

        // From API 26, installing an APK needs the unknown-sources permission. Without it, the
        // settings screen for this package is opened through installPermissionLauncher instead,
        // and the file is not installed on this click.
        if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
          activity.installPermissionLauncher.launch(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(EncryptedStrings.get(activity, R.string.SurfaceExactlyIssnDoes) + EncryptedStrings.get(activity, R.string.ExamplePerformTube) + activity.getPackageName())), null);
        } else {
          activity.installDownloadedApk(updateFile);
        }
        break;
      }
    }
  }
}
