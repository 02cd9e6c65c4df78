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
 * Use the {@link ContentToolBarFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class ContentToolBarFragment extends Fragment  {

    private ToolBarActionListener listener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title the title name to be displayed on this screen
     * @return A new instance of fragment ContentToolBarFragment.
     */
    public static ContentToolBarFragment newInstance(String title) {
        // The title travels in the arguments bundle, which the framework keeps when it recreates
        // the fragment through the no-arg constructor.
        ContentToolBarFragment fragment = new ContentToolBarFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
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
    public ContentToolBarFragment() { }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // On a 1920-pixel-high screen, opening slides the incoming view from y=1920 up to 0 and
        // the outgoing one from 0 to -1920. Closing runs the reverse. Other transits fall through
        // to the default animator.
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
        // Arguments exist only when the fragment was made through newInstance, and this line needs
        // them to be non-null.
        Bundle bundle = getArguments();
        String title = bundle.getString("title");

        myToolbar.setTitle(title);
        myToolbar.inflateMenu(R.menu.menu_content_v1);
        // The listener reads the activity at click time, so it works only while this fragment is
        // attached.
        myToolbar.setOnMenuItemClickListener(new ContentMenuItemClickListener(this));

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


}
