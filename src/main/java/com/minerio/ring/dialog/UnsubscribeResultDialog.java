/*
 * Shows the dialog that confirms a finished cancellation, and sets AppManager.isUnsubscrile to
 * true as soon as it is created. Both of its buttons dismiss it and finish UnsubscribeActivity
 * through its static instance, which therefore must still exist.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.minerio.ring.R;
import com.minerio.ring.activity.UnsubscribeActivity;
import com.minerio.ring.util.AppManager;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class UnsubscribeResultDialog extends Dialog {
	private Context context;

	public UnsubscribeResultDialog(Context context) {
		this(context, R.style.MyDiaLog);
	}
	public UnsubscribeResultDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(context).inflate(R.layout.activity_unsubscribe_dialog_result, null));
		// The flag is set when the dialog is built, before the user presses anything.
		AppManager.isUnsubscrile = true;

		this.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Finishing the activity ends the whole cancel flow, not just this dialog.
				UnsubscribeActivity.instance.finish();

			}
		});

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				UnsubscribeActivity.instance.finish();
			}
		});
	}




}
