/*
 * Shows one image from a list of urls, picked by the order argument, in a zoomable full-screen
 * view. onCreateView draws a bitmap from the memory cache at once when it is still usable, or else
 * decides from the disk cache and the ObjectRegistry mode whether to start an AlbumTask;
 * onImageResult displays a delivered ImageData. The instance is retained, so the task in loader
 * and the bitmap field outlive view rebuilds, and onDestroy releases the task and leaves
 * full-screen mode.
 */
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
import com.belnevia.listair.task.AlbumTask;
import com.belnevia.listair.task.model.TaskSnapshot;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

public class SubsamplingFragment extends Fragment implements ImageLoadingView {

    private String label, tag;


    private Bitmap bitmap;
    private SubsamplingScaleImageView imageView;


    private TaskSnapshot loader;
    private TextView progressText;

    /**
     * Runs after every setImage so each image starts unzoomed, with up to 10x pinch zoom and 5x on
     * double tap.
     */
    private void applyZoomSettings() {
        if (imageView != null) {
            imageView.setMaxScale(10);
            imageView.setDoubleTapZoomScale(5);
            imageView.resetScaleAndCenter();
        }
    }

    /**
     * The AlbumTask is kept in loader so that onDestroy can release it, and a task kept from an
     * earlier view is released here. This needs progressText from onCreateView.
     */
    @Override
    public void startLoading() {
        if (loader != null) {
            loader.getTask().release();
        }

        AlbumTask task = new AlbumTask(getActivity(), getImageUrl(), SubsamplingFragment.this);
        loader = new TaskSnapshot(task);
        loader.getTask().init();

        progressText.setVisibility(View.VISIBLE);
    }

    /**
     * A null bitmap means a status, not an image, and caption must then be non-null: error shows
     * error, any other caption the preparation text. A bitmap is kept in the field even when no
     * view exists yet.
     */
    public void onImageResult(ImageData imageData) {
        if (imageData.bitmap == null) {
            if (imageData.caption.equals("error")) {
                progressText.setText("error");
            } else {
                progressText.setText(getString(R.string.download_preparation));
            }

        } else {
            bitmap = imageData.bitmap;
            if (imageView != null) {
                imageView.setImage(ImageSource.bitmap(imageData.bitmap));

                progressText.setVisibility(View.GONE);
                applyZoomSettings();
            }
        }
    }

    @Override
    public void showMessage(String message) {
        progressText.setText(message);
    }

    @Override
    public String getImageUrl() {

        // order must index into urls; order 2 with five urls gives the third url, and an
        // out-of-range order throws IndexOutOfBoundsException.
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
     * @return A new instance of fragment SubsamplingFragment.
     */
    public static SubsamplingFragment newInstance(int order, ArrayList<String> urls, Boolean isFirstFragment) {
        SubsamplingFragment fragment = new SubsamplingFragment();
        Bundle args = new Bundle();
        args.putInt("order", order);
        args.putStringArrayList("urls", urls);
        args.putBoolean("isFirst", isFirstFragment);
        fragment.setArguments(args);
        return fragment;
    }

    public SubsamplingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so loader and bitmap survive while onCreateView
        // runs again with new views.
        setRetainInstance(true);
        if (getArguments() != null) {
            label = getArguments().getString("param1");
            tag = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Full-screen is added on each view creation and cleared only in onDestroy.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View rootView = inflater.inflate(R.layout.fragment_image_view, container, false);
        imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.fragment_imageview);
        progressText = (TextView) rootView.findViewById(R.id.progress_text);

        ImageCacheManager manager = ImageCacheManager.getInstance(getActivity());

        // The memory cache is tried first; a usable hit skips any task.
        bitmap = manager.getMemoryBitmap(getImageUrl());
        if (bitmap == null) {

            Mode mode = ObjectRegistry.get(getImageUrl());
            // This local shadows the field, which stays null on this path; it is only tested for
            // presence.
            Bitmap bitmap = manager.getBitmap(getImageUrl());


            // A disk-cache bitmap, or a registry mode of 2, starts the task; another mode does
            // nothing, and no registry entry shows a fixed status text.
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

            // A recycled bitmap can no longer be drawn, so it is loaded again.
            if (bitmap.isRecycled()) {

                startLoading();
            } else {

                imageView.setImage(ImageSource.bitmap(bitmap));
                applyZoomSettings();
            }
        }

        // Only a fragment created with isFirst asks the host, which must implement DialogCallback,
        // to show page buttons for this order and url list.
        if (getArguments().getBoolean("isFirst")) {

            DialogCallback callback = (DialogCallback) getActivity();
            callback.showPageButtons(getArguments().getInt("order"), getArguments().getStringArrayList("urls"));

        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (imageView != null) {
            imageView.destroyDrawingCache();

        }

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The field is dropped without recycling it; the task is released and the snapshot
        // cleared.
        bitmap = null;
        if (loader != null) {
            loader.getTask().release();
            loader.clear();
            loader = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
