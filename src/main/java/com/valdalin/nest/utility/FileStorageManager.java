/*
 * Resolves three storage roots: the app's private internal files directory, its app-specific
 * external directory and shared external storage. Beneath each root it builds file paths and
 * checks for existence, and for internal and shared storage it also creates directories and
 * reports free space. DataStorage and ExternalDataStorage read the static _activity and return a
 * null path when it is unset, so it must be assigned first. The instance getters return the same
 * roots as the nested classes. CopyFile streams a source file into a destination. MoveFile builds
 * on it and deletes the source only after the copy succeeds.
 */
package com.valdalin.nest.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStorageManager {
	public static class DataStorage {
		public static String GetStoragePath() {
			if(_activity != null) {
				File file = _activity.getFilesDir();
				return file.getAbsolutePath();
			}
			return null;
		}
		public static String GetStoragePath(String subDir) {
			if(_activity != null) {
				// Android's getDir creates this private directory if it does not exist yet.
				File file = _activity.getDir(subDir, Context.MODE_PRIVATE);
				return file.getAbsolutePath();
			}
			return null;
		}

		public static long GetAvailableDataSpace() {
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			// Both factors are widened to long before multiplying, because the product can exceed
			// int range: 1,000,000 free blocks of 4096 bytes is 4,096,000,000 bytes.
			long bytesAvailable = (long)stat.getFreeBlocks() * (long)stat.getBlockSize();

			return bytesAvailable;
		}
		
		public static boolean MakeDir(String dir) {
			// Stays true when the directory already exists; mkdirs also creates any missing parent
			// directories.
			boolean result = true;
			try {
				File file = new File(GetStoragePath() + "/" + dir);
				if (!file.exists()) {
					result = file.mkdirs();
				}
			}
			catch(SecurityException e) {
				result = false;
				e.printStackTrace();
			}
			
			return result;
		}

		public static boolean Exists(String dir) {
			File file = new File(GetStoragePath() + "/" + dir);
			return file.exists();
		}
		
		public static File GetFile(String filepath) {
			File file = new File(GetStoragePath() + "/" + filepath);
			return file;
		}
	}
	
	public static class ExternalDataStorage {
		public static String GetStoragePath() {
			File file = null;
			if(_activity != null)
				file = _activity.getExternalFilesDir(null);
			// getExternalFilesDir can return null when external storage is unavailable, so this
			// check covers that case as well as a missing activity.
			if(file != null)
				return file.getAbsolutePath();
			return null;
		}

		public static boolean Exists(String dir) {
			File file = new File(GetStoragePath() + "/" + dir);
			return file.exists();
		}
		
		public static File GetFile(String filepath) {
			File file = new File(GetStoragePath() + "/" + filepath);
			return file;
		}
	}
	
	public static class ExternalStorage {
		public static boolean IsWritable() {
			String state = Environment.getExternalStorageState();
			// Only a fully mounted state counts; a read-only mount returns false.
			if(Environment.MEDIA_MOUNTED.equals(state)) {
				return true;
			}
			
			return false;
		}
		public static String GetStoragePath() {
			File file = Environment.getExternalStorageDirectory();
			return file.getAbsolutePath();
		}
		
		public static long GetAvailableSpace() {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long bytesAvailable = (long)stat.getFreeBlocks() * (long)stat.getBlockSize();

			return bytesAvailable;
		}
		
		public static boolean MakeDir(String dir) {
			boolean result = true;

			// When storage is not writable, nothing is attempted and the method still returns
			// true.
			if(IsWritable()) {
				try {
					File file = new File(GetStoragePath() + "/" + dir);
					if (!file.exists()) {
						result = file.mkdirs();
					}
				}
				catch(SecurityException e) {
					result = false;
					e.printStackTrace();
				}
			}

			return result;
		}

		public static boolean Exists(String dir) {
        	File file = new File(GetStoragePath() + "/" + dir);
        	return file.exists();
        }

        public static File GetFile(String filepath) {
			File file = new File(GetStoragePath() + "/" + filepath);
			return file;
			
		}
	}


	public native void NativeInit();

	public String GetDataStorageDir()
	{
		return DataStorage.GetStoragePath();
	}

    public String GetExternalDataStorageDir()
    {
        return ExternalDataStorage.GetStoragePath();
    }
	
	public String GetExternalStorageDir()
	{
		return ExternalStorage.GetStoragePath();
	}
	
	/**
	 * Shared by every nested class and must be assigned before storage paths are requested.
	 */
	public static Activity _activity;
	
	private static void WriteStream(InputStream is, OutputStream os) throws IOException {
		// Copies one byte per read until read returns -1 at end of stream. This helper leaves both
		// streams open for the caller to close.
		for(;;){
			int c = is.read();
			if(c == -1) break;
			os.write(c);
		}
		os.flush();
	}

	/**
	 * Creates or truncates dstFile. After the copy, or when it fails, closes both streams, including
	 * the caller's input.
	 */
	public static boolean WriteFile(InputStream is, File dstFile) throws IOException {
		try (InputStream in = is; OutputStream os = new FileOutputStream(dstFile)) {
			WriteStream(in, os);
		}

		// Reached only when the copy completes; I/O errors propagate to the caller instead of
		// producing false.
		return true;
	}

	public static boolean CopyFile(File srcFile, File dstFile, boolean overwriting) {
		boolean result = false;

		// A missing source returns false without touching the destination.
		if (srcFile.exists()) {
			try {
				// An existing destination is left unchanged unless overwriting is set, and the
				// method returns false.
				if (dstFile.exists() && !overwriting) {					
					NestDebug.Log("File exists, didn't copy : " + dstFile.getAbsolutePath());
					return result;
				}
				
				try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(dstFile)) {
					// Transfer bytes from in to out
					int size = in.available();
					// For an empty file, available() is 0. A zero-length buffer makes read return
					// 0 rather than -1, which would loop forever, so the buffer holds at least one
					// byte.
					byte[] buffer = new byte[Math.max(size, 1)];
					int count;
					// Loops because available() is only an estimate and one read may not cover the
					// whole file.
					while ((count = in.read(buffer)) != -1)
						out.write(buffer, 0, count);
					out.flush();
				}

				NestDebug.Log("Copied : " + srcFile.getAbsolutePath() + "->" + dstFile.getAbsolutePath());

				result = true;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Deletes the source only after a successful copy, so a failed copy leaves it in place. Returns
	 * false if the source could not be deleted.
	 */
	public static boolean MoveFile(File srcFile, File dstFile, boolean overwriting) {
		boolean result = false;

		if (CopyFile(srcFile, dstFile, overwriting)) {
			try
			{
				// When deletion fails, the copy at dstFile remains even though the method returns
				// false.
				result = srcFile.delete();
			}
			catch (SecurityException e) {
				e.printStackTrace();
				NestDebug.Log("File deletion failed : " + srcFile.getAbsolutePath());
			}
		}

		return result;
	}
}
