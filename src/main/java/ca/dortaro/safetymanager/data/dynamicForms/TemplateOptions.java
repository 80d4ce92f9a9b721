/*
 * Jackson's any-setter collects every key of a template-options object into one map, and the
 * any-getter writes the entries back as top-level keys.
 */
package ca.dortaro.safetymanager.data.dynamicForms;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

public class TemplateOptions {

	@JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public TemplateOptions(){
		
	}

	
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

    /**
     * Casts the entry named type to Map<String,String>: a missing key gives null, and a value that
     * is not a map throws ClassCastException.
     */
    public Map<String,String> getAdditionalProperties(String type) {
        return (Map<String, String>) this.additionalProperties.get(type);
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
