/*
 * Lets the user edit an item's existing text in an AlertDialog and sends the result to the hosting
 * activity. newInstance stores the position and the current text. onCreateDialog inflates the text
 * layout, fills in the field and hands that EditText straight to UpdateWriteListener, which passes
 * the new text to renameItem. Any close ends in onDismiss, which reports
 * onMenuClosed("updateDialog").
 */
package com.belnevia.listair.fragment.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.belnevia.listair.R;

public class UpdateDialogFragment extends DialogFragment {
	public static UpdateDialogFragment newInstance(int position, String content) {
		UpdateDialogFragment fragment = new UpdateDialogFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("text", content);
		fragment.setArguments(args);
		return fragment;
	}


	public DialogCallback listener;

	public UpdateDialogFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if ( !(activity instanceof DialogCallback)) {
			throw new ClassCastException("activity が OnOkBtnClickListener を実装していません.");
		}
		listener = (DialogCallback) activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	/**
	 * Private, so the input field is given to the write listener directly instead of being looked
	 * up through this view.
	 */
	private View dialogView;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alertDialogBuilder = 
				new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
		
		LayoutInflater layoutInflater = 
				(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = layoutInflater.inflate(
				R.layout.fragment_addtext_dialog, null);
		Log.d("", "create dialogView");
		alertDialogBuilder.setView(dialogView);
		
		EditText editMsg = (EditText)dialogView.findViewById(R.id.input_text);
		// The "text" argument must not be null, since its length is taken two lines below.
		String text = getArguments().getString("text");
		editMsg.setText(text);
		// Places the cursor after the last character, for example at 5 for "hello", so typing
		// continues the existing text.
		editMsg.setSelection(text.length());

		alertDialogBuilder.setMessage(getString(R.string.update_dialog_title))
		.setPositiveButton(getString(R.string.write_button), new UpdateWriteListener(this, editMsg))
		.setNegativeButton(getString(R.string.cancel_button), new UpdateCancelListener(this));

		AlertDialog dialog = alertDialogBuilder.create();
		// Shows the keyboard as soon as the dialog opens.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		listener.onMenuClosed("updateDialog");
	}
}
