/*
 * Downloads a URL synchronously on the calling thread with HttpURLConnection and saves it under
 * the external SD card path. A concurrent map of in-progress URLs makes a second request for the
 * same URL return at once without any callback; the entry is removed in finally so the URL can be
 * fetched again. On a 2xx response the body is copied in 4096-byte chunks and afterFinish gets the
 * file; other codes and IO errors call afterFailed.
 */
package cc.cybenia.edu.zksc.utils;

import cc.cybenia.android.util.SdCardUtil;
import cc.cybenia.edu.zksc.common.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  实例化:Downloader_.getInstance_(this).download(String url, String type, Downloader.Callback callback);
 *  type值判断:"voice"
 */

public class Downloader {
	MyApplication app;

	/**
	 * Keyed by URL; holds the callback of each download in progress on this instance.
	 */
	private Map<String, Downloader.Callback> map = new ConcurrentHashMap<String, Downloader.Callback>();

	public void download(String url, String type, Callback callback) {
		if (map.containsKey(url)) {
			return;
		}
		map.put(url, callback);
		OutputStream out = null;
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url); // 根据路径，用于获取URL对象
			conn = (HttpURLConnection) u.openConnection(); // 获取URL的连接。
			int code = conn.getResponseCode(); // 获取服务器返回的code
			if (code >= 200 && code < 300) { // 2xx 表示请求成功
				inputStream = conn.getInputStream(); // 获取输入流
				Output output = createFile(url,type);
				out = output.stream;
				int len = -1 ;
				byte[] buf = new byte[4096] ;
				while( (len = inputStream.read(buf)) != -1 ) {

					out.write(buf, 0, len); // 写入到文件
				} // end while()
				out.flush();
				callback.afterFinish(output.file);
			} else {
				callback.afterFailed();
			}
		} catch (IOException e) { // 异常
			callback.afterFailed();
			e.printStackTrace();
		} finally {
			map.remove(url);
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	private Output createFile(String url,String type) throws IOException {
		Output output = new Output();
		// The file name is the text after the last slash: a URL ending in /media/clip.mp3 saves
		// clip.mp3, replacing any file of that name.
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		File rootDir;
		if ("voice".equals(type)) {
			rootDir = new File(SdCardUtil.getExternalSdCardPath(MyApplication.getInstance()));			
		} else {
			rootDir = new File(SdCardUtil.getExternalSdCardPath(MyApplication.getInstance()));			
		}
		
		// Creates the directory chain if needed before the FileOutputStream is opened.
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		File file = new File(rootDir, fileName);
		output.file = file;
		output.stream = new FileOutputStream(file);
		return output;
	}
	
	private class Output {
		File file;
		OutputStream stream;
	}

	public interface Callback {

		void afterFinish(File file);

		void afterFailed();

	}
}
