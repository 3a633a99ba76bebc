package com.lorbevo.music;

import androidx.appcompat.app.AlertDialog;

class LoadingDialogCallback implements NewsTask.Callback {
	
	final CourtSumVery activity;

	LoadingDialogCallback(final CourtSumVery activity) {
		this.activity = activity;
	}
	
	private
	void showFragmentDialog() {
		ResultDialogFragment dialog = new ResultDialogFragment();
		dialog.setCancelable(false);
		activity.j().a().a((androidx.fragment.app.d) dialog, (String) null).c();
	}
	
	@Override
	public
	void onStarted() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(ResourceStrings.getString(activity, R.string.FortranConnectedCollectivelyPatentHundreds));
		builder.setCancelable(false);
		// The dialog is stored on the activity so that onSuccess or onFailure can dismiss it
		// later.
		activity.alertDialog = builder.create();
		if(!activity.isFinishing())
			activity.alertDialog.show();
	}
	
	@Override
	public
	void onSuccess() {
		try {
			// A failed dismiss, for example when onStarted never ran, is printed and ignored.
			activity.alertDialog.dismiss();
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Posting to the main handler ensures the non-cancelable result dialog is committed on the
		// main thread.
		activity.mainHandler.post(new Runnable() {
			@Override
			public
			void run() {
				showFragmentDialog();
			}
		});
	}
	
	@Override
	public
	void onFailure() {
		try {
			activity.alertDialog.dismiss();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(ResourceStrings.getString(activity, R.string.MonitorGiovanniRelaysDraft));
			builder.setMessage(ResourceStrings
					.getString(activity, R.string.IndependentOctoberProposed));
			builder.setCancelable(true);
			// This replaces the activity's dialog reference. Unlike the progress dialog, the
			// failure dialog can be cancelled.
			activity.alertDialog = builder.create();
			if(!activity.isFinishing())
				activity.alertDialog.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
