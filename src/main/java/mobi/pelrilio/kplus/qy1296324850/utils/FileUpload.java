package mobi.pelrilio.kplus.qy1296324850.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;

import mobi.pelrilio.kplus.qy1296324850.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * This is used to upload the file, such as log，image etc.
 * 
 */
public class FileUpload {
    public static String uploadImage = "http://%s.%saction/upload?ext=jpg";
    public static String uploadImageHost = "http://%s.%s";
    private Context mContext = null;

    public FileUpload(Context context) {
        this.mContext = context;
        uploadImage = String.format(uploadImage, mContext.getString(R.string.company_id),
                mContext.getString(R.string.host_name));
        uploadImageHost = String.format(uploadImageHost, mContext.getString(R.string.company_id),
                mContext.getString(R.string.host_name));
    }

    /**
     * 用HttpClient传送文件
     */
    public String httpClientUpload(File file, String urlStr) throws Exception {
        HttpPost postMethod = null;
        String response = "";
        try {
            // With no network, "" is returned without any request. A non-200 reply also yields "",
            // and exceptions propagate to the caller.
            if (CommonUtil.networkIsAvaiable(mContext)) {
                // Length -1 with chunked transfer sends no Content-Length, so the size goes in the
                // "length" query parameter. urlStr must already contain "?" because "&" is
                // appended.
                InputStreamEntity entity = new InputStreamEntity(new FileInputStream(file), -1);
                entity.setContentType("binary/octet-stream");
                entity.setChunked(true); // Send in multiple parts if needed
                postMethod = new HttpPost(String.format("%s&length=%s", urlStr, file.length()));
                postMethod.setEntity(entity);
                //设置超时
                BasicHttpParams httpParameters = new BasicHttpParams();
                // Connect and read timeouts are 20 s each.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
                HttpConnectionParams.setSoTimeout(httpParameters, 20000);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpResponse postResponse = httpClient.execute(postMethod);
                if (200 == postResponse.getStatusLine().getStatusCode()) {
                    response = EntityUtils.toString(postResponse.getEntity(), "UTF-8");
                }
            }
        } finally {
            // Aborting in finally releases the connection on every path, including after a
            // successful read.
            if (postMethod != null && !postMethod.isAborted()) {
                postMethod.abort();
            }
        }
        return response;
    }
}
