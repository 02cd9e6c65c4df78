/*
 * Builds the yes/no AlertDialog around a custom layout and routes each button to a listener that
 * calls back into the activity. newInstance stores the message and the tag. onCreateDialog puts
 * the message into the layout's TextView. YesClickListener and NoClickListener read the tag from
 * the arguments and pass it to onYesNoAnswer with true or false. Both click listeners check the
 * listener field, which is set in onAttach.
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
import android.widget.TextView;

import com.belnevia.listair.R;

/**
 * Yes/No confirmation that shows "content". The tag is stored under "state" and returned with the
 * answer.
 */
public class YesNoDialogFragment extends DialogFragment {
	public static YesNoDialogFragment newInstance(String content, String tag) {
		YesNoDialogFragment fragment = new YesNoDialogFragment();
		Bundle args = new Bundle();
		args.putString("content", content);
		// The key is "state", not "tag". Both click listeners read the value under this name.
		args.putString("state", tag);
		fragment.setArguments(args);
		return fragment;
	}

	public DialogCallback listener;

	public YesNoDialogFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if ( !(activity instanceof DialogCallback)) {
			throw new ClassCastException("activity が ICustomDialog を実装していません.");
		}
		listener = (DialogCallback) activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back or a touch outside the dialog cancels without pressing a button, so onYesNoAnswer
		// is not called and no answer is delivered.
		super.onCancel(dialog);
	}

	private View dialogView;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alertDialogBuilder =
				new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);

		LayoutInflater layoutInflater = 
				(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = layoutInflater.inflate(
				R.layout.fragment_yes_no_dialog, null);

		// The message goes into the layout's own TextView; no builder message or title is set.
		TextView textView = ((TextView)dialogView.findViewById(R.id.textView));
		String content = getArguments().getString("content");
		textView.setText(content);
		
		alertDialogBuilder.setView(dialogView);
		alertDialogBuilder
				
		.setPositiveButton(getString(R.string.yes_button), new YesClickListener(this))
		.setNegativeButton(getString(R.string.no_button), new NoClickListener(this));

		return alertDialogBuilder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
