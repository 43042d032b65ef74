package com.uc.page;

/**
 * Whether a flag has been set.
 */
public class FlagQuery
{
	/**
	 * The key goes to handleEsUrl unchanged, and its result is returned as is.
	 */
	public boolean handleEsUrl(String key)
	{
		return PageManager.getInstance().handleEsUrl(key);
	}
}
