/*
 * Asks for the text of a new item in an AlertDialog and hands it to the hosting activity.
 * newInstance stores the list position. onCreateDialog inflates the text layout, which
 * ReplyWriteListener reads through dialogView when Write is pressed, passing the position and text
 * to createItem. Every close, whether by Write, Cancel or back, ends in onDismiss, which tells the
 * activity through onMenuClosed("replyDialog").
 */
package com.belnevia.listair.fragment.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.belnevia.listair.R;

public class ReplyDialogFragment extends DialogFragment {
	public DialogCallback listener;

	public static ReplyDialogFragment newInstance(int position) {
		ReplyDialogFragment fragment = new ReplyDialogFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	public ReplyDialogFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Checked before the cast so that a host lacking DialogCallback fails at attach time.
		if ( !(activity instanceof DialogCallback)) {
			throw new ClassCastException("activity が ICustomDialog を実装していません.");
		}
		listener = (DialogCallback) activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	/**
	 * Package-visible so ReplyWriteListener can find the input field at click time.
	 */
	View dialogView;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alertDialogBuilder = 
				new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
		
		LayoutInflater layoutInflater = 
				(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = layoutInflater.inflate(
				R.layout.fragment_addtext_dialog, null);
		alertDialogBuilder.setView(dialogView);

		alertDialogBuilder.setMessage(getString(R.string.reply_dialog_title))
		.setPositiveButton(getString(R.string.write_button), new ReplyWriteListener(this))
		.setNegativeButton(getString(R.string.cancel_button), new ReplyCancelListener(this));

		AlertDialog dialog = alertDialogBuilder.create();
		// Opens the soft keyboard together with the dialog so the user can type at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		listener.onMenuClosed("replyDialog");
	}
}
