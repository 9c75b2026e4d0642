/*
 * Opens the system image chooser on first creation. When a picture comes back, it copies it into
 * app storage: byte for byte, or, when config.needCrop is set, decoded, cut to its centred square
 * and written as JPEG. The one saved path is returned in an ArrayList extra. Every other outcome
 * just finishes, leaving the caller a cancelled result. The config travels in the starting Intent
 * as a Serializable extra.
 */
package com.wy.tbcbuy.widget.imageselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks one image with the system picker, copies it into the app's own files (cut to a centred
 * square when the config asks for it) and returns its path in the ArrayList<String> extra
 * "result". No layout of its own.
 */
public class ImgSelActivity extends Activity {
    private static final String EXTRA_CONFIG = "config";
    private static final int REQUEST_PICK = 1;
    /** Largest side of a cropped picture. */
    private static final int MAX_SIDE = 1080;

    private ImgSelConfig config;

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImgSelActivity.class).putExtra(EXTRA_CONFIG, config), requestCode);
    }

    public static void startActivity(android.support.v4.app.Fragment fragment, ImgSelConfig config, int requestCode) {
        // Starting through the fragment sends the result to the fragment's onActivityResult, not
        // the activity's.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ImgSelActivity.class).putExtra(EXTRA_CONFIG, config), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the early return, so a recreated instance still has the config when the
        // chooser's result arrives.
        config = (ImgSelConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (savedInstanceState != null) return; // the picker is already open
        try {
            // ACTION_GET_CONTENT is tried first and ACTION_PICK on the media store is the
            // fallback; with neither, the activity finishes without setting a result.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), REQUEST_PICK);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(this, "没有可用的图片选择应用", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        // A cancelled chooser or a reply without a Uri skips setResult, so the caller gets
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                ArrayList<String> result = new ArrayList<>();
                result.add(copy(data.getData()).getAbsolutePath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", result));
            } catch (IOException e) {
                // When reading or writing fails, no result is set, so the caller also gets
                // RESULT_CANCELED.
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Reached for every reply to REQUEST_PICK, whatever its outcome.
        finish();
    }

    private File copy(Uri uri) throws IOException {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is used instead.
        if (dir == null) dir = getFilesDir();
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("no dir " + dir);
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        // Closed in the outer finally even when cropping or copying throws.
        OutputStream out = new FileOutputStream(file);
        try {
            if (config.needCrop) {
                cropSquare(uri).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                InputStream in = open(uri);
                try {
                    byte[] buffer = new byte[8192];
                    // Copies until read signals the end of the stream, so the file holds the
                    // source bytes unchanged.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        return file;
    }

    /** Decodes the picture (scaled down by powers of two towards MAX_SIDE) and cuts out the centred square. */
    private Bitmap cropSquare(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = open(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int side = Math.min(options.outWidth, options.outHeight);
        // Halves until one more halving would take the short side below MAX_SIDE. A 4000x3000
        // picture (short side 3000) stops at 2, because 3000/4 = 750 < 1080, and decodes to about
        // 2000x1500.
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        in = open(uri);
        // Reopened because the bounds pass read and closed the first stream.
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // decodeStream yields null for data it cannot decode.
        if (bitmap == null) throw new IOException("not an image: " + uri);
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square: 2000x1500 gives size 1500 at x 250, y 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        // Only larger squares are scaled, so 1500 becomes 1080 while an 800 square keeps its size.
        if (size > MAX_SIDE) square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
        return square;
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        // openInputStream can return null; turning that into IOException gives callers one failure
        // path.
        if (in == null) throw new IOException("cannot open " + uri);
        return in;
    }
}
