/*
 * Builds an AuthGroup from a group entry's LDAP attributes, using attribute names read from
 * properties under a per-server prefix, with a fallback name passed for each key. LdapServer
 * creates it through loadFromProperties. LdapAccess's group mapper calls mapFromAttributes and
 * then sets the DN.
 */
package lanvarex.ptrac.auth;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.springframework.ldap.core.AttributesMapper;

import lanvarex.lib.misc.PropHandler;

/**
 * Mapping definitions for groups to AuthGroup objects.
 */
public class LdapGroupMapping implements AttributesMapper<AuthGroup> {
	
	@Override
	public AuthGroup mapFromAttributes(Attributes attributes) throws NamingException {
		AuthGroup group = new AuthGroup();
		// Single-valued fields take only the first value as a string. A missing attribute, or a
		// null name, gives null.
		group.setDescription(getAttribute(attributes, _description));
		group.setGid(getAttribute(attributes, _gid));
		// Members take every value. A missing attribute gives an empty array, not null, so
		// AuthGroup.hasMember simply returns false.
		List<String> ml = getAttributeList(attributes, _member);
		String arr[] = new String[ml.size()];
		group.setMembers(ml.toArray(arr));
		return group;
	}
	
	/**
	 * Return a diagnostics string.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getMapping("description", _description));
		sb.append(getMapping("member", _member));
		sb.append(getMapping("gid", _gid));
		return sb.toString();
	}

	/**
	 * Helper method.
	 */
	private String getAttribute(Attributes attributes, String name) throws NamingException {
		String result = null;
		if (name != null) {
			Attribute attrib = attributes.get(name);
			if (attrib != null) {
				result = attrib.get().toString();
			}
		}
		return result;
	}
	
	private List<String> getAttributeList(Attributes attributes, String name) throws NamingException {
		List<String> list = new ArrayList<>();
		if (name != null) {
			Attribute attrib = attributes.get(name);
			if (attrib != null) {
				// hasMore and next may throw NamingException, which propagates to the caller.
				NamingEnumeration<?> enu = attrib.getAll();
				while (enu.hasMore())
					list.add(enu.next().toString());
			}
		}
		return list;
	}
	
	/**
	 * Helper method.
	 */
	private String getMapping(String tag, String value) {
		// Marks a null name so the diagnostics show which mappings are absent.
		if (value == null)
			return tag + " => (no mapping)\n";
		return tag + " => " + value + "\n";
	}
	
	/**
	 * Constructor.
	 */
	private LdapGroupMapping(PropHandler properties, String pfx) {
		// With prefix "srv1" the key is "srv1.mapgrp.description". Without it the key falls back
		// to the given name.
		_description = properties.getString(toKey(pfx,"description"), "description");
		// The default "uniqueMember" pairs with the default group class groupOfUniqueNames in
		// LdapServer.
		_member = properties.getString(toKey(pfx,"uniqueMember"), "uniqueMember");
		// The group id defaults to the entry's cn value.
		_gid = properties.getString(toKey(pfx,"gid"), "cn");
	}
	
	/**
	 * Load mapping from a properties file definition.
	 */
	static LdapGroupMapping loadFromProperties(PropHandler prop, String pfx) {
		return new LdapGroupMapping(prop, pfx);
	}
	
	/**
	 * Construct a key.
	 */
	private String toKey(String pfx, String tag) {
		return pfx + ".mapgrp." + tag;
	}

	/**
	 * Internal data.
	 */
	private final String _description, _member, _gid;
}
