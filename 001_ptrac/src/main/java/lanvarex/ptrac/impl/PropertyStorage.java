/*
 * Reads and writes rows of the pt_property table through the connection handler it is given; each
 * row holds a name, a string value and an integer EPropertyType code. Each query gets its own
 * connection from the handler, and try-with-resources closes the result set, statement and
 * connection in reverse order on exit, also when an exception is thrown. createProperty turns rows
 * into Property objects. setProperty chooses between update and insert by looking the row up
 * first. The write methods demand exactly one affected row.
 */
package lanvarex.ptrac.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lanvarex.exif.lib.db.IConnection;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.exif.lib.db.IPreparedStatement;
import lanvarex.exif.lib.db.IResultSet;
import lanvarex.lib.log.Log;
import lanvarex.preproc.exif.XParsing;

class PropertyStorage
{
    /**
     * Takes the connection handler from the ModelMgr, so this storage uses the model's database.
     */
    PropertyStorage(ModelMgr modelMgr) throws SQLException, XParsing
    {
        _connHandler=modelMgr.getConnHandler();
    }
    
    PropertyStorage(IConnectionHandler connHandler) throws SQLException
    {
        _connHandler=connHandler;
    }

    void deleteProperty(String name, EPropertyType type) throws SQLException
    {
        String sql="DELETE FROM pt_property WHERE name=? AND type=?";
        
        try(IConnection conn=_connHandler.getConnection())
        {
            try(IPreparedStatement stmt=conn.prepareStatement(sql))
            {
                stmt.setString(1, name);
                stmt.setInt(2, type.getValue());
                int rows=stmt.executeUpdate();
                // Zero rows (property absent) or more than one matching row both end in
                // SQLException, so deleting a property that may be missing throws.
                if(rows!=1)
                {
                    throw new SQLException("Record not deleted");
                }
            }
        }
    }
    
    Integer getDatabasePatchLevel() throws SQLException
    {
        Integer patchLevel=null;
        // Filters on name only, not type, so a matching row of any type is accepted and only the
        // first returned row is read.
        String sql="SELECT value FROM pt_property WHERE name=?";
        
        try(IConnection conn=_connHandler.getConnection())
        {
            try(IPreparedStatement stmt=conn.prepareStatement(sql))
            {
                stmt.setString(1, PropertyName.PATCH_LEVEL.getName());
                try(IResultSet res=stmt.executeQuery())
                {
                    if(res.next())
                    {
                        String value=res.getString(1);
                        try
                        {
                            // A stored "12" yields 12; a non-numeric value such as "12a" is logged
                            // and the method returns null, the same result as when no row exists.
                            patchLevel=Integer.valueOf(value);
                        }
                        catch (java.lang.NumberFormatException ex)
                        {
                            Log.error("Error patch level format, not an integer.", ex);
                        }
                    }
                }
            }
        }
        return patchLevel;
    }
    
    List<Property> getProperties() throws SQLException
    {
        List<Property> list=new ArrayList<>();
        String sql="SELECT name,value,type FROM pt_property";
        
        try(IConnection conn=_connHandler.getConnection())
        {
            try(IPreparedStatement stmt=conn.prepareStatement(sql))
            {
                try(IResultSet res=stmt.executeQuery())
                {
                    while(res.next())
                    {
                        Property prop=createProperty(res);
                        list.add(prop);
                    }
                }
            }
        }
        return list;
    }
    
    List<Property> getProperties(EPropertyType type) throws SQLException
    {
        List<Property> list=new ArrayList<>();
        String sql="SELECT name,value,type FROM pt_property WHERE type=?";
        
        try(IConnection conn=_connHandler.getConnection())
        {
            try(IPreparedStatement stmt=conn.prepareStatement(sql))
            {
                stmt.setInt(1, type.getValue());
                try(IResultSet res=stmt.executeQuery())
                {
                    while(res.next())
                    {
                        Property prop=createProperty(res);
                        list.add(prop);
                    }
                }
            }
        }
        return list;
    }
    
    /**
     * Loads every row and filters in memory by comparing the enum with ==. The TreeMap orders
     * entries by PropertyKey's natural ordering, so PropertyKey must be comparable, and a later
     * row with an equal key replaces an earlier one.
     */
    Map<PropertyKey, Property> getPropertiesMap(EPropertyType filter) throws SQLException
    {
        List<Property> list=getProperties();
        Map<PropertyKey, Property> map=new TreeMap<>();
        
        list.forEach((p)->{
            String name=p.getName();
            EPropertyType type=p.getType();
            if(filter == type)
            {
                PropertyKey key=new PropertyKey(name, type);
                map.put(key, p);
            }
        });
        return map;
    }
    
    Property getProperty(PropertyName name) throws SQLException
    {
        return getProperty(name.getName(), name.getType());
    }
    
    /**
     * Returns null when no row matches the name and type; if several match, only the first row
     * returned is used.
     */
    Property getProperty(String name, EPropertyType type) throws SQLException
    {
        Property prop=null;
        String sql="SELECT name,value,type FROM pt_property WHERE name=? AND type=?";
        
        try(IConnection conn=_connHandler.getConnection())
        {
            try(IPreparedStatement stmt=conn.prepareStatement(sql))
            {
                stmt.setString(1, name);
                stmt.setInt(2, type.getValue());
                
                try(IResultSet res=stmt.executeQuery())
                {
                    if(res.next())
                    {
                        prop=createProperty(res);
                    }
                }
            }
        }
        return prop;
    }
    
    /**
     * Fails with SQLException unless exactly one row was written.
     */
    void insertProperty(Property prop) throws SQLException
    {
        String sql="INSERT INTO pt_property (name,value,type) VALUES (?,?,?)";
        
        try(IConnection conn=_connHandler.getConnection())
        {
            try(IPreparedStatement stmt=conn.prepareStatement(sql))
            {
                stmt.setString(1, prop.getName());
                stmt.setString(2, prop.getValue());
                stmt.setInt(3, prop.getType().getValue());
                int rows=stmt.executeUpdate();
                if(rows!=1)
                {
                    throw new SQLException("Record not inserted");
                }
            }
        }
    }

    /**
     * The lookup and the write run as separate statements on separate connections. If the row
     * appears or vanishes in between, the one-row check in insert or update reports it as an
     * SQLException.
     */
    void setProperty(Property prop) throws SQLException
    {
        Property current=getProperty(prop.getName(), prop.getType());
        if(current != null)
        {
            updateProperty(prop);
        }
        else
        {
            insertProperty(prop);            
        }
    }
    
    void updateProperty(Property prop) throws SQLException
    {
        // Only value changes; name and type just select the row.
        String sql="UPDATE pt_property SET value=? WHERE name=? AND type=?";
        
        try(IConnection conn=_connHandler.getConnection())
        {
            try(IPreparedStatement stmt=conn.prepareStatement(sql))
            {
                stmt.setString(1, prop.getValue());
                stmt.setString(2, prop.getName());
                stmt.setInt(3, prop.getType().getValue());
                int rows=stmt.executeUpdate();
                // A missing row gives zero, so updating an absent property throws instead of
                // inserting it.
                if(rows!=1)
                {
                    throw new SQLException("Record not updated");
                }
            }
        }
    }
    
    /**
     * Column positions 1 to 3 must be name, value and type, the order used by every SELECT above.
     */
    private Property createProperty(IResultSet rs) throws SQLException
    {
        String name=rs.getString(1);
        String value=rs.getString(2);
        // Maps the stored integer back to an enum, the counterpart of the getValue codes written
        // by the insert and update statements.
        EPropertyType type=EPropertyType.fromValue(rs.getInt(3));
        Property prop=new Property(name, type, value);
        return prop;    
    }
    
    private final IConnectionHandler _connHandler;
}
