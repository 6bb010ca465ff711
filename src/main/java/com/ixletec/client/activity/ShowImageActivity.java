/*
 * Shows a picture passed in as encoded image bytes and lets the user confirm or dismiss it.
 * onCreate decodes the "images" byte array extra into a Bitmap for the ImageView. The OK button
 * hands the picmapID extra back to the caller with RESULT_OK, while cancel and the back key just
 * finish, so the caller gets no picmapID.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ixletec.client.R;

/**
 * 展示照片的Activity
 */

public class ShowImageActivity extends AppCompatActivity {

    private ImageView iv;
    private int picmapID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        iv = (ImageView)findViewById(R.id.show_image);
        byte[] bis = getIntent().getByteArrayExtra("images");
        // Falls back to 1 when the caller sends no picmapID.
        picmapID = getIntent().getIntExtra("picmapID",1);

        // The caller must supply "images": its length is read directly, and the whole array is
        // decoded from offset 0.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bis,0,bis.length);
        iv.setImageBitmap(bitmap);

        findViewById(R.id.show_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent();
                in.putExtra("picmapID",picmapID);
                setResult(RESULT_OK,in);
                finish();
            }
        });
        findViewById(R.id.show_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Skips super and finishes directly, the same as the cancel button.
        finish();
    }
}
