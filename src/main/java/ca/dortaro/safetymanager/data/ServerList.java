/*
 * Generic holder that Jackson fills from a response's "value" array.
 */
package ca.dortaro.safetymanager.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ServerList<T>
{
    @JsonProperty("value")
    public List<T> value = new ArrayList<T>();
}
