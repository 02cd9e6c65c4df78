/*
 * Shows the favorites search toolbar, using the shared v2 toolbar layout with the menu_favorite_v2
 * menu and its search item expanded on creation. It slides vertically by the full screen height on
 * fragment open and close transitions. Query text, focus change, the close button and expand or
 * collapse of the search item each go to a separate listener built with this fragment. searchView
 * is package-visible so those listeners can reach it. onAttach requires the host activity to
 * implement ToolBarActionListener.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnevia.listair.R;
import com.belnevia.listair.util.Utils;

/**
 * A simple {@link android.app.Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ToolBarActionListener} interface
 * to handle interaction events.
 * Use the {@link FavoriteSearchFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class FavoriteSearchFragment extends Fragment{
    private ToolBarActionListener listener;
    /**
     * Built once per fragment instance and bound again to each new SearchView that onCreateView
     * creates.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchQueryListener(this);
    SearchView searchView;


    /**
     * Use this factory method to create a new instance of
     * this fragment, no parameters.
     * @return A new instance of fragment FavoriteSearchFragment.
     */
    public static FavoriteSearchFragment newInstance() {
        FavoriteSearchFragment fragment = new FavoriteSearchFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            listener = (ToolBarActionListener) activity;
        }
        catch (ClassCastException e){
            // The message carries the activity's toString, so the host that failed is named.
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Default constructor
     */
    public FavoriteSearchFragment() { }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Point point = Utils.getScreenSize(getActivity());
        int height = point.y;

        // On open, the entering view moves y from screen height to 0 and the leaving view from 0
        // to -height. On an 800-pixel-tall screen that is 800 to 0, and 0 to -800.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            return enter ? ObjectAnimator.ofFloat(getView(), "y", height, 0) : ObjectAnimator.ofFloat(getView(), "y", 0, -height);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            return enter ? ObjectAnimator.ofFloat(getView(), "y", -height, 0) : ObjectAnimator.ofFloat(getView(), "y", 0, height);
        }
        // Any other transit value falls back to the framework default animator.
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tool_barv2, container, false);
        Toolbar myToolbar = (Toolbar) view.findViewById(R.id.tool_barv2);
        myToolbar.inflateMenu(R.menu.menu_favorite_v2);
        MenuItem searchItem = myToolbar.getMenu().findItem(R.id.item_search_v2);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusHideKeyboardListener(this));
        // The expand listener is registered only after this call, so it is not told about this
        // first expansion.
        MenuItemCompat.expandActionView(searchItem);
        // search_close_btn is the SearchView's own clear button, found inside its inflated layout.
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new SearchCloseClickListener(this));
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchBackMenuListener(this));
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

    }

}
