// Stand-in for the vendor library lanvarex.ldap (not available): LDAP authentication over JNDI.
module lanvarex.ldap {
	requires java.naming;
	exports lanvarex.ldap;
}
