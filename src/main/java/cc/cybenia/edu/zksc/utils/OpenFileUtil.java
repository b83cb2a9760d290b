/*
 * Opens a local file in another app: the path becomes a FileProvider content Uri, sent in a view
 * intent with a MIME type taken from the extension.
 */
package cc.cybenia.edu.zksc.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded attachment in an app that can show its type.
 */
public class OpenFileUtil {

	public static void openfile(Context context, String filePath) {
		openFileByPath(context, filePath);
	}

	public static void openFileByPath(Context context, String filePath) {
		if (filePath == null) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// The authority has to match a FileProvider the app declares, otherwise getUriForFile
		// throws.
		Uri uri = FileProvider.getUriForFile(context, "com.cybenia.sc.fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Lets the receiving app read the content Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, getMimeType(file.getName()));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}

	static String getMimeType(String name) {
		int dot = name.lastIndexOf('.');
		String type = dot < 0 ? null : MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
		return type == null ? "*/*" : type;
	}
}
