/*
 * Maps relative paths onto the app's internal files directory and does file work there: copying
 * assets, writing strings and bitmaps, downloading over HTTP, unzipping, reading text and images,
 * and deleting. getFile and createDirectory are the shared steps that turn a path into a File
 * under getFilesDir(). getFile decides between file and directory by whether the path contains a
 * dot, while createDirectory treats its argument as a directory and creates it. Asset copying
 * walks AssetManager listings recursively and sends each file through launchTransfer, which skips
 * targets that already exist. Most methods log I/O errors and report failure as null or false,
 * while the asset and unzip methods throw.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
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
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mobi.pelrilio.kplus.baseframework.bean.FileHandleCallback;
import mobi.pelrilio.kplus.baseframework.bean.NinePatchDrawableFactory;
import mobi.pelrilio.kplus.baseframework.http.bean.SingletonHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 针对APP所属内部储存空间的文件操作工具<br>
 * 注意：<br>
 *    1.类中的涉及到路径的API在没有说明的情况下，均是以内部储存空间的根目录为起始路径，
 * 例如：/baseframework/test.txt是在getFilesDir()目录中创建目录baseframework,并获取test.txt;<br>
 *    2.类中若未做特殊说明，所有文件传输，或属性等操作，均在内部储存空间中完成
 */
public class MemoryFileUtils implements FileHandleCallback {
	/**
	 * 上下文
	 */
	private Context mContext = null;
	/**
	 * 日志TAG标识
	 */
	private static final String TAG = "mobi.pelrilio.kplus.baseframework.tools.MemoryFileUtils";
	
	/**
	 * The context supplies the files directory, the AssetManager and the Resources that every
	 * other method relies on, so it must be non-null before any call.
	 */
	public MemoryFileUtils(Context _conetxt) {
		mContext = _conetxt;
	}

	/**
	 * 递归方式传输assets中的非文件路径中子级目录所属的文件<br>
	 * @param _assetManager
	 * @param _parentPath
	 * @param _currenEntry
	 * @param _childrenTree
	 * @throws IOException
	 * @throws IndexOutOfBoundsException
	 */
	private void deepTransferAssetsFiles(AssetManager _assetManager,
			String _parentPath, String _currenEntry, String _childrenTree)
					throws IOException, IndexOutOfBoundsException {
		// currentPath is the path relative to _parentPath; at the top level _currenEntry is "" so
		// no leading slash is added. For example, parent "www" with child "js" gives "js", and
		// recursing into "lib" gives "js/lib".
		String currentPath = "";
		if ("".equals(_currenEntry)) {
			currentPath = _currenEntry + _childrenTree;
		} else {
			currentPath = _currenEntry + "/" + _childrenTree;
		}
		String[] entrys = _assetManager.list(String.format("%s/%s", 
				_parentPath, currentPath));
		for (String item : entrys) {
			// Entries that CommonUtils.isAssetsFile accepts are copied, for example to
			// "www/js/app.js"; every other entry is treated as a subdirectory and walked further.
			if (CommonUtils.isAssetsFile(item)) {
				launchTransfer(_assetManager, 
						String.format("%s/%s", _parentPath, String.format("%s/%s", 
								currentPath, item)));
			} else {
				deepTransferAssetsFiles(_assetManager, _parentPath, 
						currentPath, item);
			}
		}
	}

	/**
	 * Removes everything below _target depth-first but leaves _target itself, so callers delete
	 * the directory afterwards; children are emptied first because File.delete fails on a
	 * non-empty directory.
	 */
	private void deleteFile(File _target) {
		if (_target == null || !_target.exists()) {
			return;
		}

		File[] correlationObjs = _target.listFiles();
		if (correlationObjs == null) {
			return;
		}
		for (File item : correlationObjs) {
			if (item.isFile()) {
				item.delete();
			} else if (item.isDirectory()) {
				deleteFile(item);
				item.delete();
			}
		}
	}

	/**
	 * 解压条目所对应的文件是否位于输出目录之内
	 * @param _outputDir
	 * @param _entryName
	 * @return 位于输出目录之内则为true，否则false
	 * @throws IOException
	 */
	private boolean isWithinDirectory(File _outputDir, String _entryName) throws IOException {
		// Both paths are canonicalised so that ".." segments and links are resolved before
		// comparison. For example, an entry "../x" under /data/out resolves to /data/x, which
		// fails the prefix check.
		String dirPath = _outputDir.getCanonicalPath();
		String entryPath = new File(_outputDir, _entryName).getCanonicalPath();
		// The trailing separator keeps a sibling such as /data/out2 from matching the prefix
		// /data/out.
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return entryPath.equals(dirPath) || entryPath.startsWith(prefix);
	}

	/**
	 * 启动拷贝工作
	 * @param _assetManager
	 * @param _fromTo
	 */
	private void launchTransfer(AssetManager _assetManager, String _fromTo) 
			throws IOException, IndexOutOfBoundsException {
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;

		try {
			/*
			 *获取内部储存空间的资源目录，若不存在则创建
			 */
			String targetDir = _fromTo.substring(0, _fromTo.lastIndexOf("/"));
			File dirObj = createDirectory(targetDir);
			String assetsFileName = null;
			if (dirObj != null && dirObj.exists()) {
				/*
				 *检查文件是否存在，若存在则不进行
				 */
				assetsFileName = _fromTo.substring(_fromTo.lastIndexOf("/") + 1);
				File targetFile = new File(dirObj, assetsFileName);
				// An existing target is never overwritten, so repeated transfers only fill in
				// missing files.
				if (targetFile != null && !targetFile.exists()) {
					boolean copied = false;
					try {
						outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
						inputStream = new BufferedInputStream(_assetManager.open(_fromTo));
						CommonUtils.writeStream(inputStream, outputStream);
						outputStream.flush();
						copied = true;
					} finally {
						// If the copy throws, the partly written file is removed so that the
						// existence check above does not treat it as complete on the next run.
						if (!copied) {
							targetFile.delete();
						}
					}
				}
			}
		} finally {
			// Streams are closed here after the inner finally, so a close failure is only logged
			// and does not hide an earlier copy exception.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				LogUtils.printLogError(TAG, "launchTransfer:closestream", 
						e.getMessage());
			}
		}
	}

	@Override
	public void clearDirectory(String _targetDirPath) {
		if (TextUtils.isEmpty(_targetDirPath)) {
			return;
		}
		File targetDir = getFile(_targetDirPath);
		if (targetDir == null || !targetDir.exists()) {
			return;
		}

		// Only the contents are removed; the directory named by _targetDirPath itself stays in
		// place.
		File[] files = targetDir.listFiles();
		if (files != null && files.length > 0) {
			for (File filesItem : files) {
				if (filesItem.isFile()) {
					filesItem.delete();
				} else if (filesItem.isDirectory()) {
					deleteFile(filesItem);
					filesItem.delete();
				}
			}
		}
	}

	@Override
	public void copyData(String _data, String _targetFilePath) {
		if (TextUtils.isEmpty(_data) || TextUtils.isEmpty(_targetFilePath)) {
			return;
		} else if (!_targetFilePath.contains(".")) {
			return;
		}
		File targetDir = null;
		BufferedOutputStream outputStream = null;
		BufferedInputStream inputStream = null;
		try {
			// With no "/" the directory argument is null, which makes createDirectory return the
			// files directory root.
			targetDir = createDirectory(_targetFilePath.contains("/") ? 
					_targetFilePath.substring(0, _targetFilePath.lastIndexOf("/")) :
						null);
			if (targetDir != null && targetDir.exists()) {
				File targetFile = new File(targetDir, _targetFilePath.contains("/") ?
						_targetFilePath.substring(_targetFilePath.lastIndexOf("/") + 1) : 
							_targetFilePath);
				outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
				// String.getBytes() uses the platform default charset, and FileOutputStream
				// replaces any existing file content.
				inputStream = new BufferedInputStream(new ByteArrayInputStream(_data.getBytes()));
				CommonUtils.writeStream(inputStream, outputStream);
			}
		} catch (IOException e) {
			LogUtils.printLog(TAG, "copyData", e.getMessage());
		} catch (IndexOutOfBoundsException e) {
			LogUtils.printLog(TAG, "copyData", e.getMessage());
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				LogUtils.printLog(TAG, "copyData:closeStream", e.getMessage());
			}
		}
	}

	@Override
	public File createDirectory(String _directory) {
		File targetDir = mContext.getFilesDir();
		if (_directory == null || "".equals(_directory)) {
			return targetDir;
		}
		
		/*
		 *补全以"/"开头的子目录路径
		 */
		if (!_directory.startsWith("/")) {
			// The leading slash is only for joining; new File(parent, "/a") still resolves to
			// parent/a.
			_directory = String.format("/%s", _directory);
		}
		
		targetDir = new File(targetDir, _directory);
		if (targetDir != null) {
			// The result of mkdirs is ignored, so callers check exists() on the returned File
			// before writing.
			targetDir.mkdirs();
		}
		return targetDir;
	}

	@Override
	public boolean deleteSingleFile(String _filePath) {
		// A path that does not exist, or names a directory, leaves result true; false comes only
		// from a null File or a failed delete.
		boolean result = true;
		File targetFile = getFile(_filePath);
		if (targetFile == null) {
			result = false;
		} else {
			if (targetFile != null && targetFile.exists() && targetFile.isFile()) {
				result = targetFile.delete();
			}
		}
		return result;
	}

	@Override
	public File downloadFile(String _url, String _dirPath, boolean _overwrite) {
		File result = null;
		HttpGet httpget = null;
		InputStream bis = null;
		BufferedOutputStream bos = null;
		if (!TextUtils.isEmpty(_url)) {
			/*
			 *开启http连接，传送命令并获取文件下载输入流
			 */
			try {
				if (!_url.startsWith("http://")) {
					return result;
				}
				
				httpget = new HttpGet(_url);
				HttpResponse response = SingletonHttpClient.getHttpClient().execute(httpget);
				if (response == null || HttpStatus.SC_OK != response.getStatusLine().
						getStatusCode()) {
					// Aborting releases the connection when the status is not 200, because the
					// response body is never read.
					httpget.abort();
					return result;
				}
				bis = response.getEntity().getContent();
				
				/*
				 *依据传入的路径，创建相应的路径目录
				 */
				String suffixPath = _url.replace("http://", "");
				File dirPath = createDirectory(String.format("%s%s", _dirPath, 
						(!TextUtils.isEmpty(suffixPath) && suffixPath.contains("/")) ?
								suffixPath.substring(suffixPath.indexOf("/"), 
										suffixPath.lastIndexOf("/")) : ""));
				if (dirPath != null && dirPath.exists()) {
					String fileName = _url.contains("/") ? 
							_url.substring(_url.lastIndexOf("/") + 1) : null;
					if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
						result = new File(dirPath, fileName);
						if (result != null) {
							/*
							 *检查是否需要覆盖已存在的文件
							 */
							boolean isOverWriteFile = true;
							// Without overwrite, writing is skipped when CommonUtils.isExists
							// matches the file against the response's content length; the existing
							// File is still returned.
							if (!_overwrite) {
								isOverWriteFile = !CommonUtils.isExists(result, 
										response.getEntity().getContentLength());
							}
							if (isOverWriteFile) {
								bos = new BufferedOutputStream(new FileOutputStream(result));
								CommonUtils.writeStream(bis, bos);
							}
						}
					}
				}
			} catch (IOException e) {
				/*
				 *下载失败时中止请求，不返回文件
				 */
				result = null;
				if (!(httpget == null || httpget.isAborted())) {
					httpget.abort();
				}
			} catch (IllegalStateException e) {
				result = null;
				if (!(httpget == null || httpget.isAborted())) {
					httpget.abort();
				}
			} catch (IndexOutOfBoundsException e) {
				result = null;
				if (!(httpget == null || httpget.isAborted())) {
					httpget.abort();
				}
			} finally {
				try {
					if (bis != null) {
						bis.close();
					}
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
					LogUtils.printLog(TAG, "downloadFile:closeStream", e.getMessage());
				}
			}
		}
		return result;
	}

	@Override
	public boolean exists(File _file) {
		// A null File counts as not existing.
		boolean result = _file != null && _file.exists();
		return result;
	}

	@Override
	public boolean exists(String _filePath) {
		boolean result = false;
		if (!(TextUtils.isEmpty(_filePath))) {
			result = exists(getFile(_filePath));
		}
		return result;
	}

	@Override
	public String getAbsolutePath(String _filePath) {
		String absolutePath = null;
		File targetFile = getFile(_filePath);
		if (targetFile != null) {
			absolutePath = targetFile.getAbsolutePath();
		}
		return absolutePath;
	}

	@Override
	public Bitmap getBitmap(String _filePath) {
		Bitmap result = null;
		if (!TextUtils.isEmpty(_filePath)) {
			File filePathObj = getFile(_filePath);
			if (filePathObj != null && filePathObj.exists() && 
					filePathObj.isFile()) {
				// Decoding happens only for an existing regular file; BitmapFactory returns null
				// for data it cannot decode.
				result = BitmapFactory.decodeFile(filePathObj.getAbsolutePath());
			}
		}
		return result;
	}

	@Override
	public Drawable getDrawable(String _filePath) {
		Drawable result = null;
		Bitmap targetBitmap = getBitmap(_filePath);
		if (targetBitmap != null) {
			// Passing the app Resources lets the drawable scale by the device's display density.
			result = new BitmapDrawable(mContext.getResources(), targetBitmap);
		}
		return result;
	}

	@Override
	public File getFile(String _path) {
		// With a null path the files directory itself is returned.
		File result = mContext.getFilesDir();
		if (_path != null) {
			String fileDetails = null;
			String fullPath = _path;
			if (!fullPath.startsWith("/")) {
				fullPath = String.format("/%s", fullPath);
			}
			// A dot anywhere marks a file path and is split at the last slash.
			// "baseframework/test.txt" becomes "/baseframework" plus "test.txt", which resolves to
			// filesDir/baseframework/test.txt. A path without a dot is used whole as a directory.
			if (fullPath.contains(".")) {
				int targetFileIndex = fullPath.lastIndexOf("/");
				fileDetails = fullPath.substring(targetFileIndex + 1);
				fullPath = fullPath.substring(0, targetFileIndex);
			}

			File correlationObj = new File(result, fullPath);
			result = (fileDetails != null) ? (new File(correlationObj, fileDetails)) : correlationObj;
		}
		
		return result;
	}

	@Override
	public NinePatchDrawable getNinePatchDrawable(String _filePath, BitmapCache _cacheObj) {
		NinePatchDrawable result = null;
		Bitmap targetBitmap = null;
		if (!TextUtils.isEmpty(_filePath)) {
			// The cache is keyed by the path string as given, not by the resolved absolute path.
			targetBitmap = (_cacheObj != null) ? _cacheObj.getBitmapFromCache(_filePath) : null;
			if (targetBitmap != null) {
				result = NinePatchDrawableFactory.createNinePatchDrawable(targetBitmap);
			} else {
				File filePathObj = getFile(_filePath);
				if (filePathObj != null && filePathObj.exists() && filePathObj.isFile()) {
					targetBitmap = BitmapFactory.decodeFile(filePathObj.getAbsolutePath());
					if (_cacheObj != null) {
						// A freshly decoded bitmap is stored under _filePath so that later calls
						// skip disk decoding.
						_cacheObj.addDataToCache(_filePath, targetBitmap);
					}
					result = NinePatchDrawableFactory.createNinePatchDrawable(targetBitmap);
				}
			}
		}
		return result;
	}

	@Override
	public String readText(File _file) {
		String result = null;
		if (_file != null && _file.exists() && _file.isFile()) { 
			FileReader fileReader = null;
			try {
				// FileReader decodes with the platform default charset.
				fileReader = new FileReader(_file);
			} catch (FileNotFoundException e) {
				LogUtils.printLog(TAG, "readText", e.getMessage());
			}
			if (fileReader != null) {
				final int CONTENT_BUFFERSIZE = 8192;
				char[] contentBuffer = new char[CONTENT_BUFFERSIZE];
				StringBuffer contentBuilder = new StringBuffer();
				int readResult = -1;
				try {
					while (-1 != (readResult = fileReader.read(contentBuffer))) {
						contentBuilder.append(contentBuffer, 0, readResult);
					}
				} catch (IOException e) {
					LogUtils.printLog(TAG, "readText", e.getMessage());
				} finally {
					if (fileReader != null) {
						try {
							fileReader.close();
						} catch (IOException e) {
							LogUtils.printLog(TAG, "readText:close", e.getMessage());
						}
					}
				}
				// After a read error the text read so far is still returned, not null; null comes
				// only from a missing, unopenable or non-regular file.
				result = contentBuilder.toString();
			}
		}
		return result;
	}

	@Override
	public String readText(String _filePath) {
		String result = readText(getFile(_filePath));
		return result;
	}

	@Override
	public boolean saveBitmap(Bitmap _bm, String _targetPath, Bitmap.CompressFormat _format) {
		boolean result = false;
		if (_bm == null || TextUtils.isEmpty(_targetPath)) {
			return result;
		}

		/*
		 *依据传入的文件路径，通过bitmap生成相应的文件
		 */
		_targetPath = _targetPath.startsWith("/") ? _targetPath.substring(1) : _targetPath;
		String dirPath = _targetPath.contains("/") ? 
				_targetPath.substring(0, _targetPath.lastIndexOf("/")) : null;
				String fileName = (_targetPath.contains(".")) ? 
						_targetPath.substring(_targetPath.lastIndexOf("/") + 1) : null;
						// A path without a dot has no file name and writes nothing.
						if (TextUtils.isEmpty(fileName)) {
							return result;
						}
						File dirObj = createDirectory(dirPath);
						if (dirObj != null && dirObj.exists()) {
							FileOutputStream fos = null;
							try {
								File targetObject = new File(dirObj, fileName);
								fos = new FileOutputStream(targetObject);
								// Quality 100 asks for maximum quality, which lossless formats
								// ignore; the return value is compress's own success flag.
								result = _bm.compress(_format, 100, fos);
								fos.flush();
							} catch (IOException e) {
								LogUtils.printLog(TAG, "saveBitmap", e.getMessage());
							} finally {
								if (fos != null) {
									try {
										fos.close();
									} catch (IOException e) {
										LogUtils.printLog(TAG, "saveBitmap:closeStream",
												e.getMessage());
									}
								}
							}
						}

						return result;
	}

	@Override
	public void transferAssetsDir(String _assetsDir) throws IOException, IndexOutOfBoundsException {
		AssetManager assetManager = null;
		assetManager = mContext.getAssets();
		// Top-level files are copied directly, and subdirectories are walked with an empty
		// relative prefix.
		String[] entrys = assetManager.list(_assetsDir);
		/*
		 *转换entrys列表下的每个目录文件
		 */
		for (String item : entrys) {
			if (CommonUtils.isAssetsFile(item)) {
				launchTransfer(assetManager, String.format("%s/%s", _assetsDir, item));
			} else {
				deepTransferAssetsFiles(assetManager, _assetsDir, "", item);
			}
		}
	}

	@Override
	public void transferAssetsFile(String _assetFilePath) throws IOException, IndexOutOfBoundsException {
		// The asset path is also the target path under the files directory and must contain "/",
		// as launchTransfer requires.
		launchTransfer(mContext.getAssets(), _assetFilePath);
	}

	@Override
	public void unCompressFile(File _target, File _outputDir) throws IOException {
		if (_target == null || _outputDir == null) {
			return;
		}
		ZipFile zipFile = new ZipFile(_target);
		Enumeration<?> enumZipEntry = zipFile.entries();

		if (enumZipEntry != null) {
			ZipEntry zipEntry = null;
			// childrenFile starts as the archive itself and is replaced only by directory entries;
			// the check after the loop deletes it only if it still names a regular file.
			File childrenFile = _target;
			while (enumZipEntry.hasMoreElements()) {
				zipEntry = (ZipEntry) enumZipEntry.nextElement();
				// Backslashes are normalised so that archives written with Windows separators
				// resolve the same way in the containment check and when files are built.
				String entryName = zipEntry.getName().replace("\\", "/");
				// The whole extraction stops with an IOException at the first entry that would
				// land outside _outputDir; files already extracted are left.
				if (!isWithinDirectory(_outputDir, entryName)) {
					zipFile.close();
					throw new IOException("Zip entry is outside of the output directory: " + entryName);
				}
				
				if (zipEntry.isDirectory()) {
					childrenFile = new File(_outputDir, entryName);
					if (childrenFile != null && !childrenFile.exists()) {
						childrenFile.mkdirs();
					}
				} else {
					File entryFile = CommonUtils.buildFileObject(_outputDir, entryName);
					// Content is written only when CommonUtils.buildFileObject returns a File that
					// exists.
					if (entryFile != null && entryFile.exists()) {
						BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(entryFile));
						try {
							CommonUtils.writeStream(bis, bos);
						} finally {
							if (bis != null) {
								bis.close();
							}

							if (bos != null) {
								bos.close();
							}
						}
					}
				}
			}
			if (childrenFile != null && childrenFile.exists() && childrenFile.isFile()) {
				childrenFile.delete();
			}
		}
		
		if (zipFile != null) {
			zipFile.close();
		}
	}
}
