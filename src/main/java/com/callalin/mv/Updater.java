/*
 * Copies bundled assets into a document directory on storage, counts the files in the asset tree
 * and in the copy, deletes trees, and unpacks zip archives. Init must run first: it registers with
 * native code, stores Main, and every later method reads Main's assets or its _sdcardPath, which
 * ends in a separator. The recursive helpers treat a name that contains a dot as a file and a name
 * without a dot as a directory. unzipFileTo checks that each entry resolves inside the target base
 * directory before writing it.
 */
package com.callalin.mv;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Updater extends Activity{
	
	public Main _main;
	private String _sdcardPath;
	
	public void Init(Main main){
		nativeUpdaterCallback();
		
		_main = main;
		// Drops the last character of Main's path, so "/sdcard/app/" becomes "/sdcard/app". Only
		// GetDocumentDirectory returns this form; the other methods join paths onto Main's form,
		// which keeps the separator.
		_sdcardPath = _main._sdcardPath.substring(0, _main._sdcardPath.length() - 1);
		Debug.Log("Updater : Updater Init start");
		Debug.Log("Updater SDCardPath : " + _sdcardPath);
	}
	
	public String GetDocumentDirectory() {
		return _sdcardPath;
	}
	
	/**
	 * For example, fileName "a.png", srcDir "img" and destDir "" copy the asset "img/a.png" to
	 * Main's path plus "a.png".
	 */
	public boolean CopyFileFromResourceToDocument(String fileName, String srcDir, String destDir){
		String srcFile;
		
		if(srcDir.length() == 0)
		{
			srcFile = fileName;
		}
		else
		{
			srcFile = srcDir + "/" + fileName;
		}
		
		return CopyDir(srcFile, (destDir.length() == 0) ? _main._sdcardPath + fileName : _main._sdcardPath + destDir + "/" + fileName);
	}
	
	/**
	 * Deletes depth-first under Main's path. A name with a dot is deleted as a file, and a name
	 * without a dot is recursed into; if that name is really a file, the recursive call deletes it
	 * through the isFile branch.
	 */
	public void TruncateDocumentDirectory(String targetDir){
		String nowDir = _main._sdcardPath + targetDir;

		Debug.Log("TruncateDocumentDirectory : " + nowDir);
			
		File dir = new File(nowDir);
		
		if(dir.isDirectory() && dir.exists()){
			String[] children = dir.list();
			if(children != null){
				for ( int i = 0; i < children.length; i++) {
					if(children[i].indexOf(".") <= (-1)){
						if(targetDir != "")
							TruncateDocumentDirectory(targetDir + "/" + children[i]);
						else
							TruncateDocumentDirectory(children[i]);
					}
					else
						DeleteFile(nowDir + "/" + children[i]);
				}
			}
			// Runs after the children are handled, because File.delete removes only empty
			// directories.
			dir.delete();
		}else if(dir.isFile() && dir.exists()){
			dir.delete();
		}
	}
	
	/**
	 * Returns an empty array, not null, when listing the assets fails.
	 */
	public String[] CopyFileListUp(String sDir){
		String[] list = new String[0];
		
		try {
			list = _main.getAssets().list(sDir);
		} catch (IOException e) {
			Debug.Log("Exception : " + "CopyFileListUp");
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Counts files, not bytes. For an asset directory holding "a.png" and a subdirectory "x" with
	 * "b.txt", it returns 2. An IOException sets this level's count to 0.
	 */
	public int GetSizeOfSrcDirectory(String targetDir){
		int size = 0;
		try {
            String[] children = _main.getAssets().list(targetDir);

            if(children != null){
            	for ( int i = 0; i < children.length; i++) {
            		if(children[i].indexOf(".") <= (-1)){
            			if(targetDir != "")
            				size += GetSizeOfSrcDirectory(targetDir + "/" + children[i]);
            			else
            				size += GetSizeOfSrcDirectory(children[i]);
            		}
            		else{
            			size++;
            		}
            	}
            }
            
            Debug.Log("Directory : " + targetDir + ", Size : Count : " + size);
		} catch (IOException e) {
			Debug.Log("GetSizeOfSrcDirectory Exception : ");
			Debug.Log(e.getMessage());
			size = 0;
		}
		return size;
	}
	
	/**
	 * Counts the storage copy with the same rules as GetSizeOfSrcDirectory, so the two results can
	 * be compared. A missing directory counts as 0.
	 */
	public int GetSizeOfDestDirectory(String targetDir){
		String nowDir = _main._sdcardPath + targetDir;
		int size = 0;
		File dir = new File(nowDir);
		if(dir.isDirectory() && dir.exists()){
			String[] children = dir.list();
			if(children != null){
				for ( int i = 0; i < children.length; i++) {
					if(children[i].indexOf(".") <= (-1)){
						if(targetDir != "")
							size += GetSizeOfDestDirectory(targetDir + "/" + children[i]);
						else
							size += GetSizeOfDestDirectory(children[i]);
					}
					else
						size++;
				}
			}
		}else{
			Debug.Log("Not Directory or Not Exist!");
		}	
		Debug.Log("Directory : " + targetDir + ", Size : Count : " + size);
		return size;
	}
	
	private boolean CopyDir(String srcDir, String destDir) {
		try {
            // An asset name without a dot is taken as a directory: its destination is created and
            // each child is copied recursively.
            if (srcDir.indexOf(".") <= (-1)) {
            	File outfile = new File(destDir);
            	
            	if(!outfile.exists()){
            		outfile.mkdirs();
            	}
            	
                String[] children = _main.getAssets().list(srcDir);                
                
                for ( int i = 0; i < children.length; i++) {
                	String dest = (destDir.length() == 0) ? children[i] : destDir + "/" + children[i];
                	String newSrcDir = (srcDir.length() == 0) ? children[i] : srcDir + "/" + children[i];
                	
                	CopyDir(newSrcDir, dest);
                }
            } else {
                InputStream is = _main.getAssets().open(srcDir);
                FileOutputStream fos = null;
                try {
                    byte[] buffer = new byte[4096];
                
                    File outfile = new File(destDir);
                
                    if(outfile.exists()){
                    	// An existing destination file is deleted before it is written again.
                    	DeleteFile(destDir);
                    }
                
                    fos = new FileOutputStream(outfile);
                
                    // Reads until the end: available() and one read need not cover the whole asset.
                    int count;
                    while ((count = is.read(buffer)) != -1) {
                    	fos.write(buffer, 0, count);
                    }
                } finally {
                    // Both streams are closed even when the copy throws. The IOException still
                    // reaches the outer catch, which returns false.
                    is.close();
                    if (fos != null) fos.close();
                }
            }
            return true;
       		
		} catch (IOException e) {
			e.printStackTrace();
			Debug.Log(e.getLocalizedMessage());
			return false;
		}
	}
	
	private void DeleteFile(String target){
		File file = new File(target);
		if(file.exists()){
			if(file.isFile()){
				file.delete();
			}
			else{
				Debug.Log("Not File : " + target);
			}
		}else{
			Debug.Log("Not Exist File : " + target);
		}
	}

	/**
	 * Entries are placed by joining the entry name onto toPath, so toPath needs a trailing
	 * separator to act as a directory. A file entry's parent directory must already exist, for
	 * example from an earlier directory entry; otherwise opening the output throws and the method
	 * returns false.
	 */
	public boolean unzipFileTo(String fromFilePath, String toPath) {
		InputStream is;
		ZipInputStream zis = null;
		FileOutputStream fout = null;
		try {
			is = new FileInputStream(fromFilePath);
			zis = new ZipInputStream(is);
			ZipEntry ze;
			byte[] buffer = new byte[4096];
			while ((ze = zis.getNextEntry()) != null) {
				String filename = ze.getName();
				int count;
				String extractPath = toPath + filename ;
				// Runs before anything is written for this entry. An entry such as "../x" that
				// resolves outside the base stops the extraction with false. Files extracted
				// before it are left in place.
				if(!isWithinDirectory(toPath, extractPath)) {
					throw new IOException("Entry is outside of target directory : " + filename);
				}
				Debug.Log("unZip : " + extractPath);
				if(ze.isDirectory()) {
					File filepath = new File(extractPath);
					if(!filepath.isDirectory()) {
						filepath.mkdirs();
					}
					continue;
				}
				fout = new FileOutputStream(extractPath);
				while ((count = zis.read(buffer)) != -1) {
					fout.write(buffer, 0, count);
				}
				// Each entry's output is closed before the next entry, so only the last open
				// stream is left for the finally block.
				zis.closeEntry();
				fout.close();
			}
			zis.close();
			return true;
		}catch(IOException e) {
			Debug.Log("err unZip : " + e.getMessage());
		} finally {
			// Closing again after a finished extraction does nothing.
			try {
				if (fout != null) fout.close();
				if (zis != null) zis.close();
			} catch (IOException e) {
			}
		}
		
		return false;
	}
	
	/**
	 * Picks the base the entry must stay under: the current directory for an empty toPath, toPath
	 * itself when it ends in a separator, and otherwise its parent. For example, "/data/out" plus
	 * "a.txt" gives "/data/outa.txt", which is checked against "/data". Canonical paths resolve
	 * ".." segments, and adding the separator to the prefix stops "/data/outx" from matching the
	 * base "/data/out".
	 */
	private static boolean isWithinDirectory(String toPath, String extractPath) throws IOException {
		File baseDir;
		if(toPath.length() == 0) {
			baseDir = new File(".");
		} else if(toPath.endsWith("/") || toPath.endsWith(File.separator)) {
			baseDir = new File(toPath);
		} else {
			File parent = new File(toPath).getParentFile();
			baseDir = (parent != null) ? parent : new File(".");
		}
		String base = baseDir.getCanonicalPath();
		String target = new File(extractPath).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	
	/**
	 * Returns true only for an existing regular file. Directories and missing paths are logged and
	 * return false.
	 */
	public boolean removeFile(String filePath){
		boolean isSuccess = false;
		File file = new File(filePath);
		
		if(file.exists()){
			if(file.isFile()){
				file.delete();
				isSuccess = true;
			}
			else{
				Debug.Log("err removeFile : Not File - " + filePath);
			}
		}else{
			Debug.Log("err removeFile : Not Exist File - " + filePath);
		}
		
		return isSuccess;
	}
	
	/**
	 * Takes an absolute path, not one under Main's path. It deletes children depth-first and
	 * removes the directory itself last.
	 */
	public void removeDirectory(String filePath){
		File dirFile = new File(filePath);
		if(dirFile.isDirectory()){
			File[] subFileList = dirFile.listFiles();
			if(subFileList != null){
				for(int i=0; i<subFileList.length; i++){
                    File subFile = subFileList[i];
					
					if(subFile.isDirectory()){
						removeDirectory(subFile.getAbsolutePath());
					}
					
					subFile.delete();
				}
			}
			if(!dirFile.delete()){
				Debug.Log("err removeDirectory : can't delete directory : " + filePath);
			}
		}
		else{
			Debug.Log("err removeDirectory : Not Directory - " + filePath);
		}
	}

	/**
	 * Implemented in native code. The library that provides it must be loaded before Init, or the
	 * call throws UnsatisfiedLinkError.
	 */
	private native void nativeUpdaterCallback();
}
