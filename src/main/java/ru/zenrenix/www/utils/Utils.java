/*
 * Static helpers for an Android app: they decode little-endian byte arrays, turn Unix seconds into
 * locale-formatted text and back, parse and round numbers, compare dotted version strings, measure
 * distances between coordinates, test points against polygons, read and write files and content
 * URIs, compute MD5 hex hashes, and style buttons for the day or night theme. The date helpers
 * share one rule: unixTime2Date and date2UnixTime shift by the device time zone offset in opposite
 * directions, so a seconds value round-trips through them unchanged. Many methods catch their own
 * exceptions, log them through Logger or printStackTrace, and return a default such as an empty
 * string, zero or null instead of throwing. Several read global state from Core, Preferences,
 * ServerSettings and TMDriverApplication, so those must be ready before these helpers run.
 */
package ru.zenrenix.www.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.LocaleManager;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.TMDriverApplication;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.TMDriverClasses;

public class Utils {
	private final static String CONF_POLICE = "http://www.company.example/confpolicy.pdf";

    /**
     * Scale factor used by degreesToMicrodegrees.
     */
    private final static  double MICRODEGREES_COEFF 	= 1e6;
    /**
     * Kilometre-to-mile and kilometre-to-foot factors used by km2Mile and km2Feet.
     */
    private final static  double KM_2_MILE 				= 0.621371;
    private final static  double KM_2_FEET 				= 3280.84;

	/**
	 * Reads four bytes with b[offset] as the least significant byte, so {0x01,0x00,0x00,0x00}
	 * gives 1 and {0x00,0x00,0x00,0x80} gives Integer.MIN_VALUE; offset+3 must be inside the array
	 * or ArrayIndexOutOfBoundsException is thrown.
	 */
	public static int ByteaToInt (byte[] b, int offset) {
	    return (b[offset + 3] & 0xFF) << 24
	         | (b[offset + 2] & 0xFF) << 16
	         | (b[offset + 1] & 0xFF) << 8
	         |  b[offset] & 0xFF; 
	} 
	
	/**
	 * Two-byte little-endian read: {0x34,0x12} gives 0x1234 = 4660, and the cast to short makes
	 * {0xFF,0xFF} come out as -1.
	 */
	public static short ByteaToShort (byte[] b, int offset) {
	    return  (short) ((b[offset + 1] & 0xFF) << 8 | (b[offset] & 0xFF));
	} 

	/**
	 * Copies the four bytes at offset into tmp, assembles them in the same byte order as
	 * ByteaToInt, and reinterprets the bits as an IEEE 754 float; for example 00 00 80 3F gives
	 * 0x3F800000, which is 1.0f.
	 */
	public static float ByteaToFloat(byte[] b, int offset) {
	    int i = 0;
	    int len = 4;
	    int cnt = 0;
	    byte[] tmp = new byte[len];
	    for (i = offset; i < (offset + len); i++) {
	        tmp[cnt] = b[i];
	        cnt++;
	    }
	    int accum = 0;
	    // little-endian: the last byte is the most significant
	    i = len - 1;
	    // shiftBy and i fall together, so tmp[3] goes to bits 24-31 and tmp[0] to bits 0-7.
	    for ( int shiftBy = 3; shiftBy >= 0; shiftBy--) {
	        accum |= (tmp[i] & 0xff) << shiftBy * 8;
	        i--;
	    }
	    return Float.intBitsToFloat(accum);
	}	
	
	/**
	 * Decodes length bytes starting at offset with the named charset, such as a name built by
	 * parseCodeToCharsetName; an unknown charset name is logged and the result is an empty string.
	 */
	public static String ByteaToString (byte[] b, int offset, int length, String charsetName) {
		String res = "";
		
		try {
			res = new String (b, offset, length, charsetName);
			// An extra replacement pass runs only for this charset and when the app language is
			// "az".
			if (charsetName.equals("Cp1254") && (Preferences.getLang().equals("az"))) {
				res = res.replaceAll("", "");
				res = res.replaceAll("", ""); 
			}
		} catch (UnsupportedEncodingException e) {
			Logger.error(e);
		}

		return res;
	}
	
    /**
     * Only an exactly empty string falls back to aDefault; whitespace is kept, unlike isEmpty, and
     * a null aStr throws NullPointerException.
     */
    static String StrDef(String aStr, String aDefault) {
        if (aStr.equals("")) {
            return aDefault;
        } else {
            return aStr;
        }
    }
    
    /**
     * XORs each character with the key character at the same position modulo the key length, with
     * j wrapping back to 0 at the end of the key. Applying it twice with the same key gives back
     * the original text. An empty value or an empty key returns value unchanged.
     */
    public static String XorString(String value, String key) {
    	if (value.length() > 0 && key.length() > 0) {
    		StringBuilder result = new StringBuilder(value.length());
    			int j = 0;
    			for (int i = 0; i < value.length(); ++i) {
    				result.append((char)(value.charAt(i) ^ key.charAt(j)));
    				++j;
    				if (j == key.length())
    					j = 0;
    				}
    			return result.toString();
    		}
    	return value;
    }	
	
    /**
     * Works in tenths: it adds one when the fractional part of f*10 is at least 0.5, then
     * truncates and divides by 10 in integer arithmetic. For example 2.96 becomes 29.6, then 30.6,
     * then 30, then 3, while 2.94 becomes 29 and then 2.
     */
    public static int round(float f)
    {
    	float fl=f*10;
        if(fl-(int)fl>=0.5f)fl=fl+1;
        return (int)fl/10;
    }
    
    /**
     * Rounds aX to Round decimal places, or to a multiple of a power of ten when Round is
     * negative.
     */
    public static float RoundSumm(float aX, int Round) {
        long intPart;
        if (Round >= 0) {
            int PowRound = 10;
            for (int i = 1; i < Round; i++) {
                PowRound = 10 * PowRound;
            }
            
            // Positive path, half up: 3.14159 with Round=2 becomes 314.159, the fraction is below
            // 0.5 so the result is 314, giving 3.14.
            float x = aX * PowRound;
            intPart = (int) (x - (int) x >= 0.5 ? (int) x + 1 : (int) x);
            return (float) ((float) intPart / (float) PowRound);
        } else {
            // Negative Round rounds to tens, hundreds and so on: Round=-2 divides 1234 by 100,
            // Math.round gives 12, and the result is 1200.
            int PowRound = (int)Math.pow(10, -Round);
            intPart = Math.round(aX / PowRound);
            return (intPart * PowRound);         
        }
    }  	
	
	/**
	 * Escapes <, >, & and the double quote as XML entities, so a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;. Single quotes pass through unchanged. Null or empty input returns
	 * an empty string.
	 */
	public static String textToXml(String name) {
		if (name != null && name.length() > 0) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < name.length(); ++i)
				switch (name.charAt(i)) {
				case '<':
					s.append("&lt;");
					break;
				case '>':
					s.append("&gt;");
					break;
				case '&':
					s.append("&amp;");
					break;
				case '"':
					s.append("&quot;");
					break;
				default:
					s.append(name.charAt(i));
					break;
				}
			name = s.toString();
		} else
			return "";
		return name;
	}	
	
    /**
     * Multiplies the seconds as a long and formats them directly in the device zone, with no
     * unixTime2Date shift. The date and time patterns follow the device's
     * android.text.format.DateFormat settings.
     */
    public static String unixDateTime2TextWithOutTimeZone(final Context context, final long unixTime) {
        final Date date = new Date(unixTime * 1000);
        final java.text.DateFormat timeFormatter = android.text.format.DateFormat.getTimeFormat(context);
        final java.text.DateFormat dateFormatter = android.text.format.DateFormat.getDateFormat(context);
        return dateFormatter.format(date) + " " + timeFormatter.format(date);
    }	
	
	/**
	 * Uses the application context from Core, so it can be called where no Activity is at hand.
	 */
	public static String unixDateTime2Text(int seconds) {
		return unixDateTime2Text(Core.getApplication(), seconds);
	}
	
	/**
	 * unixTime2Date shifts the value, so the seconds are printed as wall-clock fields in every
	 * zone; 3600 shows as 01:00 whatever the device zone is.
	 */
	public static String unixDateTime2Text(Context context, int seconds) {
		Date date = unixTime2Date(seconds);
		final java.text.DateFormat timeFormatter = android.text.format.DateFormat
				.getTimeFormat(context);
		final java.text.DateFormat dateFormatter = android.text.format.DateFormat
				.getDateFormat(context);
		return dateFormatter.format(date) + " " + timeFormatter.format(date);
	}

	/**
	 * A non-zero shiftTimez goes between the date and the time as a signed number in brackets, so
	 * -3 gives "<date> (-3) <time>"; zero leaves a single space.
	 */
	public static String unixDateTime2Text(Context context, int seconds,
			int shiftTimez) {
		String shiftTimezStr = " ";
		if (shiftTimez != 0)
			shiftTimezStr = " " + ((shiftTimez > 0) ? "(+" : "(-")
					+ String.format(Locale.ENGLISH, "%d) ", Math.abs(shiftTimez));
		Date date = unixTime2Date(seconds);
		final java.text.DateFormat timeFormatter = android.text.format.DateFormat
				.getTimeFormat(context);
		final java.text.DateFormat dateFormatter = android.text.format.DateFormat
				.getDateFormat(context);
		return dateFormatter.format(date) + shiftTimezStr
				+ timeFormatter.format(date);
	}

	/**
	 * Formats the Date exactly as given, with no zone shift.
	 */
	public static String unixDateTime2Text(Context context, Date date) {
		final java.text.DateFormat timeFormatter = android.text.format.DateFormat
				.getTimeFormat(context);
		final java.text.DateFormat dateFormatter = android.text.format.DateFormat
				.getDateFormat(context);
		return dateFormatter.format(date) + " " + timeFormatter.format(date);
	}

	/**
	 * Time part only, with the same shift as unixDateTime2Text.
	 */
	public static String time2Text(Context context, int seconds) {
		final java.text.DateFormat timeFormatter = android.text.format.DateFormat
				.getTimeFormat(context);
		return timeFormatter.format(unixTime2Date(seconds));
	}

	public static String time2Text(Context context, Date date) {
		final java.text.DateFormat timeFormatter = android.text.format.DateFormat
				.getTimeFormat(context);
		return timeFormatter.format(date);
	}

	/**
	 * Date part only, shifted through unixTime2Date before formatting.
	 */
	public static String unixDate2Text(Context context, int seconds) {
		return unixDate2Text(context, unixTime2Date(seconds));
	}
	
    /**
     * Numeric month and day with no year, taken from the shifted Date's milliseconds.
     */
    public static String unixDate2TextMonthAndDay(Context ctx, int vSec) {
        return DateUtils.formatDateTime(ctx, Utils.unixTime2Date(vSec).getTime(), 
                DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_NUMERIC_DATE |
                DateUtils.FORMAT_NO_YEAR);
    }
	
	public static String unixDate2Text(Context context, Date date) {
		final java.text.DateFormat dateFormatter = android.text.format.DateFormat
				.getDateFormat(context);
		return dateFormatter.format(date);
	}

    /**
     * Both values go through unixTime2Date, and only Calendar.DAY_OF_YEAR is compared.
     */
    public static boolean checkEqualseDate(int unixDateTime1, int unixDateTime2) {
	    Calendar calendar1 = Calendar.getInstance();
	    calendar1.setTime(unixTime2Date(unixDateTime1));
	    Calendar calendar2 = Calendar.getInstance();
	    calendar2.setTime(unixTime2Date(unixDateTime2));
	    return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }	
	
	/**
	 * getTimezoneOffset is in minutes and positive west of UTC, so on a UTC+3 device it is -180
	 * and the Date lands 10800 seconds before the given value. Local formatting then shows the
	 * given seconds as wall-clock fields. setSeconds rolls large values over into minutes, hours
	 * and days.
	 */
	public static Date unixTime2Date(int seconds) {
		Date date = new Date(0);
		date.setSeconds(seconds + date.getTimezoneOffset() * 60);
		return date;
	}

	/**
	 * The pattern has no zone, so the text is parsed in the device zone, and date2UnixTime then
	 * turns its fields into seconds that match unixTime2Date. Text that does not parse is logged
	 * and gives 0.
	 */
	public static int strIso2UnixTime(String vStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            return date2UnixTime(formatter.parse(vStr));
        } catch (ParseException e) {
            Logger.error(e);
            return 0;
        }
    }
	
    /**
     * clear() sets the time fields to zero, so the result is midnight of that day in the shifted
     * convention. vMonth is zero-based as in Calendar.MONTH, so 0 means January.
     */
    public static int yearMonthDay2UnitTime(int vYear, int vMonth, int vDay) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.clear();
    	calendar.set(Calendar.MONTH, vMonth);
    	calendar.set(Calendar.YEAR, vYear);
    	calendar.set(Calendar.DAY_OF_MONTH, vDay);
    	return date2UnixTime(calendar.getTime());
    }	
	
	/**
	 * Inverse of unixTime2Date: on a UTC+3 device the offset is -180, so 10800 seconds are added
	 * to the epoch seconds.
	 */
	public static int date2UnixTime(Date date) {
		return (int) (date.getTime() / 1000 - date.getTimezoneOffset() * 60);
	}
    
	/**
	 * Returns milliseconds, positive east of UTC, which is the opposite sign and a different unit
	 * from Date.getTimezoneOffset; daylight saving is included.
	 */
	public static int getTimeZoneOffset() {
        return (Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET));
    }	
	
	/**
	 * Always prints hours, which may have any number of digits, with two-digit minutes and
	 * seconds; -3725 gives "-1:02:05".
	 */
	public static String sec2String(long seconds) {
		long r = Math.abs(seconds);
		long hh = r / (60 * 60);
		long mm = (r % 3600) / 60;
		long ss = r % 60;
		if (seconds < 0)
			return String.format(Locale.ENGLISH, "-%d:%02d:%02d", hh, mm,
					ss);
		else
			return String.format(Locale.ENGLISH, "%d:%02d:%02d", hh, mm,
					ss);
	}	
	
	/**
	 * Leaves out the hours when they are zero: 125 gives "02:05" and 3725 gives "1:02:05".
	 */
	public static String sec2String(int seconds) {
		StringBuilder result = new StringBuilder();
		try {
			int hh = Math.abs(seconds) / (60 * 60);
			int mm = (Math.abs(seconds) % 3600) / 60;
			int ss = Math.abs(seconds) % 60;
			if (seconds < 0)
				result.append("-");
			if (hh != 0)
				result.append(String.format(Locale.ENGLISH, "%d:", hh));
			result.append(String.format(Locale.ENGLISH, "%02d:%02d", mm, ss));
		} catch (NullPointerException e) {
			Logger.error(e);
		}
		return result.toString();
	}
	
	/**
	 * Drops the sign. With aRound set, a partial minute counts as a whole one: 3601 seconds gives
	 * 1 hour and ceil(1/60)=1 minute, shown with the localized s_hour and s_min labels. A null
	 * context is caught and returns whatever text was already built.
	 */
	public static String sec2HhMm(Context context, int seconds, boolean aRound) { 
        final StringBuilder result = new StringBuilder();
        try {
                int hh = Math.abs(seconds)/(60*60);
                int mm;
                if (aRound){
                    mm = (int)Math.ceil((Math.abs(seconds) % 3600)/60.0);
                }else{
                    mm = (Math.abs(seconds) % 3600)/60;
                }

                if (hh != 0) {
                        result.append(String.format(Locale.ENGLISH, "%d %s ", hh, context.getString(R.string.s_hour)));
                }
                result.append(String.format(Locale.ENGLISH, "%d %s", mm, context.getString(R.string.s_min)));
        }
        catch(NullPointerException e) {
        	Logger.error(e);
        }
        return result.toString();
	}	
	
    /**
     * Polynomial hash with base 31, like String.hashCode, except that each char is narrowed to a
     * signed byte first, so only ASCII text gives the same value. "ab" gives 97*31 + 98 = 3105.
     * Overflow wraps silently in int arithmetic.
     */
    public static int hashString(String aSrc) {
        int  h=0;
        int y = aSrc.length() - 1;
        for (int i=0; i < aSrc.length(); i++) {
            h = h + ((byte) aSrc.charAt(i) * pow(31, y));
            y--;
        }
        return h;         
    }

    /**
     * Integer power by recursion, with y levels deep; y of 0 or less returns 1, and products wrap
     * on overflow.
     */
    private static int pow(double x, int y) {
        if (y >1) {
            return (int)x * pow(x, y-1);
        } else {
            if (y==1) return (int)x;
        }
        return 1;
    }	
	
	/**
	 * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and each
	 * of these returns defValue.
	 */
	public static int str2Int(String str, int defValue) {
	    try {
	    	return Integer.parseInt(str);
	    } catch (NumberFormatException e) {
	    	return defValue; 
	    }		
	}
	
    public static float str2Float(String str, float defValue) {
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            return defValue; 
        }       
    }
    
    public static double str2Double(String str, double defValue) {
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return defValue; 
        }       
    }	
    
    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, and false for everything
     * else, null included.
     */
    public static boolean str2Bool(String str, boolean defValue) {
        try {
            return Boolean.parseBoolean(str);
        } catch (Exception e) {
            return defValue; 
        }       
    }        
	
	/**
	 * Each listed Cyrillic upper- or lowercase letter is replaced by its Latin string, and any
	 * other character is copied as is. The result is built by repeated string concatenation.
	 */
	public static String translitRusToEng(String text) {
		String out = "";
		for (int i = 0; i < text.length(); i++) {
			switch (text.charAt(i)) {
			case 'А':
				out += "";
				break;
			case 'Б':
				out += "";
				break;
			case 'В':
				out += "";
				break;
			case 'Г':
				out += "";
				break;
			case 'Д':
				out += "";
				break;
			case 'Е':
				out += "";
				break;
			case 'Ё':
				out += "";
				break;
			case 'Ж':
				out += "";
				break;
			case 'З':
				out += "";
				break;
			case 'И':
				out += "";
				break;
			case 'Й':
				out += "JJ";
				break;
			case 'К':
				out += "";
				break;
			case 'Л':
				out += "";
				break;
			case 'М':
				out += "";
				break;
			case 'Н':
				out += "";
				break;
			case 'О':
				out += "";
				break;
			case 'П':
				out += "";
				break;
			case 'Р':
				out += "";
				break;
			case 'С':
				out += "";
				break;
			case 'Т':
				out += "";
				break;
			case 'У':
				out += "";
				break;
				
			case 'Ф':
				out += "";
				break;

			case 'Х':
				out += "";
				break;
			case 'Ц':
				out += "";
				break;
			case 'Ч':
				out += "";
				break;
			case 'Ш':
				out += "";
				break;
			case 'Щ':
				out += "";
				break;
			// The hard sign maps to a double quote and the soft sign below to an apostrophe, in
			// both cases.
			case 'Ъ':
				out += "\"";
				break;
			case 'Ы':
				out += "";
				break;
			case 'Ь':
				out += "'";
				break;
			case 'Э':
				out += "";
				break;
			case 'Ю':
				out += "";
				break;
			case 'Я':
				out += "";
				break;
			case 'а':
				out += "";
				break;
			case 'б':
				out += "";
				break;
			case 'в':
				out += "";
				break;
			case 'г':
				out += "";
				break;
			case 'д':
				out += "";
				break;
			case 'е':
				out += "";
				break;
			case 'ё':
				out += "";
				break;
			case 'ж':
				out += "";
				break;
			case 'з':
				out += "";
				break;
			case 'и':
				out += "";
				break;
			case 'й':
				out += "jj";
				break;
			case 'к':
				out += "";
				break;
			case 'л':
				out += "";
				break;
			case 'м':
				out += "";
				break;
			case 'н':
				out += "";
				break;
			case 'о':
				out += "";
				break;
			case 'п':
				out += "";
				break;
			case 'р':
				out += "";
				break;
			case 'с':
				out += "";
				break;
			case 'т':
				out += "";
				break;
			case 'у':
				out += "";
				break;
			case 'ф':
				out += "";
				break;
			case 'х':
				out += "";
				break;
			case 'ц':
				out += "";
				break;
			case 'ч':
				out += "";
				break;
			case 'ш':
				out += "";
				break;
			case 'щ':
				out += "";
				break;
			case 'ъ':
				out += "\"";
				break;
			case 'ы':
				out += "";
				break;
			case 'ь':
				out += "'";
				break;
			case 'э':
				out += "";
				break;
			case 'ю':
				out += "";
				break;
			case 'я':
				out += "";
				break;
			default:
				out += text.charAt(i);
				break;
			}
		}
		return out;
	}
    
    // Ray casting: each edge crossing the point's latitude on the left of the point flips the state.
    public static boolean isPointInPolygon(ArrayList<TMDriverClasses.MapPoint> polygon, Double lat, Double lon) {
        int i = 0;
        // j starts at the last vertex, so the first pass tests the closing edge from the last
        // point back to the first. An empty polygon skips the loop and returns false.
        int j = polygon.size() - 1;
        boolean oddNodes = false;       

        for (i = 0; i < polygon.size(); i++) {
            TMDriverClasses.MapPoint i_mp = polygon.get(i);
            TMDriverClasses.MapPoint j_mp = polygon.get(j);
            // Upward edge. The half-open range [lower lat, upper lat) stops a vertex shared by two
            // edges from being counted twice, and horizontal edges match neither branch.
            if (i_mp.lat < j_mp.lat && i_mp.lat <= lat && lat < j_mp.lat) {
                // Cross-multiplied form of the crossing test, which needs no division by the
                // edge's latitude span.
                if ((j_mp.lat - i_mp.lat) * (lon - i_mp.lon) > (j_mp.lon - i_mp.lon) * (lat - i_mp.lat)) {
                    oddNodes = !oddNodes;
                }
            } else if (i_mp.lat > j_mp.lat && j_mp.lat <= lat && lat < i_mp.lat) {
                if ((j_mp.lat - i_mp.lat) * (lon - i_mp.lon) < (j_mp.lon - i_mp.lon) * (lat - i_mp.lat)) {
                    oddNodes = !oddNodes;
                }
            }
            j = i; 
        }        
        return oddNodes;
    }    
    
    /**
     * Two lowercase hex digits per byte, with zero padding: {0x0A, 0xFF} gives "0aff". Null gives
     * an empty string.
     */
    public static String exec2String(byte[] aExec) {
        if (aExec == null) {
            return "";
        }
        StringBuilder vResult = new StringBuilder();
        for (byte vItem : aExec) {
            String s = Integer.toHexString(vItem & 0xFF);
            if (s.length() == 1) {
                s = "0" + s;
            }
            vResult.append(s);
        }
        return vResult.toString();         
    }
    
    /**
     * Whole values drop the ".0": 3.0f gives "3" and 2.5f gives "2.5". Values outside int range
     * fail the comparison and use Float.toString.
     */
    public static String convertFloatToString(float aValue) { 
        if ((int)aValue == aValue) {
            return String.valueOf((int)aValue);
        } else {
            return Float.toString(aValue);
        }
    }
    
    /**
     * Applies a regex replacement to the text and parses what is left as an int. A
     * NumberFormatException prints a stack trace and gives 0.
     */
    private static int stringToNumber(String aDigetalStr) {
        int result = 0;
        String regex = "";
        String replacement = "";
        Pattern p = Pattern.compile(regex);
        try {
            result = Integer.valueOf(p.matcher(aDigetalStr).replaceAll(replacement));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;        
    }    
    
    /**
     * Packs dotted parts into bytes: the first part goes in bits 16-23, the second in 8-15 and the
     * third in 0-7, so "1.2.3" gives 0x010203 = 66051. The parts are added, so a part above 255
     * carries into the next field. A non-numeric part throws NumberFormatException to the caller.
     */
    public static int stringVersionToHex(String aVerStr) {
        int result = 0;
        int NumSepar = 0;
        
        for (int i = 0; i < aVerStr.length(); i++) {
            if (aVerStr.charAt(i) == '.') {
                NumSepar += 1;
            }
        }
        NumSepar += 1;
        String[] substr = new String[NumSepar];
        int separIndex = 0;        
        for (int i = 0; i < aVerStr.length(); i++) {
            if (aVerStr.charAt(i) == '.') {
                // Cuts off the text before the dot and keeps the rest for the next search, which
                // starts again near its beginning.
                substr[separIndex] = aVerStr.substring(0, i);
                aVerStr = aVerStr.substring(i + 1, aVerStr.length());
                separIndex += 1;
                i = 0;
            }
        }
        substr[separIndex] = aVerStr;
        for (int i = 0; i < NumSepar; i++) {
            // Formatting a number as hex and parsing it back with radix 16 returns the same value,
            // so each part is simply shifted into place.
            result += Integer.parseInt(Integer.toHexString(Integer.valueOf(substr[i])), 16) << (16 - i * 8);
        }
        return result;
    }
    
    
    /**
     * Returns the text of the first child node of the first matching descendant element. A missing
     * element or child is caught and gives an empty string, but a node that is not an Element
     * fails the cast before the try.
     */
    public static String readElementByTag(Node aNode, String aElName) {
        String result = "";
        NodeList nl = ((Element)aNode).getElementsByTagName(aElName);
        try {
            result = nl.item(0).getChildNodes().item(0).getNodeValue();
        } catch (Exception e) {
            Logger.error("readElementByTag: "+aElName+" == "+e.toString());
            result = "";
        }
        return result;
    }
    
    /**
     * The buffer size comes from available() and one read call fills it, so the result holds only
     * what the stream reports at that moment. The bytes are decoded with the platform default
     * charset. The stream is closed on success, and errors give an empty string.
     */
    public static String convertStreamToString(InputStream is) { 
        String xml;
        try{
          byte[] buffer = new byte[is.available()];
          is.read(buffer);
          is.close();
          xml = new String(buffer);
        } catch (Exception e) { 
            Logger.error("convertStreamToString: "+e.toString()); 
            xml = "";
        }
        return xml;
    } 
    
    /**
     * Reads the content URI into a buffer sized by available(). Any failure, including a null
     * stream, is caught and gives an empty array.
     */
    public static byte[] fileToBytea(Uri aUri) {
        byte byteAvater[] = {};    
        ContentResolver cr = TMDriverApplication.getInstance().getContentResolver();
        try (InputStream inputStream = cr.openInputStream(aUri))
        {
            byteAvater = new byte[inputStream.available()];
            inputStream.read(byteAvater);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return byteAvater;
    }
    
    /**
     * Writes all bytes through the ContentResolver. Failures are printed and not passed to the
     * caller.
     */
    public static void byteToFile(Uri aUri, byte[] bytes) {
        ContentResolver cr = TMDriverApplication.getInstance().getContentResolver();
        try (OutputStream outputStream = cr.openOutputStream(aUri))
        {
            outputStream.write(bytes);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns 1 if aVerCurrent is greater, 2 if aNewVer is greater, 0 if they are equal and -1 on
     * error. For "1.2" against "1.2.1", the parts 1 and 1 match, then 2 and 2 match, then only the
     * second string has a dot left, so the result is 2.
     */
    public static int checkVersion(String aVerCurrent, String aNewVer) {
        int indStr1 = 0;
        int indStr2 = 0;
        int current = 0;
        int newVer = 0;
        try {
            while (true) {
                current = stringToNumber(getSubString(aVerCurrent, indStr1, "."));
                newVer = stringToNumber(getSubString(aNewVer, indStr2, "."));
                if (current > newVer) {
                    return 1;
                } else if (current < newVer) {
                    return 2;
                }
                // indexOf finds the dot that ends the current part, and +1 moves to the next part.
                // When there is no dot, -1+1 becomes 0, which marks the last part.
                indStr1 = aVerCurrent.indexOf(".", indStr1);
                indStr1 = indStr1 + 1;
                indStr2 = aNewVer.indexOf(".", indStr2);
                indStr2 = indStr2 + 1;
                if ((indStr1 == 0) && (indStr2 != 0)) {
                    return 2;
                }
                if ((indStr2 == 0) && (indStr1 != 0)) {
                    return 1;
                }
                if (indStr1 == 0) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error("checkVersion: ver1 "+aVerCurrent+""+aNewVer+" Errors: "+e.toString());
            return -1;
        }
        return 0;
    }
    
    /**
     * Starts the package's own activity for ACTION_VIEW if one resolves; otherwise it opens the
     * store page for that package.
     */
    public static void openAppOrMarket(final Activity aActivity, final String aApkPkg) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(aApkPkg);
            if (intent.resolveActivity(aActivity.getPackageManager()) != null) {
                aActivity.startActivity(intent);
            } else {
            	openMarket(aActivity, aApkPkg);
            }
        } catch (final Exception vError) {
            Logger.error(vError);
        }
    }
    
    /**
     * Looks up this app's own package name and opens its store page.
     */
    public static void openMarket(final Activity aActivity) {
        try {
            final String vPkg = aActivity.getPackageManager().getPackageInfo(aActivity.getPackageName(), 0).packageName;
            openMarket(aActivity, vPkg);
        } catch (final Exception vError) {
            Logger.error(vError);
        }
    }    
    
    /**
     * If no app handles the market: URI, startActivity throws ActivityNotFoundException, which is
     * caught and logged here.
     */
    private static void openMarket(final Activity aActivity, final String aApkPkg) {
        final String vMarketUrl = "market://details?id=%s";
        try {
            final String vUrl = String.format(Locale.ENGLISH, vMarketUrl, aApkPkg);
            final Uri uri = Uri.parse(vUrl);
            Logger.info("openUri: "+uri);
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            aActivity.startActivity(intent);
        } catch (final Exception vError) {
            Logger.error(vError);
        }        
    }
    
    /**
     * Returns the text from aIndStr1 up to the next dot, or to the end if there is none; a
     * negative index returns the whole string. An index past the end or an empty string throws
     * IndexOutOfBoundsException, which checkVersion turns into -1.
     */
    private static String getSubString(String aVerCurrent, int aIndStr1, 
           String aDelimiter) throws java.lang.IndexOutOfBoundsException {
        String result = "";
        if ((aIndStr1 > aVerCurrent.length()) || (aVerCurrent.equals("")) ||
                (aDelimiter.equals(""))){
            throw new java.lang.IndexOutOfBoundsException(
                    "getSubString: There are no suitable options");}      
        if (aIndStr1 < 0) {
            result  = aVerCurrent;
        } else {
            try {
                int i = aVerCurrent.indexOf(".", aIndStr1);
                if (i != -1) {
                    result = aVerCurrent.substring(aIndStr1, i);
                } else{
                    result = aVerCurrent.substring(aIndStr1);
                }
            } catch (Exception e) {
                Logger.error("getSubString: "+e.toString());
                result = aVerCurrent;
            }
        }
        return result;
    }
    
    /**
     * An empty name throws FileNotFoundException and a null context or data throws
     * NullPointerException. After those checks, I/O errors are only logged. Mode 0 is
     * Context.MODE_PRIVATE, so the file replaces any earlier one. The text is written through
     * XorString in the default charset.
     */
    public static void saveDatFile(Context aContext, String aFileName, StringBuilder aXMLData)
            throws java.io.FileNotFoundException, java.lang.NullPointerException {
        
        if (aFileName.equals("")) {
            throw new java.io.FileNotFoundException();
        }
        if (aXMLData == null || aContext == null) {
            throw new NullPointerException();
        }
        try {
            OutputStreamWriter	out = new OutputStreamWriter(aContext.openFileOutput(aFileName, 0));
            try {
                out.write(XorString(aXMLData.toString(), ""));
                
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }           
    }

    /**
     * Java serialization into an app-private file; failures are printed, and the caller is not
     * told.
     */
    public static void saveFileBySerializable(String fileName, Serializable object){
		Context appContext = Core.getApplication();
		try(ObjectOutputStream outputStream = new ObjectOutputStream(appContext.openFileOutput(fileName,  Context.MODE_PRIVATE))) {
			outputStream.writeObject(object);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Returns the deserialized object, which the caller must cast, or null when the file is
     * missing (logged as a warning) or cannot be read.
     */
    public static Object loadFileBySerializable(String fileName){
		Context appContext = Core.getApplication();
		try(ObjectInputStream in = new ObjectInputStream(appContext.openFileInput(fileName))) {
			return in.readObject();
		} catch (FileNotFoundException e) {
			Logger.warning("FileNotFoundException: " + fileName);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
    
    /**
     * Returns null for a null context. A missing file throws FileNotFoundException from
     * openFileInput, which is outside the try. The file text goes through XorString and is parsed
     * as a DOM. Parse errors log the exception and the raw text, and return null.
     */
    public static Document loadDatFile(Context aContext, String aFileName)
            throws java.io.FileNotFoundException {
        
        String line = "";
        Document xmldata = null; 
        if(aContext == null) {
            return null;
        }
        InputStream	in = aContext.openFileInput(aFileName);
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            try {
                InputStream is;
                line = convertStreamToString(in);
                line = XorString(line, "");
                is = new ByteArrayInputStream(line.getBytes());
                xmldata = db.parse(is);
                is.close();
                in.close();
            } catch (Exception e) {
                Logger.error(e);
                Logger.error(line);      
            }
        } catch (Exception e) {
            Logger.error(e);
            Logger.error(line);
        }
        return xmldata;
    }
    
    /**
     * x is longitude and y is latitude in degrees. Each longitude is scaled by the cosine of its
     * own latitude, the flat distance in degrees is turned into metres with radius 6378137, and
     * the result is in kilometres. Two equator points one degree apart give about 111.319.
     */
    public static double segmentLength(double x1, double y1, double x2, double y2){
    	double R = 6378137;
    	double length = 0.0;
    	try{
    		length = Math.sqrt(Math.pow(Math.cos(y1 * Math.PI / 180) * x1 - Math.cos(y2 * Math.PI / 180) * x2, 2)
    				+ Math.pow(y1 - y2, 2))  * R / 180* Math.PI;
   		}catch(Exception e){
   			Logger.error(e);
            return 0;
   		}
    	return length / 1000;

    }
    
    /**
     * Central angle on a sphere in the atan2 form, which stays accurate for both very short and
     * antipodal distances. The result is multiplied by radius 6372795 and given in metres, not
     * kilometres as in segmentLength; two equator points one degree apart give about 111226.
     */
    public static double accurateCalcSegmentLength(double x1, double y1, double x2, double y2){
    	double lat_d1 = y1 * Math.PI / 180;
    	double lat_d2 = y2 * Math.PI / 180;
    	double longtd_i1 = x1 * Math.PI / 180;
    	double longtd_i2 = x2 * Math.PI / 180;

    	try{
    		double cos_lat_d1_coef = Math.cos(lat_d1);
    		double cos_lat_d2_coef = Math.cos(lat_d2);
    		double sin_lat_d1_coef = Math.sin(lat_d1);
    		double sin_lat_d2_coef = Math.sin(lat_d2);
    		double sub_longtd_d1 = longtd_i2 - longtd_i1;
    		double cos_sub_longtd_d1_coef = Math.cos(sub_longtd_d1);
    		double sin_sub_longtd_d1_coef = Math.sin(sub_longtd_d1);
    		double vs2rs = Math.sqrt(Math.pow((cos_lat_d2_coef * sin_sub_longtd_d1_coef), 2)
    				+ Math.pow(cos_lat_d1_coef * sin_lat_d2_coef - sin_lat_d1_coef * cos_lat_d2_coef
    						* cos_sub_longtd_d1_coef, 2));
    		double contangle = Math.atan2(vs2rs, sin_lat_d1_coef * sin_lat_d2_coef
    				+ cos_lat_d1_coef * cos_lat_d2_coef * cos_sub_longtd_d1_coef);

    		return contangle * 6372795.0;

    	}catch(Exception e){
    		Logger.error(e);
            return 0;
    	}	
    }
     
    /**
     * Hashes the content URI's bytes, read in one call sized by available(). Any failure gives an
     * empty string.
     */
    public static String getHash(Uri aFileUri){

    	String hash = "";
    	ContentResolver cr =
    	TMDriverApplication.getInstance().getContentResolver();

    	try(InputStream instream = cr.openInputStream(aFileUri)){
    		byte audioBytes[] = new byte[instream.available()];
    		instream.read(audioBytes);
    		hash = getMD5Hash(audioBytes);
    	} catch (Throwable e) {
			e.printStackTrace();
		}
    	
    	return hash;
    }

    /**
     * Opens Uri.getPath() as a local file with FileInputStream and does not go through the
     * ContentResolver. Errors are logged and give an empty string.
     */
    public static String getSoundHash(Uri soundUri){
    	String hash = "";
		try(FileInputStream soundFile = new FileInputStream(soundUri.getPath())) {
			byte[] bytes = new byte[soundFile.available()];
	    	soundFile.read(bytes);
	    	soundFile.close();
	    	hash = getMD5Hash(bytes);
		} catch (Exception e){
				Logger.error(e);
		}

		return hash;
    }

	public static String getSoundHash(String soundUri){
		return getSoundHash(Uri.parse(soundUri));
	}

    /**
     * Only checks whether the file exists, under the files folder of the app's data directory.
     */
    public static boolean isExistFile(String aFileName){
        String fileName = Core.getApplication().getApplicationInfo().dataDir + "/files/"+aFileName;
        File file = new File(fileName);
        return file.exists();
    }
    
    /**
     * Lowercase hex MD5, always 32 characters when it succeeds; the while loop pads single-digit
     * bytes such as 0x0a to "0a". Errors give an empty string.
     */
    private static String getMD5Hash(byte[] bytes) {
    	String hash = "";
    	try {
    		MessageDigest md = MessageDigest.getInstance("MD5");
    		md.update(bytes);
    		byte[] digest = md.digest();
                StringBuilder hexString = new StringBuilder();
    		
    		for (byte aDigest : digest) {
                        String byteString = Integer.toHexString(0xFF & aDigest);
                        while (byteString.length() < 2) {
                            byteString = "0" + byteString;
                        }
                    hexString.append(byteString);
                }
                    
    		hash = hexString.toString();
		} catch (Exception e) {
			Logger.error(e);
		}
    	
    	return hash;
    }
    
	/**
	 * Ascending order by comparisons rather than subtraction, which could overflow on values far
	 * apart.
	 */
	private static Comparator<Integer> sortIntAscendingComparator = new Comparator<Integer>(){
		public int compare(Integer i1, Integer i2) {
			return i1.intValue() < i2.intValue()? -1: i1.intValue() > i2.intValue() ? 1 : 0;
		}
	};
    
    
    /**
     * Returns a new list and leaves the input as it is. Each entry is parsed with str2Int, so
     * "007" comes back as "7" and non-numeric text as "0", sorted in numeric rather than text
     * order.
     */
    public static ArrayList<String> sortDistance(ArrayList<String> vList) {
        try {
			List<Integer> sortDistList = new ArrayList<Integer>();
			for(String item : vList) {
				sortDistList.add(str2Int(item, 0));
			}
			Collections.sort(sortDistList, Utils.sortIntAscendingComparator);
			ArrayList<String> list = new ArrayList<String>();
			for(Integer item : sortDistList) {
				list.add(item.toString());
			}
			return list;
		}catch (Exception vError){
                Logger.error(vError);
                return vList;
		} 
    }
    
    /**
     * Copies the values into a new ascending array, leaving anArray unchanged.
     */
    public static int[] sortInt(int[] anArray){
		try {
			List<Integer> vList = new ArrayList<Integer>();
			for (int item : anArray) {
				vList.add(item);
			}
			Collections.sort(vList, Utils.sortIntAscendingComparator);
			int newArray [] = new int [vList.size()];
			for (int i =0; i < vList.size(); i++) {
				newArray [i] = vList.get(i);
			}
			return newArray;
		}catch (Exception vError){
                Logger.error(vError);
                return anArray;
		}   	
    }
    
    /**
     * Numbers longer than ten characters are rewritten: a leading '8' is dropped and a prefix is
     * added when there is no '+'. The rewritten form is returned only if isValidNumberPhone
     * accepts it; otherwise the input comes back unchanged, with null becoming an empty string.
     */
    public static String getValidNumberPhone(String aInPhoneNumber) {
        String phoneNumber = aInPhoneNumber;
        if (phoneNumber != null && phoneNumber.length() > 10) {
            if (phoneNumber.charAt(0) == '8') {
                phoneNumber = "" + phoneNumber.substring(1);
            }
            if (phoneNumber.charAt(0) != '+') {
                phoneNumber = "" + phoneNumber;
            }
        }
        if (isValidNumberPhone(phoneNumber)) {
            aInPhoneNumber = phoneNumber;
        } else if (aInPhoneNumber == null) {
            aInPhoneNumber = "";
        }
        return aInPhoneNumber;
    }
    
    /**
     * The app language code, uppercased, is used as the default region, so "ru" becomes "RU".
     * Parse errors, including null input, are logged and give false.
     */
    public static boolean isValidNumberPhone(String aPhoneNumber) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			return phoneUtil.isValidNumber(phoneUtil.parse(aPhoneNumber,
					LocaleManager.getLanguage(Core.getApplication()).toUpperCase()));
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}

    }
    
    /**
     * Uses the simple background for colors that have no drawable of their own.
     */
    public static void setButtonColor(final View aView, final Enums.ButtonColorEnum aButtonColor) {
    	setButtonColor(aView, aButtonColor, true);
    }
    
    
    /**
     * Only Button views change text color. Green gets one fixed color and every other value gets
     * the day or night selector.
     */
    private static void setTextButtonColor(final View aView, final Enums.ButtonColorEnum aButtonColor) {
        switch (aButtonColor) {
        case green:
            if (aView instanceof Button) {
                ((Button)aView).setTextColor(
                        Core.getApplication().getResources().getColor(R.color.c_btn_enable_day));
            }
            break;
        default:
                if (aView instanceof Button) {
                    ((Button)aView).setTextColor(Core.getApplication().getResources().
                            getColorStateList(Preferences.isDayTheme() ? R.color.text_color_selector_day :
                            R.color.text_color_selector_night));
                }
            break;
        }
    }    
    
    /**
     * A null view is ignored. The text color is set first, then a background chosen by color and
     * theme. Red uses one drawable for both themes, and unlisted colors pick the simple or the
     * plain button by aIsSimple.
     */
    public static void setButtonColor(final View aView, final Enums.ButtonColorEnum aButtonColor, final boolean aIsSimple) {

    	if (aView != null) {
                setTextButtonColor(aView, aButtonColor);
    		switch (aButtonColor) {
    		case green:
                aView.setBackgroundDrawable(Core.getDrawable(Preferences.isDayTheme() ?
                        R.drawable.sel_btn_green_day : R.drawable.sel_btn_green_night));
                break;
    		case yellow:
                aView.setBackgroundDrawable(Core.getDrawable(Preferences.isDayTheme() ?
                        R.drawable.sel_btn_yellow_day : R.drawable.sel_btn_yellow_night));
                break;
            case blue:
                aView.setBackgroundDrawable(Core.getDrawable(Preferences.isDayTheme() ?
                		R.drawable.sel_btn_blue_day : R.drawable.sel_btn_blue_night));
                break;
            case red:
                aView.setBackgroundDrawable(Core.getDrawable(R.drawable.sel_btn_red));
                break;
            default:
                if (aIsSimple){
                    aView.setBackgroundDrawable(Core.getDrawable(Preferences.isDayTheme() ?
                    		R.drawable.sel_btn_simple_day : R.drawable.sel_btn_simple_night));
                } else {
                    aView.setBackgroundDrawable(Core.getDrawable(Preferences.isDayTheme() ?
                    		R.drawable.btn_day : R.drawable.btn_night));
                }
                break;
    		}
    	}
    }
    
    /**
     * Width 8 pads the number and trim removes the padding. Locale.ENGLISH keeps the dot as the
     * decimal separator, so 3.14159 gives "3.14".
     */
    public static String amnt2Str(float vValue) {
        try {
            return String.format(Locale.ENGLISH, "%8.2f", vValue).trim();
        } catch (Exception vError) {
            Logger.error(vError);
            return "0.00";
        }
    }
    
    public static String flt2Str(float vValue) {
        try {
            return String.format(Locale.ENGLISH, "%8.1f", vValue).trim();
        } catch (Exception vError) {
            Logger.error(vError);
            return "0.0";
        }
    }    
    
    /**
     * A negative vPrec builds an invalid format, which is caught and gives "0.0".
     */
    public static String flt2Str(float vValue, int vPrec) {
        try {
            return String.format(Locale.ENGLISH, "%8." + vPrec + "f", vValue).trim();
        } catch (Exception vError) {
            Logger.error(vError);
            return "0.0";
        }
    }
    
    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isEmpty(String vValue) {
        return vValue == null ? true : "".equals(vValue.trim());
    }
    
    /**
     * Reads the asset as UTF-8. readLine drops line breaks, so the lines are joined with nothing
     * between them. On an I/O error it returns what was read up to that point, and the reader is
     * closed in finally.
     */
    public static String readAssetsTextFile(final Context aContext, final String aFile){
        final StringBuilder vResult = new StringBuilder("");
        BufferedReader vBufferedReader = null;
        try {
            vBufferedReader = new BufferedReader(new InputStreamReader(aContext.getAssets().open(aFile), "UTF-8"));
            String vLine = null;
            while ((vLine = vBufferedReader.readLine()) != null) {
                vResult.append(vLine);
            }
        } catch (final IOException vError) {
            Logger.error(vError);
        } finally {
            if (vBufferedReader != null) {
                try {
                    vBufferedReader.close();
                } catch (IOException vError) {
                    Logger.error(vError);
                }
            }
        }
        return vResult.toString();
    }
    
    /**
     * A null element throws NullPointerException from toString.
     */
    public static String[] arrayListObjectToMassiv(final ArrayList<?> vToConvert) {
        final int vCount = vToConvert.size();
        final String[] vResult = new String[vCount];
        for (int i = 0; i < vCount; i++) {
            vResult[i] = vToConvert.get(i).toString();
        }
        return vResult;
    }
    
    /**
     * Code 8 gives "UTF-8" and any other code gives "Cp" and the number, so 1251 gives "Cp1251", a
     * name ByteaToString can use.
     */
    public static String parseCodeToCharsetName(int aCharsets) {
        if (aCharsets == 8) {
            return "UTF-8";
        } else {
            return String.format(Locale.ENGLISH, "Cp%d", aCharsets);
        }
    }

    /**
     * Tests only the length: "100" or any text of three or more characters gives "99+", and "42"
     * stays as it is.
     */
    public static String getBigCounterStr(String aCounter) {
        if (aCounter.length() > 2) return "99+";
        else return aCounter;
    }
    
    /**
     * Runs only when a map type is stored and the navigator is enabled.
     */
    public static void deleteMapTiles() {
        if ((!Preferences.getString("mapType", "").isEmpty()) && Preferences.isUseNavigator()) {
            String out = Core.getApplication().getFilesDir().getAbsolutePath() + "//osmdroid//";
            deleteDir(out);
        }
    }
    
    /**
     * Acts only when a tiles subfolder exists under the given path.
     */
    private static void deleteDir(String aPathName) {
              File file = new File(aPathName, "tiles");
              if (file.exists()) {  
                  String cmd = "";  
                  cmd += aPathName;  
                  Runtime runtime = Runtime.getRuntime(); 
                  try { 
                        runtime.exec(cmd);  
                  } catch (IOException e) { 
                  }  
              } 
        } 

    /**
     * Type 0 gives the sign of the value and type 1 the opposite sign; zero counts as
     * non-negative. Other types give an empty string, and a null value throws NullPointerException
     * on unboxing.
     */
    public static String getSignStr(int aType, Double aDouble) {
        switch(aType){
            case 0: if (aDouble >= 0) return "+"; else return "-";
            case 1: if (aDouble >= 0) return "-"; else return "+";
        }
        return "";
    }
    
    /**
     * Server time in seconds, shifted by the device zone as date2UnixTime does, plus the server
     * offset in hours; an offset of 2 adds 7200.
     */
    public static long getCurrentServerTimeWithDelta() {
        final Date vDate = new Date(Core.getServerCurrentTimeMillis()); 
        long vResult = (vDate.getTime()/1000) - (vDate.getTimezoneOffset() * 60);
        vResult += ServerSettings.getServerTimeOffset()*60*60;
        return vResult;
    }    
    
    /**
     * Keeps the low 8 bits, so -1 becomes 255.
     */
    public static int ByteToInt(int aByteA) {
        final int mask = 0xff;
        return (aByteA & mask);
    }	
    
    public static int bool2Int(boolean aValue) {
        return aValue? 1 : 0;
    }   
	
    /**
     * Truncates toward zero, so 12.5 degrees gives 12500000.
     */
    static int degreesToMicrodegrees(double vDegrees) {
		return (int)(MICRODEGREES_COEFF * vDegrees);
	}
    
    /**
     * Returns the fixed address held in CONF_POLICE.
     */
    public static String getConfPolicy() {
		return CONF_POLICE;
	}

    /**
     * Accepts lowercase hex digits only; any other character adds 0 for its half. '3','a' gives
     * 0x3A = 58, and 'f','f' gives (byte)0xFF = -1.
     */
    public static byte hexChars2Byte(char highChar, char lowChar) {
		byte res = 0;
		if (highChar >= '0' && highChar <= '9')
			res = (byte) ((highChar - '0') << 4);
		else if (highChar >= 'a' && highChar <= 'f')
			res = (byte) ((highChar + 10 - 'a') << 4);
		
		if (lowChar >= '0' && lowChar <= '9')
			res =  (byte) (res | (lowChar - '0'));
		else if (lowChar >= 'a' && lowChar <= 'f')
			res =  (byte) (res | (lowChar + 10 - 'a'));
		
		return res;
	}

    /**
     * 1.5 km gives about 4921.26 feet.
     */
    public static double km2Feet(final double km){
		return km*KM_2_FEET;
	}

    /**
     * 10 km gives 6.21371 miles.
     */
    public static double km2Mile(final double km){
		return km*KM_2_MILE;
	}

}
