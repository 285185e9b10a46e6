/*
 * Builds a sortable key from a property name followed by its type name, the same ordering Property
 * uses.
 */
package lanvarex.ptrac.impl;

class PropertyKey implements Comparable<PropertyKey>{
    private final String _key;
    
    PropertyKey(String name,EPropertyType type){
        _key=name+type.name();
    }
    
    PropertyKey(PropertyName name){
        this(name.getName(),name.getType());
    }

    @Override
    public int compareTo(PropertyKey key){
        return _key.compareTo(key._key);
    }
}
