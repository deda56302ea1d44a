/*
 * Downloads one URL to a file on a new background thread per call, reporting progress as an int
 * percentage through a listener kept in one static field. downloadFile stores that listener first
 * and the thread reads it at every report, so a later downloadFile or setOnDownloadProgress call
 * redirects reports of downloads still running. Reports are 0 at start, 0 to 99 while reading, 100
 * when done and -1 on an IOException, all delivered on the download thread.
 */
package com.android.shenyin.http;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /**
     * 下载文件。
     *
     * @param downlaodUrl 文件的下载地址
     * @param savePath    要保存的文件夹的路径
     * @param fileName    要保存的文件名
     */
    public static void downloadFile(final String downlaodUrl, final String savePath, final String fileName, OnDownloadProgress onDownloadProgress) {
        HttpUtil.onDownloadProgress = onDownloadProgress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (HttpUtil.onDownloadProgress != null)//起始进度
                    HttpUtil.onDownloadProgress.onProgressChange(0);

                InputStream in = null;
                OutputStream out = null;
                HttpURLConnection uc = null;
                File file = null;
                String saveDir = savePath;
                //创建文件夹
                file = new File(saveDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                try {
                    //url地址
                    URL url = new URL(downlaodUrl);

                    //建立连接并开启
                    uc = (HttpURLConnection) url.openConnection();
                    uc.connect();

                    //inputStream数据流接收
                    in = uc.getInputStream();
                    int contentLength = uc.getContentLength();
                    Log.d("HttpUtil", "---下载中---lenth--" + contentLength);
                    //建立出入流保存文件
                    out = new FileOutputStream(saveDir + fileName);

                    //缓存大小根据length来定义，最大不超过固定大小，长度未知时使用固定大小
                    byte[] buffer = new byte[contentLength > 0 ? Math.min(contentLength, 8192) : 8192];
                    //一次读取到的长度，和当前百分比
                    int len, percent = 0, currentLenth = 0;
                    while ((len = in.read(buffer)) != -1) {
                        //当前写入的长度
                        currentLenth += len;
                        out.write(buffer, 0, len);
                        //计算当前百分比
                        //长度未知时不计算百分比
                        percent = contentLength > 0 ? ((int) (((float) currentLenth / contentLength) * 100)) : 0;
                        if (percent % 10 == 0) {
                            Log.d("HttpUtil", "---下载进度---" + percent);
                        }
                        //当前百分比不为100时回调进度
                        if (percent < 100 & HttpUtil.onDownloadProgress != null) {
                            HttpUtil.onDownloadProgress.onProgressChange(percent);
                        }
                    }
                    // 100 is sent only here, after the stream ends, since reports inside the loop
                    // are capped below 100.
                    if (HttpUtil.onDownloadProgress != null)//完成进度
                        HttpUtil.onDownloadProgress.onProgressChange(100);
                    Log.d("HttpUtil", "---下载完成---" + saveDir + fileName);
                    in.close();
                    out.close();
                    out.flush();
                } catch (IOException e) {
                    if (HttpUtil.onDownloadProgress != null)
                        HttpUtil.onDownloadProgress.onProgressChange(-1);
                    Log.d("HttpUtil", "文件读取异常--" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Runs on success too, closing the already-closed streams again; closeQuietly
                    // swallows any error there so cleanup never throws.
                    closeQuietly(in);
                    closeQuietly(out);
                    if (uc != null) {
                        uc.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static OnDownloadProgress onDownloadProgress;

    public static void setOnDownloadProgress(OnDownloadProgress onDownloadProgress) {
        HttpUtil.onDownloadProgress = onDownloadProgress;
    }

    public interface OnDownloadProgress {
        void onProgressChange(int percent);
    }
}
