/* Stand-in for the router library runtime (a renamed copy of a public Android router) that the app
 * uses but the first commit does not hold. Written from its callers; route tables load by name. */
package com.evvira.rogers.vrouter.facade.template;

/** Generated per page as <Page>$$VRouter$$Autowired: copies the page's extras into its fields. */
public interface ISyringe {
    void inject(Object target);
}
