package com.belnevia.listair.fragment.toolbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.listair.R;
import com.belnevia.listair.util.Utils;

/**
 * A simple {@link android.app.Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ToolBarActionListener} interface
 * to handle interaction events.
 * Use the {@link FavoriteToolBarFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class FavoriteToolBarFragment extends Fragment {

    private ToolBarActionListener listener;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FavoriteToolBarFragment.
     */
    public static FavoriteToolBarFragment newInstance() {
        // The title comes from resources, so no arguments bundle is needed.
        FavoriteToolBarFragment fragment = new FavoriteToolBarFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // Fails at attach time if the activity does not implement ToolBarActionListener,
            // instead of at the first toolbar click.
            listener = (ToolBarActionListener) activity;
        }
        catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Default constructor
     */
    public FavoriteToolBarFragment() { }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // On a 1920-pixel-high screen, opening slides the new view from y=1920 to 0 and the old
        // from 0 to -1920. Closing reverses both. Other transits use the default.
        Point point = Utils.getScreenSize(getActivity());
        int height = point.y;

        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            return enter ? ObjectAnimator.ofFloat(getView(), "y", height, 0) : ObjectAnimator.ofFloat(getView(), "y", 0, -height);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            return enter ? ObjectAnimator.ofFloat(getView(), "y", -height, 0) : ObjectAnimator.ofFloat(getView(), "y", 0, height);
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tool_barv1, container, false);
        Toolbar myToolbar = (Toolbar) view.findViewById(R.id.tool_barv1);


        // Reads resources through getActivity(), so this needs the fragment attached.
        myToolbar.setTitle(getActivity().getResources().getString(R.string.title_activity_favorite));
        myToolbar.inflateMenu(R.menu.menu_favorite_v1);
        // The listener reads the activity at click time, so it works only while attached.
        myToolbar.setOnMenuItemClickListener(new FavoriteMenuItemClickListener(this));
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

    }

}
