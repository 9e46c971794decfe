/*
 * Dialog button handler that finishes the activity owning the given login task, whichever attached
 * button is pressed.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final MainActivity.LoginTask task;

	ExitClickListener(MainActivity.LoginTask task) {
			this.task = task;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			task.getActivity().finish();
		}

}
