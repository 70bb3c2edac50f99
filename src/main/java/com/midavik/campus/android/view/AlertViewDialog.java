/*
 * AlertDialog subclass that adds nothing: both constructors pass straight to the parent.
 */
package com.midavik.campus.android.view;

import android.app.AlertDialog;
import android.content.Context;

public class AlertViewDialog extends AlertDialog{
	

	public AlertViewDialog(Context context, int style) {
		super(context, style);
	}

	public AlertViewDialog(Context context) {
		super(context);
	}
	


}
