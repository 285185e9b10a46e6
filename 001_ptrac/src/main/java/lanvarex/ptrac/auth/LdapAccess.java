/*
 * Reads one LDAP server through a Spring LdapTemplate, searching the configured user and group
 * base DNs. authenticate tries the user bases in list order, binds as the matching entry with the
 * password, then searches that base again to build the AuthUser. The listing methods collect every
 * entry of the configured object class from all bases. The inner context mappers wrap the
 * attribute mappings and add each entry's DN. All state is final and set by the package-private
 * constructor, which LdapServer calls.
 */
package lanvarex.ptrac.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapName;

import org.springframework.ldap.InvalidNameException;
import org.springframework.ldap.NameNotFoundException;
import org.springframework.ldap.core.AttributesMapper;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.query.ContainerCriteria;
import org.springframework.ldap.query.LdapQueryBuilder;
import org.springframework.ldap.query.SearchScope;
import org.springframework.ldap.support.LdapUtils;

import lanvarex.ptrac.exif.XUnknown;

public class LdapAccess {
	
	public Optional<AuthUser> authenticate(String login, String passwd) throws XUnknown {
		AuthUser user = null;
		if (passwd == null || passwd.isEmpty())
			return Optional.empty(); // would be an unauthenticated bind
		String uid = _userMapper.getUid();
		// This filter matches only the uid attribute, not the object class; its name comes from
		// the user mapping, e.g. "uid".
		AndFilter filter = new AndFilter();
		filter.and(new EqualsFilter(uid, login));
		MapperUser mapper = new MapperUser(_userMapper);
		// The first base where the bind succeeds wins, and the break means later bases are never
		// tried.
		for (String dn : _userDN) {
			ContainerCriteria criteria = LdapQueryBuilder.query()
					.base(dn)
					.searchScope(SearchScope.SUBTREE)
					.where("objectclass").is(_userClass)
					.and(uid).is(login);
			boolean authenticated = false;
			try {
				// This throws when no entry matches, when several match, or when the bind fails;
				// each of these counts as a failure for this base.
				_ldapTemplate.authenticate(criteria, passwd);
				authenticated = true;
			}
			catch (Exception e) {
				// authentication failed in this search context
			}
			if (authenticated) {
				// An entry with the same uid but another object class would also match here; any
				// count other than one raises XUnknown.
				List<AuthUser> list = _ldapTemplate.search(dn, filter.encode(), mapper);
				if (list.size() != 1) {
					throw new XUnknown("Authenticated user not found in LDAP" + " (impossible?)");
				}
				user = list.get(0);
				break;
			}
		}
		// If no base authenticated, user is still null and the result is empty.
		return Optional.ofNullable(user);
	}

	public List<AuthGroup> getAllGroups() {
		List<AuthGroup> list = new ArrayList<>();
		AndFilter filter = new AndFilter();
		// With the LdapServer default class this encodes to "(objectClass=groupOfUniqueNames)".
		filter.and(new EqualsFilter("objectClass", _groupClass));
		MapperGroup mapper = new MapperGroup(_groupMapper);
		// Results are appended in base order with no de-duplication.
		for (String dn : _groupDN)
			list.addAll(_ldapTemplate.search(dn, filter.encode(), SearchControls.SUBTREE_SCOPE, mapper));
		return list;
	}
	
	public List<String> getAllUserLogins() {
		List<String> list = new ArrayList<>();
		String uidName = _userMapper.getUid();
		_userDN.forEach(dn -> list.addAll(_ldapTemplate.search(dn, 
				getAttrib("objectClass", _userClass), 
				(AttributesMapper<String>) attribs -> {
					// An entry without the uid attribute makes attribs.get return null, and the
					// next line then throws; get() returns only the first value.
					Attribute attribute = attribs.get(uidName);
					return (String) attribute.get();
				}
		)));
		return list;
	}

	public List<AuthUser> getAllUsers() {
		List<AuthUser> list = new ArrayList<>();
		MapperUser mapper = new MapperUser(_userMapper);
		AndFilter filter = new AndFilter();
		filter.and(new EqualsFilter("objectClass", _userClass));
		for (String dn : _userDN)
			list.addAll(_ldapTemplate.search(dn, filter.encode(), SearchControls.SUBTREE_SCOPE, mapper));
		return list;
	}
	
	/**
	 * This looks up the exact DN rather than searching. A null DN returns null.
	 */
	public AuthGroup getGroup(String dn) {
		AuthGroup group = null;
		if (dn == null)
			return group; // group not configured
		MapperGroup mapper = new MapperGroup(_groupMapper);
		LdapName dname = LdapUtils.newLdapName(dn);
		try {
			// Only these two exceptions from the lookup are caught; other failures, and any
			// exception from newLdapName above, propagate.
			group = _ldapTemplate.lookup(dname, mapper);
		} catch (InvalidNameException | NameNotFoundException ne) {
			// no group at this DN
		}
		return group;
	}

	/**
	 * Internal constructor.
	 */
	LdapAccess(LdapTemplate template, 
			List<String> userDN, List<String> groupDN, String userClass, String groupClass, 
			LdapUserMapping userMapping, LdapGroupMapping groupMapping) {
		// The lists are stored as given, so this object shares them with LdapServer.
		_ldapTemplate = template;
		_userDN = userDN;
		_groupDN = groupDN;
		_userClass = userClass;
		_groupClass = groupClass;
		_userMapper = userMapping;
		_groupMapper = groupMapping;
	}
	
	/**
	 * Inserts the value as given into one equality filter, e.g. objectClass and person give
	 * "(objectClass=person)".
	 */
	private String getAttrib(String name, String value) {
		StringBuilder sb = new StringBuilder();
		sb.append("("); sb.append(name); sb.append("="); sb.append(value); sb.append(")");
		return sb.toString();
	}

	/**
	 * Turns a search or lookup result into an AuthGroup. The attribute mapper never sees the DN,
	 * so it is set here. Any other context type is printed and null is returned, and that null
	 * then ends up in the caller's list.
	 */
	private class MapperGroup implements ContextMapper<AuthGroup> {
		
		MapperGroup(AttributesMapper<AuthGroup> mapper) {
			_attribMapper = mapper;
		}
		
		@Override
		public AuthGroup mapFromContext(Object object) throws NamingException {
			if (object instanceof DirContextAdapter adapter) {
				Name dn = adapter.getDn();
				AuthGroup group = _attribMapper.mapFromAttributes(adapter.getAttributes());
				group.setDn(dn.toString());
				return group;
			}
			else {
				System.out.println("*** Unknown context: " + object.getClass().toString());
			}
			return null;
		}
				
		private final AttributesMapper<AuthGroup> _attribMapper;
	}

	/**
	 * Same as MapperGroup, but builds an AuthUser through the user mapping.
	 */
	private class MapperUser implements ContextMapper<AuthUser> {
		
		MapperUser(AttributesMapper<AuthUser> mapper) {
			_attribMapper = mapper;
		}
		
		@Override
		public AuthUser mapFromContext(Object object) throws NamingException {
			if (object instanceof DirContextAdapter adapter) {
				Name dn = adapter.getDn();
				AuthUser user = _attribMapper.mapFromAttributes(adapter.getAttributes());
				user.setDn(dn.toString());
				return user;
			}
			else {
				System.out.println("*** Unknown context: " + object.getClass().toString());
			}
			return null;
		}
				
		private final AttributesMapper<AuthUser> _attribMapper;
	}

	private final String _groupClass;
	
	/**
	 * Search contexts.
	 */
	private final List<String> _groupDN;
	
	private final LdapGroupMapping _groupMapper;

	private final LdapTemplate _ldapTemplate;
	private final String _userClass;
	
	/**
	 * Search contexts.
	 */
	private final List<String> _userDN;
	
	private final LdapUserMapping _userMapper;
}
