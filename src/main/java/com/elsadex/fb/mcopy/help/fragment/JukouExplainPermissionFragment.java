/*
 * Shows a screen explaining why the app needs permissions, with one button that records the
 * request in app settings and asks for location plus media read access. Which media permissions
 * are requested depends on the Android version. The request goes through the activity, so its
 * result arrives at the activity's permission callback under REQUEST_PERMISSION_CODE.
 */
package com.elsadex.fb.mcopy.help.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;

/**
 * This class is a fragment to explain about the permission usage.
 *
 */

public class JukouExplainPermissionFragment extends JukouBaseFragment implements View.OnClickListener {
    private final String NAME = "JukouExplainPermissionFragment";

    /**
     * Request code sent with the permission request; the result callback receives the same code.
     */
    public static final int REQUEST_PERMISSION_CODE = 9002;

    //Layout View
    private View mMainLayout;

    private Button mRequestPermission;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainLayout = inflater.inflate(R.layout.fragment_explain_permission, container, false);

        mRequestPermission = (Button) mMainLayout.findViewById(R.id.request_permission);
        mRequestPermission.setOnClickListener(this);

        return mMainLayout;
    }

    // Show permission dialog.
    @Override
    public void onClick(View v) {
        // Only the request button is handled; clicks from other views are ignored.
        if (v == mRequestPermission) {
            requestPermission();
        }
    }

    private void requestPermission() {
        // The flag is updated before the system dialog appears, whatever the user then chooses.
        AppBean.getAppSettings().updateHasRequested();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14 and later also request READ_MEDIA_VISUAL_USER_SELECTED, which covers
            // access to only the photos the user picks.
            ActivityCompat.requestPermissions(getActivity(), new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            }, REQUEST_PERMISSION_CODE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 splits storage reads into per-media permissions, and only images are
            // requested here.
            ActivityCompat.requestPermissions(getActivity(), new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_MEDIA_IMAGES
            }, REQUEST_PERMISSION_CODE);
        } else  {
            // Below Android 13 the single READ_EXTERNAL_STORAGE permission covers media reads.
            ActivityCompat.requestPermissions(getActivity(), new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, REQUEST_PERMISSION_CODE);
        }
    }

    @Override
    protected String getFragmentName() {
        // Gives the base fragment this class's name constant.
        return NAME;
    }

}
