/*
 * Provides file helpers scoped to the app's internal files directory: building paths, writing and
 * reading text files on background AsyncTasks, and downloading an image into a file that is then
 * added to the system gallery. writeFile and readFile both resolve a name through getFilePath and
 * createFile, so the same name maps to the same file in that directory. Both start their task and
 * return at once, and readFile hands its text to the callback from onPostExecute on the main
 * thread. AsyncTask requires tasks to be created and executed on the main thread, so these methods
 * should be called from there.
 */
package com.sysalin.everyday.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.sysalin.everday.in.ReadFileCallback;
import com.sysalin.everyday.image.utils.LoadingImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件工具类
 */
public class FileUitl {
	/**
	 * Log tag shared by every log call in this class.
	 */
	protected static String tag = "FileUitl";

	/**
	 * File names meant to be passed as the name argument of writeFile and readFile.
	 */
	public static final String FILE_NEWS = "news.txt";
	public static final String FILE_SILLY = "silly.txt";
	public static final String FILE_TALK = "talk.txt";
	public static final String FILE_VIDEO = "video.txt";
	public static final String FILE_WELFARE = "welfare.txt";
	public static final String FILE_COMMENT = "compage.txt";

	public static File isExistsFile(Context context, String ImageName)
	{
		// Only builds the File object; nothing is checked or created on disk, so callers must test
		// exists() themselves.
		File file = new File(getFilePathAb(context, ImageName));
		return file;
	}

	/**
	 * 获取文件的绝对路径
	 * 
	 * @param context
	 * @param FileName
	 */
	public static String getFilePathAb(Context context, String FileName)
	{
		File file = context.getFilesDir();
		// 取得文件夹路径
		String path = file.getAbsolutePath();
		// Joins with a slash, e.g. a files directory <dir> and the name news.txt give
		// <dir>/news.txt.
		return path + "/" + FileName;
	}

	/**
	 * 获取文件夹路径
	 * 
	 * @param context
	 */
	public static File getFilePath(Context context)
	{
		File file = context.getFilesDir();
		// Logged at error level on every call, so each read and write logs the directory.
		Log.e(tag, "文件路径为" + file.getAbsolutePath());
		return file;
	}

	/**
	 * 创建文件
	 * 
	 * @param folder
	 * @param fileName
	 */
	public static File createFile(File folder, String fileName)
	{
		// Only a path object; the file itself is created later, when a FileWriter opens it.
		File file = new File(folder, fileName);
		return file;
	}

	/**
	 * 写文件
	 * 
	 * @param context
	 * @param name
	 * @param json
	 * @param isAppend
	 *            存在的情况下要不要添加
	 */
	public static void writeFile(final Context context, final String name, final String json, final boolean isAppend)
	{
		try
		{
			// This catch only covers creating and starting the task; I/O errors inside
			// doInBackground are handled there.
			new AsyncTask<String, Void, Void>() {

				@Override
				protected Void doInBackground(String... params)
				{
					Log.e(tag, "开始写文件" + name);
					Log.e(tag, "文件内容" + json);
					FileWriter writer = null;
					try
					{
						// FileWriter creates a missing file; with isAppend true the json goes
						// after the existing content, otherwise the file is truncated first.
						writer = new FileWriter(createFile(getFilePath(context), name), isAppend);
						writer.write(json);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Log.e(tag, "写文件失败");
					}
					finally
					{
						try
						{
							// Flush and close run in finally, so buffered characters reach the
							// file once writing succeeds.
							writer.flush();
							writer.close();
						}
						catch (Exception e2)
						{
							e2.printStackTrace();
						}

					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result)
				{
					Log.e(tag, "写文件完成");
				}

			}.execute();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 读文件内容
	 * 
	 * @param context
	 * @param name
	 */
	public static void readFile(final Context context, final String name, final ReadFileCallback callback)
	{
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params)
			{
				File file = createFile(getFilePath(context), name);
				Log.e(tag, "文件名字为" + file.getName());

				FileReader reader = null;
				BufferedReader buffer = null;
				String response = null;
				// A missing file skips reading and leaves response null.
				if (file.exists())
				{
					Log.e(tag, "文件存在");
					try
					{
						reader = new FileReader(file);
						buffer = new BufferedReader(reader);

						String str = null;
						StringBuilder builder = new StringBuilder();
						// readLine strips line terminators and lines are appended with no
						// separator, so a file holding a, a newline, then b comes back as ab.
						while ((str = buffer.readLine()) != null)
						{

							Log.e("readFile", "每次读取一行的数据为str =======" + str);
							builder.append(str);
						}
						response = builder.toString();
						return response;
					}
					catch (IOException e)
					{
						e.printStackTrace();

					}
					finally
					{
						try
						{
							reader.close();
							buffer.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				else
				{
					Log.e(tag, "文件不存在");
				}
				// Reached with null when the file is missing or reading threw, so the callback
				// must accept null.
				return response;
			}

			@Override
			protected void onPostExecute(String result)
			{
				Log.e(tag, "文件已经读取完了");
				// Runs on the main thread, so the callback may update views.
				callback.readComplete(result);
			}

		}.execute();
	}

	/**
	 * 保存图片到文件
	 * 
	 * @param context
	 * @param url
	 */
	public static void saveImageToFile(final Context context, final String url)
	{
		// 下载图片，插入系统图库并通知图库更新
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... v)
			{
				// Names the image by the current millisecond count followed by test.jpg, so saves
				// get distinct names unless two fall in the same millisecond.
				String index = System.currentTimeMillis() + "test.jpg";
				File file = new File(LoadingImage.getPath(context, "name"), index);
				String urlStr = url + "";
				try
				{
					Log.e(tag, "开始下载图片" + index);
					URL realUrl = new URL(urlStr + "");
					HttpURLConnection urlConnection = (HttpURLConnection) realUrl.openConnection();
					// Only the connect timeout is set, at 6000 ms.
					urlConnection.setConnectTimeout(6 * 1000);
					// Only status 200 counts as success; any other code becomes an IOException
					// that the catch below logs.
					if (urlConnection.getResponseCode() == 200)
					{
						InputStream in = urlConnection.getInputStream();

						FileOutputStream fos = new FileOutputStream(file);
						// Copies the body in 1024-byte chunks until read returns -1 at the end of
						// the stream.
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = in.read(buffer)) != -1)
						{
							fos.write(buffer, 0, len);
						}
						fos.flush();
						fos.close();

						Log.e(tag, "下载图片完成" + index);
					}
					else
					{
						throw new IOException("请求url失败");
					}

				}
				catch (IOException e1)
				{
					e1.printStackTrace();
					Log.e(tag, "下载图片失败" + index);
				}

				try
				{
					Log.e(tag, "把文件插入到系统图库" + index);
					// insertImage copies the file into the MediaStore with the file name as title,
					// and throws FileNotFoundException if the path does not exist.
					MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), index, null);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				Log.e(tag, "通知图库更新" + index);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

				return null;
			}

		}.execute();
	}
}
