/*
 * Lets the user take a photo with the system camera or open the screen of all local photos.
 * goCamera creates a target file, passes its Uri as the camera's output and starts the camera with
 * request code 2. When that request returns OK, onActivityResult opens LocalPhotoActivity with the
 * file. The imageFile field carries the file between those two calls.
 */
package com.velretia.news.tuku.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.tuku.activity.AllLocalPhotoActivity;
import com.velretia.news.tuku.activity.LocalPhotoActivity;
import com.velretia.news.tuku.util.PhotoUtil;

import java.io.File;

public class CameraFragment extends BaseFragment {

    @BindView(R.id.imageview)
    ImageView imageView;

    /**
     * Set in goCamera and read in onActivityResult, so it must outlive the camera round trip.
     */
    private File imageFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_camera, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick({R.id.text_camera, R.id.text_all_local_photo})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_camera:
                goCamera();
                break;
            case R.id.text_all_local_photo:
                startActivity(new Intent(getActivity(), AllLocalPhotoActivity.class));
                break;
        }
    }

    public void goCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("orientation", 0);
        imageFile = PhotoUtil.initPhotoPath();
        // The camera app writes the full image to this file Uri instead of returning a thumbnail
        // in the result.
        Uri uri = Uri.fromFile(imageFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 2 is matched in onActivityResult.
        startActivityForResult(cameraIntent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Intent intent = new Intent(getActivity(), LocalPhotoActivity.class);
                    // File is Serializable, so it travels as an extra under "file". If it is null,
                    // LocalPhotoActivity starts without that extra.
                    if (imageFile != null) {
                        intent.putExtra("file", imageFile);
                    }
                    startActivity(intent);
                    break;
            }
        }
    }
}
