package mobi.pelrilio.kplus.baseframework.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.File;
import java.io.IOException;

import mobi.pelrilio.kplus.baseframework.tools.BitmapCache;

/**
 * @Description 文件操作回调方法集合(删除、赋值、解压、存储文件)
 */
public interface FileHandleCallback {
	/**
	 * 清空目录
	 * 
	 * @param path
	 *            待清空的目录绝对路径名
	 */
	public void clearDirectory(String path);

	/**
	 * 从一个路径拷贝到另外一个路径
	 */
	public void copyData(String fromPath, String toPath);

	/**
	 * 创建目录
	 * 
	 * @param path
	 * @return
	 */
	public File createDirectory(String path);

	/**
	 * 删除单个文件
	 * 
	 * @param filePath
	 * @return
	 */
	public boolean deleteSingleFile(String filePath);

	/**
	 * 下载文件
	 * 
	 * @param fileUrl
	 *            待下载的URL
	 * @param localSaveDir
	 *            本地存储目录路径名
	 * 
	 * @param isCompressForSave
	 *            是否压缩
	 * @return 下载完成后的文件对象
	 */
	public File downloadFile(final String fileUrl, final String localSaveDir,
			final boolean isCompressForSave);

	/**
	 * 是否存在对象
	 * 
	 * @param f
	 * @return
	 */
	public boolean exists(File f);

	/**
	 * 判断是否存在指定绝对路径的文件
	 * 
	 * @param path
	 * @return
	 */
	public boolean exists(String path);

	/**
	 * 取得文件的绝对路径
	 */
	public String getAbsolutePath(String fileName);

	/**
	 * 取得图片
	 * 
	 * 
	 * @param resName
	 *            文件绝对路径(可以是SD卡上的JPG、PNG等格式的图片) <p>
	 *            或assets下的文件名称(如，imags/test.jpg之类的形式)
	 * @return
	 */
	public Bitmap getBitmap(String resName);

	/**
	 * 取得绘图资源
	 * 
	 * @param resName
	 *            资源名称
	 * @return 绘图资源对象
	 */
	public Drawable getDrawable(String resName);

	/**
	 * 取得本地文件
	 */
	public File getFile(String path);

	/**
	 * 取得本地绘图资源
	 * 
	 * @param fileName
	 *            文件名称
	 * @param bitmapCacheObj
	 *            位图缓存对象
	 * @return 绘图资源
	 */
	public NinePatchDrawable getNinePatchDrawable(String fileName,
			BitmapCache bitmapCacheObj);

	/**
	 * 读取某个文件的文字
	 * 
	 * @param file
	 *            要读取的文件对象
	 * @return 文件对象对应文件的内容
	 */
	public String readText(File file);

	/**
	 * 读取某个文件的文字
	 * 
	 * @param path
	 *            要读取的文件路径
	 * @return 文件路径对应文件的内容
	 */
	public String readText(String path);

	/**
	 * 实际保存图片到本地存储的方法
	 * 
	 */
	public boolean saveBitmap(Bitmap bitmap, String localPath,
			Bitmap.CompressFormat format);

	/**
	 * 传递assets下的目录，将整个目录下的内容转移出去
	 * 
	 * @param fileDir
	 *            待转移的assets下的目录
	 * @throws IOException
	 *             IO异常
	 */
	public void transferAssetsDir(String fileDir) throws IOException,
			IndexOutOfBoundsException;

	/**
	 * 传递assets下的文件(只是单个文件)
	 * 
	 * @param fileName
	 *            待转移的assets下的文件名称
	 * @throws IOException
	 *             IO异常
	 */
	public void transferAssetsFile(String fileName) throws IOException,
			IndexOutOfBoundsException;

	/**
	 * 文件解压
	 * 
	 * @param zipFileObj
	 *            待解压的文件对象
	 * @param unzipTargetFolder
	 *            解压后的文件所在目录对象
	 * @throws IOException
	 */
	public void unCompressFile(File zipFileObj, File unzipTargetFolder)
			throws IOException;
}
