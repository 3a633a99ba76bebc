package com.lorbevo.music;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class BnfPerformanceCausesLyons extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(ResourceStrings.getString(this, R.string.JacquardsHaveManufacturersAllelectronicSection));
		// The message extra is read under the same resource string that is used as the title.
		b.setMessage(getIntent().getStringExtra(ResourceStrings
				.getString(this, R.string.JacquardsHaveManufacturersAllelectronicSection)));
		b.setPositiveButton(ResourceStrings.getString(this, R.string.HoerniEverChangedLojekMultimedia),
				null);
		// Dismissing the dialog in any way finishes the activity, so the activity lasts only as
		// long as the dialog.
		b.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		
		// Showing a dialog on a finishing activity is skipped, because it would have no window to
		// attach to.
		if(!isFinishing())
			b.create()
					.show();
	}
}
