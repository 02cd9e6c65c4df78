/*
 * Inflates the action bar layout and gives each of its buttons a separate listener object built
 * around this fragment, so a press can reach the fragment and, through it, the host. The fragment
 * keeps no fields of its own. Each call to onCreateView attaches fresh listener instances to the
 * newly inflated views.
 */
package com.belnevia.listair.fragment.toolbar;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.listair.R;

/**
 * Bottom toolbar of the notes screen: add (short and long press), full screen and hide.
 * The host activity must implement ToolBarActionListener.
 */
public class ContentActionToolBarFragment extends Fragment {

    public ContentActionToolBarFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_action_tool_bar, container, false);
        // add_text is looked up once because both its tap listener and its long-press listener go
        // on the same view.
        View add = view.findViewById(R.id.add_text);
        add.setOnClickListener(new ContentAddTextClickListener(this));
        add.setOnLongClickListener(new ContentAddTextLongClickListener(this));
        view.findViewById(R.id.fullscreen).setOnClickListener(new ContentFullscreenClickListener(this));
        view.findViewById(R.id.hide).setOnClickListener(new ContentHideClickListener(this));
        return view;
    }
}
