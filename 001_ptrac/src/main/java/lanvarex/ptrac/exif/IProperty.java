package lanvarex.ptrac.exif;

import lanvarex.ptrac.impl.EPropertyType;

/**
 * Interface for properties.
 */
public interface IProperty
{
    /**
     * Gets the name of the property.
     *
     * @return Name of property
     */
    String getName();

    /**
     * Gets the type of the property.
     *
     * @return Type of property
     */
    EPropertyType getType();

    /**
     * Gets the value of the property.
     *
     * @return Value of property
     */
    String getValue();

    /**
     * Gets the property as a boolean value.
     *
     * @return Boolean value
     * @exception IllegalArgumentException      Illegal value in property
     */
    Boolean getValueBoolean() throws IllegalArgumentException;

    /**
     * Gets the property as an integer value.
     *
     * @return Integer value
     * @exception NumberFormatException      Illegal value in property
     */
    Integer getValueInteger() throws NumberFormatException;
}
