package com.torbero.manzhan.utils;

import android.os.Environment;

import com.torbero.manzhan.ManZhanApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDirs {

    /**
     * The default external storage root, without a trailing slash.
     */
    public static String getSDcardRoot_default() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The directory sub (e.g. "/ManZhan/temp/") under the selected storage root, created if it is
     * missing. It ends with "/" so callers can append file names.
     */
    public static String getDefaultLocalDir(String sub) {
        String root = ManZhanApplication.selectedSdcard;
        if (root == null || root.length() == 0) {
            root = getSDcardRoot_default();
        }
        String path = root + (sub.startsWith("/") ? sub : "/" + sub);
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * Writes text to file as UTF-8, replacing what was there.
     */
    public static void saveStringToLocal(String text, File file) {
        if (text == null || file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The file's text (UTF-8), or null when there is no such file or it can't be read.
     */
    public static String getLocalString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
