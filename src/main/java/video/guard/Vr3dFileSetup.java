/*
 * Ensures an empty "3d_params.0" file exists inside a "3D" directory on external storage, and does
 * nothing when storage is not mounted. An existing directory or file is left untouched, and an
 * IOException from file creation is only printed.
 */
package video.guard;

import com.peldavex.sdk.image.basic.StorageUtils;

import java.io.File;
import java.io.IOException;

public final class Vr3dFileSetup {
    public Vr3dFileSetup() {
        if (StorageUtils.isExternalStorageMounted()) {
            String dirPath = StorageUtils.getExternalStoragePath() + File.separator + "3D";
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // mkdir creates only the last level and its result is unchecked; if it fails,
                // createNewFile throws and the catch below handles it.
                dir.mkdir();
            }
            String filePath = dirPath + File.separator + "3d_params.0";
            File paramFile = new File(filePath);
            if (!paramFile.exists()) {
                try {
                    paramFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
