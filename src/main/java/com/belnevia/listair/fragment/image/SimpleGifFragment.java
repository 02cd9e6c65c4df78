package com.belnevia.listair.fragment.image;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.belnevia.listair.R;
import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.fragment.dialog2.DialogCallback;
import com.belnevia.listair.model.ImageData;
import com.belnevia.listair.task.ArtistTask;
import com.belnevia.listair.task.model.TaskSnapshot;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Full-screen GIF fragment that loads through ArtistTask. Unlike GifFragment, it starts loading on
 * any byte-cache miss.
 */
public class SimpleGifFragment extends Fragment implements ImageLoadingView {

    private String label, tag;

    private GifDrawable drawable;
    private TaskSnapshot loader;


    private GifImageView gifView;
    private byte[] data;

    private TextView progressText;

    /**
     * The task is kept in loader so that onDestroy can release it, and a task kept from an earlier
     * view is released here. This needs progressText from onCreateView.
     */
    @Override
    public void startLoading() {
        if (loader != null) {
            loader.getTask().release();
        }
        ArtistTask artistTask = new ArtistTask(getActivity(), getImageUrl(), SimpleGifFragment.this);
        loader = new TaskSnapshot( artistTask);
        loader.getTask().init();

        progressText.setVisibility(View.VISIBLE);
    }

    /**
     * Missing data means the load is pending, or failed when caption is "error". Received bytes
     * are kept even when gifView is gone.
     */
    public void onImageResult(ImageData imageData) {
        if (imageData.data == null) {
            if (imageData.caption.equals("error")) {
                progressText.setText("error");
            } else {
                progressText.setText(getString(R.string.download_preparation));
            }

        } else {
            try {
                data = imageData.data;
                drawable = new GifDrawable(imageData.data);
                if (gifView != null) {
                    gifView.setImageDrawable(drawable);

                    progressText.setVisibility(View.GONE);
                }

            } catch (IOException ex) {
                // undecodable data is shown as an error, like a failed load
                progressText.setText("error");
            }
        }
    }

    @Override
    public void showMessage(String message) {
        progressText.setText(message);
    }

    /**
     * order must be a valid index into urls, or get throws IndexOutOfBoundsException.
     */
    @Override
    public String getImageUrl() {
        int order = getArguments().getInt("order");
        ArrayList<String> urls = getArguments().getStringArrayList("urls");
        return urls.get(order);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param order           Index of the shown url in {@code urls}.
     * @param urls            Urls of all images.
     * @param isFirstFragment Whether this is the first fragment shown.
     * @return A new instance of fragment SimpleGifFragment.
     */
    public static SimpleGifFragment newInstance(int order, ArrayList<String> urls, Boolean isFirstFragment) {
        SimpleGifFragment fragment = new SimpleGifFragment();
        Bundle args = new Bundle();
        args.putInt("order", order);
        args.putStringArrayList("urls", urls);
        args.putBoolean("isFirst", isFirstFragment);
        fragment.setArguments(args);
        return fragment;
    }

    public SimpleGifFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, but the view and its drawable are
        // rebuilt each time.
        setRetainInstance(true);
        if (getArguments() != null) {
            label = getArguments().getString("param1");
            tag = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View rootView = inflater.inflate(R.layout.fragment_image_view, container, false);
        gifView = (GifImageView) rootView.findViewById(R.id.gif_image_view);
        progressText = (TextView) rootView.findViewById(R.id.progress_text);

        ImageCacheManager manager = ImageCacheManager.getInstance(getActivity());

        // The drawable of the view this one replaces is recycled.
        if (drawable != null) {
            drawable.recycle();
            drawable = null;
        }
        data = manager.getBytes(getImageUrl());

        // A cache miss always starts loading, with no bitmap or registry check.
        if (data == null) {



            startLoading();
        } else {
        try {


            drawable = new GifDrawable(data);

            gifView.setImageDrawable(drawable);


        } catch (IOException ex) {
            // undecodable data is shown as an error, like a failed load
            progressText.setText("error");
        }



        }

        // Only the first fragment asks the host to move items, passing its order and the url list.
        if (getArguments().getBoolean("isFirst")) {
        DialogCallback callback = (DialogCallback) getActivity();

        callback.showPageButtons(getArguments().getInt("order"), getArguments().getStringArrayList("urls"));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the fullscreen flag set in onCreateView. The activity must still be attached.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        data = null;
        // The task is released and the snapshot cleared before the reference is dropped.
        if (loader != null) {
            loader.getTask().release();
            loader.clear();
            loader = null;
        }

        if (drawable != null) {
            drawable.recycle();
            drawable = null;
        }
        // The drawable is detached from the view before both references are dropped.
        if (gifView != null) {
            gifView.setImageDrawable(null);
            gifView = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
