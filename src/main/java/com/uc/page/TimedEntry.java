/*
 * Lets com.uc.page code build browser2 TimedEntry values through a package-private constructor.
 */
package com.uc.page;

public class TimedEntry extends com.uc.browser2.TimedEntry
{
	TimedEntry(String title, long id, long time)
	{
		super(title, id, time);
	}
}
