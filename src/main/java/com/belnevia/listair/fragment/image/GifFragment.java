package com.belnevia.listair.fragment.image;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.belnevia.listair.R;
import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.cache.ObjectRegistry;
import com.belnevia.listair.fragment.dialog2.DialogCallback;
import com.belnevia.listair.model.ImageData;
import com.belnevia.listair.model.Mode;
import com.belnevia.listair.task.PlaylistTask;
import com.belnevia.listair.task.model.TaskSnapshot;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Full-screen fragment that shows one GIF from the urls list. The bytes come from the cache or are
 * loaded through PlaylistTask.
 */
public class GifFragment extends Fragment implements ImageLoadingView {

    private String label, tag;

    private GifDrawable drawable;
    private TaskSnapshot loader;


    private GifImageView gifView;
    private byte[] data;

    private TextView progressText;

    /**
     * The task is kept in loader so that onDestroy can release it, and a task kept from an earlier
     * view is released here. This must run after onCreateView has set progressText.
     */
    @Override
    public void startLoading() {
        if (loader != null) {
            loader.getTask().release();
        }
        PlaylistTask task = new PlaylistTask(getActivity(), getImageUrl(), GifFragment.this);
        loader = new TaskSnapshot( task);
        loader.getTask().init();

        progressText.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the task result. Missing data means the load is still pending, or failed when
     * caption is "error"; caption must be non-null in that case.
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
                // data is kept even when gifView is gone. The drawable is shown only while the
                // view exists.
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
     * @return A new instance of fragment GifFragment.
     */
    public static GifFragment newInstance(int order, ArrayList<String> urls, Boolean isFirstFragment) {
        GifFragment fragment = new GifFragment();
        Bundle args = new Bundle();
        args.putInt("order", order);
        args.putStringArrayList("urls", urls);
        args.putBoolean("isFirst", isFirstFragment);
        fragment.setArguments(args);
        return fragment;
    }

    public GifFragment() {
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
        // rebuilt in onCreateView.
        setRetainInstance(true);
        if (getArguments() != null) {
            label = getArguments().getString("param1");
            tag = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Fullscreen is set on the activity window here and cleared in onDestroy, so it lasts for
        // the fragment's whole life.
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
        // Cached bytes are decoded at once. On a miss, loading starts only if a bitmap is cached
        // or the registry gives the url mode 2. With no registry entry, the waiting message is
        // shown instead.
        data = manager.getBytes(getImageUrl());

        if (data == null) {

            Mode mode = ObjectRegistry.get(getImageUrl());
            Bitmap bitmap = manager.getBitmap(getImageUrl());

            if (bitmap != null) {

                startLoading();
            } else if (mode != null) {

                if (mode.getMode() == 2) {
                    startLoading();
                }
            } else {
                progressText.setText("ダウンロード準備中");
            }

        } else {
            try {


                drawable = new GifDrawable(data);

                gifView.setImageDrawable(drawable);


            } catch (IOException ex) {
                // undecodable data is shown as an error, like a failed load
                progressText.setText("error");
            }


        }

        // Only the first fragment asks the host to move items, passing its order and the full url
        // list.
        if (getArguments().getBoolean("isFirst")) {
            DialogCallback callback = (DialogCallback) getActivity();

            callback.showPageButtons(getArguments().getInt("order"), getArguments().getStringArrayList("urls"));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreateView. The activity must still be attached at this point.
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
