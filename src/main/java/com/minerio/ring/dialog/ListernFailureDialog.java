/*
 * Shows a small failure notice from its own layout and closes it by itself 1.5 seconds after it is
 * created.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.minerio.ring.R;

public class ListernFailureDialog extends Dialog {

	private Context context;
	/**
	 * Created with the dialog, so the delayed dismiss runs on the thread that built it.
	 */
	private Handler handler = new Handler();

	public ListernFailureDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public ListernFailureDialog(Context context) {
		this(context, R.style.MyDiaLog);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_listern_failure_dialog,
				null);
		super.setContentView(view);
		init();
	}

	void init() {
		// Counted from onCreate, not from show(); 1500 ms later the runnable dismisses the dialog.
		handler.postDelayed(runnable, 1500);
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			dismiss();
			// Runs once; no further dismiss is scheduled.
		}
	};
}
