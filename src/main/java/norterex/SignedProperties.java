package norterex;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the properties and the signature or public key parsed from a signed file; package-private
 * setters fill it during parsing. Typed getters read values through StringUtil.trimToNull and turn
 * malformed text into SignatureException. An absent key yields null or the caller's default,
 * except in requireString, which throws.
 */
public final class SignedProperties
{
	private final Map values;
	private SignatureValue signature;
	private SignatureValue publicKey;
	/**
	 * Parses year-month-day text in the default time zone, because no zone is set on it.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	public static Date parseDate(String s, boolean includeEndOfDay) throws ParseException
	{
		Date d = dateFormat.parse(s);
		// This is 23:59:00 in milliseconds, (23*60+59)*60*1000 = 86,340,000, so the end-of-day
		// form lands on the last minute of the day rather than its last millisecond.
		int endOfDay = (23 * 60 + 59) * 60 * 1000;
		return new Date(d.getTime() + (includeEndOfDay ? endOfDay : 0));
	}

	public SignatureValue getSignature()
	{
		return this.signature;
	}

	public SignatureValue getPublicKey()
	{
		return this.publicKey;
	}

	@Nullable
	public String getString(String key)
	{
		return StringUtil.trimToNull((String) this.values.get(key));
	}

	public String requireString(String key) throws SignatureException
	{
		String v = this.getString(key);
		if (v == null)
		{
			throw new SignatureException();
		} else
		{
			return v;
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) throws SignatureException
	{
		String v = this.getString(key);
		if (v == null)
		{
			return defaultValue;
		} else
		{
			// Matching ignores case, so "TRUE" or "False" both work. Any other text fails instead
			// of falling back to the default.
			v = v.toLowerCase();
			if (v.equals("true"))
			{
				return true;
			} else if (v.equals("false"))
			{
				return false;
			} else
			{
				throw new SignatureException();
			}
		}
	}

	@Nullable
	public Date getDate(String key, boolean includeEndOfDay) throws SignatureException
	{
		String v = this.getString(key);
		if (v == null)
		{
			return null;
		} else
		{
			try
			{
				return parseDate(v, includeEndOfDay);
			} catch (ParseException e)
			{
				throw new SignatureException();
			}
		}
	}

	@Nullable
	public Date getInstant(String key) throws SignatureException
	{
		String v = this.getString(key);
		if (v == null)
		{
			return null;
		} else
		{
			try
			{
				// Accepts only text that Instant.parse understands; anything else becomes a
				// SignatureException.
				return new Date(Instant.parse(v).toEpochMilli());
			} catch (DateTimeParseException e)
			{
				throw new SignatureException();
			}
		}
	}

	@Nullable
	public Integer getInteger(String key, @Nullable Integer defaultValue) throws SignatureException
	{
		String v = this.getString(key);
		if (v == null)
		{
			return defaultValue;
		} else
		{
			try
			{
				// Decimal text only. Out-of-range values such as 3000000000 fail rather than wrap.
				return Integer.valueOf(v);
			} catch (NumberFormatException e)
			{
				throw new SignatureException();
			}
		}
	}

	void put(String key, String value)
	{
		this.values.put(key, value);
	}

	void setSignature(SignatureValue value)
	{
		this.signature = value;
	}

	void setPublicKey(SignatureValue value)
	{
		this.publicKey = value;
	}

	public SignedProperties()
	{
		this.values = new HashMap();
	}
}
