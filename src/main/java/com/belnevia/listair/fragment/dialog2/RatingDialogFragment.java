/*
 * Shows a rating picker in an AlertDialog and passes the chosen value to the hosting activity's
 * rateItem. newInstance puts the starting rating in the arguments. onCreateDialog inflates the
 * layout, sets the RatingBar from that value and wires two listeners: RatingChangeListener
 * overwrites "rating" on every change, and the OK listener sends it. The arguments bundle is the
 * state shared between the bar and the buttons.
 */
package com.belnevia.listair.fragment.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.belnevia.listair.R;

public class RatingDialogFragment extends DialogFragment {
	public static RatingDialogFragment newInstance(int rating) {
		RatingDialogFragment fragment = new RatingDialogFragment();
		Bundle args = new Bundle();
		args.putInt("rating", rating);
		fragment.setArguments(args);
		return fragment;
	}

	private String firstParam;
	private String secondParam;
	/**
	 * Set in onAttach and cleared in onDetach; the OK handler reaches the activity through
	 * getActivity instead.
	 */
	private DialogCallback listener;

	public RatingDialogFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (DialogCallback) activity;
		} catch (ClassCastException e) {
			// A host that does not implement DialogCallback fails here, at attach time, rather
			// than at the first click.
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			firstParam = getArguments().getString("param1");
			secondParam = getArguments().getString("param2");
		}
	}
	
	/**
	 * Package-visible so the OK listener can look up views in the inflated layout.
	 */
	View dialogView;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alertDialogBuilder =
				new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);

		LayoutInflater layoutInflater = 
				(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = layoutInflater.inflate(
				R.layout.fragment_rating_dialog, null);
		alertDialogBuilder.setView(dialogView);
		
		RatingBar ratingBar = ((RatingBar)dialogView.findViewById(R.id.ratingBar));
		// The change listener is attached after this, so setting the starting value does not write
		// back through it.
		ratingBar.setRating(getArguments().getInt("rating"));
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));

		alertDialogBuilder.setMessage(getString(R.string.rating_dialog_title))
		.setPositiveButton(getString(R.string.ok_button), new RatingOkListener(this))
		.setNegativeButton(getString(R.string.cancel_button), new RatingCancelListener(this));

		return alertDialogBuilder.create();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
}
