/*
 * Handles the positive button of the export dialog. It completes the typed name with a .txt
 * suffix, looks for a file of that exact name in the location directory, and passes the name and
 * the result to exportText.
 */
package com.belnevia.listair.fragment.dialog2;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belnevia.listair.R;

import java.io.File;

class ExportDialogWriteListener implements DialogInterface.OnClickListener {
    final ExportDialogFragment dialog;

    ExportDialogWriteListener(ExportDialogFragment dialogFragment){
        this.dialog = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        EditText inputText = (EditText) dialog.dialogView.findViewById(R.id.input_text);
        // The suffix check and the name match are case-sensitive: "notes" becomes "notes.txt", and
        // "notes.TXT" becomes "notes.TXT.txt".
        String fileName = inputText.getText().toString();
        // ファイル名の補完
        if(!fileName.endsWith(".txt")) fileName += ".txt";
        // 同名のファイルが存在するかチェック
        File dir = new File(dialog.getArguments().getString("location"));
        File[] files = dir.listFiles();
        Boolean found = false;
        for(int i=0;i<files.length;i++) if(files[i].getName().equals(fileName)) found = true;
        if(found){
            // 同名のファイルがある場合確認
            dialog.listener.exportText(fileName, true);
        }else{
            dialog.listener.exportText(fileName, false);
        }
    }
}
