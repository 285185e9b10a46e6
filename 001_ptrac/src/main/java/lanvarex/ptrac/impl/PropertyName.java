/*
 * Enumerates the known properties, each pairing the name string kept in the property table with
 * its EPropertyType; PropertyStorage.getProperty(PropertyName) looks a row up by both values
 * together.
 */
package lanvarex.ptrac.impl;

public enum PropertyName
{
    /**
     * Name and type together select a row, so the same name string could only be reused under a
     * different type.
     */
    PATCH_LEVEL("PatchLevel", EPropertyType.SYSTEM),
    COMPANY_NAME("CompanyName", EPropertyType.SYSTEM),
    TS_PERIOD("TimeSheetPeriod", EPropertyType.SYSTEM),
    USE_WEBSOCKETS("UseWebSockets", EPropertyType.SYSTEM),
    DNS_REMOVE_UNRESPONSIVE_HOSTS("DNSRemoveUnreachableHosts", EPropertyType.SYSTEM),
    FRONTPAGE("FrontPage", EPropertyType.INFO),
    SKIP_CERT_VALIDATION("SkipCertValidation", EPropertyType.SYSTEM);
    
    private PropertyName(String name, EPropertyType type)
    {
        _name=name;
        _type=type;
    }

    public String getName()
    {
        return _name;
    }
    public EPropertyType getType()
    {
        return _type;
    }
    
    private final String _name;
    private final EPropertyType _type;
}
