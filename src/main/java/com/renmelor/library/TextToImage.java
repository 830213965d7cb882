/*
 * Renders a string as white anti-aliased text into an ARGB_8888 bitmap and returns its raw pixel
 * bytes for native code. GetBitmapWidth and GetBitmapHeight then report the size used, read from
 * _currentWidth and _currentHeight. GetBitmapFromString picks one of three layouts from maxWidth
 * and maxLine: greedy word wrap, one unbounded line, or one line cut with "...". It pads the size
 * and draws each line at a fixed line step. Both constructors register through
 * nativeTextToImageCallBack. CreateFileWithDirectory is a separate helper that creates directories
 * for a path.
 */
package com.renmelor.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.callalin.mv.Debug;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Vector;

//-------------------------------------------------------
public class TextToImage
{
	/**
	 * Size of the last bitmap built by GetBitmapFromString; each call resets these, and padding is
	 * included.
	 */
	public int _currentWidth = 0;
	public int _currentHeight = 0;
	public Rect _dotRect = null;
	
	Activity m_main;
	//-------------------------------------------------------
	
	public TextToImage()
	{
		nativeTextToImageCallBack();
	}
	//-------------------------------------------------------
	public TextToImage( Activity activity )
	{
		m_main = activity;
		nativeTextToImageCallBack();
	}
	//-------------------------------------------------------
	public int GetBitmapWidth()
	{
		return _currentWidth;
	}
	//-------------------------------------------------------
	public int GetBitmapHeight()
	{
		return _currentHeight;
	}
	//-------------------------------------------------------
	public int GetBreakText( Paint textPaint , String str , int maxWidth)
	{		
		
		return 0;
	}
	//-------------------------------------------------------
	public byte[] GetBitmapFromString( String str, int fontSize, int maxWidth, int isBold, int breakText, int align, int maxLine)
	{
		try
		{
			// Literal backslash-n pairs from native strings become real newlines before measuring,
			// which matters in the wrap mode, where '\n' forces a line break.
			str = str.replace("\\n", "\n");
					
			Paint textPaint = new Paint();
			textPaint.setTextSize(fontSize);
			
			// -1 is left, 0 centre and 1 right. Any other value keeps the Paint default and draws
			// from x 0, since the switch below leaves xPos unchanged.
			if(align == -1)
			{
				textPaint.setTextAlign(Paint.Align.LEFT);
			}
			else if(align == 0)
			{
				textPaint.setTextAlign(Paint.Align.CENTER);
			}
			else if(align == 1)
			{
				textPaint.setTextAlign(Paint.Align.RIGHT);
			}
			
			textPaint.setColor(Color.WHITE);
			textPaint.setAntiAlias(true);
	
			if (isBold == 1)
				textPaint.setFakeBoldText(true);
			else
				textPaint.setFakeBoldText(false);
	
			
			_currentWidth = 0;
			_currentHeight = 0;
			
			Vector<String> vecMultiLine = new Vector<String>();
			int yPos = 0;
			// Three modes: wrap when there is text, a width and maxLine > 1; a single unbounded
			// line when maxWidth ≤ 0; otherwise one line cut with "...". maxLine only selects the
			// mode; it does not cap the number of lines.
			if(maxWidth > 0 && maxLine > 1 && str.length() > 0)
			{
				// Character widths are measured once for the whole string, and the wrap loop
				// indexes them by absolute position.
				float[] widths = new float[str.length()];
				int breakCount = 0;
				textPaint.getTextWidths(str, widths);
				do
				{			
					int totalWidth = 0;
					int breakLength = 0;		
					boolean isLineFeed = false;
					int length = 0;
					// Characters are added while the next one still fits, i.e. until the running
					// width reaches maxWidth minus that character's width. The first character of a
					// line is always taken, even when it alone is wider than maxWidth.
					while(length == 0 || totalWidth < (maxWidth-widths[breakCount+length]))
					{
						totalWidth += widths[breakCount+length];					
						
						// The most recent space becomes the break point; a newline ends the line
						// at once and is counted in length so it is skipped.
						if(str.charAt(length+breakCount) == ' ')
						{
							breakLength = length;
						}
						
						if(str.charAt(length+breakCount) == '\n')
						{
							breakLength = length;
							length++;
							isLineFeed = true;
							break;
						}
						
						length++;
						
						if((length+breakCount) >= str.length())
						{
							breakLength = length;
							break;
						}
					}
					
					// Without a space or newline the line is cut at the last character that fit,
					// and breakText 1 always cuts there. For example, with maxWidth 100,
					// characters 10 wide and "aaaa bbbbbb": nine characters fit, the space at 4
					// gives line "aaaa", the space is skipped, and "bbbbbb" ends the string as the
					// second line.
					if(isLineFeed == false)
					{
						if(breakLength == 0)
						{
							breakLength = length;
						}
						
						if(breakText == 1)
						{
							breakLength = length;
						}
					}
					
					String strTemp = str.substring(breakCount, breakCount+breakLength);
					Rect bound = new Rect();
					textPaint.getTextBounds(strTemp, 0, strTemp.length(), bound);
					if(_currentWidth < bound.width())
						_currentWidth = bound.width();
					
					// Every wrapped line adds fontSize + 2, the same step the drawing loop
					// advances by.
					_currentHeight += (fontSize + 2);
					
					// The first baseline is placed so the first line's top touches the bitmap top.
					// An empty first line, as when the string starts with a newline, is measured
					// with a fixed sample string so the baseline offset is not zero.
					if(vecMultiLine.size() == 0)
					{
						String textMeasure = "MV";
						if(strTemp.equals(""))
						{
							textPaint.getTextBounds(textMeasure, 0, textMeasure.length(), bound);
							yPos = -bound.top;
						}
						else
						{
							yPos = -bound.top;
						}
					}
					vecMultiLine.add(strTemp);
					breakCount += breakLength;
					
		            if(isLineFeed)
		            	breakCount += 1;
		            
		            if(breakCount >= str.length())
		            	break;
		            
		            // A single space after a word break is skipped so the next line does not start
		            // with it.
		            if(str.charAt(breakCount) == ' ')
		            	breakCount++;
				} while(breakCount < str.length());
			}
			else if(maxWidth <= 0)
			{			
				// No width limit gives one line with newlines left as they are, and the bitmap is
				// sized to its exact bounds.
				vecMultiLine.add(str);
				Rect bound = new Rect();
				textPaint.getTextBounds(str, 0, str.length(), bound);
				
				_currentWidth = bound.width();
				_currentHeight = bound.height();
				
				yPos = -bound.top;
			}
			else
			{
				Rect dotRect = new Rect();
				String strDot = "...";
				textPaint.getTextBounds(strDot, 0, strDot.length(), dotRect);
				
				// If not every character fits in maxWidth, the text is refitted into maxWidth
				// minus the width of "..." and the dots are appended. For example, with maxWidth
				// 100 and dots 12 wide, the text is cut to fit 88.
				int fitCount = textPaint.breakText(str, true, maxWidth, null);
				
				Debug.Log("width : " + maxWidth + " count : " + fitCount);
				Debug.Log("length : " + str.length());
				if( fitCount < str.length() )
				{
					fitCount = textPaint.breakText(str, true, maxWidth - dotRect.width(), null );
					
					String strTemp = str.substring(0, fitCount);
					str = strTemp + "...";
				}
				
				vecMultiLine.add(str);
				Rect bound = new Rect();
				textPaint.getTextBounds(str, 0, str.length(), bound);
				_currentWidth = bound.width();
				_currentHeight = bound.height();
				
				yPos = -bound.top;
			}
			
			// Adds 10 pixels of width and 3 of height, and shifts the baseline down 3 so glyphs
			// stay clear of the edges.
			_currentWidth = _currentWidth + 10;
			_currentHeight = _currentHeight + 3;
			
			yPos += 3;
			
			Bitmap target = Bitmap.createBitmap(_currentWidth, _currentHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas();
			canvas.setBitmap(target);
	
			int xPos = 0;
			// drawText's x is the alignment anchor, so centred text anchors at half the padded
			// width and right-aligned text at the full width.
			switch (align) 
			{
				case -1:
					break;
				case 0:
					xPos = _currentWidth / 2;
					break;
				case 1:
					xPos = _currentWidth;
					break;
			}
			
			for(int i = 0 ; i < vecMultiLine.size() ; i++)
			{
				String strText = vecMultiLine.elementAt(i);
				canvas.drawText(strText, xPos, yPos, textPaint);
				yPos += fontSize + 2;
			}
			
			// Height times row bytes covers the whole bitmap, including any row padding, at 4
			// bytes per pixel.
			int buffSize = target.getHeight() * target.getRowBytes();
			
			ByteBuffer pixels = ByteBuffer.allocateDirect(buffSize);
			target.copyPixelsToBuffer(pixels);
	
			((Buffer) pixels).position(0);
			// The position was rewound to 0 just before, since copyPixelsToBuffer leaves it at the
			// end; the whole buffer is copied into a heap array.
			byte[] result = new byte[pixels.remaining()];
			pixels.get(result, 0, result.length);
					
			return result;
		}
		catch(Exception e)	
		{
			// Any failure while measuring or drawing is logged, and null is returned in place of
			// pixel bytes.
			Debug.Log("GetBitmapFromString : Exception occured!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			Debug.Log(e.getLocalizedMessage());
			
			return null;
		}
	}
	//-------------------------------------------------------
	
	//-------------------------------------------------------
	public boolean CreateFileWithDirectory(String path)
	{
		try
		{
			// A path whose last name has no "." is treated as a directory; otherwise only its parent
			// directory is created. true is returned whether or not mkdirs succeeded.
			if(new File(path).getName().indexOf(".") <= -1)
			{
				File outDir = new File(path);
				
				if( false == outDir.exists() )
				{
					outDir.mkdirs();
				}
				
				Debug.Log("CreateFileWithDirectory success 2 : " + path);
			}
			else 
			{
				File file = new File(path);
				
				// A bare file name has no parent, so directory is null and the File constructor
				// below throws; the catch then returns false.
				String directory = file.getParent();
				
				File outDir = new File(directory);
					
				if( false == outDir.exists() )
				{
					outDir.mkdirs();
					Debug.Log("CreateFileWithDirectory success 1: " + directory);
				}
			}
			
			// Reaching here reports success even when the directory already existed or mkdirs
			// returned false.
			return true;
		}
		catch( Exception e )
		{
			Debug.Log("CreateFileWithDirectory Exception: " + e.getMessage());
			return false;
		}	
	}
	//-------------------------------------------------------
	
	//-------------------------------------------------------	
	private native void nativeTextToImageCallBack();
	//-------------------------------------------------------
}
