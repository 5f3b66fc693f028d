/*
 * Opens the camera app aimed at one fixed file in app storage, which every capture overwrites,
 * then routes that file's absolute path to the screen chosen by the caller's mode and closes
 * itself.
 */
package com.fenriza.homeworkmaster;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the phone's camera app and hands its path on by the "cameraid" mode:
 * 1 search (crop first), 3 translate, 5 text recognition. Cancelled, it closes.
 */
public class CameraSearchActivity extends AppCompatActivity {
    private static final int REQUEST_CAPTURE = 1;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = new File(getFilesDir(), "camera.jpg");
        // Skipped after recreation, when the earlier request is still pending and its result still
        // arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority must match a FileProvider declared for this package; the write grant
            // lets the camera app fill the private file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            // A missing extra gives 1, and any value other than 3 or 5 also goes to cropping.
            int cameraid = getIntent().getIntExtra("cameraid", 1);
            Intent intent = new Intent();
            if (cameraid == 3) {
                intent.setClass(this, PhotoTranslateActivity.class);
                intent.putExtra("image", photoFile.getAbsolutePath());
            } else if (cameraid == 5) {
                intent.setClass(this, TranslateActivity.class);
                intent.putExtra("imgtran", photoFile.getAbsolutePath());
            } else {
                intent.setClass(this, CropActivity.class);
                intent.putExtra("cropimage", photoFile.getAbsolutePath());
            }
            startActivity(intent);
        }
        // Reached on cancel too, so this activity never stays on screen.
        finish();
    }
}
