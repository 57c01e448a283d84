package com.torbero.manzhan.utils;

import android.content.Context;
import android.os.Build;

import com.torbero.manzhan.bean.SdcardInfo;

import java.io.File;
import java.util.ArrayList;

public class SdcardUtils {

    /**
     * The storage roots: the default external storage first, then any other mounted volume the
     * system gives the app a files dir on (API 19+).
     */
    public static ArrayList<SdcardInfo> listAllSDcard(Context context) {
        ArrayList<SdcardInfo> list = new ArrayList<SdcardInfo>();
        String defaultRoot = FileDirs.getSDcardRoot_default();
        list.add(new SdcardInfo(defaultRoot));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir == null) {
                        continue;
                    }
                    // A files dir looks like ROOT/Android/data/PACKAGE/files; keep ROOT.
                    String path = dir.getAbsolutePath();
                    int index = path.indexOf("/Android/data/");
                    if (index <= 0) {
                        continue;
                    }
                    String root = path.substring(0, index);
                    if (!root.equals(defaultRoot)) {
                        list.add(new SdcardInfo(root));
                    }
                }
            }
        }
        return list;
    }
}
