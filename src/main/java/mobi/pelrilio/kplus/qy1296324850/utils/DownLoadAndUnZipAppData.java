package mobi.pelrilio.kplus.qy1296324850.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mobi.pelrilio.kplus.qy1296324850.KplusApp;
import mobi.pelrilio.kplus.qy1296324850.R;

/**
 * Downloads the archive at mUrl, unpacks it into the root from KplusApp.mFileOperate.getFile(""),
 * and hands the callback the last stage reached.
 */
public class DownLoadAndUnZipAppData extends AsyncTask<Void, Integer, String> {
    private Context mContext = null;
    private String mUrl = null;
    private boolean mIsProgress = false;
    private AppDataCallBack mCallBack;
    private ProgressDialog dialog = null;
    /**
     * Stage codes are passed to the callback in order. "1" means the download finished but
     * unpacking threw, and "0" means the download itself failed.
     */
    public static final String START = "0";
    public static final String DOWNLOAD = "1";
    public static final String UNZIP = "2";

    public interface AppDataCallBack {
        void callBack(String result);
    }

    public DownLoadAndUnZipAppData(Context mContext, String url, boolean isProgress,
                                   AppDataCallBack callback) {
        this.mContext = mContext;
        this.mUrl = url;
        this.mIsProgress = isProgress;
        this.mCallBack = callback;
    }

    /**
     * 创建文件
     * 
     * @param file
     * @param entryName
     * @return
     * @throws Exception
     */
    public static File buildFileObject(File file, String entryName) throws Exception {
        // Maps a zip entry name to a file under file. For "page/images/a.png" it creates
        // "page/images" and an empty "a.png.trade" if absent. A name with no "/" skips mkdirs and
        // fails the directory check unless a directory of that name exists, so the plain child
        // File comes back uncreated and FileOutputStream creates it later.
        File fileResult = null;
        String filePath = entryName;
        if (entryName.contains("/")) {
            filePath = entryName.substring(0, entryName.lastIndexOf("/"));
        }
        if (filePath != null) {
            fileResult = new File(file, filePath);
            if (entryName.contains("/")) {
                fileResult.mkdirs();
            }
            if (null != fileResult && fileResult.exists() && fileResult.isDirectory()) {
                String fileName = entryName;
                if (entryName.contains("/")) {
                    fileName = entryName.substring(entryName.lastIndexOf("/") + 1);
                }
                if (fileName != null) {
                    // Image files in the two image folders are stored with ".trade" appended, so
                    // readers must look for that name.
                    if (isImageFile(filePath, fileName)) {//如果是图片
                        fileName = String.format("%s.%s", fileName, "trade");
                    }
                    fileResult = new File(fileResult, fileName);
                    if (null != fileResult && !fileResult.exists()) {
                        fileResult.createNewFile();//创建新的文件
                    }
                }
            }
        }
        return fileResult;
    }

    /**
     * @param filePath
     *            文件目录
     * @param fileName
     *            文件名
     * @return
     */
    private static boolean isImageFile(String filePath, String fileName) {
        boolean isImage = false;
        try {
            // The suffix match ignores case, so "logo.PNG" counts. A name with no "." uses the
            // whole name as its suffix, because lastIndexOf gives -1 and +1 gives 0.
            if (filePath.contains("module/module") || filePath.contains("page/images")) {//如果是图片目录
                String[] imgSuffix = { "jpg", "png", "jpeg", "gif" };
                String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                for (String suf : imgSuffix) {
                    //判断文件后缀名是不是图片结尾
                    if (suffix.equalsIgnoreCase(suf)) {
                        isImage = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return isImage;
    }

    private void unCompressFile(Context context, File destFile, File zipFileString) {
        try {
            ZipFile zipFile;
            ZipEntry entry;
            BufferedInputStream bin = null;
            BufferedOutputStream bos = null;
            zipFile = new ZipFile(zipFileString);
            Enumeration<?> emu = zipFile.entries();
            //循环读取文件路径集合
            while (null != emu && emu.hasMoreElements()) {
                entry = (ZipEntry) emu.nextElement();
                //跳过空条目
                if (null == entry) {
                    continue;
                }
                //跳过解压目录之外的条目
                String destPath = destFile.getCanonicalPath() + File.separator;
                if (!new File(destFile, entry.getName()).getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    //创建目录
                    File dir = new File(destFile, entry.getName());
                    if (null != dir && !dir.exists()) {
                        dir.mkdirs();
                    }
                    continue;
                }
                // Both streams are closed once per entry, so an entry's output file is complete
                // before the next entry opens.
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(buildFileObject(destFile,
                            entry.getName())));
                    bin = new BufferedInputStream(zipFile.getInputStream(entry));
                    int readLen = -1;
                    byte[] buffer = new byte[4 * 1024];
                    while (-1 != (readLen = bin.read(buffer))) {
                        bos.write(buffer, 0, readLen);
                    }
                    bos.flush();
                } finally {
                    if (null != bin) {
                        bin.close();
                    }
                    if (null != bos) {
                        bos.close();
                    }
                }
            }
            // The archive is deleted only after every entry is written. Any exception leaves it in
            // place and is rethrown, so the task reports DOWNLOAD.
            if (null != zipFileString && zipFileString.exists() && zipFileString.isFile()) {
                zipFileString.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        File file = null;
        String result = START;
        try {
            // The result is advanced only after each step returns. A throw keeps the previous
            // code.
            file = KplusApp.mFileOperate.downloadFile(mUrl, "", false);
            result = DOWNLOAD;
            unCompressFile(mContext, KplusApp.mFileOperate.getFile(""), file);
            result = UNZIP;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Runs on the UI thread for every outcome, so mCallBack must not be null.
        mCallBack.callBack(result);
    }

    @Override
    protected void onPreExecute() {
        if (mIsProgress) {
            dialog = new ProgressDialog(mContext);
            dialog.setMessage(mContext.getResources().getString(R.string.loading_msg));
            dialog.show();
        }
    }
}
