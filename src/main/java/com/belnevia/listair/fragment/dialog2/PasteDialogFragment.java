/*
 * Shows a full-screen, untitled dialog whose buttons choose how to paste. The state argument picks
 * the button layout, and every button gets the same PasteClickListener. That listener closes the
 * dialog and sends the button's view id to the host's pasteSelection. onCreateDialog keeps the
 * Dialog in the dialog field so the listener can dismiss it; listener is set in onAttach and
 * cleared in onDetach.
 */
package com.belnevia.listair.fragment.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.belnevia.listair.R;

public class PasteDialogFragment extends DialogFragment {

    /**
     * Set by onCreateDialog and cleared by PasteClickListener once it has dismissed the dialog.
     */
    Dialog dialog;

    // 貼り付け
    private View.OnClickListener clickListener = new PasteClickListener(this);
    DialogCallback listener;

    public PasteDialogFragment() {
        // Required empty public constructor
    }

    public static PasteDialogFragment newInstance(String state) {
        PasteDialogFragment fragment = new PasteDialogFragment();
        Bundle args = new Bundle();
        args.putString("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (DialogCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view returned by onCreateView becomes this dialog's content.
        dialog = new Dialog(getActivity());
        // requestFeature must come before the dialog gets content, so it is called here while the
        // dialog is still empty.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_paste_dialog, container, false);
        String state = getArguments().getString("state");
        // With attachToRoot true, inflate returns the root it was given, so rootView stays the
        // outer layout and findViewById searches the selector inside it.
        if("content".equals(state)){
            rootView = inflater.inflate(R.layout.layout_paste_content_selector, (ViewGroup) rootView, true);
            Button btn1 = (Button) rootView.findViewById(R.id.paste_btn1);
            Button btn2 = (Button) rootView.findViewById(R.id.paste_btn2);
            Button btn3 = (Button) rootView.findViewById(R.id.paste_btn3);
            btn1.setOnClickListener(clickListener);
            btn2.setOnClickListener(clickListener);
            btn3.setOnClickListener(clickListener);
        }
        // "category" and "group" share one two-button layout. Any other state leaves the outer
        // layout with no buttons.
        if("category".equals(state)){
            rootView = inflater.inflate(R.layout.layout_paste_category_selector, (ViewGroup) rootView, true);
            Button btn1 = (Button) rootView.findViewById(R.id.paste_btn1);
            Button btn2 = (Button) rootView.findViewById(R.id.paste_btn2);
            btn1.setOnClickListener(clickListener);
            btn2.setOnClickListener(clickListener);
        }
        if("group".equals(state)){
            rootView = inflater.inflate(R.layout.layout_paste_category_selector, (ViewGroup) rootView, true);
            Button btn1 = (Button) rootView.findViewById(R.id.paste_btn1);
            Button btn2 = (Button) rootView.findViewById(R.id.paste_btn2);
            btn1.setOnClickListener(clickListener);
            btn2.setOnClickListener(clickListener);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
