package ca.dortaro.safetymanager.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Data object used to parse ODATA type responses from the SafetyManager server.
 *
 * @param <T> the type of object that will be deserialized into.
 */
public class ODataList<T extends RealmModel & ODataEntity> {

    /**
     * Same envelope as ODataGeneric, but the entries are typed.
     */
    @JsonProperty("@odata.context")
    public String context = "";

    @JsonProperty("@odata.count")
    public int count = 0;

    @JsonProperty("@odata.etag")
    public String eTag = "";

    /**
     * T must be both a Realm model and an ODataEntity, so parsed entries can be persisted and
     * synchronized directly.
     */
    @JsonProperty("value")
    public List<T> value = new ArrayList<>();

}
