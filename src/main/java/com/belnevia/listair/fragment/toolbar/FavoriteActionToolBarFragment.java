/*
 * Inflates the favorites action layout and wires a single button, add_text, to a new
 * FavoriteAddTextClickListener that holds this fragment. No other view gets a listener, and the
 * fragment keeps no state between view rebuilds.
 */
package com.belnevia.listair.fragment.toolbar;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.listair.R;

/**
 * Bottom toolbar of the favorites screen: the add button.
 * The host activity must implement ToolBarActionListener.
 */
public class FavoriteActionToolBarFragment extends Fragment {

    public FavoriteActionToolBarFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_action_tool_bar, container, false);
        view.findViewById(R.id.add_text).setOnClickListener(new FavoriteAddTextClickListener(this));
        return view;
    }
}
