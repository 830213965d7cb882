/*
 * Everything is static and leans on two activity fields set by the host: _superActivity supplies
 * resources, the local files dir and the package name, and _currentActivity runs message boxes and
 * the contacts query, so most helpers fail until they are set. String and dialing-code tables are
 * XML files in the local dir read by one pull-parser routine, and string tables are cached against
 * a stamp of file time and length. Images go through one concurrent cache keyed by web address,
 * path plus file time or raw resource name, with the default avatar as fallback. Small text files
 * in the local dir hold the location answer and the last e-mail reminder times.
 */
package com.valdalin.nest.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Xml;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valdalin.nest.asynctask.DownloadedDrawable;
import com.valdalin.nest.asynctask.ImageViewBitmapTask;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Android-side helpers of the Nest SDK: resources by name, the string and dialing-code tables
 * that JNest copies into the local dir, message boxes, images and their cache, URLs.
 */
public class JCustomFunction
{
	/**
	 * FileNotFound means no answer is stored yet, or the file could not be read.
	 */
	public enum LocationAgreementValue { FileNotFound, Yes, No };

	/**
	 * Read once when the class loads.
	 */
	public static final int SDK_VERSION = Build.VERSION.SDK_INT;
	public static final String NEST_VERSION = "1.0.0";

	/**
	 * Every web address of the Nest server is built on this.
	 */
	public static String BASE_URL = "http://127.0.0.1:8080";

	/**
	 * A board post is refused sooner than this after the last one (ms).
	 */
	public static final long BOARD_POSTING_INTERVAL = 10000;
	/**
	 * The missing / unverified e-mail reminders come at most once in this time (ms).
	 */
	public static final long EMAIL_CHECK_INTERVAL = 24 * 60 * 60 * 1000;
	/**
	 * Bits of the recommendation sections shown: equivalent level, high level, opposite gender.
	 */
	public static final int FRIEND_RECOM_FLAG = 7;

	/**
	 * Set by the host before use; resources, file paths and the default avatar all come from it.
	 */
	public static Activity _superActivity = null;
	/**
	 * The activity in front: message boxes and the contacts query go through it.
	 */
	public static Activity _currentActivity = null;

	private static final String LOCATION_AGREEMENT_FILE = "nest_locationagreement.dat";
	private static final String EMAIL_CHECK_FILE = "nest_emailcheck.dat";
	private static final String EMAIL_VERI_CHECK_FILE = "nest_emailvericheck.dat";

	/**
	 * Parsed string tables by file name, e.g. "neststring_ko", reused while the file's stamp is
	 * unchanged.
	 */
	private static HashMap<String, HashMap<String, String>> _stringTables = new HashMap<String, HashMap<String, String>>();
	/**
	 * Stamp per table: lastModified XOR length when it was last read.
	 */
	private static HashMap<String, Long> _stringTableStamps = new HashMap<String, Long>();
	/**
	 * Keys: a web address as given, a file path with "@" and its modification time, or a raw
	 * resource name; concurrent, so any thread can read and fill it.
	 */
	private static ConcurrentHashMap<String, Bitmap> _imageMap = new ConcurrentHashMap<String, Bitmap>();
	private static Bitmap _defaultAvatarImage = null;
	private static Bitmap _userImage = null;
	/**
	 * 0 until the first post, so IsBoardPostable starts out true.
	 */
	private static long _boardPostingTick = 0;

	public native void nativeInit();

	// -------------------------------------------------------------------------------
	// Resources, directories, locale

	public static int GetResourceID(String name, String type)
	{
		// getIdentifier returns 0 when no resource of that name and type exists.
		return _superActivity.getResources().getIdentifier(name, type, _superActivity.getPackageName());
	}

	public static String GetLocalDir()
	{
		return _superActivity.getFilesDir().getAbsolutePath();
	}

	public static File GetExternalDir()
	{
		// Null when external storage isn't available, so the internal files dir stands in.
		File dir = _superActivity.getExternalFilesDir(null);
		return dir != null ? dir : _superActivity.getFilesDir();
	}

	public static String GetLanguageCode()
	{
		return Locale.getDefault().getLanguage();
	}

	/**
	 * "ll_CC", e.g. "ko_KR".
	 */
	public static String GetLocaleCode()
	{
		// The country part can be empty, giving e.g. "en_".
		return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
	}

	public static boolean JPrintLog()
	{
		// Reads the debuggable flag of the installed app, so it is true in debug builds.
		return (_superActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static String JGetNestVersion()
	{
		return NEST_VERSION;
	}

	public static void WriteFile(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[4096];
		int read;
		while((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
		// Closes only the input stream; the caller still owns and closes out.
		in.close();
	}

	public static int GetPixel(int dip)
	{
		// With no activity, the system resources stand in; they still carry display metrics.
		Resources resources = _superActivity != null ? _superActivity.getResources() : Resources.getSystem();
		// Rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 pixels.
		return (int) (dip * resources.getDisplayMetrics().density + 0.5f);
	}

	// -------------------------------------------------------------------------------
	// Strings: <local dir>/neststring[_xx].xml, <resources><string name="key">text</string></resources>

	/**
	 * The text of key in the device language, from the English table where the language has none
	 * or lacks the key; the key itself when no table has it.
	 */
	public static String JGetString(String key)
	{
		// Each lookup goes through LoadStringTable, which parses a file again only when its stamp
		// changed.
		String text = LoadStringTable(GetStringTableName()).get(key);
		if(text == null)
			text = LoadStringTable("neststring").get(key);
		return text != null ? text : key;
	}

	private static String GetStringTableName()
	{
		// When JData.IsFMate() is true, the Japanese table wins over the device language.
		if(JData.IsFMate())
			return "neststring_ja";
		String language = GetLanguageCode();
		if(language.equals("ko"))
			return "neststring_ko";
		// Chinese gets its own table only with country TW; other Chinese locales use English.
		if(language.equals("zh") && Locale.getDefault().getCountry().equals("TW"))
			return "neststring_tw";
		return "neststring";
	}

	/**
	 * Read again when the file changed since it was last read.
	 */
	private static HashMap<String, String> LoadStringTable(String name)
	{
		HashMap<String, String> table = new HashMap<String, String>();
		// Without an activity, an empty table is returned and nothing is cached, so a later call
		// with the activity set reads the file.
		if(_superActivity == null)
			return table;

		File file = new File(GetLocalDir() + "/" + name + ".xml");
		// A missing file gives lastModified 0 and length 0, stamp 0, so its empty table stays
		// cached until the file appears and the stamp changes.
		long stamp = file.lastModified() ^ file.length();
		// Both maps are written together below, so a cached table always has a stamp.
		if(_stringTables.containsKey(name) && _stringTableStamps.get(name) == stamp)
			return _stringTables.get(name);

		if(file.exists())
		{
			for(String[] element : ReadXmlElements(file, "string"))
			{
				// Elements without a name are skipped; the escapes \n, \' and \" in the text
				// become a newline, a quote and a double quote.
				if(element[0] != null)
					table.put(element[0], element[2].replace("\\n", "\n").replace("\\'", "'").replace("\\\"", "\""));
			}
		}
		_stringTables.put(name, table);
		_stringTableStamps.put(name, stamp);
		return table;
	}

	/**
	 * Each element with tag: { name attribute, code attribute, text }.
	 */
	private static ArrayList<String[]> ReadXmlElements(File file, String tag)
	{
		ArrayList<String[]> elements = new ArrayList<String[]>();
		try
		{
			InputStream in = new FileInputStream(file);
			try
			{
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
				{
					if(event == XmlPullParser.START_TAG && parser.getName().equals(tag))
					{
						String name = parser.getAttributeValue(null, "name");
						// Dialing-code elements carry iso instead of name; iso fills the first
						// slot when name is missing.
						String iso = parser.getAttributeValue(null, "iso");
						String code = parser.getAttributeValue(null, "code");
						// Only text directly after the start tag counts; an empty element, or one
						// opening with a child, gives "".
						String text = parser.next() == XmlPullParser.TEXT ? parser.getText() : "";
						elements.add(new String[] { name != null ? name : iso, code, text });
					}
				}
			}
			finally
			{
				in.close();
			}
		}
		catch(Exception e)
		{
			// A read or parse failure keeps the elements gathered so far.
			e.printStackTrace();
		}
		return elements;
	}

	// -------------------------------------------------------------------------------
	// Dialing codes: <local dir>/nest_internationaldialingcode.xml, <codes><country iso="KR" code="82"/></codes>

	/**
	 * ISO alpha-2 codes of every country in the table, separated by spaces.
	 */
	public static String JGetPhoneCountry()
	{
		StringBuilder countries = new StringBuilder();
		for(String[] country : ReadDialingCodes())
		{
			// A space goes only between entries, e.g. "KR US JP".
			if(countries.length() != 0)
				countries.append(' ');
			countries.append(country[0]);
		}
		return countries.toString();
	}

	/**
	 * The dialing code as shown before a number, e.g. "+82"; "" for an unknown country.
	 */
	public static String JGetPhoneCountryNumber(String iso2)
	{
		for(String[] country : ReadDialingCodes())
		{
			// Case-insensitive, so "kr" finds iso "KR" and returns "+82".
			if(country[0].equalsIgnoreCase(iso2))
				return "+" + country[1];
		}
		return "";
	}

	private static ArrayList<String[]> ReadDialingCodes()
	{
		// The file is parsed again on every call.
		return ReadXmlElements(new File(GetLocalDir() + "/nest_internationaldialingcode.xml"), "country");
	}

	/**
	 * Phone numbers of the contacts, digits only without leading zeros, each after interCode and a
	 * space when interCode is given.
	 */
	public static String[] ReturnPhoneNumbers(String interCode)
	{
		ArrayList<String> numbers = new ArrayList<String>();
		// Querying this URI needs the READ_CONTACTS permission.
		Cursor cursor = _currentActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if(cursor != null)
		{
			while(cursor.moveToNext())
			{
				// E.g. "010-1234-5678" loses its dashes, then its leading zero, giving
				// "1012345678"; with interCode "+82" the entry is "+82 1012345678".
				String number = cursor.getString(0).replaceAll("[^0-9]", "").replaceFirst("^0+", "");
				// A number of only zeros, or with no digits, is dropped.
				if(number.length() != 0)
					numbers.add(interCode.length() != 0 ? interCode + " " + number : number);
			}
			cursor.close();
		}
		return numbers.toArray(new String[numbers.size()]);
	}

	// -------------------------------------------------------------------------------
	// Stored answers

	public static LocationAgreementValue CheckLocationAgreement()
	{
		String value = ReadLocalFile(LOCATION_AGREEMENT_FILE);
		if(value == null)
			return LocationAgreementValue.FileNotFound;
		// Any stored value but "1", even an empty one, counts as No.
		return value.equals("1") ? LocationAgreementValue.Yes : LocationAgreementValue.No;
	}

	public static void SetLocationAgreement(boolean agree)
	{
		WriteLocalFile(LOCATION_AGREEMENT_FILE, agree ? "1" : "0");
	}

	public static boolean CheckEmail()
	{
		return CheckInterval(EMAIL_CHECK_FILE);
	}

	public static boolean CheckEmailVeri()
	{
		return CheckInterval(EMAIL_VERI_CHECK_FILE);
	}

	/**
	 * True, and the time is stored, when the time stored in fileName is EMAIL_CHECK_INTERVAL old
	 * or there is none.
	 */
	private static boolean CheckInterval(String fileName)
	{
		long now = System.currentTimeMillis();
		String last = ReadLocalFile(fileName);
		// With 1000 stored, a check at 86,400,999 is 86,399,999 ms later, under a day, so false;
		// at 86,401,000 it is true and the new time is written.
		if(last != null && now - Long.parseLong(last) < EMAIL_CHECK_INTERVAL)
			return false;
		// A true answer restarts the interval, so the reminder shows at most once a day.
		WriteLocalFile(fileName, Long.toString(now));
		return true;
	}

	private static String ReadLocalFile(String fileName)
	{
		File file = new File(GetLocalDir(), fileName);
		if(!file.exists())
			return null;
		try
		{
			InputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int length = in.read(data);
			in.close();
			// trim drops spaces and line ends around the stored value.
			return new String(data, 0, Math.max(length, 0), "UTF-8").trim();
		}
		catch(IOException e)
		{
			// An unreadable file counts as absent.
			return null;
		}
	}

	private static void WriteLocalFile(String fileName, String value)
	{
		try
		{
			OutputStream out = new FileOutputStream(new File(GetLocalDir(), fileName));
			// Overwrites the whole file with the new value.
			out.write(value.getBytes("UTF-8"));
			out.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	public static boolean IsBoardPostable()
	{
		// E.g. with a post marked at t: at t+9,999 false, at t+10,000 true; only
		// SetBoardPostingTick moves the mark.
		return System.currentTimeMillis() - _boardPostingTick >= BOARD_POSTING_INTERVAL;
	}

	public static void SetBoardPostingTick()
	{
		_boardPostingTick = System.currentTimeMillis();
	}

	// -------------------------------------------------------------------------------
	// Message boxes, posted to the UI thread of the current activity

	public static void ShowMessageBox(String title, String msg, String btn1, String btn2, DialogInterface.OnClickListener listener1)
	{
		// No listener for the second button, so pressing it only dismisses the dialog.
		ShowMessageBox(title, msg, btn1, btn2, listener1, null);
	}

	/**
	 * A null button text leaves that button out.
	 */
	public static void ShowMessageBox(final String title, final String msg, final String btn1, final String btn2,
			final DialogInterface.OnClickListener listener1, final DialogInterface.OnClickListener listener2)
	{
		// Taken now, so the dialog goes to the activity current at call time even if
		// _currentActivity changes before the UI thread runs it.
		final Activity activity = _currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(msg);
				if(btn1 != null)
					builder.setPositiveButton(btn1, listener1);
				if(btn2 != null)
					builder.setNegativeButton(btn2, listener2);
				// Built and shown on the UI thread, as AlertDialog requires.
				builder.show();
			}
		});
	}

	// -------------------------------------------------------------------------------
	// Images

	/**
	 * The picture the host took for the current user. The core takes it with GetUserImage when the
	 * host then sends CET_OnUserImage.
	 */
	public static void setUserImage(Bitmap bitmap)
	{
		_userImage = bitmap;
	}

	public static Bitmap GetUserImage()
	{
		return _userImage;
	}

	public static Bitmap GetAvatarImage()
	{
		return GetAvatarImage(JData.GetUserID());
	}

	public static Bitmap GetAvatarImage(String userID)
	{
		com.valdalin.nest.data.BasicUserInfo info = JData.GetBasicUserInfo(userID);
		// No info or an empty picture address gives the default avatar, with nothing loaded.
		if(info == null || info.avatarPicture == null || info.avatarPicture.length() == 0)
			return GetDefaultAvatarImage();
		// A web address is downloaded by GetImage on the calling thread, which blocks until it
		// ends.
		return GetImage(info.avatarPicture);
	}

	/**
	 * One shared bitmap, compared by reference; never recycled.
	 */
	public static Bitmap GetDefaultAvatarImage()
	{
		if(_defaultAvatarImage == null)
			_defaultAvatarImage = BitmapFactory.decodeResource(_superActivity.getResources(), GetResourceID("nest_avatar_default", "raw"));
		return _defaultAvatarImage;
	}

	public static Bitmap GetImage(String path)
	{
		return GetImage(path, true);
	}

	/**
	 * The image of a web address or a file, kept in the cache (a file until it changes); on
	 * failure the default avatar, or null when useDefault is false.
	 */
	public static Bitmap GetImage(String path, boolean useDefault)
	{
		boolean web = path != null && (path.startsWith("http://") || path.startsWith("https://"));
		// E.g. "/d/a.png" last written at 5000 is keyed "/d/a.png@5000"; rewriting the file
		// changes the key, so it is decoded again and the old entry stays in the map.
		String key = web || path == null ? path : path + "@" + new File(path).lastModified();
		// ConcurrentHashMap takes no null key, hence the check.
		Bitmap bitmap = key != null ? _imageMap.get(key) : null;
		// A caller that recycled what it got (MoreGameInfoLayoutController) gets a new one.
		if(bitmap != null && bitmap.isRecycled())
			bitmap = null;
		// A null or empty path is never loaded and ends at the default.
		if(bitmap == null && path != null && path.length() != 0)
		{
			try
			{
				if(web)
				{
					HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
					InputStream in = connection.getInputStream();
					// decodeStream gives null for data that is not an image.
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					connection.disconnect();
				}
				else
					bitmap = BitmapFactory.decodeFile(path);
			}
			catch(Exception e)
			{
				// Any failure, network or decode, counts as no image.
				bitmap = null;
			}
			// Only successful decodes are cached, so a failed address is tried again on each call.
			if(bitmap != null)
				_imageMap.put(key, bitmap);
		}
		if(bitmap == null && useDefault)
			return GetDefaultAvatarImage();
		return bitmap;
	}

	public static Bitmap GetPngImage(String path)
	{
		// Same as GetImage; nothing here is specific to PNG.
		return GetImage(path);
	}

	public static Bitmap GetGameIconImage()
	{
		return GetGameIconImage(JData.GetCurrentGameInfo().code);
	}

	/**
	 * The icon file the core keeps for the game: <local dir>/gameicon/<code>.png.
	 */
	public static Bitmap GetGameIconImage(String code)
	{
		// Cached like any file, by path and file time.
		return GetImage(GetLocalDir() + "/gameicon/" + code + ".png");
	}

	/**
	 * The raw image of emotion 1 to 16: cat, dog, panda, rabbit, each normal, sad, shock, smile.
	 */
	public static String GetMyStoryEmotionName(int id)
	{
		final String[] animals = { "cat", "dog", "panda", "rabbit" };
		final String[] moods = { "normal", "sad", "shock", "smile" };
		if(id < 1 || id > 16)
			return "nest_mystoryicon_default";
		// E.g. id 6: (6 - 1) / 4 = 1 picks dog, (6 - 1) % 4 = 1 picks sad, giving
		// nest_mystoryicon_dog_sad_a.
		return "nest_mystoryicon_" + animals[(id - 1) / 4] + "_" + moods[(id - 1) % 4] + "_a";
	}

	public static Bitmap GetMyStoryEmotionImage(int id)
	{
		String name = GetMyStoryEmotionName(id);
		// Cached under the resource name; unlike GetImage there is no default, so a missing
		// resource gives null.
		Bitmap bitmap = _imageMap.get(name);
		if(bitmap == null)
		{
			bitmap = BitmapFactory.decodeResource(_superActivity.getResources(), GetResourceID(name, "raw"));
			if(bitmap != null)
				_imageMap.put(name, bitmap);
		}
		return bitmap;
	}

	/**
	 * Loads url into imageView in the background with the asynctask classes; a load already
	 * running for another url on the view is cancelled.
	 */
	public static void SetAvatarImageAsync(ImageView imageView, ProgressBar progressBar, String url)
	{
		SetAvatarImageAsync(imageView, progressBar, url, true);
	}

	public static void SetAvatarImageAsync(ImageView imageView, ProgressBar progressBar, String url, boolean defaultAvatar)
	{
		if(ImageViewBitmapTask.cancelPotentialDownload(url, imageView))
		{
			ImageViewBitmapTask task = new ImageViewBitmapTask(imageView, progressBar, defaultAvatar);
			// The placeholder drawable wraps the task, tying this view to the load in progress.
			imageView.setImageDrawable(new DownloadedDrawable(task));
			task.execute(url);
		}
	}

	public static void ClearImageMap()
	{
		// Drops references only; nothing is recycled, and the default avatar, held in its own
		// field, survives.
		_imageMap.clear();
	}

	public static Bitmap GetScaledImage(Bitmap bitmap, int width, int height)
	{
		// true turns on filtering, which smooths the result when scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap, int radius)
	{
		// ARGB_8888 has an alpha channel, so corners outside the rounded rect stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the bitmap only where the rounded rect was drawn, cutting the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Selector of drawables by name: pressed, selected, otherwise normal.
	 */
	public static StateListDrawable LocalizingButtonSelector(String normal, String pressed, String selected)
	{
		Resources resources = _superActivity.getResources();
		StateListDrawable selector = new StateListDrawable();
		// Order matters: the first matching state wins and the empty set matches all, so it goes
		// last.
		selector.addState(new int[] { android.R.attr.state_pressed }, resources.getDrawable(GetResourceID(pressed, "drawable")));
		selector.addState(new int[] { android.R.attr.state_selected }, resources.getDrawable(GetResourceID(selected, "drawable")));
		selector.addState(new int[] {}, resources.getDrawable(GetResourceID(normal, "drawable")));
		return selector;
	}

	// -------------------------------------------------------------------------------
	// Texts

	public static String GetTimeString(long time)
	{
		// A new formatter per call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	public static String GetIDWithRanking(int ranking, String userID)
	{
		// E.g. 3 and "abc" give "3. abc".
		return Integer.toString(ranking) + ". " + userID;
	}

	public static boolean IsOnlySpaceString(String text)
	{
		// trim removes every char up to space, so "\t\n" counts as only space; text must not be
		// null.
		return text.trim().length() == 0;
	}

	public static String JDecodeWebBoardString(String text)
	{
		try
		{
			// A malformed % sequence throws IllegalArgumentException, and the text comes back as
			// it was.
			return URLDecoder.decode(text, "UTF-8");
		}
		catch(Exception e)
		{
			return text;
		}
	}

	// -------------------------------------------------------------------------------
	// Device, settings

	/**
	 * Android's own market.
	 */
	public static JTypes.MarketType GetDefaultMarketType()
	{
		return JTypes.MarketType.MT_GoogleStore;
	}

	/**
	 * Honeycomb (API 11 to 13) ran on tablets only.
	 */
	public static boolean IsApiHoneycomb()
	{
		return SDK_VERSION >= 11 && SDK_VERSION <= 13;
	}

	public static int JGetFriendRecomFlag()
	{
		return FRIEND_RECOM_FLAG;
	}

	// -------------------------------------------------------------------------------
	// Web addresses, all on BASE_URL

	public static String JGetPolicyUrl(String path)
	{
		// path is appended unencoded, as given.
		return BASE_URL + path;
	}

	public static String JGetNXJUrl()
	{
		return BASE_URL + "/nxj";
	}

	public static String JGetCustomerCenterUrl()
	{
		return BASE_URL + "/customercenter";
	}

	public static String GetNewsUrl(String newsID)
	{
		return BASE_URL + "/news?id=" + Encode(newsID);
	}

	public static String JGetWebListBoardUrl(String userID, String category)
	{
		return BASE_URL + "/board/list?uid=" + Encode(userID) + "&category=" + Encode(category);
	}

	public static String JGetWebMyListBoardUrl(String userID, String category)
	{
		return BASE_URL + "/board/mylist?uid=" + Encode(userID) + "&category=" + Encode(category);
	}

	public static String JGetWebMyCommentBoardUrl(String userID, String category)
	{
		return BASE_URL + "/board/mycomment?uid=" + Encode(userID) + "&category=" + Encode(category);
	}

	public static String JGetWebDetailBoardUrl(String userID, String category, String articleID)
	{
		// E.g. uid "a b" and article "7" give .../board/detail?uid=a+b&category=...&article=7.
		return BASE_URL + "/board/detail?uid=" + Encode(userID) + "&category=" + Encode(category) + "&article=" + Encode(articleID);
	}

	private static String Encode(String value)
	{
		try
		{
			// null becomes "", so a missing value sends "uid=" rather than "null".
			return URLEncoder.encode(value != null ? value : "", "UTF-8");
		}
		catch(Exception e)
		{
			// UTF-8 is always supported, so this branch is not reached.
			return "";
		}
	}
}
