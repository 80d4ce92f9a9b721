/*
 * Declares matching realmGet$/realmSet$ accessor pairs for a user's acknowledgement of a document:
 * ids, creator, company, timestamps, an IP address string, deleted and locally-modified flags and
 * an entity tag. Besides the nullable Integer document id, it exposes the AcknowledgeableDocument
 * object itself, so the link is reachable both as a number and as a reference.
 */
package io.realm;

import ca.dortaro.safetymanager.db.AcknowledgeableDocument;

import java.util.Date;

public interface UserAcknowledgedDocumentRealmProxyInterface {
    public Integer realmGet$id();
    public int realmGet$userId();
    public Integer realmGet$acknowledgeableDocumentsId();
    /**
     * The linked object and acknowledgeableDocumentsId have separate setters; nothing here ties
     * one to the other.
     */
    public AcknowledgeableDocument realmGet$document();
    public int realmGet$createdByUserId();
    public Date realmGet$createdOn();
    public int realmGet$companyId();
    public Date realmGet$creationTimestamp();
    public String realmGet$guidString();
    public String realmGet$ipaddress();
    public boolean realmGet$deletedFlag();
    public boolean realmGet$locallyModifiedFlag();
    public String realmGet$entityTag();
    public void realmSet$id(Integer value);
    public void realmSet$userId(int value);
    public void realmSet$acknowledgeableDocumentsId(Integer value);
    public void realmSet$document(AcknowledgeableDocument value);
    public void realmSet$createdByUserId(int value);
    public void realmSet$createdOn(Date value);
    public void realmSet$companyId(int value);
    public void realmSet$creationTimestamp(Date value);
    public void realmSet$guidString(String value);
    public void realmSet$ipaddress(String value);
    public void realmSet$deletedFlag(boolean value);
    public void realmSet$locallyModifiedFlag(boolean value);
    public void realmSet$entityTag(String value);
}
