package com.belnevia.listair.fragment.toolbar;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.listair.R;

/**
 * Bottom toolbar of the items screen: add (short and long press) and the two sort buttons.
 * The host activity must implement ToolBarActionListener.
 */
public class FCategoryToolBar_u extends Fragment {

    public FCategoryToolBar_u() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_tool_bar_u, container, false);
        View add = view.findViewById(R.id.add_text);
        add.setOnClickListener(new CategoryAddClickListener(this));
        add.setOnLongClickListener(new CategoryAddLongClickListener(this));
        view.findViewById(R.id.hizuke_sort).setOnClickListener(new HizukeSortClickListener(this));
        view.findViewById(R.id.favorite_sort).setOnClickListener(new FavoriteSortClickListener(this));
        return view;
    }
}
