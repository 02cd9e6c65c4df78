/*
 * Shows a list made of one MediaNode followed by the nodes its traversal reports, in a dialog
 * built over the host activity. The node comes from the activity, which must implement
 * DialogCallback, at the index passed to newInstance. onCreate builds the adapter, onCreateDialog
 * fills it, and ChildLoadCallback appends children through the package-visible adapter field.
 * hideDialog and showDialog toggle the built dialog without dismissing it.
 */
package com.belnevia.listair.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.belnevia.listair.R;
import com.belnevia.listair.adapter.TreeListAdapter;
import com.belnevia.listair.fragment.dialog2.DialogCallback;
import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.util.Utils;

public class ChildListDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Package-visible so ChildLoadCallback can add nodes; created in onCreate, so it exists before
     * onCreateDialog fills it.
     */
    TreeListAdapter adapter;
    private AbsListView listView;

    private ChildSelectionListener callback;


    private Dialog dialog;
    private int position;

    public static ChildListDialog newInstance(int position) {
        ChildListDialog fragment = new ChildListDialog();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public ChildListDialog() {
        // Required empty public constructor
    }

    /**
     * Does nothing before onCreateDialog has run; hide keeps the dialog and its list, so
     * showDialog can bring it back unchanged.
     */
    public void hideDialog(){
        if(dialog != null){
            dialog.hide();
        }
    }

    public void showDialog(){
        if(dialog != null) {
            dialog.show();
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
            position = getArguments().getInt("position");
        }
         // The second argument is 55dp converted to pixels by Utils.dpToPx.
         adapter = new TreeListAdapter(getActivity(),(int) Utils.dpToPx(getActivity(),55));
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = null;
        // Lollipop and later get the no-dim theme and, further below, a colored window background;
        // older versions keep the default theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder = new AlertDialog.Builder(getActivity(), R.style.MyNoDimAlertDialog);
       }else{
           builder = new AlertDialog.Builder(getActivity());
        }

        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = dialogInflater.inflate(R.layout.fragment_childview_list,null);
        builder.setView(view);

        listView =(AbsListView)view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        // Throws ClassCastException if the host does not implement DialogCallback.
        DialogCallback callback = (DialogCallback) getActivity();
        MediaNode node = (MediaNode) callback.getItem(position);

        // The node is added before the null check, so it heads the list and the nodes from the
        // traversal follow it.
        adapter.add(node);
        if(node != null) {
            node.traverse(new ChildLoadCallback(this), null);
        }

        listView.setOnItemClickListener(this);
        dialog = builder.create();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            dialog.getWindow().setBackgroundDrawableResource(R.color.childlist_background);
        }
        // Create the AlertDialog object and return it
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        if(callback != null){

        }
    }
}
