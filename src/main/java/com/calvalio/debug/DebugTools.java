/*
 * Appends a timestamped text entry to a named file in a fixed Debugs folder on external storage,
 * creating the folder and file when storage is mounted; write failures are printed, not thrown.
 */
package com.calvalio.debug;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugTools
{
	
	/**
	 * Read once when the class is initialized, so saveToSDCard tests the storage state as it stood
	 * at that moment.
	 */
	static private String sdState = Environment.getExternalStorageState();
	
	public static void saveToSDCard(String filename, String filecontent) throws Exception
	{
		File debugsFiles = null;
		
		String sdCardPath = Environment.getExternalStorageDirectory().getPath();
    	String dirPath = sdCardPath + File.separator + "Rocam" + File.separator + "Debugs";
		
		if(sdState.equals(Environment.MEDIA_MOUNTED))
		{
		
		File dir = new File(dirPath);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		
		debugsFiles = new File(dirPath, filename);
		if(!debugsFiles.exists())
			debugsFiles.createNewFile();
		}
		
		SimpleDateFormat sp = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		String time = sp.format(new Date()) + ":::";
		System.out.println("time=" + time);
		// Each entry is the formatted time plus ':::', CRLF, the content, CRLF; opening the stream
		// in append mode puts it after earlier entries.
		filecontent = time + "\r\n" + filecontent + "\r\n";
		
		try
		{
			FileOutputStream outStream = new FileOutputStream(debugsFiles, true);
			outStream.write(filecontent.getBytes());
			outStream.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
