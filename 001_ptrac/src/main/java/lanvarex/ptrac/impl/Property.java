/*
 * Holds one immutable property with a name, a type and a value that is always kept as a string.
 * Int values are stored in decimal and booleans as "true" or "false", and the typed getters parse
 * them back. Properties sort by name followed by type name.
 */
package lanvarex.ptrac.impl;

import lanvarex.ptrac.exif.IProperty;

public class Property implements Comparable<Property>,IProperty{
    private final String _name;
    private final EPropertyType _type;
    private final String _value;
    
    Property(String name,EPropertyType type,String value){
        _name=name;
        _type=type;
        _value=value;
    }
    
    Property(PropertyName name,String value){
        _name=name.getName();
        _type=name.getType();
        _value=value;
    }
    
    Property(String name,EPropertyType type,int value){
        _name=name;
        _type=type;
        _value=Integer.toString(value);
    }
    
    Property(String name,EPropertyType type,boolean value){
        _name=name;
        _type=type;
        _value=(value)?"true":"false";
    }
    
    Property(PropertyName name,int value){
        _name=name.getName();
        _type=name.getType();
        _value=Integer.toString(value);
    }
    
    Property(PropertyName name,boolean value){
        _name=name.getName();
        _type=name.getType();
        _value=(value)?"true":"false";
    }

    @Override
    public int compareTo(Property property){
        // Compares name concatenated with type name, so differing first characters of the names
        // decide; e.g. name "a" sorts before "b" whatever the types.
        return (_name+_type.name()).compareTo(property._name+property._type.name());
    }

    @Override
    public String getName(){
        return _name;
    }

    @Override
    public EPropertyType getType(){
        return _type;
    }

    @Override
    public String getValue(){
        return _value;
    }

    @Override
    public Boolean getValueBoolean()throws IllegalArgumentException{
        // Accepts "1" and "true" in any case as true, and "0" and "false" as false; anything else,
        // e.g. "yes", throws, and a null value gives null rather than false.
        if(_value!=null){
            if(_value.equals("1")||_value.equalsIgnoreCase("true"))return true;
            if(_value.equals("0")||_value.equalsIgnoreCase("false"))return false;
            throw new IllegalArgumentException("Value is not a boolean.");
        }else{
            return null;
        }
    }

    @Override
    public Integer getValueInteger()throws NumberFormatException{
        // Null stays null; a non-numeric value such as "1.5" throws NumberFormatException.
        if(_value!=null){
            return Integer.parseInt(_value);
        }else{
            return null;
        }
    }
    
    @Override
    public String toString(){
        // Produces name=value followed by the type in parentheses, e.g. limit=5 (...).
        StringBuilder bld=new StringBuilder();
        bld.append(_name);
        bld.append("=");
        bld.append(_value);
        bld.append(" (");
        bld.append(_type.toString());
        bld.append(")");
        return bld.toString();
    }
}
