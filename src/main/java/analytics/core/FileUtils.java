package analytics.core;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Static helpers for whole-file string reads and writes and for creating parent directories.
 */
public final class FileUtils {
    /**
     * Write a string to file.
     *
     * @param file    destination file
     * @param content content to write; when null the file is deleted
     */
    @Deprecated
    public static void writeString(File file, String content) {
        if (file == null) {
            return;
        }

        // A null content means removal: the file is deleted and nothing is written.
        if (content == null) {
            file.getAbsolutePath();
            file.delete();
            return;
        }

        file.getAbsolutePath();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Uses the platform default charset, so readString must run under the same charset to
            // round-trip.
            fos.write(content.getBytes());
        } catch (Throwable t) {
            Log.getStackTraceString(t);
        } finally {
            CoreUtils.closeQuietly(fos);
        }
    }


    /**
     * Read entire file into String.
     *
     * @param file source file
     * @return contents of <code>file</code> as a String, or null if it cannot be read
     */
    @Deprecated
    public static String readString(File file) {
        if (file == null) {
            return null;
        }

        // A missing file and an unreadable file both give null.
        if (!file.exists()) {
            return null;
        }

        file.getAbsolutePath();

        StringBuilder strBuild = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(fis);
            strBuild = new StringBuilder();
            char[] buffer = new char[1024];
            int len;
            // The reader decodes across chunk boundaries, so a multibyte character split between
            // two reads stays whole.
            while ((len = reader.read(buffer)) > 0) {
                strBuild.append(buffer, 0, len);
            }
        } catch (Throwable t) {
            Log.getStackTraceString(t);
            // Any read failure discards partial content so the caller sees null rather than a
            // truncated string.
            strBuild = null;
        } finally {
            CoreUtils.closeQuietly(fis);
        }

        return (strBuild != null) ? strBuild.toString() : null;
    }

    /*
     * Ensure the parent directories of a given file exist, creating them if they are missing.
     */
    public static boolean ensureParentDirs(File file) {
        if (file == null) {
            return false;
        }

        File absFile = file.getAbsoluteFile();
        if (absFile == null) {
            return false;
        }

        File parent = file.getParentFile();
        if (parent == null) {
            return true;
        }

        // mkdirs returns false when the directory already exists, so isDirectory keeps that case a
        // success.
        boolean result = parent.mkdirs() || parent.isDirectory();

        if (!result) {
            String error = "Unable to create persistent dir: " + parent;
        }

        return result;
    }
}
