package com.lorbevo.music;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import np.u781;

public class FixedwiredSecondMoney extends AppCompatActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      u781.show();
      super.onCreate(savedInstanceState);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(ResourceStrings.get(this, R.string.MillionsMetalComparativeTranslated));
      builder.setMessage(this.getIntent().getStringExtra(ResourceStrings.get(this, R.string.MillionsMetalComparativeTranslated)));
      builder.setPositiveButton(ResourceStrings.get(this, R.string.WhereinGoldenBrief), null);
      builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            FixedwiredSecondMoney.this.finish();
         }
      });
      if (!this.isFinishing()) {
         builder.create().show();
      }

   }
}
