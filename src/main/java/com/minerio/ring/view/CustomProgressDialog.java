/*
 * Progress dialog with a spinning ProgressWheel and an optional prompt, inflated from the
 * progress_dialog layout under the dialog_style theme. show starts the wheel before displaying the
 * dialog, and dismiss stops it before hiding, so the spin runs only while the dialog is up.
 */
package com.minerio.ring.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.minerio.ring.R;

public class CustomProgressDialog extends Dialog {

	private LayoutInflater inflater;
	private View contentView;
	private TextView tvPrompt;
	private ProgressWheel progressWheel; 

	public CustomProgressDialog(Context context) {
		super(context, R.style.dialog_style);
		init(context);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.progress_dialog, null);
		progressWheel = (ProgressWheel) contentView.findViewById(R.id.progressWheel);
		tvPrompt = (TextView) contentView.findViewById(R.id.tvPrompt);
		setContentView(contentView);
	}

	public void setPrompt(String prompt) {
		// A null or empty prompt leaves the current text unchanged.
		if (prompt != null && !TextUtils.isEmpty(prompt)) {
			tvPrompt.setText(prompt);
		}

	}

	@Override
	public void show() {
		if (!progressWheel.isSpinning()) {
			progressWheel.spin();
		}
		super.show();
	}

	@Override
	public void dismiss() {
		if (progressWheel.isSpinning()) {
			progressWheel.stopSpinning();
		}
		super.dismiss();
	}
	
}
