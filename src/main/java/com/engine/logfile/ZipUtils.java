/*
 * Extracts every entry of a zip file into a target directory, creating parent folders as needed.
 * Entries whose names contain ../ are skipped. Errors while creating parent folders are printed
 * and ignored, while read and write errors are thrown to the caller.
 */
package com.engine.logfile;

import com.bralefen.utils.FileUtilsLite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Being static synchronized, only one unzip runs at a time across the whole class.
     */
    public synchronized static void unzip(String zipPath, String targetPath) throws Exception {
        int filelength = 0;
        ZipInputStream ZipIS = new ZipInputStream(new FileInputStream(zipPath));
        try {
        ZipEntry firstEntry;
        while ((firstEntry = ZipIS.getNextEntry()) != null) {
            String name = firstEntry.getName();
            if (name.contains("../")) {

            } else {
                try {
                    // Builds the parent folders first, so nested entries such as a/b/c.txt can be
                    // written even when their folder has no entry of its own.
                    FileUtilsLite.makeDirs(new File(targetPath + File.separator + name).getParent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (firstEntry.isDirectory()) {
                    // Drops the last character, expected to be the trailing slash, so "dir/"
                    // becomes "dir".
                    String subName = name.substring(0, name.length() - 1);
                    File newDirect = new File(targetPath + File.separator + subName);
                    newDirect.mkdirs();
                } else {
                    File file = new File(targetPath + File.separator + name);

                    file.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                    byte bytes[] = new byte[1024];
                    // Copies in 1024-byte chunks, flushing after each one, until read returns -1
                    // at the end of the current entry.
                    while ((filelength = ZipIS.read(bytes)) != -1) {
                        fos.write(bytes, 0, filelength);
                        fos.flush();
                    }
                    } finally {
                        fos.close();
                    }
                }
            }
        }
        } finally {
            // Closes the zip stream even when an entry fails.
            ZipIS.close();
        }
    }
}
