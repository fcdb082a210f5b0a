/*
 * Resolves storage locations for the SDK's local data and saves or loads single Java-serialized
 * objects there. getSDPath and getRootFileDir pick external storage when it is mounted and
 * otherwise fall back to a bare name or the app's internal files directory. The save and read
 * methods first call createFile, which creates missing directories and an empty file, then write
 * or read one object through Object streams. All I/O errors are printed and swallowed, so callers
 * see only a missing write or a null result.
 */
package com.landeza.sdk.utils.string;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {
    /**
     *
     * 说明：判断SDCard是否存在
     *
     * @return true:已插入SD卡；false：SD卡未插入
     */
    public static boolean isExistSdcard(){
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else{
            return false;
        }
    }

    /**
     * On API 29 and up the path sits under the app-specific external files directory, and below
     * that under the external storage root; both end in "/zygames/zy_sdk.db". With no mounted
     * storage the result is the relative name "zy_sdk".
     */
    public static String getSDPath(Context context) {
        if(isExistSdcard()) {
            //Context.getExternalFilesDir()方法可以获取到 SDCard/Android/data/你的应用的包名/files/ 目录
            if (Build.VERSION.SDK_INT >= 29) {
                File file = context.getExternalFilesDir(null);
                return file + "/zygames/zy_sdk.db";
            } else {
                File sdDir = Environment.getExternalStorageDirectory();
                return sdDir + "/zygames/zy_sdk.db";
            }
        } else {
            return "zy_sdk";
        }
    }

    /**
     * Unlike getSDPath this returns only a directory, either the external storage root or the
     * internal files directory, with no SDK subfolder or file name.
     */
    public static String getRootFileDir(Context context){
        File file = null;
        if (isExistSdcard()) {
            file = Environment.getExternalStorageDirectory();
        }else{
            file = context.getFilesDir();
        }
        return file.getAbsolutePath();
    }
    /**
     * 说明：保存可序列化的对象(本地)
     * @param obj 序列化对象
     * @param absolutePath 文件路径
     */
    public static void saveSerializableObject(Object obj, String absolutePath){
        FileOutputStream fos = null;
        try{
            File file = createFile(absolutePath);
            // createFile can return a File that was never created when an IOException is
            // swallowed, so the exists check keeps the write off a missing path; a failed save
            // gives the caller no signal.
            if (file != null && file.exists()){
                fos = new FileOutputStream(absolutePath);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                // Only fos is closed in finally, so this flush is what pushes the object stream's
                // buffered bytes into the file before it is closed.
                oos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * 说明：保存可序列化的对象(本地)
     * @param obj 序列化对象
     * @param dirPath 文件目录
     * @param filename 文件名
     */
    public static void saveSerializableObject(Object obj,String dirPath,String filename){
        FileOutputStream fos = null;
        try{
            File file = createFile(dirPath,filename);
            if (file != null && file.exists()){
                fos = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                oos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 说明：获取序列化对象
     * @param absolutePath 文件绝对路径
     * @return 序列化对象 Object
     */
    public static Object readSerializableObject(String absolutePath){
        FileInputStream fis = null;
        try{
            File file = createFile(absolutePath);
            // createFile makes an empty file when none exists, and ObjectInputStream cannot read
            // its stream header from zero bytes, so the length check returns null on a first read
            // instead of throwing and printing a stack trace.
            if (file != null && file.exists() && file.length()!=0){
                fis = new FileInputStream(absolutePath);
                ObjectInputStream ois = new ObjectInputStream(fis);
                // The return still runs the finally block, which closes fis after the object has
                // been read.
                return ois.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (fis!=null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // null means the file was missing, empty, unreadable, or held a class that could not be
        // loaded.
        return null;
    }
    /**
     * 说明：获取序列化对象
     * @param dirPath 文件目录
     * @param filename 文件名
     * @return 序列化对象 Object
     */
    public static Object readSerializableObject(String dirPath, String filename){
        FileInputStream fis = null;
        try {
            File file = createFile(dirPath,filename);
            if (file != null && file.exists() && file.length()!=0){
                fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                return ois.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (fis!=null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     *
     * 说明：获取文件，如果文件夹或者文件不存在，则进行构建文件夹或者文件
     * @param dirPath 目录路径
     * @param filename 文件名称
     * @return 返回文件
     */
    public static File createFile(String dirPath, String filename) {
        File file=null;
        try {
            File dir = new File(dirPath);
            //构建文件夹
            if(!dir.exists()){
                dir.mkdirs();
            }
            // The File is returned even when mkdirs or createNewFile fail, so callers must check
            // exists() themselves.
            file = new File(dir,filename);
            //构建文件
            if(!file.exists()){
                file.createNewFile();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
    /**
     *
     * 说明：获取文件，如果文件不存在，则进行构建文件
     * @param filePath 文件绝对路径
     * @return 返回文件
     */
    public static File createFile(String filePath) {
        File file=null;
        try {
            file = new File(filePath);
            //构建文件
            if(!file.exists()){
                // A bare file name such as "zy_sdk" from getSDPath has no parent, so directory
                // creation is skipped for it.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
