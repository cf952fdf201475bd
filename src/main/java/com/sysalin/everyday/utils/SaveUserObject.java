/*
 * Keeps a growing list of Java-serialized objects in a named private SharedPreferences file,
 * stored as one Base64 string under a single key. saveObject reads the current list through
 * getObject, appends the new object, serializes the whole list again and commits it; getObject
 * reverses those steps. Stored objects must be Serializable, or writeObject fails with an
 * IOException and nothing is saved.
 */
package com.sysalin.everyday.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class SaveUserObject {

	/**
	 * The same key is used in every preferences file, so each file holds one list.
	 */
	private static final String SAVETAG = "list";

	/**
	 * 
	 * 添加一个objec对象到shp文件中去
	 */
	public static void saveObject(Object object, Context context, String shaPreName)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(shaPreName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Each save rewrites the whole list, so the third save writes three objects.
		List<Object> list = getObject(context, shaPreName);
		if (list == null)
		{
			// getObject returns null when nothing readable is stored, so the first save starts an
			// empty list.
			list = new ArrayList<Object>();

		}
		list.add(object);

		// 创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			// 创建对象输出流，并封装字节流
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 将对象写入字节流
			oos.writeObject(list);
			// 将字节流编码成base64的字符窜
			String strList = new String(Base64.encode(baos.toByteArray()));
			// Reached only after serialization succeeds, so a failing write leaves the stored list
			// as it was.
			editor.putString(SAVETAG, strList);
			editor.commit();
			oos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				baos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();

			}
		}

	}

	/**
	 * 从shp文件中获取Object对象列表
	 */
	public static List<Object> getObject(Context context, String shaPreName)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(shaPreName, Activity.MODE_PRIVATE);
		String message = sharedPreferences.getString(SAVETAG, "");
		byte[] buffer = Base64.decode(message);
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		try
		{
			ObjectInputStream ois = new ObjectInputStream(bais);
			// Unchecked cast: the stored value is taken to be the list that saveObject wrote.
			List<Object> list = (List<Object>) ois.readObject();
			ois.close();
			return list;
		}
		catch (StreamCorruptedException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				bais.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// Any read or deserialization failure ends here with null.
		return null;

	}
}
