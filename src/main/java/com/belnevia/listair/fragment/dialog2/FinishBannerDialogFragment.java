/*
 * Shows a confirmation dialog with a banner ad, a finish button and a cancel button.
 * onCreateDialog moves the shared static adView into the dialog's ad container.
 * FinishBannerConfirmListener calls notifyFinished on the host, and the cancel button just closes
 * the dialog. listener is set in onAttach and cleared in onDetach, so the confirm listener checks
 * it for null.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnevia.listair.R;

public class FinishBannerDialogFragment extends DialogFragment {
    private String firstParam;
    private String secondParam;
    /**
     * Static, so one adView is shared by every instance and outlives them. FavoriteActivity makes
     * it and drops it when it goes.
     */
    public static com.google.android.gms.ads.AdView adView; // アドモブバナー
    DialogCallback listener;

    public FinishBannerDialogFragment() {
        // Required empty public constructor
    }


    public static FinishBannerDialogFragment newInstance() {
        return new FinishBannerDialogFragment();
    }

    private void attachAdView(View root) {
        // With no adView the container stays empty and the dialog still opens.
        if(adView != null){
            FrameLayout bannerFrame = (FrameLayout) root.findViewById(R.id.ad_container);
            // 既に親ビューに追加されている場合は取り外してから貼り付け
            if(adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);

            // Android throws when a view that still has a parent is added, so this works only
            // because any earlier parent was removed above.
            bannerFrame.addView(adView);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails for a host without DialogCallback, and the rethrow adds the host's name
        // to the message.
        try {
            listener = (DialogCallback) activity;
        } catch (ClassCastException e) {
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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.fragment_finish_banner_dialog, null);
        // 広告の貼り付け
        attachAdView(rootView);

        builder.setView(rootView);

        // Neither listener dismisses the dialog itself; AlertDialog buttons close the dialog after
        // their handler runs.
        builder.setPositiveButton(
                getString(R.string.finish_button),
                new FinishBannerConfirmListener(this)
        ).setNegativeButton(
                getString(R.string.cancel_button),
                new FinishBannerCancelListener(this));

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
