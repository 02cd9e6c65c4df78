/*
 * Builds a top bar: a Toolbar titled from the "title" argument, carrying the category menu, whose
 * item clicks go to a CategoryMenuListener built around this fragment. onAttach keeps the host as
 * a ToolBarActionListener and onDetach clears it, so the reference exists only while the fragment
 * is attached. On open and close transactions the whole view slides vertically by one screen
 * height, and other transitions use the framework default.
 */
package com.belnevia.listair.fragment.toolbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.listair.R;
import com.belnevia.listair.util.Utils;

public class CategoryToolBarFragment extends Fragment {

    private ToolBarActionListener activityListener;

    /**
     * The title is kept in the arguments so it survives re-creation. Built with the bare
     * constructor, onCreateView fails on null arguments.
     */
    public static CategoryToolBarFragment newInstance(String title) {
        CategoryToolBarFragment fragment = new CategoryToolBarFragment();
        Bundle args = new Bundle();
        args.putString("title",title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android re-creates the fragment through this public no-argument constructor after a
     * configuration change. The title then comes back from the saved arguments, not from
     * newInstance.
     */
    public CategoryToolBarFragment(){}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ToolBarActionListener. Otherwise attaching fails with a
        // ClassCastException.
        try {
            activityListener = (ToolBarActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim){
        // Each animation moves the view's y property by the full screen height in pixels, so the
        // bar starts or ends just off screen. For example, with a 1920 px screen on close, the
        // entering bar comes down from -1920 to 0 and the leaving bar drops from 0 to 1920.
        int y = Utils.getScreenSize(getActivity()).y;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN){
            if(enter) {
                return ObjectAnimator.ofFloat(getView(), "y", y, 0);
            }else{
                return ObjectAnimator.ofFloat(getView(), "y", 0, -y);
            }
        }else if(transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE){
            if(enter) {
                return ObjectAnimator.ofFloat(getView(), "y", -y, 0);
            }else{
                return ObjectAnimator.ofFloat(getView(), "y", 0, y);
            }
        }else{
            // Any other transit value falls through to the framework's default animator.
            return super.onCreateAnimator(transit,enter,nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tool_barv1, container, false);
        // The layout must contain tool_barv1 as a Toolbar, or the cast or the calls below fail.
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.tool_barv1);
        // Reads the same "title" key that newInstance stored.
        toolbar.setTitle(getArguments().getString("title"));
        // The menu is inflated onto this Toolbar itself rather than through the activity's options
        // menu. That is why the click listener is set here on the Toolbar.
        toolbar.inflateMenu(R.menu.menu_category_v1);
        toolbar.setOnMenuItemClickListener(new CategoryMenuListener(this));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the detached fragment no longer holds it.
        activityListener = null;
    }
}
