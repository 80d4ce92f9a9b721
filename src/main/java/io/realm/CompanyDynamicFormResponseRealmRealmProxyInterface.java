/*
 * Declares Realm accessor pairs linking an int form id to a form response held as a single string.
 */
package io.realm;

public interface CompanyDynamicFormResponseRealmRealmProxyInterface {
    public int realmGet$formId();
    public void realmSet$formId(int value);
    public String realmGet$CompanyDynamicFormResponse();
    public void realmSet$CompanyDynamicFormResponse(String value);
}
