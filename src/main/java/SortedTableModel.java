import java.util.Date;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

/**
 * Sorts a table model, without changing the row index seen
 * by the table. A table UI queries this model for a cell
 * value of the sorted model. The sorter maps this index to
 * an index of the unsorted model, so the actual data value is
 * obtained from the original model. This class uses an index
 * table to implement the sort - rows in the original table are
 * not actually moved around.        
 */

public final class SortedTableModel
  extends ForwardingTableModel
{
  /**
   * Maps each visible row to a delegate row: sortedRows[2] == 5 means view row 2 shows delegate
   * row 5. Its length must equal the delegate's row count.
   */
  private int[] sortedRows;
  /**
   * Columns are compared in this order, and a later column only breaks ties left by earlier ones.
   * sortByColumn keeps exactly one.
   */
  private Vector sortColumns; // of Integer
  private boolean ascending;
  /**
   * Counts compare calls during one sort. sort resets it and prints it afterwards.
   */
  private int compareCount = 0;    
        
  /**  
   * Constructs a SortedTableModel that does not contains rows or
   * columns until a regular table model is assigned with the
   * <code>setModel</code> method.
   */ 

  public SortedTableModel() 
  {       
    sortColumns = new Vector();
    ascending = true;

    // construct index array
    sortedRows = new int[0];
  }

  /**
   * Returns -1, 0 or 1 for delegate rows i1 and i2, with the sign flipped when descending. Two
   * nulls tie and fall through to the next sort column.
   */
  private int compare(int i1, int i2)
  {
    compareCount++;
    for(int level=0;level<sortColumns.size();level++)
    {
      int column = ((Integer)sortColumns.elementAt(level)).intValue();
      Class type = delegate.getColumnClass(column);
      Object o1 = delegate.getValueAt(i1,column);
      Object o2 = delegate.getValueAt(i2,column);

      if(o1 == null && o2 == null) 
      {
        continue;
      }
      else if(o1 == null) // Define null less than everything.
      {
        return ascending ? -1 : 1;
      }
      else if(o2 == null) // Define null less than everything.
      {
        return ascending ? 1 : -1;
      }                                    

      int cmp;

      // Only classes whose direct superclass is Number, such as Integer or Double, take this
      // branch. Values compare as doubles, so 2 and 2.0 tie.
      if(type.getSuperclass() == Number.class)
      {
        double d1 = ((Number)delegate.getValueAt(i1,column)).doubleValue();
        double d2 = ((Number)delegate.getValueAt(i2,column)).doubleValue();                                  
        if(d1 < d2) cmp = -1;
        else if(d1 > d2) cmp = 1;
        else cmp = 0;
      }
      else if(type == Date.class)
      {
        long d1 = ((Date)delegate.getValueAt(i1,column)).getTime();
        long d2 = ((Date)delegate.getValueAt(i2,column)).getTime();                                  
        if(d1 < d2) cmp = -1;
        else if(d1 > d2) cmp = 1;
        else cmp = 0;
      }
      else if(type == String.class)
      {
        cmp = ((String)delegate.getValueAt(i1,column)).compareTo((String)delegate.getValueAt(i2,column)); 
        // Normalized to -1 or 1 like the other branches.
        if(cmp < 0) cmp = -1; 
        else if(cmp > 0) cmp = 1; 
      }
      else if(type == Boolean.class)
      {
        boolean b1 = ((Boolean)delegate.getValueAt(i1,column)).booleanValue();
        boolean b2 = ((Boolean)delegate.getValueAt(i2,column)).booleanValue();
        // In ascending order, false sorts before true.
        if(b1 == b2) cmp = 0;
        else if(b1) cmp = 1;
        else cmp = -1;
      }
      else
      {          
        // Any other type is compared by its toString text, so "10" sorts before "9".
        cmp = delegate.getValueAt(i1,column).toString().compareTo
          (delegate.getValueAt(i2,column).toString());
        if(cmp < 0) cmp = -1; 
        else if(cmp > 0) cmp = 1; 
      }

      if (cmp != 0)
      {
        return ascending ? cmp : -cmp;
      }
    }
    return 0;
  }

  /**
   * Resets the index to the unsorted row order of the underlying model.
   */

  private void rebuildIndex()
  {
    // Builds the identity mapping, e.g. {0, 1, 2} for three rows. Any earlier sort order is lost.
    int rows = delegate.getRowCount();

    // construct index array
    sortedRows = new int[rows];
    for(int i=0; i<rows; i++) sortedRows[i] = i;
  }

  @Override
  public final void tableChanged(TableModelEvent e)
  {
    // Any delegate change drops the sort order, since old indices may no longer fit the new row
    // count. Listeners are notified only after the index is rebuilt.
    rebuildIndex();
    super.tableChanged(e);
  }

  private void checkSynced()
  {
    // Only prints a warning; the existing index is used regardless.
    if(sortedRows.length != delegate.getRowCount())
    {                                                                   
      System.err.println("Sorter not informed of a change in model.");
    }
  }

  private void sort()
  {                                       
    checkSynced();
    compareCount = 0;
    // Sorts a copy into sortedRows. mergeSort swaps the roles of src and dest at each level, so
    // both arrays must start with the same contents.
    mergeSort(sortedRows.clone(),sortedRows,0,sortedRows.length);
    System.out.println("Compares: " + compareCount);
  }

  private void mergeSort(int[] src,int[] dest,
    int low,int high)
  {
    // Ranges of zero or one row are already sorted. Because both arrays start identical, dest
    // already holds these values.
    if(high - low < 2) return;
    int middle = (low + high)/2;
    mergeSort(dest,src,low,middle);
    mergeSort(dest,src,middle,high);

    int p = low;
    int q = middle;

    // If the last row of the left half is not greater than the first row of the right half, the
    // halves are already in order and are copied unmerged. Ranges under 4 rows skip this test.
    if (high - low >= 4 && compare(src[middle-1],src[middle]) <= 0) //optional
    {
      for (int i = low; i < high; i++)
      {
        dest[i] = src[i];
      }
    }                                                  
    else
    {
      for(int i=low; i<high; i++)                                                 
      {
        // Taking from the left half on ties keeps the sort stable. Sorting by one column and then
        // another therefore orders ties in the second by the first.
        if(q >= high || (p < middle && compare(src[p],src[q])<=0))
        {
          dest[i] = src[p++];                           
        }
        else
        {
          dest[i] = src[q++];
        }
      }                      
    }
  }

  @Override
  public final Object getValueAt(int row, int column)
  {
    checkSynced();
    // Maps the visible row to its delegate row before reading.
    return delegate.getValueAt(sortedRows[row], column);
  }

  @Override
  public final void setValueAt(Object obj, int row, int column)
  {
    checkSynced();
    delegate.setValueAt(obj,sortedRows[row],column);            
  }
   

  /**
   * Sorts the rows in the table model, using a given column.
   * @param col the column to use for sorting
   * @param asc true if the column should be sorted in ascending order, false if descending
   */

  public final void sortByColumn(int col, boolean asc) 
  { 
    ascending = asc;
    sortColumns.removeAllElements();
    sortColumns.addElement(new Integer(col));
    sort();
    // Fired through super so the index is not rebuilt, which would discard the sort. The event
    // marks all rows as changed.
    super.tableChanged(new TableModelEvent(this));
  }
}
