package mobi.pelrilio.kplus.qy1296324850.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.pelrilio.kplus.qy1296324850.R;

/**
 * Saves the image at imgUrl as "<last path segment without extension>.jpg" inside file. The
 * callback receives the file path, or null on failure.
 */
public class DownLoadImage {

    private Activity mContext;
    private File file;
    private boolean isShowDialog;
    private String imgUrl;
    private DownLoadImageCallback callBack;
    private ProgressDialog dialog;

    public interface DownLoadImageCallback {
        void callBack(String path);
    }

    public DownLoadImage(Activity context, String url, File file,
                         boolean isShowDialog, DownLoadImageCallback callback) {
        this.mContext = context;
        this.imgUrl = url;
        this.file = file;
        this.isShowDialog = isShowDialog;
        this.callBack = callback;
        if (TextUtils.isEmpty(imgUrl) || (!imgUrl.contains("http://") && !imgUrl.contains("https://")) || file == null) {
            return;
        }
        new AsyncDownLoadImage().execute();
    }

    class AsyncDownLoadImage extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            return downloadImage();
        }

        @Override
        protected void onPostExecute(String result) {
            if (isShowDialog) {
                closeProgressDialog();
            }
            callBack.callBack(result);
        }

        @Override
        protected void onPreExecute() {
            if (isShowDialog) {
                showProgressDialog();
            }
        }
    }

    private void closeProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private String downloadImage() {
        if (!file.exists()) {
            file.mkdirs();
        }
        String baseName = getImageName(imgUrl);
        File imageFile = new File(file, baseName + ".jpg");
        // An existing file of the derived name is returned without any network request, so a
        // changed image at the same URL is not fetched again.
        if (imageFile.exists()) {
            return String.valueOf(imageFile);
        } else {
            try {
                URL url = new URL(imgUrl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(5 * 1000);
                con.setRequestMethod("GET");
                con.setDoInput(true);
                // A non-200 reply returns null before the file is opened. An exception deletes any
                // partly written file.
                if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
                    InputStream is = con.getInputStream();
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while (-1 != (len = is.read(buffer))) {
                        fos.write(buffer, 0, len);
                    }
                    is.close();
                    fos.close();
                    return String.valueOf(imageFile);
                }
                return null;
            } catch (Exception e) {
                imageFile.delete();
                return null;
            }
        }
    }

    /**
     * 获取图片的名称
     * 
     * @param url
     * @return
     */
    public static String getImageName(String url) {
        String baseName = url.substring(url.lastIndexOf("/"), url.length());
        if (!TextUtils.isEmpty(baseName) && baseName.contains(".")) {
            baseName = baseName.substring(0, baseName.lastIndexOf("."));
        }
        return baseName;
    }

    private void showProgressDialog() {
        dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(android.R.style.Theme_Dialog);
        dialog.setMessage(mContext.getString(R.string.loading));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
