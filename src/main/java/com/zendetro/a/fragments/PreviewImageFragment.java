/*
 * Shows one picture, passed as a serialized PicFile argument, as a page of a preview screen.
 * onCreate reads the file, and onCreateView makes a tap on the image close the host activity.
 * onActivityCreated loads the picture with Glide only when the host is a PicPreviewActivity.
 */
package com.zendetro.a.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zendetro.a.activitys.common.PicPreviewActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.wqzs.R;

public class PreviewImageFragment extends Fragment {
    /**
     * Built from the runtime class name, so subclasses log under their own name.
     */
    protected final String TAG = getClass().getSimpleName() + "-->>";
    private ImageView mImageView;
    private PicFile mPicFile;

    /**
     * @param file 图片对象
     * @return A new instance of fragment PreviewImageFragment.
     */
    public static PreviewImageFragment newInstance(PicFile file) {
        PreviewImageFragment fragment = new PreviewImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("file", file);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugUtil.LOG_E(TAG, "onCreate()");
        // The file may be null; onActivityCreated then loads nothing.
        mPicFile = (PicFile) getArguments().getSerializable("file");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugUtil.LOG_E(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.n_fragment_image_preview, container, false);
        mImageView = (ImageView) view.findViewById(R.id.imgPreviewFragment_iv);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap closes the whole host activity, not just this page.
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPicFile == null)
            return;
        if (PicPreviewActivity.class.isInstance(getActivity())) {
            // Picture type 1 loads from the local path and any other type from its URL, both with
            // the same loading and failure drawables.
            if (mPicFile.getPicType() == 1) {
                // 显示本地图片
                Glide.with(getContext()).load(mPicFile.getPicLocalPath())
                        .placeholder(R.drawable.n_ic_img_loading3)
                        .error(R.drawable.n_ic_img_load_failed3)
                        .into(mImageView);
            } else {
                // 显示从网络加载的照片
                Glide.with(getContext()).load(mPicFile.getPicUrl())
                        .placeholder(R.drawable.n_ic_img_loading3)
                        .error(R.drawable.n_ic_img_load_failed3)
                        .into(mImageView);
            }
        }
    }
}
