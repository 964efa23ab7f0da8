/*
 * Orders list items in one of two modes chosen by the constructor. Mode 0 sorts fault entries by
 * status number and then by code. Mode 1 sorts log files with trackLog.csv first and the rest
 * newest first, using a timestamp parsed from each file name.
 */
package unnamed;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public final class FaultComparator implements Comparator {
	
	public final int mode;
	public final Object source;

	public FaultComparator() {
		this.mode = 1;
		// The pattern is applied to each file name from character index 9 onward.
		this.source = new SimpleDateFormat("yyyy-MMM-dd_HH-mm-ss");
	}

	public FaultComparator(FaultListAdapter adapter) {
		this.mode = 0;
		this.source = adapter;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		
		switch (mode) {
		
		case 0:
			// Compare by type, then by code
			FaultCodeEntry fc1 = (FaultCodeEntry)lhs;
			FaultCodeEntry fc2 = (FaultCodeEntry)rhs;
			
		    final int system1 = fc1.system;
		    final int system2 = fc2.system;
		    
		    // A lower system number sorts first, e.g. 1 before 2; equal systems fall back to
		    // ordering by code string.
		    return (system1>system2) ? 1 : ((system1<system2) ? -1 : fc1.code.compareTo(fc2.code));
		    
		default:
			// Always place trackLog.csv first, then newest first
            File fi1=(File)lhs;
            File fi2=(File)rhs;
            
            // A trackLog.csv on the left always sorts first, whatever the other file is.
            if(fi1.getName().equals("trackLog.csv"))
                    return -1;

            DateFormat simpleDateFormat = (SimpleDateFormat)this.source;
            try {
                final Date date = simpleDateFormat.parse(fi1.getName().substring(9));
                // Comparing the right-hand date to the left-hand one gives descending order, so
                // newer files come first.
                return simpleDateFormat.parse(fi2.getName().substring(9)).compareTo(date);
            } catch (Throwable ex) {
                // A name shorter than 9 characters or one that does not parse falls back to
                // reverse case-insensitive name order.
                ErrorReporter.logThrowable(ex);
                return fi2.getName().compareToIgnoreCase(fi1.getName());
            }
		}
	}
}
