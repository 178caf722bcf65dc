/*
 * Orders discover entries by year, newest first: year 5 against year 3 gives -1, so 5 sorts
 * earlier; equal years or any null give 0.
 */
package com.jd.jalvadex.discover;

import java.util.Comparator;

public class DiscoverItemComparator implements Comparator<DiscoverItemEntity>
{
	@Override
	public int compare(DiscoverItemEntity lhs, DiscoverItemEntity rhs)
	{
		int returnValue = 0;

		if ((lhs != null) && (rhs != null))
		{
			if (lhs.year > rhs.year)
			{
				returnValue = -1;
			}
			else if (lhs.year < rhs.year)
			{
				returnValue = 1;
			}
		}

		return returnValue;
	}

}
