/*
 * Shows a title-less dialog of eight buttons and reports choices to the host activity, which must
 * implement MenuGroupListener. One MenuClickListener serves every button: it dismisses the dialog,
 * clears the dialog field and passes the button's view id on. Every dismissal, by a click or a
 * cancel, then reaches onDismiss, which reports onMenuClosed.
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

public class MenuGroupDialog extends DialogFragment{

    MenuGroupListener listener;

    /**
     * Set in onCreateDialog; MenuClickListener dismisses it and sets it to null, so it is null
     * after a click.
     */
    Dialog dialog;

    public static MenuGroupDialog newInstance(int position) {
        MenuGroupDialog fragment = new MenuGroupDialog();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public MenuGroupDialog() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Checks the host at attach time, so a wrong activity fails here instead of at the first
        // click.
        try {
            listener = (MenuGroupListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(),R.style.MyDialog);
        // Must come before a view is set, and DialogFragment sets the onCreateView view on this
        // dialog only after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * Built when the fragment is constructed; one instance for all buttons, told apart by view id.
     */
    private View.OnClickListener clickListener = new MenuClickListener(this);

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, including the one a button click causes, so the host also
        // gets onMenuClosed after an item is chosen. One delivered after onDetach, as when the
        // activity goes while the menu is open, reports to no one.
        if (listener != null) listener.onMenuClosed("menuDialog");
    }

    /**
     * A cancel, such as a back press, still dismisses the dialog, so onDismiss reports the close.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_menu_group_dialog, container, false);

        // The layout must contain btn_1 through btn_8; a missing id leaves null and
        // setOnClickListener throws.
        Button btn1 = (Button)view.findViewById(R.id.btn_1);
        Button btn2 = (Button)view.findViewById(R.id.btn_2);
        Button btn3 = (Button)view.findViewById(R.id.btn_3);
        Button btn4 = (Button)view.findViewById(R.id.btn_4);
        Button btn5 = (Button)view.findViewById(R.id.btn_5);
        Button btn6 = (Button)view.findViewById(R.id.btn_6);
        Button btn7 = (Button)view.findViewById(R.id.btn_7);
        Button btn8 = (Button)view.findViewById(R.id.btn_8);
        btn1.setOnClickListener(clickListener);
        btn2.setOnClickListener(clickListener);
        btn3.setOnClickListener(clickListener);
        btn4.setOnClickListener(clickListener);
        btn5.setOnClickListener(clickListener);
        btn6.setOnClickListener(clickListener);
        btn7.setOnClickListener(clickListener);
        btn8.setOnClickListener(clickListener);

        return view;
    }
}
