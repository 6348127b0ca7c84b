/*
 * Static helpers that copy, move and delete file trees using plain java.io streams. copyDirectory
 * walks a source tree, creating target directories and copying each file with copyFileTo, or sends
 * a single file to copyFileToDirectory. moveDirectory deletes the source only when that copy
 * reports success. Copy failures are reported through a false return rather than thrown.
 */
package com.velvimex.hw.HD.ui.component;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public  class FileUtils {

    // 递归的删除目录下的所有文件及子目录下所有文件
    public static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted before their parent, since a directory must be empty before
        // File.delete can remove it.
        if (fileOrDirectory.isDirectory()){
            File [] files = fileOrDirectory.listFiles();
            for (File f : files ){
                deleteRecursive(f);
            }
        }
        else
            fileOrDirectory.delete();

        fileOrDirectory.delete();
    }

    /**
     * Targets for child entries are built by appending names to the target string, so a directory
     * target must end with a separator. For example, "/a/b/" plus "x.txt" gives "/a/b/x.txt". A
     * plain file is copied into the target directory instead. Returns false when the source
     * does not exist or when any of the individual file copies fails.
     */
    public static boolean copyDirectory(String sourceFilePath, String targetFileDirectoryNoExtension) {
        boolean result = false;
        File file = new File(sourceFilePath);
        if (file.exists()) { // 文件或目录存在
            if(file.isDirectory()){ // 是个目录
                File[] sourceChildFileArray = file.listFiles();
                File targetFileDirectory = new File(targetFileDirectoryNoExtension);
                if (!targetFileDirectory.exists()) {
                    // mkdirs also creates any missing parent directories of the target.
                    targetFileDirectory.mkdirs();
                }

                boolean allCopied = true;
                // A failed child does not stop the loop; the rest are still copied, and allCopied
                // just ends up false.
                for (int index = 0; index < sourceChildFileArray.length; index++) {  // 遍历复制本目录下的所有文件
                    if(sourceChildFileArray[index].isDirectory()){
                        // Both paths get a trailing slash so the nested call can keep appending
                        // child names to them.
                        allCopied &= copyDirectory(sourceChildFileArray[index].getPath()+ "/", targetFileDirectoryNoExtension +sourceChildFileArray[index].getName() + "/");
                    } else {
                        allCopied &= copyFileTo(sourceChildFileArray[index].getPath(), targetFileDirectoryNoExtension +sourceChildFileArray[index].getName());
                    }
                }
                result = allCopied;
            } else {
                result = copyFileToDirectory(sourceFilePath, targetFileDirectoryNoExtension);
            }
        }

        return result;
    }

    public static boolean copyFileToDirectory(String sourceFilePath, String targetDirectory) {
        boolean resultFlag = false;
        File targetDir = new File(targetDirectory);
        if (!targetDir.exists()) {
            // mkdir creates only the last directory level, unlike mkdirs above, so the parent of
            // targetDirectory must already exist.
            targetDir.mkdir();
        }
        // A separator is always added, so "/a/b" and "x.txt" give "/a/b/x.txt"; a target already
        // ending in a slash gets a doubled one.
        String targetFilePath = targetDirectory + "/" + new File(sourceFilePath).getName();
        int length;
        try {
            InputStream inStream = new FileInputStream(sourceFilePath); // 读入原文件
            OutputStream fs = new FileOutputStream(targetFilePath);
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop; bytes are written in chunks
            // of up to 1024.
            while ((length = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, length);
            }

            inStream.close();
            fs.close();
            resultFlag = true;

        } catch (Exception exception) {
        }

        return resultFlag;
    }

    public static boolean moveDirectory(String sourceFilePath, String targetFileDirectoryNoExtension) {
        boolean result = false;
        // A false copy leaves the source in place, though files already copied stay in the target.
        if(copyDirectory(sourceFilePath, targetFileDirectoryNoExtension)) {
            File file = new File(sourceFilePath);
            deleteRecursive(file);
            result = true;
        }

        return result;
    }

    private static boolean copyFileTo(String sourceFilePath, String targetFilePath) {
        boolean resultFlag = false;
        int length;
        try {
            InputStream inStream = new FileInputStream(sourceFilePath); // 读入原文件
            // Writes to the exact target path, replacing any existing file there.
            OutputStream fs = new FileOutputStream(targetFilePath);
            byte[] buffer = new byte[1024];
            while ((length = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, length);
            }

            inStream.close();
            fs.close();
            resultFlag = true;

        } catch (Exception exception) {
        }

        return resultFlag;
    }
}
