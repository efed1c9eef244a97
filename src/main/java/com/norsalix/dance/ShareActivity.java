/*
 * Displays the blended result from Global.bitmap and lets the user save or share it. Sharing
 * reuses the file from an earlier save, so repeated shares from one screen write only one JPEG. A
 * failed save stops the share.
 */
package com.norsalix.dance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Shows the finished image held in Global.bitmap. Save writes it as a JPEG under Pictures and
 * tells the path; share sends that file (saving it first if needed) through the FileProvider.
 */
public class ShareActivity extends AppCompatActivity {
    /**
     * Null until a save succeeds. After that, share sends this file without writing it again,
     * while the save button writes a new file on every tap and points this at the newest.
     */
    File savedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_share)).setImageBitmap(Global.bitmap);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (savedFile == null && !save()) {
                    return;
                }
                // MainActivity turns the file into a content URI, and the read-grant flag lets the
                // receiving app open it.
                Uri uri = MainActivity.getOutputMediaFileUri(ShareActivity.this, savedFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.shell_share)));
            }
        });
    }

    /** Writes Global.bitmap to Pictures/Blend_<millis>.jpg and toasts the result. */
    boolean save() {
        String path = ImageOperation.takeScreenshot(this, Global.bitmap, getString(R.string.save_image_name1));
        // ImageOperation returns null when the JPEG could not be written; savedFile then keeps its
        // earlier value.
        if (path == null) {
            Toast.makeText(this, getString(R.string.shell_save_failed), Toast.LENGTH_LONG).show();
            return false;
        }
        savedFile = new File(path);
        Toast.makeText(this, getString(R.string.shell_saved, path), Toast.LENGTH_LONG).show();
        return true;
    }
}
