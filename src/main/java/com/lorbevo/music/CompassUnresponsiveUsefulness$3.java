package com.lorbevo.music;

import androidx.appcompat.app.AlertDialog;

class CompassUnresponsiveUsefulness$3 implements TaskRunner.Listener {
   final CompassUnresponsiveUsefulness outer;

   CompassUnresponsiveUsefulness$3(CompassUnresponsiveUsefulness outer) {
      this.outer = outer;
   }

   private void showLoadingDialog() {
      LoadingDialogFragment fragment = new LoadingDialogFragment();
      fragment.setCancelable(false);
      CompassUnresponsiveUsefulness activity = this.outer;
      activity.j().a().a((androidx.fragment.app.d) fragment, (String) null).c();
   }

   @Override
   public void onStart() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.outer);
      builder.setTitle(ResourceStrings.get(this.outer, R.string.CalculateSeesWearableIntoThough));
      builder.setCancelable(false);
      this.outer.dialog = builder.create();
      if (!this.outer.isFinishing()) {
         this.outer.dialog.show();
      }
   }

   @Override
   public void onComplete() {
      try {
         this.outer.dialog.dismiss();
      } catch (Exception e) {
         e.printStackTrace();
      }

      CompassUnresponsiveUsefulness activity = this.outer;
      activity.mainHandler.post(() -> showLoadingDialog());
   }

   @Override
   public void onError() {
      try {
         this.outer.dialog.dismiss();
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         AlertDialog.Builder builder = new AlertDialog.Builder(this.outer);
         builder.setTitle(ResourceStrings.get(this.outer, R.string.ExpertsEniacsConditionerInstantSmall));
         builder.setMessage(ResourceStrings.get(this.outer, R.string.DecFagginAboutKnowledge));
         builder.setCancelable(true);
         this.outer.dialog = builder.create();
         if (!this.outer.isFinishing()) {
            this.outer.dialog.show();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
