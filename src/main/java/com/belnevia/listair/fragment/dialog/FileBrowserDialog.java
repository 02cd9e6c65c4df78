/*
 * Builds a dialog that browses the file system from basePath plus the Listair subfolder, listing
 * the breadcrumb folders down to the current one, then its subfolders and .txt files. Tapping any
 * folder row lists that folder and clears the selection; tapping a file stores its row in the
 * adapter's selectedPosition, which ConfirmClickListener reads on OK. Each row is an Asset: failed
 * marks folders and retries holds the depth.
 */
package com.belnevia.listair.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnevia.listair.R;
import com.belnevia.listair.adapter.FileListAdapter;
import com.belnevia.listair.cache.StorageUtils;
import com.belnevia.listair.model.asset.Asset;
import com.belnevia.listair.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserDialog extends DialogFragment implements AdapterView.OnItemClickListener {


    private String folderPath;

    FileListAdapter adapter;

    /**
     * basePath, kept as param1, is the base folder path. param2 is always "Listair", the subfolder
     * opened first and also handed to FileListAdapter.
     */
    public static FileBrowserDialog newInstance(String basePath) {
        FileBrowserDialog fragment = new FileBrowserDialog();
        Bundle args = new Bundle();
        args.putString("param1", basePath);
        args.putString("param2", "Listair");
        fragment.setArguments(args);
        return fragment;
    }

    public FileBrowserDialog() {

    }

    /**
     * Replaces the adapter's rows with the listing of path; the adapter must already exist, so
     * this is only called after onCreateDialog has built it.
     */
    private void loadFiles(String path) {

        adapter.clear();

        File f = new File(path);
        File[] files = f.listFiles();
        List<Asset> breadcrumbs = new ArrayList<>();

        // one entry for every folder from the root down to the current one
        File parent = f;

        // Walks up to the root, inserting at index 0 so the list ends up root first; for
        // /sdcard/Listair this yields /, /sdcard and /sdcard/Listair.
        while (parent != null) {


            Asset folder = new Asset();
            folder.localPath = parent.getAbsolutePath();
            folder.url = parent.getName();
            folder.failed = true;

            parent = parent.getParentFile();
            if(parent != null) {
                folder.fileName = parent.getAbsolutePath();
                folder.mimeType = parent.getName();
            }

            breadcrumbs.add(0, folder);
        }


        // retries gets the depth, 0 for the root, and only the last crumb, the current folder, is
        // marked loaded; the example above gives 0, 1 and 2.
        for (int i = 0; i < breadcrumbs.size(); i++) {
            Asset crumb = breadcrumbs.get(i);
            crumb.retries = i;
            if(i == breadcrumbs.size() - 1){
                crumb.loaded = true;
            }

            adapter.add(crumb);

        }

        // listFiles gives null when the path is not a readable directory; then only the path is
        // logged and the crumbs stay.
        if (files == null) {
            Utils.logString(path);
        } else {
            // Entries keep listFiles order and take the depth just below the last crumb, 3 in the
            // example; folders are always kept, files only when the name ends in .txt,
            // case-sensitive.
            for (int i = 0; i < files.length; i++) {

                Asset entry = new Asset();
                entry.url = files[i].getName();

                entry.localPath = files[i].getAbsolutePath();
                entry.failed = files[i].isDirectory();
                entry.mimeType = f.getName();

                entry.fileName = f.getPath();
                entry.retries = breadcrumbs.size();

                if(entry.failed){
                    adapter.add(entry);
                }else if(entry.url.endsWith(".txt")){
                    adapter.add(entry);
                }
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            folderPath = getArguments().getString("param1");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = dialogInflater.inflate(R.layout.fragment_file_manager_dialog, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        String rootFolder = getArguments().getString("param1");

        // The adapter is built before loadFiles fills it, and gets the subfolder name from param2.
        adapter = new FileListAdapter(getActivity(),getArguments().getString("param2"));
        StorageUtils.createAppDirs(getActivity());


        listView.setAdapter(adapter);

        // The first listing is basePath joined to the subfolder, e.g. /sdcard plus Listair gives
        // /sdcard/Listair.
        loadFiles(rootFolder + "/" + getArguments().getString("param2"));

        builder.setView(view);
        builder.setMessage(getString(R.string.import_text_dialog_title))
                .setPositiveButton(getString(R.string.ok_button),new ConfirmClickListener(this))
                .setNegativeButton(getString(R.string.cancel_button),new CancelClickListener(this));
        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {

        adapter.notifyDataSetChanged();

        // Breadcrumbs are folders too, so tapping one jumps back up. Selection resets to -1
        // because loadFiles rebuilds the rows and the old position would point at a different
        // entry.
        Asset entry = (Asset) adapter.getItem(position);
        if (entry.failed) {
            loadFiles(entry.localPath);
            adapter.selectedPosition = -1;
        } else {

            adapter.selectedPosition = position;

        }
    }
}
