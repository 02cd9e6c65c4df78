/*
 * Shows the menu for one list item as a title-less, styled Dialog built in onCreateView. The item
 * comes from the activity through DialogCallback.getItem at the stored position, and its flag sets
 * the starting state of the btn_8 check button. All twelve buttons share one
 * MenuContentClickListener, and the text and image insert buttons also take a
 * MenuContentLongClickListener for long presses. Apart from btn_8's toggle, both handlers close
 * the menu through the shared dialog field and report to the MenuGroupListener set in onAttach.
 * onDismiss reports the close only while that listener is still attached.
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
import com.belnevia.listair.display.MyCheckButton;
import com.belnevia.listair.fragment.dialog2.DialogCallback;
import com.belnevia.listair.model.Base;

public class MenuContentDialogFragment extends DialogFragment {
	public static MenuContentDialogFragment newInstance(
			int position) {
		MenuContentDialogFragment fragment = new MenuContentDialogFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Set in onAttach from the same activity that is also cast to DialogCallback, so the host must
	 * implement both.
	 */
	MenuGroupListener listener;
	
	public MenuContentDialogFragment() {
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
	 * Shared with the click handlers, which dismiss it and then set it to null.
	 */
	Dialog dialog;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A menu made again with its screen comes before the screen has loaded its notes again, so
		// there is no node yet for btn_8's state; it closes instead.
		if (savedInstanceState != null) {
			setShowsDialog(false);
			dismiss();
			return null;
		}
		View view = inflater.inflate(R.layout.fragment_menu_content_dialog, container, false);

		// Position given to newInstance; both click handlers read the same key again.
		int position = getArguments().getInt("position");
		DialogCallback listener = (DialogCallback) getActivity();
		Base node = listener.getItem(position);

        Button btn1 = (Button)view.findViewById(R.id.btn_1);
        Button btn2 = (Button)view.findViewById(R.id.btn_2);
        Button btn3 = (Button)view.findViewById(R.id.btn_3);
        Button btn4 = (Button)view.findViewById(R.id.btn_4);
        Button btn5 = (Button)view.findViewById(R.id.btn_5);
        Button btn6 = (Button)view.findViewById(R.id.btn_6);
		Button btn7 = (Button)view.findViewById(R.id.btn_7);
		MyCheckButton btn8 = (MyCheckButton)view.findViewById(R.id.btn_8);
		// Starts the check button in the item's current state so the first toggle flips the stored
		// value.
		btn8.setIsCheck(node.flagged);
        // btn_9 to btn_12 get local names for inserting text, image, audio and video; the host
        // still receives only their view ids.
        Button btnInsertText = (Button)view.findViewById(R.id.btn_9);
        Button btnInsertImage = (Button)view.findViewById(R.id.btn_10);
        Button btnInsertAudio = (Button)view.findViewById(R.id.btn_11);
        Button btnInsertVideo = (Button)view.findViewById(R.id.btn_12);

		btn1.setOnClickListener(clickListener);
        btn2.setOnClickListener(clickListener);
        btn3.setOnClickListener(clickListener);
        btn4.setOnClickListener(clickListener);
        btn5.setOnClickListener(clickListener);
        btn6.setOnClickListener(clickListener);
        btn7.setOnClickListener(clickListener);
        btn8.setOnClickListener(clickListener);
        btnInsertText.setOnClickListener(clickListener);
        btnInsertImage.setOnClickListener(clickListener);
        btnInsertAudio.setOnClickListener(clickListener);
        btnInsertVideo.setOnClickListener(clickListener);

		// Only the text and image buttons accept a long press; the audio and video buttons react
		// to plain clicks alone.
		btnInsertText.setOnLongClickListener(longClickListener);
		btnInsertImage.setOnLongClickListener(longClickListener);

		return view;
	}

	/**
	 * Created at construction, before onCreateView wires it, and shared by all twelve buttons.
	 */
	private View.OnClickListener clickListener = new MenuContentClickListener(this);
	
	private View.OnLongClickListener longClickListener = new MenuContentLongClickListener(this);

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
