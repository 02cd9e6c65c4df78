package com.belnevia.listair.fragment.dialog2;

import com.belnevia.listair.model.Base;

import java.io.File;
import java.util.ArrayList;

/**
 * Implemented by the host activity; the dialog fragments cast the activity to it.
 */
public interface DialogCallback {
    public void onMenuClosed(String msg); // メニューを閉じた時のコールバック
    public void setNote(String note); // テキストを設定
    public String getNoteText(); // テキストを取得
    public void onYesNoAnswer(Boolean yes, String tag); // はい/いいえの結果
    public Base getItem(int n);
    public Base createItem(int c, String s);
    public void renameItem(String n);
    public void showPageButtons(int position, ArrayList urls);
    public void rateItem(int rating);
    public void pasteSelection(int buttonId);
    public void refreshList();
    /**
     * The Boolean is true when a file of that name already exists in the export location.
     */
    public void exportText(String s, Boolean b);
    public void openFile(File file, String s);
    public void notifyFinished();
    public Base addShortNote(String text);
    public Base addLongNote(String text);
}
