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
import com.belnevia.listair.fragment.dialog2.DialogCallback;
import com.belnevia.listair.task.SongTask;
import com.belnevia.listair.task.model.TaskSnapshot;
import com.belnevia.listair.model.ImageData;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ImageViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ImageViewFragment extends Fragment implements ImageLoadingView{

    /**
     * Assigned in onCreateView. Every use below checks it for null first.
     */
    private SubsamplingScaleImageView imageView;
    private Bitmap bitmap;

    private TextView progressText;

    private TaskSnapshot imageLoader;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;

    /**
     * Sets the zoom limits, a maximum scale of 10 and a double-tap scale of 5, after each image is
     * set. Does nothing when no view exists.
     */
    private void configureImageView(){
        if(imageView!=null) {
            imageView.setMaxScale(10F);
            imageView.setDoubleTapZoomScale(5f);
            imageView.resetScaleAndCenter();
        }
    }

    @Override
    public void startLoading(){
        // This fragment is passed to the task as its loading view. progressText must already be
        // inflated, because it is shown right after init. A task kept from an earlier view is
        // released first.
        if(imageLoader!=null){
            imageLoader.getTask().release();
        }
        SongTask task = new SongTask(getActivity(), getImageUrl(),this);
        imageLoader = new TaskSnapshot(task);
        imageLoader.getTask().init();
        progressText.setVisibility(View.VISIBLE);
    }

    public void showResult(ImageData data){
        // A null bitmap means no image yet. The caption "error" is shown as is, and any other
        // caption shows the preparation text. caption must be non-null, or equals throws.
        if(data.bitmap == null){
            if(data.caption.equals("error")){
                progressText.setText("error");
            }else{
                progressText.setText(getString(R.string.download_preparation));
            }
        }else{
            // The bitmap is kept even when there is no view. It is only displayed, and the
            // progress text hidden, if imageView exists.
            bitmap = data.bitmap;
            if(imageView != null){
                imageView.setImage(ImageSource.bitmap(data.bitmap));

                progressText.setVisibility(View.GONE);

                configureImageView();
            }
        }
    }

    @Override
    public void showMessage(String progressMessage){
        progressText.setText(progressMessage);
    }

    @Override
    public String getImageUrl(){
        // Both keys are set by newInstance. order must be a valid index into urls, or get throws.
        int order = getArguments().getInt("order");
        ArrayList<String> urls = getArguments().getStringArrayList("urls");
        return urls.get(order);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param order index of the image to show.
     * @param urls image URLs.
     * @param isFirst when true, the activity is notified of the position and URLs.
     * @return A new instance of fragment ImageViewFragment.
     */
    public static ImageViewFragment newInstance(int order, ArrayList urls, Boolean isFirst) {
        // isFirst is unboxed by putBoolean, so passing null throws a NullPointerException.
        ImageViewFragment fragment = new ImageViewFragment();
        Bundle args = new Bundle();
        args.putInt("order", order);
        args.putStringArrayList("urls", urls);
        args.putBoolean("isFirst", isFirst);
        fragment.setArguments(args);
        return fragment;
    }

    public ImageViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance and its fields, including bitmap and imageLoader, are kept across activity
        // re-creation. onCreate and onDestroy then run only once.
        setRetainInstance(true);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //この部分でウィンドウの全画面表示を行っている
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image_view, container, false);
        imageView = (SubsamplingScaleImageView)view.findViewById(R.id.fragment_imageview);


        // This must be assigned before the cache lookup below, because startLoading sets its
        // visibility.
        progressText = (TextView)view.findViewById(R.id.progress_text);

        // A cached bitmap that has been recycled cannot be drawn. It is treated like a cache miss
        // and loaded again.
        bitmap = ImageCacheManager.getInstance(getActivity()).getMemoryBitmap(getImageUrl());
        if(bitmap == null){
            startLoading();
        }else if(bitmap.isRecycled()){
            startLoading();
        }else{
            imageView.setImage(ImageSource.bitmap(bitmap));
            configureImageView();
        }

        // Only the first page notifies the host. The activity must implement DialogCallback, or
        // the cast throws.
        if(getArguments().getBoolean("isFirst")) {
            ((DialogCallback)getActivity()).showPageButtons(getArguments().getInt("order"), getArguments().getStringArrayList("urls"));
        }
        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the fullscreen flag that onCreateView added to the activity window.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bitmap = null;
        if(imageView != null)imageView.destroyDrawingCache();


        // The task is released and cleared before the reference is dropped. This way a later
        // destroy does not touch it again.
        if(imageLoader!=null){
            imageLoader.getTask().release();
            imageLoader.clear();
            imageLoader = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
