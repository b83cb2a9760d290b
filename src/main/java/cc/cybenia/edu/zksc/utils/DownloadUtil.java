/*
 * Downloads a URL to a local file asynchronously through one shared OkHttpClient held by a lazily
 * created singleton. download deletes any existing target file, enqueues the request and remembers
 * the Call so DownloadUtilStop can cancel it; the response is streamed to disk on OkHttp's worker
 * thread while percent progress is reported. Each outcome reaches the OnDownloadListener from that
 * background thread, not the UI thread.
 */
package cc.cybenia.edu.zksc.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    /**
     * Only the most recently started call; starting another download replaces it, so
     * DownloadUtilStop cancels just the latest.
     */
    private Call call;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * 停止下载使用
     */
    public void DownloadUtilStop() {
        try {
            if (call!=null){
                // A cancelled call ends in onFailure or in a read exception inside onResponse,
                // both reported as onDownloadFailed.
                call.cancel();
            }
        }catch (Exception e){
        }
    }


    /**
     * @param url
     * @param destFileDir 本地文件存储的文件夹
     * @param destFileName 本地文件名
     * @param listener
     */
    public void download(final String url,final String destFileDir,final String destFileName,final OnDownloadListener listener) {
        //下载之前我们得先清除之前存在的文件
        final File file = new File(destFileDir,destFileName);
        // Removed before the request starts, so a stale file is gone even if the download later
        // fails.
        if (file.exists()){
            file.delete();;
        }
        // 下载文件
        Request request = new Request.Builder().url(url).build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //下载的进度
                long total = 0;
                //存储下来的流
                InputStream is = null;
                //存储下来的文件
                File file = null;
                //文件输出流
                FileOutputStream fos = null;
                byte[] buf = new byte[2048];
                //存储文件夹不存在时先创建
                File dir = new File(destFileDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // 字节流比较节省内存，我们这里可以用自己的方法，把输入流中的数据读取出来写入到存储文件夹当中
                try {
                    // 输入流
                    is = response.body().byteStream();
                    // The body stream is opened first so the finally block closes it even when a
                    // non-2xx code is turned into an IOException here and reported through
                    // onDownloadFailed.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    //获得文件总大小
                    long contentLength = response.body().contentLength();
                    file = new File(dir, destFileName);
                    fos = new FileOutputStream(file);
                    int len = 0;
                    // 循环读取数据
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        //计算百分比
                        if (contentLength > 0) {
                            listener.onDownloading((int)( ((float) total/ (float)contentLength) *100));
                        }
                    }
                    fos.flush();
                    //下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {

                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {

                    }
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

}
