/*
 * Implements FileHandleCallback on top of the app's external files directory. Path strings are
 * turned into files through getFile or createDirectory, which call Context.getExternalFilesDir, so
 * callers pass relative paths such as "img/a.png". The readers (readText, getBitmap, getDrawable,
 * getNinePatchDrawable) and the writers (copyData, saveBitmap, launchTransfer, downloadFile)
 * follow the same rule: a final segment that contains "." names a file. readText, copyData,
 * saveBitmap and downloadFile log or swallow I/O failures and return null or false. unCompressFile
 * and the asset transfers throw IOException to the caller. The only shared state is the Context
 * passed to the constructor.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mobi.pelrilio.kplus.baseframework.bean.FileHandleCallback;
import mobi.pelrilio.kplus.baseframework.bean.NinePatchDrawableFactory;
import mobi.pelrilio.kplus.baseframework.http.bean.SingletonHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class SdcardFileUtils implements FileHandleCallback{

    private static final String LOG_TAG = SdcardFileUtils.class.getName();
    /**
     * Used for getExternalFilesDir, assets and resources, so it must be non-null before any path
     * method is called.
     */
    private Context mContext = null;

    public SdcardFileUtils(Context context){
        this.mContext = context;
    }

    /**
     * 判断Sdcard是否可用
     *
     * @return boolean
     */
    public static boolean isAvaiable() {
        // True only in the MEDIA_MOUNTED state, so a read-only mount counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
    }

    /**
     * Adds a leading "/" when it is missing and turns an empty string into null, so "" and null
     * both resolve to the external files root; for example, "cache/img" becomes "/cache/img".
     * Returns null without touching storage when isAvaiable is false.
     */
    @Override
    public File createDirectory(String path) {
        File file = null;
        if (isAvaiable()) {
            if (path != null && !"".equals(path)
                    && !path.startsWith("/")) {
                path = String.format("%s%s", "/", path);
            }

            if (path != null && "".equals(path)) {
                path = null;
            }
            file = mContext.getExternalFilesDir(path);
        }

        return file;
    }

    /**
     * 删除单个文件
     *
     * @param path
     * @return 删除结果
     */
    @Override
    public boolean deleteSingleFile(String path) {
        // Results: a null file gives false, a missing path gives true, an existing directory gives
        // true without being deleted, and an existing file gives the result of delete().
        File file = this.getFile(path);
        return file != null ? file.exists() ? file.isFile() ? file.delete()
                : true : true : false;
    }

    /**
     * 读取文本内容
     *
     * @param file
     * @return
     */
    @Override
    public String readText(File file) {
        String content = null;
        // Returns null for a null, missing or non-file argument, or when opening fails; otherwise
        // returns the text as decoded by FileReader with the platform default charset.
        if (file != null && file.exists() && file.isFile()) {
            FileReader reader = null;
            try {
                reader = new FileReader(file);
            } catch (FileNotFoundException e) {
                LogUtils.printLog(LOG_TAG, "readText", e.getMessage());
            }

            if (reader != null) {
                // Reads in 8 KB chunks; if a read throws, the loop stops and the text gathered so
                // far is still returned below.
                char[] datas = new char[8 * 1024];
                int length = 0;
                StringBuffer buffer = new StringBuffer();
                try {
                    while (-1 != (length = reader.read(datas))) {
                        buffer.append(datas, 0, length);
                    }
                } catch (IOException e) {
                    LogUtils.printLog(LOG_TAG, "readText", e.getMessage());
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            LogUtils.printLog(LOG_TAG, "readText:close",
                                    e.getMessage());
                        }
                    }
                }

                content = buffer.toString();
            }
        }

        return content;
    }

    /**
     * Resolves the path with getFile, so "notes/a.txt" reads a.txt in the notes directory under
     * the external files root.
     */
    @Override
    public String readText(String path) {
        return readText(getFile(path));
    }

    /**
     * 创建文本文件
     *
     * @param data
     * @param path
     */
    @Override
    public void copyData(String data, String path) {
        // Data and path must both be non-empty, and the path must contain "."; otherwise nothing
        // is written. The parent is the part before the last "/", so "cfg/app.json" writes
        // app.json into cfg and "app.json" writes it into the root.
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(path)
                && path.contains(".")) {
            String dirPath = path.contains("/") ? path.substring(
                    0, path.lastIndexOf("/")) : null;
            File dirFile = this.createDirectory(dirPath);

            if (dirFile != null && dirFile.exists()) {
                String fileName = path.contains("/") ? path
                        .substring(path.lastIndexOf("/") + 1)
                        : path;
                File dataFile = new File(dirFile, fileName);
                BufferedOutputStream output = null;
                BufferedInputStream input = null;
                try {
                    // FileOutputStream truncates an existing file, so its earlier contents are
                    // replaced; the bytes come from getBytes with the platform default charset.
                    output = new BufferedOutputStream(new FileOutputStream(
                            dataFile));
                    input = new BufferedInputStream(new ByteArrayInputStream(
                            data.getBytes()));

                    CommonUtils.writeStream(input, output);
                } catch (FileNotFoundException e) {
                    LogUtils.printLog(LOG_TAG, "copyData", e.getMessage());
                } catch (IOException e) {
                    LogUtils.printLog(LOG_TAG, "copyData", e.getMessage());
                } catch (IndexOutOfBoundsException e) {
                    LogUtils.printLog(LOG_TAG, "copyData", e.getMessage());
                } finally {
                    try {
                        if (input != null) {
                            input.close();
                        }

                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        LogUtils.printLog(LOG_TAG, "copyData:closeStream",
                                e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 获取文件路径对象
     *
     * @param path
     * @return
     */
    @Override
    public File getFile(String path) {
        // Adds "/" when it is missing, then splits at the last "/" only if the path contains "."
        // anywhere. So "img/a.png" gives dir "/img" and file "a.png", "a.png" gives dir "" which
        // becomes null (the root), and "v1.2/data" gives dir "/v1.2" and file "data". A path
        // without "." is taken whole as a directory, and null resolves to the root. Nothing is
        // checked for existence here.
        path = path != null ? path
                .startsWith("/") ? path : String.format("%s%s",
                "/", path) : path;

        String fileName = null;
        String dirPath = null;
        if (path != null) {
            if (path.contains(".")) {
                dirPath = path.substring(0, path.lastIndexOf("/"));
                fileName = path.substring(path
                        .lastIndexOf("/") + 1);

                dirPath = !"".equals(dirPath) ? dirPath : null;
            } else {
                dirPath = path;
            }
        } else {
            dirPath = path;
        }

        File dirFile = mContext.getExternalFilesDir(dirPath);
        File file = fileName != null ? new File(dirFile, fileName) : dirFile;
        return file;
    }

    /**
     * 读取文件获取位图
     *
     * @param path
     * @return
     */
    @Override
    public Bitmap getBitmap(String path) {
        // Returns null for an empty path, a missing file, a directory, or a file BitmapFactory
        // cannot decode.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            File file = this.getFile(path);
            // 判断文件是否存在
            if (file != null && file.exists() && file.isFile()) {
                // 获取位图
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }

        return bitmap;
    }

    /**
     * 保存图片
     *
     * @param bitmap
     * @param path
     * @param format
     */
    @Override
    public boolean saveBitmap(Bitmap bitmap, String path,
                              Bitmap.CompressFormat format) {
        // A leading "/" is stripped first. A name, the segment after the last "/", exists only
        // when the path contains ".". So "imgs/a.png" saves a.png under imgs, while "imgs" saves
        // nothing and returns false.
        boolean flag = false;
        if (bitmap != null && !TextUtils.isEmpty(path)) {
            if (path != null && path.startsWith("/")) {
                path = path.substring(1);
            }

            String dirPath = path.contains("/") ? path.substring(
                    0, path.lastIndexOf("/")) : null;
            String name = null;
            if (path.contains(".")) {
                name = path.substring(path.lastIndexOf("/") + 1);
            }

            if (!TextUtils.isEmpty(name)) {
                File dirFile = this.createDirectory(dirPath);
                if (dirFile != null && dirFile.exists()) {
                    flag = false;
                    FileOutputStream output = null;
                    try {
                        File imageFile = new File(dirFile, name);

                        output = new FileOutputStream(imageFile);
                        // The quality of 100 matters only for lossy formats, since PNG ignores it.
                        // The flag is compress's own result, and an IOException leaves it false.
                        flag = bitmap.compress(format, 100, output);
                        output.flush();
                    } catch (IOException e) {
                        LogUtils.printLog(LOG_TAG, "saveBitmap", e.getMessage());
                    } finally {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException e) {
                                LogUtils.printLog(LOG_TAG, "saveBitmap:closeStream",
                                        e.getMessage());
                            }
                        }
                    }
                }
            }
        }

        return flag;
    }

    /**
     * 清除目录下的所有文件和子目录
     *
     * @param path
     */
    @Override
    public void clearDirectory(String path) {
        // Empties the resolved directory but keeps the directory itself. Files are deleted
        // directly; each subdirectory is first emptied through deleteFile and then removed,
        // because File.delete removes only empty directories. An empty path is ignored rather than
        // clearing the root.
        if (!TextUtils.isEmpty(path)) {
            File file = this.getFile(path);
            if (file != null && file.exists()) {
                File[] handleFiles = file.listFiles();
                if (handleFiles != null && handleFiles.length > 0) {
                    for (File handleFile : handleFiles) {
                        if (handleFile.isFile()) {
                            handleFile.delete();
                        } else if (handleFile.isDirectory()) {
                            this.deleteFile(handleFile);
                            handleFile.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除文件夹下的所有文件
     *
     * @param file
     */
    private void deleteFile(File file) {
        // Recursive worker for clearDirectory: removes everything under file depth-first and
        // leaves file itself for the caller to delete.
        if (file != null && file.exists()) {
            File[] handleFiles = file.listFiles();
            for (File deleteFile : handleFiles) {
                if (deleteFile.isFile()) {
                    deleteFile.delete();
                } else if (deleteFile.isDirectory()) {
                    this.deleteFile(deleteFile);
                    deleteFile.delete();
                }
            }
        }
    }

    /**
     * 解压文件
     *
     * @param archiveFile
     * @param targetDirFile
     * @throws IOException
     */
    @Override
    public void unCompressFile(File archiveFile, File targetDirFile)
            throws IOException {
        // Extracts each entry under targetDirFile and then deletes the archive; null arguments do
        // nothing. Backslashes in entry names become "/", so names written with "\" still map to
        // subdirectories.
        if (archiveFile != null && targetDirFile != null) {
            ZipFile zipFile = new ZipFile(archiveFile);
            Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile
                    .entries();

            if (entries != null) {
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String entryName = entry.getName().replace("\\", "/");
                    // An entry whose canonical destination lies outside targetDirFile, such as
                    // "../x.txt", is skipped.
                    if (!isInsideDirectory(targetDirFile,
                            new File(targetDirFile, entryName))) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        File unCompressDirFile = new File(targetDirFile,
                                entryName);
                        if (unCompressDirFile != null
                                && !unCompressDirFile.exists()) {
                            unCompressDirFile.mkdirs();
                        }
                    } else {
                        // File entries are written only when CommonUtils.buildFileObject returns a
                        // File that already exists, and the copy overwrites it.
                        File unCompressFile = CommonUtils.buildFileObject(
                                targetDirFile, entryName);
                        if (unCompressFile != null && unCompressFile.exists()) {
                            BufferedInputStream input = new BufferedInputStream(
                                    zipFile.getInputStream(entry));
                            BufferedOutputStream output = new BufferedOutputStream(
                                    new FileOutputStream(unCompressFile));
                            try {
                                CommonUtils.writeStream(input, output);
                            } finally {
                                if (input != null) {
                                    input.close();
                                }

                                if (output != null) {
                                    output.close();
                                }
                            }
                        }
                    }
                }

                // Runs after every entry has been handled, so the archive is removed only when
                // extraction finishes without an exception.
                if (archiveFile != null && archiveFile.exists()
                        && archiveFile.isFile()) {
                    archiveFile.delete();
                }
            }

            if (zipFile != null) {
                zipFile.close();
            }
        }
    }

    /**
     * 判断文件是否位于指定目录之内
     *
     * @param dir
     * @param file
     * @return
     * @throws IOException
     */
    private static boolean isInsideDirectory(File dir, File file)
            throws IOException {
        // Compares canonical paths, which resolves ".." and links. A separator is added before the
        // prefix test so that a dir of "/data/out" does not accept "/data/outside/f". The
        // directory itself also counts as inside.
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dirPath)
                || filePath.startsWith(dirPath.endsWith(File.separator)
                ? dirPath : dirPath + File.separator);
    }

    /**
     * 传输asset目录下的所有文件到Sdcard中
     *
     * @param dir
     * @throws IOException
     * @throws IndexOutOfBoundsException
     */
    @Override
    public void transferAssetsDir(final String dir) throws IOException,
            IndexOutOfBoundsException {
        // Copies the asset tree under dir to the same relative path on external storage. Names
        // that CommonUtils.isAssetsFile accepts are copied by launchTransfer; the rest are treated
        // as folders and walked by deepTransferAssetsFiles, starting from an empty subPath.
        AssetManager assetManager = mContext.getAssets();
        for (String handleFileName : assetManager.list(dir)) {
            if (CommonUtils.isAssetsFile(handleFileName)) {
                this.launchTransfer(assetManager,
                        String.format("%s%s%s", dir, "/",
                                handleFileName));
            } else {
                this.deepTransferAssetsFiles(assetManager, dir, "",
                        handleFileName);
            }
        }
    }

    /**
     * 深入到Assets文件下的所有子文件夹进行拷贝
     *
     * @param assetManager
     * @param dir
     * @param subPath
     * @param subDirName
     * @throws IOException
     * @throws IndexOutOfBoundsException
     */
    private void deepTransferAssetsFiles(AssetManager assetManager,
                                         final String dir, String subPath, String subDirName)
            throws IOException, IndexOutOfBoundsException {
        // Builds the path relative to dir. subPath "" with subDirName "a" gives "a", then "a" with
        // "b" gives "a/b", so the listing reads dir + "/a/b" and each file is copied as
        // dir/a/b/name.
        String dirPath = "".equals(subPath) ? subPath + subDirName
                : new StringBuffer(subPath).append("/")
                .append(subDirName).toString();
        for (String handleFileName : assetManager.list(String.format("%s%s%s",
                dir, "/", dirPath))) {
            if (CommonUtils.isAssetsFile(handleFileName)) {
                this.launchTransfer(assetManager,
                        String.format("%s%s%s", dir, "/",
                                String.format("%s%s%s", dirPath,
                                        "/", handleFileName)));
            } else {
                this.deepTransferAssetsFiles(assetManager, dir, dirPath,
                        handleFileName);
            }
        }
    }

    /**
     * Asset文件写出到Sdcard中
     *
     * @param fileAssetName
     * @throws IOException
     * @throws IndexOutOfBoundsException
     */
    @Override
    public void transferAssetsFile(String fileAssetName) throws IOException,
            IndexOutOfBoundsException {
        // fileAssetName must contain "/", because launchTransfer takes the part before the last
        // "/" as the directory; without one, substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        AssetManager assetManager = mContext.getAssets();
        this.launchTransfer(assetManager, fileAssetName);
    }

    /**
     * 启动传输
     *
     * @param assetManager
     * @param fileAssetName
     * @throws IOException
     * @throws IndexOutOfBoundsException
     */
    private void launchTransfer(AssetManager assetManager, String fileAssetName)
            throws IOException, IndexOutOfBoundsException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;

        try {
            // Mirrors the asset path, so "skin/a/bg.png" is written as bg.png in skin/a under the
            // external files root.
            File dirFile = this.createDirectory(fileAssetName.substring(0,
                    fileAssetName.lastIndexOf("/")));
            if (dirFile != null && dirFile.exists()) {
                String fileName = fileAssetName.substring(fileAssetName
                        .lastIndexOf("/") + 1);
                File file = new File(dirFile, fileName);
                // An existing destination is left untouched, so each file is copied once and later
                // changes to the asset are not applied.
                if (file != null && !file.exists()) {
                    boolean copied = false;
                    try {
                        output = new BufferedOutputStream(new FileOutputStream(
                                file));
                        input = new BufferedInputStream(
                                assetManager.open(fileAssetName));
                        CommonUtils.writeStream(input, output);
                        output.flush();
                        copied = true;
                    } finally {
                        // If the copy throws, the partial file is deleted so the exists() check
                        // above will try again next time; the exception still propagates.
                        if (!copied) {
                            file.delete();
                        }
                    }
                }
            }
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                LogUtils.printLogError(LOG_TAG, "launchTransfer:closestream",
                        e.getMessage());
            }
        }
    }

    @Override
    public String getAbsolutePath(String filePath) {
        // Absolute path of whatever getFile resolves; null only when getFile returns null.
        File file = this.getFile(filePath);
        return file != null ? file.getAbsolutePath() : null;
    }

    @Override
    public File downloadFile(String url, String dirPath, boolean replaceFlag) {
        File downloadFile = null;
        if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = null;
            InputStream input = null;
            BufferedOutputStream output = null;
            try {
                response = SingletonHttpClient.getHttpClient().execute(httpGet);
                if (response != null
                        && HttpURLConnection.HTTP_OK == response.getStatusLine()
                        .getStatusCode()) {
                    input = response.getEntity().getContent();

                    String filePath = url.replace("http://", "");
                    String host = !TextUtils.isEmpty(filePath)
                            && filePath.contains("/") ? filePath
                            .substring(filePath.indexOf("/"),
                                    filePath.lastIndexOf("/"))
                            : "";
                    dirPath = String.format("%s%s", dirPath, host);
                    File dirFile = this.createDirectory(dirPath);
                    if (dirFile != null && dirFile.exists()) {
                        String fileName = url.contains("/") ? url
                                .substring(url.lastIndexOf("/") + 1)
                                : null;
                        // The last URL segment must contain "." for anything to be saved.
                        if (fileName != null && fileName.contains(".")) {
                            File imageFile = new File(dirFile, fileName);
                            if (imageFile != null) {
                                // Writes unless replaceFlag is false and CommonUtils.isExists
                                // accepts the existing file for the response's content length. The
                                // File is returned in both cases, so a non-null result does not
                                // mean bytes were written by this call.
                                if (!(replaceFlag == false && CommonUtils
                                        .isExists(imageFile, response.getEntity().getContentLength()))) {
                                    output = new BufferedOutputStream(
                                            new FileOutputStream(imageFile));
                                    CommonUtils.writeStream(input, output);
                                }
                                downloadFile = imageFile;
                            }
                        }
                    }
                } else {
                    httpGet.abort();
                }
            } catch (IOException e) {
                if (httpGet != null && !httpGet.isAborted()) {
                    httpGet.abort();
                }
            } catch (IllegalStateException e) {
                if (httpGet != null && !httpGet.isAborted()) {
                    httpGet.abort();
                }
            } catch (IndexOutOfBoundsException e) {
                if (httpGet != null && !httpGet.isAborted()) {
                    httpGet.abort();
                }
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }

                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    LogUtils.printLog(LOG_TAG, "downloadFile:closeStream", e.getMessage());
                }
            }
        }

        return downloadFile;
    }

    @Override
    public Drawable getDrawable(String filePath) {
        Drawable dr = null;
        Bitmap bitmap = this.getBitmap(filePath);
        if(bitmap != null){
            dr = new BitmapDrawable(mContext.getResources(), bitmap);
        }
        return dr;
    }

    @Override
    public boolean exists(File downloadFile) {
        return downloadFile != null && downloadFile.exists();
    }

    @Override
    public boolean exists(String filePath) {
        // An empty path returns false instead of resolving to the root directory.
        return !TextUtils.isEmpty(filePath) && exists(this.getFile(filePath));
    }

    @Override
    public NinePatchDrawable getNinePatchDrawable(String filepath, BitmapCache bitmapCache) {
        NinePatchDrawable drawable = null;

        if (!TextUtils.isEmpty(filepath)) {
            Bitmap bitmap = bitmapCache != null ? bitmapCache
                    .getBitmapFromCache(filepath) : null;
            if (bitmap != null) {
                drawable = NinePatchDrawableFactory.createNinePatchDrawable(bitmap);
            } else {
                File file = this.getFile(filepath);
                if (file != null && file.exists() && file.isFile()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmapCache != null) {
                        bitmapCache
                                .addDataToCache(filepath, bitmap);
                    }
                    drawable = NinePatchDrawableFactory
                            .createNinePatchDrawable(bitmap);
                }
            }
        }

        return drawable;
    }
}
