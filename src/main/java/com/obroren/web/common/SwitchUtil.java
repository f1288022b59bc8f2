package com.obroren.web.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the switch data: blocks parted by blank lines, each line "key=value" split at the first
 * '=', and the typed getters the factories read the blocks with.
 */
public class SwitchUtil
{
	/**
	 * Gives one HashMap per block, in the order of the data. Lines without '=' are skipped.
	 */
	public static Iterator parseInputStream(String data)
	{
		ArrayList blocks = new ArrayList();
		HashMap block = new HashMap();
		BufferedReader reader = new BufferedReader(new StringReader(data));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().length() == 0)
				{
					if (block.size() > 0)
					{
						blocks.add(block);
						block = new HashMap();
					}
					continue;
				}
				int pos = line.indexOf('=');
				if (pos >= 0)
				{
					block.put(line.substring(0, pos), line.substring(pos + 1));
				}
			}
		} catch (IOException e)
		{
			// a StringReader does not fail
		}
		if (block.size() > 0)
		{
			blocks.add(block);
		}
		return blocks.iterator();
	}

	/**
	 * @return the value, or "" when the key is absent.
	 */
	public static String getSafeStringValue(HashMap map, String key)
	{
		Object value = map.get(key);
		if (value == null)
		{
			return "";
		}
		return value.toString();
	}

	/**
	 * @return the value as an int, or 0 when the key is absent or not a number.
	 */
	public static int getSafeIntValue(HashMap map, String key)
	{
		return getIntegerParsedValue(getSafeStringValue(map, key));
	}

	/**
	 * @return true when the value is "true" (any case) or "1".
	 */
	public static boolean getSafeBooleanValue(HashMap map, String key)
	{
		String value = getSafeStringValue(map, key).trim();
		return value.equalsIgnoreCase("true") || value.equals("1");
	}

	/**
	 * @return the text as an int, or 0 when it is null or not a number.
	 */
	public static int getIntegerParsedValue(String value)
	{
		if (value == null)
		{
			return 0;
		}
		try
		{
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
