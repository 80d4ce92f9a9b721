/*
 * Realm-persisted employee record for journeys that Jackson also reads and writes as JSON. Every
 * public getter and setter goes through the realmGet$/realmSet$ methods instead of touching
 * fields, so a Realm proxy subclass that overrides them reads and writes the database, while a
 * plain unmanaged instance just uses the fields below. FIELDS supplies the column names used in
 * queries.
 */
package ca.dortaro.safetymanager.data.journey;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.JourneyEmployeeRealmProxyInterface;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class JourneyEmployee implements RealmModel, JourneyEmployeeRealmProxyInterface {

/**
 * Each constant's toString gives a string equal to a field name below, so renaming a field means
 * changing its entry here too.
 */
public enum FIELDS {
    Id ("Id"),
    SMSPhoneNumber ("SMSPhoneNumber"),
    Name ("Name"),
    IsActive ("IsActive");

    private String fieldName;

    FIELDS(String field) { fieldName = field; }

    @Override
    public String toString() {
        return fieldName;
    }
}

@PrimaryKey
private int Id;

private String SMSPhoneNumber;

private String Name;

private boolean IsActive;

/**
 * Only a Realm-generated proxy instance gets its object context injected; a plain new
 * JourneyEmployee() skips this and stays unmanaged.
 */
public JourneyEmployee() {
    if (this instanceof RealmObjectProxy) {
        ((RealmObjectProxy) this).realm$injectObjectContext();
    }
}

/**
 * JSON keys are lower camel case ("isActive", "id", "smsPhoneNumber", "name") while the fields are
 * capitalized, so the annotation on each accessor pair carries the mapping.
 */
@JsonProperty("isActive")
public void setIsActive(boolean isActive) {
    realmSet$IsActive(isActive);
}

@JsonProperty("isActive")
public boolean getIsActive() {
    return realmGet$IsActive();
}

@JsonProperty("id")
public int getId() {
    return realmGet$Id();
}

@JsonProperty("id")
public void setId(int id) {
    realmSet$Id(id);
}

@JsonProperty("smsPhoneNumber")
public String getSMSPhoneNumber() {
    return realmGet$SMSPhoneNumber();
}

@JsonProperty("smsPhoneNumber")
public void setSMSPhoneNumber(String SMSPhoneNumber) {
    realmSet$SMSPhoneNumber(SMSPhoneNumber);
}

@JsonProperty("name")
public String getName() {
    return realmGet$Name();
}

@JsonProperty("name")
public void setName(String name) {
    realmSet$Name(name);
}

@Override
public int realmGet$Id() {
    return Id;
}

@Override
public boolean realmGet$IsActive() {
    return IsActive;
}

@Override
public String realmGet$Name() {
    return Name;
}

@Override
public String realmGet$SMSPhoneNumber() {
    return SMSPhoneNumber;
}

@Override
public void realmSet$Id(int id) {
    Id = id;
}

@Override
public void realmSet$IsActive(boolean isActive) {
    IsActive = isActive;
}

@Override
public void realmSet$Name(String name) {
    Name = name;
}

@Override
public void realmSet$SMSPhoneNumber(String smsPhoneNumber) {
    SMSPhoneNumber = smsPhoneNumber;
}
}
