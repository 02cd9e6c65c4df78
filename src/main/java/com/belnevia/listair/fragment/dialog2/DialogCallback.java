package com.belnevia.listair.fragment.dialog2;

import com.belnevia.listair.model.Base;

import java.io.File;
import java.util.ArrayList;

/**
 * Implemented by the host activity; the dialog fragments cast the activity to it.
 */
public interface DialogCallback {
    public void onMenuClosed(String tag); // メニューを閉じた時のコールバック
    public void setNote(String note); // テキストを設定
    public String getNoteText(); // テキストを取得
    public void onYesNoAnswer(Boolean yes, String tag); // はい/いいえの結果
    public Base getItem(int position);
    public Base createItem(int position, String text);
    public void renameItem(String text);
    public void showPageButtons(int position, ArrayList urls);
    public void rateItem(int rating);
    public void pasteSelection(int buttonId);
    public void refreshList();
    /**
     * exists is true when a file of that name already exists in the export location.
     */
    public void exportText(String fileName, Boolean exists);
    public void openFile(File file, String type);
    public void notifyFinished();
    public Base addShortNote(String text);
    public Base addLongNote(String text);
}
