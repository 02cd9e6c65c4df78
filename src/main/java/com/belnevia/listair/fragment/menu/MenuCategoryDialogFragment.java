/*
 * Shows the category menu as a title-less Dialog whose contents come from onCreateView: twelve
 * buttons that all share one MenuCategoryClickListener. A press dismisses the dialog through the
 * shared dialog field and sends the button id to the activity's MenuGroupListener. The dismissal
 * then reaches onDismiss, which reports onMenuClosed("menuDialog") while a listener is attached.
 */
package com.belnevia.listair.fragment.menu;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.belnevia.listair.R;

public class MenuCategoryDialogFragment extends DialogFragment {
	public static MenuCategoryDialogFragment newInstance(
			int position) {
		MenuCategoryDialogFragment fragment = new MenuCategoryDialogFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Package-visible so the click listener can report to the same host.
	 */
	MenuGroupListener listener;
	
	public MenuCategoryDialogFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (MenuGroupListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	/**
	 * Kept so the click listener can dismiss it; the listener sets it back to null afterwards.
	 */
	Dialog dialog;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity());
		// Window features must be requested before content is set, and DialogFragment sets the
		// content only after onCreateDialog returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); 

        return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_category_dialog, container, false);
		
		Button btn1 = (Button)view.findViewById(R.id.btn_1);
		Button btn2 = (Button)view.findViewById(R.id.btn_2);
		Button btn3 = (Button)view.findViewById(R.id.btn_3);
		Button btn4 = (Button)view.findViewById(R.id.btn_4);
		Button btn5 = (Button)view.findViewById(R.id.btn_5);
		Button btn6 = (Button)view.findViewById(R.id.btn_6);
		Button btn7 = (Button)view.findViewById(R.id.btn_7);
		Button btn8 = (Button)view.findViewById(R.id.btn_8);
		Button btn9 = (Button)view.findViewById(R.id.btn_9);
		Button btn10 = (Button)view.findViewById(R.id.btn_10);
		Button btn11 = (Button)view.findViewById(R.id.btn_11);
		Button btn12 = (Button)view.findViewById(R.id.btn_12);

		// Every button gets the same listener, which tells them apart only by view id.
		btn1.setOnClickListener(clickListener);
		btn2.setOnClickListener(clickListener);
		btn3.setOnClickListener(clickListener);
		btn4.setOnClickListener(clickListener);
        btn5.setOnClickListener(clickListener);
        btn6.setOnClickListener(clickListener);
        btn7.setOnClickListener(clickListener);
        btn8.setOnClickListener(clickListener);
        btn9.setOnClickListener(clickListener);
        btn10.setOnClickListener(clickListener);
        btn11.setOnClickListener(clickListener);
        btn12.setOnClickListener(clickListener);
		
		return view;
	}
		
	/**
	 * Field initializers run at construction, so this single instance already exists when
	 * onCreateView wires it to the buttons.
	 */
	private View.OnClickListener clickListener = new MenuCategoryClickListener(this);

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach. A dismissal delivered after that, as when the activity goes while the
		// menu is open, reports to no one.
		listener = null;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null) listener.onMenuClosed("menuDialog");
	}
}
