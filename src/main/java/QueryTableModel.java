import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the last statement run on the connection: the result's column names, each column's
 * class as the driver reports it, and the rows. It is empty before the first run, after a failed
 * statement and after one without a result set.
 */
final class QueryTableModel
  extends AbstractTableModel
{
  private Connection connection;
  private String[] names = new String[0];
  private Class[] classes = new Class[0];
  private ArrayList rows = new ArrayList();

  QueryTableModel(Connection connection)
  {
    this.connection = connection;
  }

  /**
   * A statement without a result set (UPDATE ...) runs inside the program's open transaction and
   * is committed only by the program's own save; it marks the database modified, so Выход asks.
   */
  final void runQuery(String sql)
  {
    // Cleared first, so a failed statement or one without a result set leaves an empty table
    // rather than the previous result.
    names = new String[0];
    classes = new Class[0];
    rows = new ArrayList();
    try (Statement statement = connection.createStatement())
    {
      if (statement.execute(sql))
      {
        ResultSet rs = statement.getResultSet();
        ResultSetMetaData meta = rs.getMetaData();
        String[] columnNames = new String[meta.getColumnCount()];
        Class[] columnClasses = new Class[columnNames.length];
        ArrayList result = new ArrayList();
        for (int i = 0; i < columnNames.length; i++)
        {
          columnNames[i] = meta.getColumnName(i + 1);
          // The class comes from the driver's reported class name. A name that cannot be loaded
          // throws ClassNotFoundException and leaves the table empty.
          columnClasses[i] = Class.forName(meta.getColumnClassName(i + 1));
        }
        while (rs.next())
        {
          Object[] row = new Object[columnNames.length];
          for (int i = 0; i < row.length; i++)
            row[i] = rs.getObject(i + 1);
          result.add(row);
        }
        rs.close();
        // Assigned only once every row is read, so a failure midway never shows a partial table.
        names = columnNames;
        classes = columnClasses;
        rows = result;
      }
      else
        GenealogyDatabase.getInstance().modified = true;
    }
    catch (SQLException ex)
    {
      GenealogyDatabase.printSQLException(ex);
    }
    catch (ClassNotFoundException ex)
    {
      System.err.println(ex);
    }
    // Fired on every path, failures included, because the column count and classes may change with
    // each statement.
    fireTableStructureChanged();
  }

  @Override
  public final int getRowCount()
  {
    return rows.size();
  }

  @Override
  public final int getColumnCount()
  {
    return names.length;
  }

  @Override
  public final String getColumnName(int column)
  {
    return names[column];
  }

  @Override
  public final Class getColumnClass(int column)
  {
    return classes[column];
  }

  @Override
  public final Object getValueAt(int row, int column)
  {
    return ((Object[]) rows.get(row))[column];
  }
}
