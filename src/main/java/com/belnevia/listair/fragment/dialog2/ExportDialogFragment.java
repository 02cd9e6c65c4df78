/*
 * Asks for an export file name, showing a default name and the location it will be saved to. The
 * location argument is shown to the user and is also listed by ExportDialogWriteListener, which
 * checks for a file of the same name before exportText is called. The negative button does
 * nothing. Every dismissal, whichever button or none, reports onMenuClosed("newDialog").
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
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.listair.R;

public class ExportDialogFragment extends DialogFragment {

    public DialogCallback listener;
    View dialogView;

    public ExportDialogFragment() {
        // 空のコンストラクタが必須
    }

    /**
     * All three values go into the arguments, so they survive the fragment being rebuilt. location
     * must be a directory path.
     */
    public static ExportDialogFragment newInstance(String title, String path, String defaultFileName) {
        ExportDialogFragment frag = new ExportDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("location", path);
        args.putString("defaultFileName", defaultFileName);
        frag.setArguments(args);
        return frag;
    }


    // フラグメントがアクティビティに紐付けられたときに呼ばれる
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // 親アクティビティの実装を確認
        if (!(activity instanceof DialogCallback)) {
            // A host that lacks DialogCallback fails at attach time, before a button can call
            // exportText or onMenuClosed.
            throw new ClassCastException("activity が ICustomDialog を実装していません.");
        }
        listener = (DialogCallback) activity;
    }

    // キャンセルすると呼ばれる
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.fragment_export_dialog, null);
        // デフォルトファイル名を設定
        EditText inputText = (EditText) dialogView.findViewById(R.id.input_text);
        inputText.setText(getArguments().getString("defaultFileName"));
        // デフォルトファイル名を選択状態に
        inputText.setSelection(inputText.length());
        // セーブディレクトリの表示
        TextView saveLocation = (TextView) dialogView.findViewById(R.id.save_location);
        // This label is for display only; the listener reads the location argument itself, not
        // this text.
        saveLocation.setText(getString(R.string.save_location) + "：" + "file://" + getArguments().getString("location"));

        builder.setView(dialogView);

        builder.setMessage(getArguments().getString("title"))
                .setPositiveButton(
                        getString(R.string.ok_button),
                        new ExportDialogWriteListener(this))
                .setNegativeButton(
                        getString(R.string.cancel_button),
                        new ExportDialogCancelListener(this));

        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        // The soft keyboard opens with the dialog so the name can be edited at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    // ダイアログが閉じるとき呼ばれる
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // listener is set in onAttach and never cleared here.
        listener.onMenuClosed("newDialog");
    }
}
