// Stand-in for Matisse (com.zhihu.matisse), the image picker: only an android.support-based fork is
// served. Its screen (ui.MatisseActivity) picks one file through the system's picker (ACTION_GET_CONTENT;
// Matisse's default maxSelectable is one); with capture on, a chooser also offers the camera, which
// writes to a FileProvider Uri of the capture strategy's authority. The theme and orientation apply to
// Matisse's own gallery screens, which the system picker does not use.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;
import java.io.File;
import java.util.List;
import java.util.Set;

public final class Matisse {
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
                .putExtra(Intent.EXTRA_MIME_TYPES, types);
        Uri captureUri = null;
        if (capture) {
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            captureUri = FileProvider.getUriForFile(activity, captureStrategy.authority,
                    new File(dir, "capture_" + System.currentTimeMillis() + ".jpg"));
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent = Intent.createChooser(intent, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class)
                .putExtra(MatisseActivity.EXTRA_PICK, intent).putExtra(MatisseActivity.EXTRA_CAPTURE, captureUri), requestCode);
    }

    /** The picked Uris of Matisse's answer. */
    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION);
    }
}
