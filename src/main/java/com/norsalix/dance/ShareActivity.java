package com.norsalix.dance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the finished image held in Global.bitmap. Save writes it as a JPEG under Pictures and
 * tells the path; share sends that file (saving it first if needed) through the FileProvider.
 */
public class ShareActivity extends AppCompatActivity {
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
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "Blend_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Global.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.shell_save_failed), Toast.LENGTH_LONG).show();
            return false;
        }
        savedFile = file;
        Toast.makeText(this, getString(R.string.shell_saved, file.getPath()), Toast.LENGTH_LONG).show();
        return true;
    }
}
