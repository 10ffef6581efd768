// Stand-in for Matisse (com.zhihu.matisse), the image picker: only an android.support-based fork is
// served. It picks through the system's picker (ACTION_GET_CONTENT); with capture on, a chooser also
// offers the camera, which writes to a FileProvider Uri of the capture strategy's authority. The theme
// and orientation apply to Matisse's own screens, which the system picker does not use.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** Where the latest camera shot is written. */
    private static Uri captureUri;
    private final Activity activity;
    private Set<MimeType> mimeTypes;
    private boolean capture;
    private CaptureStrategy captureStrategy;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public Matisse choose(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public Matisse theme(int theme) {
        return this;
    }

    public Matisse capture(boolean enable) {
        capture = enable;
        return this;
    }

    public Matisse captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public Matisse restrictOrientation(int orientation) {
        return this;
    }

    public void forResult(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.mime;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, types).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (capture) {
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            captureUri = FileProvider.getUriForFile(activity, captureStrategy.authority,
                    new File(dir, "capture_" + System.currentTimeMillis() + ".jpg"));
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent = Intent.createChooser(intent, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** The picked Uris; a camera answer without data is the shot. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        } else if (captureUri != null) {
            uris.add(captureUri);
        }
        return uris;
    }
}
