/*
 * Realm record holding one string, jsonKey, which is also its primary key. It implements
 * RealmModel with @RealmClass instead of extending RealmObject.
 */
package ca.dortaro.safetymanager.db;

import io.realm.PendingSaveRealmProxyInterface;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class PendingSave implements RealmModel, PendingSaveRealmProxyInterface
{
    public PendingSave()
    {
        if (this instanceof RealmObjectProxy)
        {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Gives every new row a non-null key before a caller sets the real one with setJsonKey.
        this.realmSet$jsonKey("");
    }

    @PrimaryKey
    public String jsonKey;

    public String getJsonKey() {
        return realmGet$jsonKey();
    }

    public void setJsonKey(String value) {
        realmSet$jsonKey(value);
    }

    public String realmGet$jsonKey() {
        return this.jsonKey;
    }

    public void realmSet$jsonKey(String param) {
        this.jsonKey = param;
    }

}
