package com.belnevia.listair.fragment.toolbar;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.listair.R;

/**
 * Bottom toolbar of the groups screen: the add button, short and long press.
 * The host activity must implement ToolBarActionListener.
 */
public class FGroupToolBar_u extends Fragment {

    public FGroupToolBar_u() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_tool_bar_u, container, false);
        View add = view.findViewById(R.id.add_text);
        add.setOnClickListener(new GroupAddClickListener(this));
        add.setOnLongClickListener(new GroupAddLongClickListener(this));
        return view;
    }
}
