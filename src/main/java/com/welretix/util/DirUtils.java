package com.welretix.util;

import android.content.Context;

import com.welretix.texttospeech.bl.config.CommonConfig;

import java.io.File;

public class DirUtils {

    /**
     * Returns the folder with the given name in the app's root folder, beside CommonConfig's
     * folders; the folder is not created here.
     */
    public static File getDirectory(Context context, String name) {
        // If the conf path has no parent, root is null and name resolves against the current
        // directory.
        File root = new File(CommonConfig.getConfPath()).getParentFile();
        return new File(root, name);
    }
}
