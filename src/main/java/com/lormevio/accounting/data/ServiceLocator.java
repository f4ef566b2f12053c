/*
 * Eager singleton that creates one instance of each local data service when the class loads. Every
 * call hands out those same instances, so all callers share them.
 */
package com.lormevio.accounting.data;

/**
 * Gives the app's local data services.
 */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final UserService userService = new UserService();
    private final PrivilegeConfigService privilegeConfigService = new PrivilegeConfigService();
    private final UserBillTypeService userBillTypeService = new UserBillTypeService();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public UserService getUserService() {
        return userService;
    }

    public PrivilegeConfigService getPrivilegeConfigService() {
        return privilegeConfigService;
    }

    public UserBillTypeService getUserBillTypeService() {
        return userBillTypeService;
    }
}
