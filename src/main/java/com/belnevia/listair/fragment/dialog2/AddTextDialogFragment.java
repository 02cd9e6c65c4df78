/*
 * Shows a text-entry dialog prefilled with the activity's saved draft. The positive button adds
 * the text as a short or long note, and the negative button discards it. Both set cancelled, so
 * onDismiss, which otherwise saves the current text back through setNote, leaves the draft
 * cleared. Closing by back or an outside touch keeps cancelled false, so the text survives as a
 * draft for the next dialog. Every dismissal ends with onMenuClosed("newDialog").
 */
package com.belnevia.listair.fragment.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.belnevia.listair.R;

public class AddTextDialogFragment extends DialogFragment {

    View dialogView;
    public DialogCallback listener;
    private EditText inputText;
    /**
     * Set by both button listeners and read only in onDismiss.
     */
    Boolean cancelled = false;

    public AddTextDialogFragment() {
        // 空のコンストラクタが必須
    }

    /**
     * The title and the long-or-short choice go into the arguments, which the framework keeps when
     * it rebuilds the fragment.
     */
    public static AddTextDialogFragment newInstance(String title, Boolean isLong) {
        AddTextDialogFragment frag = new AddTextDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("isLong", isLong);
        frag.setArguments(args);
        return frag;
    }

    // フラグメントがアクティビティに紐付けられたときに呼ばれる
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // 親アクティビティの実装を確認
        if (!(activity instanceof DialogCallback)) {
            // Failing at attach time stops a host that lacks the callbacks before any button can
            // reach them.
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
        DialogCallback callback = (DialogCallback) getActivity();
        dialogView = inflater.inflate(R.layout.fragment_addtext_dialog, null);
        // テキストをDialogに表示
        inputText = (EditText) dialogView.findViewById(R.id.input_text);
        if (!TextUtils.isEmpty(callback.getNoteText())) {
            // テキストがnullでないかを一度調べる
            inputText.setText(callback.getNoteText());
            // カーソルをテキストの末尾に設定
            inputText.setSelection(inputText.length());
        }

        builder.setView(dialogView);

        builder.setMessage(getArguments().getString("title"))
                .setPositiveButton(
                        getString(R.string.write_button),
                        new AddTextWriteListener(this)
                )
                .setNegativeButton(
                        getString(R.string.cancel_button),
                        new AddTextCancelListener(this));

        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to show as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    // ダイアログが閉じるとき呼ばれる
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogCallback callback = (DialogCallback) getActivity();
        // 変更内容を保存
        // A dismissal that comes after the screen went has no screen to keep the draft in; the
        // dialog made again with the new screen keeps the text itself.
        if(!cancelled && callback != null) {
            callback.setNote(inputText.getText().toString());
        }
        // listener is the same activity as callback; it is set in onAttach and never cleared here.
        listener.onMenuClosed("newDialog");
    }
}
