/** Stand-in for the TensorFlow Lite Support library's FileUtil: maps an asset (a model file) into memory. */
package org.tensorflow.lite.support.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtil {

    private FileUtil() {
    }

    /** The asset is copied to the cache folder and that copy is mapped, read-only. */
    public static MappedByteBuffer loadMappedFile(Context context, String filePath) throws IOException {
        // The library maps the asset in place through its file descriptor, so only uncompressed
        // assets work there; this copy takes any asset.
        File copy = new File(context.getCacheDir(), "mapped-" + filePath.replace('/', '_'));
        try (InputStream in = context.getAssets().open(filePath);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
        }
        try (RandomAccessFile file = new RandomAccessFile(copy, "r")) {
            return file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
        }
    }
}
