/*
 * Shows the group screen's plain toolbar with a title and menu; menu clicks go to
 * GroupMenuListener, which reports them to the host activity as maps. Like the group search
 * toolbar, it slides vertically by the screen height on open and close transitions and requires
 * the activity to implement ToolBarActionListener.
 */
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

public class GroupToolBarFragment extends Fragment {

    private ToolBarActionListener activityListener;

    public static GroupToolBarFragment newInstance() {
        GroupToolBarFragment fragment = new GroupToolBarFragment();
        return fragment;
    }

    public GroupToolBarFragment(){}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting in onAttach makes a host without ToolBarActionListener fail when attached, not
        // on the first menu click.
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

    /**
     * Moves by the screen height y. Open: entering view from y to 0, leaving view from 0 to -y;
     * close: entering from -y to 0, leaving from 0 to y. With y 1280, a closing leave animates y
     * from 0 to 1280. Other transits fall back to the default.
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
        View view = inflater.inflate(R.layout.fragment_tool_barv1, container, false);
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.tool_barv1);
        // The title is read from a string resource through the attached activity.
        toolbar.setTitle(getActivity().getResources().getString(R.string.title_activity_group));
        toolbar.inflateMenu(R.menu.menu_group_v1);
        // A new listener per created view, holding this fragment so it can reach the activity when
        // clicked.
        toolbar.setOnMenuItemClickListener(new GroupMenuListener(this));


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activityListener = null;
    }
}
