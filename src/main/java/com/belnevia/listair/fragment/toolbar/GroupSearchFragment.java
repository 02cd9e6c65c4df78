/*
 * Shows the group search toolbar: creating the view inflates a toolbar menu, finds the SearchView
 * in its search item, wires query, focus, close-button and collapse listeners, and expands the
 * search at once. Those listeners report to the host activity through ToolBarActionListener, which
 * onAttach requires the activity to implement. Custom animators slide the toolbar vertically by
 * the screen height on open and close transitions.
 */
package com.belnevia.listair.fragment.toolbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnevia.listair.R;
import com.belnevia.listair.util.Utils;

public class GroupSearchFragment extends Fragment {

    private ToolBarActionListener activityListener;

    public static GroupSearchFragment newInstance() {
        GroupSearchFragment fragment = new GroupSearchFragment();
        return fragment;
    }

    public GroupSearchFragment(){}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without ToolBarActionListener fails here, on attach, instead of at the first
        // search event when a listener casts the activity.
        try {
            activityListener = (ToolBarActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Built together with the fragment, so one query listener serves every view this fragment
     * inflates.
     */
    private SearchView.OnQueryTextListener queryListener = new GroupSearchQueryListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Slides by the full screen height y. Open: the entering view goes from y to 0 and the leaving
     * one from 0 to -y; close: entering from -y to 0, leaving from 0 to y. With y 1920, an opening
     * enter animates y from 1920 to 0. Other transit values use the default animator.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim){
        Point size = Utils.getScreenSize(getActivity());
        int y = size.y;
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
            return super.onCreateAnimator(transit,enter,nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tool_barv2, container, false);
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.tool_barv2);
        toolbar.inflateMenu(R.menu.menu_group_v2);

        Menu menu = toolbar.getMenu();
        MenuItem searchItem = menu.findItem(R.id.item_search_v2);
        // The search item's action view must be a support SearchView, or this cast fails.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnQueryTextFocusChangeListener(new GroupFocusHideKeyboardListener(this));
        // search_close_btn is the SearchView's own close icon; setting a click listener on it
        // replaces the icon's default click handling with GroupSearchCloseListener.
        ImageView closeButton = (ImageView)searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new GroupSearchCloseListener(this, searchView));

        // The expand happens before the expand listener is set, so GroupSearchBackMenuListener
        // never sees this first expansion.
        MenuItemCompat.expandActionView(searchItem);
        MenuItemCompat.setOnActionExpandListener(searchItem, new GroupSearchBackMenuListener(this));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The activity reference is dropped on detach.
        activityListener = null;
    }
}
