/*
 * Builds zip archives from files and folders, extracts archives into a directory, lists entry
 * names, and computes a file's MD5 hex string. Every compress method goes through the recursive
 * addToZip. It names each entry by the bare file name only, so folder structure is flattened into
 * the archive root. Both extract methods build each target path under the destination directory
 * and use isInsideDir to skip any entry whose canonical path falls outside it.
 */
package com.lormevio.accounting.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * 1024 × 1024 = 1048576 bytes. A new array of this size is allocated for each compressed file
     * and each extracted entry, so an archive of many small entries still allocates one megabyte
     * per entry.
     */
    private final static int BUFFER_SIZE = 1024 * 1024;

    public static void compressFiles(Collection<File> files, File zipFile) throws IOException {
        compressFilesWithComment(files, zipFile, null);
    }

    public static void compressFilesWithComment(Collection<File> files, File zipFile, String comment) throws IOException {
        // Opening the FileOutputStream creates or truncates zipFile before any entry is written.
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFFER_SIZE));
        for (File file : files) {
            addToZip(file, zos);
        }
        // ZipOutputStream writes the archive comment into the central directory at close, so
        // setting it after the entries is enough.
        zos.setComment(comment);
        // close writes the central directory; without it the output is not a readable zip.
        zos.close();
    }

    /**
     * 压缩多个文件
     *
     * @param zipFile zipFile
     * @param comment 压缩包的备注
     * @param files   压缩的文件list
     */
    public static void compressFiles(File zipFile, String comment, File... files) throws IOException {
        // Same steps as compressFilesWithComment, but the files come as varargs instead of a
        // Collection.
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFFER_SIZE));
        for (File file : files) {
            addToZip(file, zos);
        }
        zos.setComment(comment);
        zos.close();
    }

    /**
     * Extracts every entry under descDir, creating folders as needed and overwriting files of the
     * same name.
     */
    public static void unzip(File zipFile, File descDir) throws IOException {
        if (!descDir.exists() || !descDir.isDirectory()) {
            descDir.mkdirs();
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // The stream is opened before the path check, so each skip branch below must close
                // it.
                InputStream in = zip.getInputStream(entry);
                File desFile = new File(descDir, entry.getName());
                // For example, an entry named ../x.txt resolves outside descDir and is skipped
                // without any error.
                if (!isInsideDir(descDir, desFile)) {
                    in.close();
                    continue;
                }
                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        fileParentDir.mkdirs();
                    }
                }
                // A directory entry (a name ending in "/") is created with mkdirs and has no
                // content to copy.
                if (entry.isDirectory()) {
                    desFile.mkdirs();
                    in.close();
                    continue;
                }
                OutputStream out = new FileOutputStream(desFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int realLength;
                while ((realLength = in.read(buffer)) > 0) {
                    out.write(buffer, 0, realLength);
                }
                in.close();
                out.close();
            }
        } finally {
            // zip stays null if the ZipFile constructor throws, for example on a file that is not
            // a zip, so close is guarded.
            if (zip != null) {
                zip.close();
            }
        }

    }

    /**
     * Extracts only entries whose full name contains containString. The match is case-sensitive
     * and can fall anywhere in the path, so "img" matches both "a/img1.png" and "img/". An empty
     * string matches every entry. Written files are returned in the order the entries are read;
     * matching directory entries are created but not returned.
     */
    public static ArrayList<File> unzipMatching(File zipFile, File descDir, String containString) throws IOException {
        ArrayList<File> files = new ArrayList<>();
        if (!descDir.exists() || !descDir.isDirectory()) {
            descDir.mkdir();
        }
        // The ZipFile is opened outside the try, so a failure to open throws before the finally
        // block and zip needs no null check.
        ZipFile zip = new ZipFile(zipFile);
        try {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                if (!entry.getName().contains(containString)) {
                    continue;
                }
                InputStream in = zip.getInputStream(entry);
                File desFile = new File(descDir, entry.getName());
                if (!isInsideDir(descDir, desFile)) {
                    in.close();
                    continue;
                }
                if (entry.isDirectory()) {
                    desFile.mkdirs();
                    in.close();
                    continue;
                }
                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        fileParentDir.mkdirs();
                    }
                    desFile.createNewFile();
                }
                OutputStream out = new FileOutputStream(desFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int realLength;
                while ((realLength = in.read(buffer)) > 0) {
                    out.write(buffer, 0, realLength);
                }
                in.close();
                out.close();
                files.add(desFile);
            }
        } finally {
            zip.close();
        }
        return files;
    }

    // 防止条目名称中的 ".." 把文件写到目标目录之外
    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Appending the separator makes a sibling such as /data/out2 fail the prefix test for
        // /data/out, and it also means descDir itself does not count as inside. getCanonicalPath
        // resolves ".." and symbolic links before the comparison.
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * 文件或文件夹都可压缩，如果是文件夹，则递归下去压缩。
     *
     * @param file 待压缩的文件或文件夹
     * @param zos  zos
     * @throws IOException e
     */
    private static void addToZip(File file, ZipOutputStream zos) throws IOException {
        // A folder adds no entry of its own, only its files, so an empty folder leaves nothing in
        // the archive.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                addToZip(f, zos);
            }
            return;
        }
        byte[] buf = new byte[BUFFER_SIZE];
        int readLength;
        InputStream in = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
        // Two files with the same name in different folders, such as a/x.txt and b/x.txt, both
        // become x.txt. ZipOutputStream rejects the second one with a ZipException for a duplicate
        // entry.
        zos.putNextEntry(new ZipEntry(file.getName()));
        while ((readLength = in.read(buf)) != -1) {
            zos.write(buf, 0, readLength);
        }
        in.close();
        zos.flush();
        zos.closeEntry();
    }

    /**
     * @param file zip文件
     * @return 条目名称列表
     */
    public static ArrayList<String> listEntryNames(File file) throws IOException {
        // Directory entries are included, with names ending in "/".
        ArrayList<String> array = new ArrayList<>();
        ZipFile zip = new ZipFile(file);
        try {
            for (Enumeration<?> entries = zip.entries(); entries.hasMoreElements(); ) {
                final ZipEntry entry = (ZipEntry) entries.nextElement();
                String name = getEntryName(entry);
                array.add(name);
            }
        } finally {
            zip.close();
        }
        return array;
    }

    /**
     * 遍历所有的条目，返回一个枚举
     *
     * @param file 文件
     * @return 条目枚举
     */
    public static Enumeration<?> entries2(File file) throws IOException {
        return new ZipFile(file).entries();
    }

    /**
     * 获取条目的注释
     *
     * @param entry
     * @return the entry comment;
     */
    public static String getEntryComment(ZipEntry entry) {
        return entry.getComment();
    }

    /**
     * 获取条目文件的名称
     *
     * @param entry
     * @return the entry name
     */
    public static String getEntryName(ZipEntry entry) {
        return entry.getName();
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters. It returns null when the path is not
     * a regular file or reading fails; the exception is printed, not thrown.
     */
    public static String md5(File file) {
        String value = null;
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            MessageDigest digest = null;
            FileInputStream in = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                int len;
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                byte[] bytes = digest.digest();
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // The & 0xff turns a negative byte such as -1 into 255. Adding 0x100 forces
                    // three hex digits, and substring(1) drops the leading 1, so every byte
                    // becomes exactly two digits: 0x0a gives 0x10a, then "10a", then "0a".
                    sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
                }
                value = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return value;
    }
}
