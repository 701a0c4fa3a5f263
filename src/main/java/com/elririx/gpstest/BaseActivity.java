/*
 * Shows modal, non-cancelable alert dialogs titled with the app name and an info icon. Every
 * overload funnels into the String version with optional yes/no callbacks, and int messages are
 * first resolved as string resources.
 */
package com.elririx.gpstest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
	
	public void showMessageBox(String message) {
		showMessageBox(message, null, null);
	}

	public void showMessageBox(String message, final MessageBoxCallback ok) {
		showMessageBox(message, ok, null);
	}

	public void showMessageBox(int message) {
		showMessageBox(message, null, null);
	}

	public void showMessageBox(int message, final MessageBoxCallback ok) {
		showMessageBox(message, ok, null);
	}

	public void showMessageBox(int message, final MessageBoxCallback yes,
                               final MessageBoxCallback no) {
		// Turns the resource id into its text so that a single builder path handles both message
		// kinds.
		showMessageBox(getResources().getText(message).toString(), yes, no);
	}

	public void showMessageBox(String message, final MessageBoxCallback yes,
                               final MessageBoxCallback no) {
		AlertDialog.Builder _alert = new AlertDialog.Builder(this).setTitle(
				getResources().getText(R.string.app_name).toString()).setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_info).setCancelable(false);

		// With no callbacks, the only button is OK, and it just dismisses the dialog.
		if(yes == null && no == null)
			_alert.setPositiveButton("OK", null);
		else {
			// If only a yes callback is given, this button is labelled OK. If a no callback is
			// also given, the buttons are Yes and No.
			_alert.setPositiveButton(no == null ? "OK" : "Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							yes.execute(true);
						}
					});

			if(no != null)
				_alert.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								no.execute(false);
							}
						});
		}

		_alert.create().show();
	}

	/**
	 * The callback receives true from the positive button and false from the negative one.
	 */
	public interface MessageBoxCallback {
		void execute(boolean value);
	}
	
}
