package com.telvoto.certiphoto;

import android.content.DialogInterface;

/**
 * Closes the dialog with no other effect.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}}
