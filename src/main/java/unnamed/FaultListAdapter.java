/*
 * Supplies fault code rows to an Android list. The items field holds the entries. getView inflates
 * a row or reuses a recycled one, then sets its colour and icon by the entry's status number.
 * addItem drops duplicates and re-sorts the list with a FaultComparator in mode 0. The fault log
 * view passed in provides the inflater and the resources for the three bitmaps.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Vector;

import org.soltetec.torque.faultlog.FaultLogView;
import org.soltetec.torquf.R;

/** 
 * List adapter for fault codes.
 */
public final class FaultListAdapter extends BaseAdapter {
	
	/**
	 * This field is public and not final, so other code can replace the whole Vector; getView
	 * reads whatever it holds at the time.
	 */
	public Vector<FaultCodeEntry> items;
	public final FaultComparator comparator;
	public final LayoutInflater inflater;
	public final Bitmap iconCurrent;
	public final Bitmap iconPending;

	public final Bitmap iconHistoric;    

	/**
	 * Row backgrounds use alpha 155 of 255: red for current, yellow for pending, green for
	 * historic and grey for status 4 to 6.
	 */
	public final int colorCurrent;
    public final int colorPending;
	public final int colorHistoric;
	public final int colorCleared;

	public FaultListAdapter(
			FaultLogView faultLogView) {
			
			items = new Vector<FaultCodeEntry>();
			// Row background colours
			colorCurrent   =Color.argb(155, 106, 0, 0);
			colorPending   =Color.argb(155, 106, 106, 0);
			colorHistoric  =Color.argb(155, 0, 106, 0);
			colorCleared    =Color.argb(155, 40, 40, 40);
			
			// create a comparator that sort the items
			comparator=new FaultComparator(this);
			
			// inflater for the row layout
			inflater = LayoutInflater.from(faultLogView);
	
			// Retrieve the icons that will be used in the list
			iconCurrent  = BitmapFactory.decodeResource(faultLogView.getResources(),R.drawable.currentfault);
			iconPending  = BitmapFactory.decodeResource(faultLogView.getResources(),R.drawable.pendingfault);
			iconHistoric = BitmapFactory.decodeResource(faultLogView.getResources(),R.drawable.historicfault);
	}

	
	@Override
	public final void finalize() throws Throwable
	{
		super.finalize();
	}


	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		// elementAt throws ArrayIndexOutOfBoundsException for a position outside 0 to size minus
		// 1.
		return this.items.elementAt(position);
	}

	public final long getItemId(int position) {
		// The position is used as the id, so ids shift when items are inserted or removed.
		return position;
	}

    public final View getView(
    		int position,
    		View convertView,
    		ViewGroup parent) {
		
    	FaultItemHolder holder3;
		
		// A new row is inflated and its views are stored in a holder set as the tag; a recycled
		// row gets its holder back from the tag.
		if (convertView == null) {    
			convertView = this.inflater.inflate(R.layout.listlayout, null);
		    holder3 = new FaultItemHolder();
		    holder3.firstLine = (TextView)convertView.findViewById(R.id.firstLine);
			holder3.secondLine = (TextView)convertView.findViewById(R.id.secondLine);
			(holder3.thirdLine = (TextView)convertView.findViewById(R.id.thirdLine)).setVisibility(View.GONE);
			holder3.icon = (ImageView)convertView.findViewById(R.id.icon);
			convertView.setTag((java.lang.Object)holder3);
		    
		} else {
			holder3 = (FaultItemHolder)convertView.getTag();
		}
		
		final FaultCodeEntry faultCode = (FaultCodeEntry)this.items.elementAt(position);
		final String title;
        // A null or empty code shows the translated "[Unnamed]" placeholder as the title.
        if (faultCode.code == null || faultCode.code.length() == 0) {
            title = Translator.translate("[Unnamed]");
        }
        else {
            title = faultCode.code;
        }
        int colorCurrent;
        Bitmap bitmap;
       // Status 1, 2 and 3 get the current, pending and historic colour and icon; 4 to 6 get grey
       // with no icon; any other value gets black with the current icon.
       if (faultCode.system == 1) {
            colorCurrent = this.colorCurrent;
            bitmap = this.iconCurrent;
        } else if (faultCode.system == 2) {
            colorCurrent = this.colorPending;
            bitmap = this.iconPending;
        }
        else if (faultCode.system == 3) {
            colorCurrent = this.colorHistoric;
            bitmap = this.iconHistoric;
        }
        else if (faultCode.system == 4 || faultCode.system == 5 || faultCode.system == 6) {
            colorCurrent = this.colorCleared;
            bitmap = null;
        }
        else {
            colorCurrent = Color.BLACK;
            bitmap = this.iconCurrent;
        }
		
        convertView.setBackgroundColor(colorCurrent);
        
        // System label from the code's first letter
        String ecuCode="";
        
        
    	// The label comes from the code's first letter, U, B, C or P, and any other letter gives
    	// an empty label.
    	ecuCode=(faultCode.code.startsWith("U") ? FaultCodeEntry.labelNetwork : 
    		(faultCode.code.startsWith("B") ? FaultCodeEntry.labelBody :
    			 (faultCode.code.startsWith("C") ? FaultCodeEntry.labelChassis : 
    				 (faultCode.code.startsWith("P") ? FaultCodeEntry.labelPowertrain : ""))));
        
        
        // For example, a code starting with P shows as "<code> - Powertrain".
        holder3.firstLine.setText(String.valueOf(title) + " - " + ecuCode);
        holder3.secondLine.setText(faultCode.description);
        holder3.thirdLine.setText("");
        holder3.icon.setImageBitmap(bitmap);
        
		return convertView;
	}

	
	/**
	 * contains relies on FaultCodeEntry.equals, so an entry with the same code, description and
	 * system is skipped; each accepted add re-sorts and refreshes the list.
	 */
	public final void addItem(FaultCodeEntry item) {
		// Only add if it is not a duplicate
		if (!items.contains(item)) {
			items.add(item);
			Collections.sort(items, comparator);
			notifyDataSetChanged();
		}
	}

}
