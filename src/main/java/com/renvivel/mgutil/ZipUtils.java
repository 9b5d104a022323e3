/*
 * Extracts every entry of a zip file under an output directory, building each target path as the
 * output path plus "/" plus the entry name. isInsideDir compares canonical paths, so entries that
 * resolve outside that directory are skipped instead of written.
 */
package com.renvivel.mgutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    public static void unzip(String zipFileString, String outPathString){

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFileString);
            File baseDir = new File(outPathString + "/");
            Enumeration<ZipEntry> entryEnumeration = (Enumeration<ZipEntry>) zipFile.entries();
            ZipEntry entry;
            String entryName;
            while (entryEnumeration.hasMoreElements()){
                entry = entryEnumeration.nextElement();
                // Directory entries only create the directory. File entries create any missing
                // parent directories, then copy the entry's bytes through a 2048-byte buffer,
                // replacing an existing file's content.
                if (entry.isDirectory()){
                    entryName = outPathString + "/" + entry.getName();
                    File dir = new File(entryName);
                    if (!isInsideDir(baseDir, dir)) {
                        continue;
                    }
                    dir.mkdirs();
                } else {
                    File file = new File(outPathString + "/" + entry.getName());
                    if (!isInsideDir(baseDir, file)) {
                        continue;
                    }
                    if (!file.getParentFile().exists()){
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    InputStream in = zipFile.getInputStream(entry);
                    FileOutputStream out = new FileOutputStream(file);

                    int len = -1;

                    byte[] buffer = new byte[2048];
                    while ((len = in.read(buffer)) != -1){
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    out.close();
                }
            }
        } catch (IOException e) {
            // An IOException, including one from isInsideDir, stops the whole extraction. Entries
            // written before it stay on disk.
            e.printStackTrace();
        } finally {
            // The zip is closed whether or not extraction finished, and a failure while closing is
            // ignored.
            if (zipFile != null){
                try {
                    zipFile.close();
                } catch (IOException e) {}
            }
        }
    }

    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The output directory itself counts as inside.
        if (targetPath.equals(basePath)) {
            return true;
        }
        // The trailing separator stops a sibling with the same prefix from matching: with base
        // /data/out, the path /data/out2/a would otherwise pass startsWith. An entry such as ../x
        // resolves outside the base and returns false.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return targetPath.startsWith(basePath);
    }
}
