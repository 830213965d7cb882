/*
 * Joins several child adapters into one flat list, inserting a header row before each section's
 * rows. The headers list fixes section order, and sections maps each title to its adapter. Every
 * flat-position method walks headers in order, and each section takes its adapter's count plus 1
 * positions. For example, A with 2 items and B with 1 gives 0 = header A, 1 and 2 = A's items, 3 =
 * header B, 4 = B's item, for a count of 5. A change in any child triggers notifyDataSetChanged
 * here through one shared observer.
 */
package com.valdalin.nest.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.valdalin.nest.ui.adapter.ListHeaderAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/***************************************************************************
 * Separated List Adapter
 ***************************************************************************/
public class SeparatedListAdapter extends BaseAdapter
{  
  /**
   * Keyed by title, so titles must be unique. A repeated title replaces the earlier adapter in the
   * map while headers keeps both entries, and both headers then count the later adapter.
   */
  public final Map<String, Adapter> sections = 
      new LinkedHashMap<String, Adapter>();
  /**
   * Reserved for header rows. Child view types are shifted up by at least 1 so they never equal
   * it.
   */
  public final static int TYPE_SECTION_HEADER = 0;
  
  /**
   * The same list object is handed to ListHeaderAdapter at construction, and header views are
   * requested by section number.
   */
  public final ArrayList<String> headers = new ArrayList<String>();
  public final ListHeaderAdapter headerViewAdapter;
  
  private DataSetObserver mDataSetObserver = new DataSetObserver()
  {
      @Override public void onChanged() {
             notifyDataSetChanged();
      }
  };
  
  public SeparatedListAdapter( Context context, int resId )
  {
  	headerViewAdapter = new ListHeaderAdapter( context, headers, resId );
  }
  
  public void setSectionGap( int gapsize )
  {
  	headerViewAdapter._gap = gapsize;
  }
  
  /**
   * Adds the section at the end. Observers are not notified here.
   */
  public void addSection( String section, Adapter adapter )
  {
  	headers.add( section );
  	sections.put(section, adapter);
  	adapter.registerDataSetObserver( mDataSetObserver );
  }
  
  /**
   * Removes by header position, not by title. Observers are not notified here.
   */
  public void removeSection( int position )
  {
  	String section = headers.get( position );
  	Adapter adapter = sections.remove( section );
  	// A repeated title has already given up its adapter.
  	if ( adapter != null )
  	  adapter.unregisterDataSetObserver( mDataSetObserver );
  	headers.remove( position );
  }
  
  /**
   * The observer stays registered, because the same adapter object is moved to the new key. A
   * title equal to another section's title replaces that section's adapter in the map.
   */
  public void changeSectionTitle( int position, String title )
  {
  	String oldTitle = headers.get( position );
  	headers.set( position, title );
  	Adapter adapter = sections.get( oldTitle );
  	sections.remove( oldTitle );
  	sections.put( title, adapter );
  }
  
  public void clear()
  {
  	headers.clear();
  	for ( Adapter adapter : sections.values() )
  	  adapter.unregisterDataSetObserver( mDataSetObserver );
  	sections.clear();
  	notifyDataSetInvalidated();
  }
  
  public int getCountInSection( String section )
  {
  	Adapter adapter = sections.get(section);
  	return adapter.getCount();
  }
  
  /**
   * Returns the row index inside its section, or -1 for a header row. With A(2) and B(1), position
   * 4 becomes 3 after A's header, then 1 after A's two rows, then 0 after B's header, giving 0.
   */
  public int getPositionInSection( int position )
  {
    int offset = position;
  	for ( String section : headers )
  	{
      // skip the section header
      offset--;
      Adapter adapter = sections.get(section);

      if (offset < adapter.getCount())
      {
      	break;
      }
      
      offset -= adapter.getCount();
    }
  	return offset;
  }
  
  /**
   * A header counts as part of its own section. Positions past the end return the number of
   * sections.
   */
  public int getSectionIndex( int position )
  {
  	int i = 0;
  	int offset = position;
  	
    for ( String section : headers )
    {
      Adapter adapter = sections.get(section);
      int size = adapter.getCount() + 1;

      if (offset < size) {
              return i;
      }

      offset -= size;
      i++;
    }
    
    return i;
  }
  
  @Override
  public Object getItem(int position)
  {
    // A header row yields its title string.
    for ( String section : headers )
    {
      Adapter adapter = sections.get(section);
      int size = adapter.getCount() + 1;

      if ( position == 0 ) return section;
      if ( position < size) return adapter.getItem(position - 1);

      position -= size;
    }
    return null;
  }
  
  @Override
  public int getCount()
  {
    int total = 0;
    for ( String section : headers )
      total += sections.get( section ).getCount() + 1;

    return total;
  }
  
  @Override
  public int getViewTypeCount()
  {
  	// The 1 accounts for the shared header type, and each child adds its own type count.
  	int total = 1;
    for (String section : headers) {
      total += sections.get( section ).getViewTypeCount();
    }
    
    return total;
  }

  @Override
  public int getItemViewType(int position)
  {
      // Each earlier section's type count is added, so sections never share type numbers. With A
      // using 2 types and B using 1, A's rows are types 1 and 2 and B's row is type 3. Positions
      // past the end yield -1.
      int type = 1;
      for (String section : headers)
      {
      	Adapter adapter = sections.get(section);
        int size = adapter.getCount() + 1;

        if (position == 0) return TYPE_SECTION_HEADER;
        if (position < size) return type + adapter.getItemViewType(position - 1);

        position -= size;
        type += adapter.getViewTypeCount();
      }
      
      return -1;
  }

  @Override
  public boolean areAllItemsEnabled( )
  {
      return false;
  }

  @Override
  public boolean isEnabled ( int position )
  {
      // Headers are not selectable. An out-of-range position returns -1 and so counts as enabled.
      return (getItemViewType(position) != TYPE_SECTION_HEADER);
  }

  @Override
  public boolean isEmpty()
  {
      return getCount()==0;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View currentView = null;
    int sectionnum = 0;
    for (String section : headers)
    {
      Adapter adapter = sections.get(section);
      int size = adapter.getCount() + 1;

      if (position == 0)
      {
      	// Header views are always built fresh, with no recycled view, for the section's number.
      	currentView = headerViewAdapter.getView( sectionnum, null, parent );
      	break;
      }
      
      if (position < size)
      {
      	// The recycled view goes to the child; distinct type numbers keep the list from handing a
      	// child another section's view. Positions past the end return null.
      	currentView = adapter.getView(position - 1, convertView, parent);
      	break;
      }
      
      position -= size;
      sectionnum++;
    }
    return currentView;
  }
  
  @Override
  public long getItemId(int position)
  {
      // Ids are just flat positions, so they shift when sections change.
      return position;
  }
  
  @Override
  public boolean hasStableIds()
  {
      return false;
  }
}
